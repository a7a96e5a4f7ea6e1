/*
 * Posts a Runnable for later execution; implementations choose the thread.
 */
package com.dorbedor.basenet.download;

public interface IMainThread {

	 void post(Runnable runnable);
}
