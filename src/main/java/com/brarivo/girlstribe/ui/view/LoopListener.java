/*
 * Callback that receives the index of the item a loop view selects.
 */
package com.brarivo.girlstribe.ui.view;

public interface LoopListener {
    void onItemSelect(int index);
}
