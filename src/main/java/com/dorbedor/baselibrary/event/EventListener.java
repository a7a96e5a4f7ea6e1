/*
 * Receives a keyed message carrying two integer arguments and one object.
 */
package com.dorbedor.baselibrary.event;

public interface EventListener {
    void handleMessage(int key,int a1,int a2,Object obj);
}
