/*
 * Runs on the main thread after ContestStateUploadThread finishes: on failure it notifies
 * registered listeners with code 9, otherwise it starts an AuthPutTask with the thread's context.
 */
package com.samsung.android.app.bikemode.BMActivities;

import com.samsung.android.app.bikemode.contest.AuthPutTask;
import com.samsung.android.app.bikemode.contest.ListenerRegistry;

class ContestUploadResultRunnable implements Runnable {

    final ContestStateUploadThread task;

    ContestUploadResultRunnable(ContestStateUploadThread thread) {
        task = thread;
    }

    @Override
    public void run() {
        if(task.uploadFailed) {
            ListenerRegistry.notifyListeners(9);
        } else {
            AuthPutTask putTask = new AuthPutTask(task.context);
            putTask.execute();
        }

    }
}
