package com.samsung.android.app.bikemode.BMSmartReply;

class ScrollRunnable implements Runnable {
    final ToButtonLayout layout;

    ScrollRunnable(ToButtonLayout layout) {
        this.layout = layout;
    }

    public void run() {
        // lastPosition is read when the runnable runs, not when it is posted.
        layout.toButtonScroll.smoothScrollTo(0, layout.lastPosition);
    }
}
