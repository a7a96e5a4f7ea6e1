/*
 * Sets a task button's look from one of three status codes and a day index.
 */
package com.brarivo.girlstribe.ui.view;

import android.view.View;

public interface ITaskActionButton {
    int STATUS_TO_COMPLETE = 0;
    int STATUS_GET_REWARDS = 1;
    int STATUS_HAS_FINISHED = 2;

    void setButtonStatus(View view, int status, int dayIndex);
}
