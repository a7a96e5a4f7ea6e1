/*
 * Each method receives an android.os.Message for a launch, resume, pause or stop step.
 */
package com.brarivo.girlstribe.cockroach.compat;

import android.os.Message;

/**
 * 用于杀死死掉的Activity
 */
public interface IActivityKiller {
    void finishLaunchActivity(Message msg);

    void finishResumeActivity(Message msg);

    void finishPauseActivity(Message msg);

    void finishStopActivity(Message msg);
}
