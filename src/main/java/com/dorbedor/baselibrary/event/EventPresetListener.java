/*
 * Adds a no-argument preExecute hook to the keyed message listener contract.
 */
package com.dorbedor.baselibrary.event;

public interface EventPresetListener extends EventListener {
    void preExecute();
}
