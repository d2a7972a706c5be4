/*
 * Stand-in for Samsung's android.app.SemStatusBarManager (the "sem_statusbar" service), which
 * android-all lacks: hands on to android.app.StatusBarManager.
 */
package android.app;

import android.content.Context;

public class SemStatusBarManager {

    private final Context context;

    public SemStatusBarManager(Context context) {
        this.context = context;
    }

    /** Closes the notification and quick settings panels. */
    public void collapsePanels() {
        StatusBarManager statusBarManager = context.getSystemService(StatusBarManager.class);
        if (statusBarManager != null) {
            statusBarManager.collapsePanels();
        }
    }
}
