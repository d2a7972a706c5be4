/*
 * Links a ToButtonView's removal animation to the layout's Handler, so the actual removal happens
 * outside the animation callback, driven by a message.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

/**
 * Follows a button's removal animation: the button is busy from its start, and at its end the
 * button's id goes to the layout's handler, which removes the button on a later loop turn.
 */
class RemovalListener implements Animation.AnimationListener {
    final ToButtonView button;
    final Handler layoutHandler;
    final int id;

    RemovalListener(ToButtonView button, Handler layoutHandler, int id) {
        this.button = button;
        this.layoutHandler = layoutHandler;
        this.id = id;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        button.busy = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Message.obtain takes a pooled message with id as its what field; sendToTarget enqueues
        // it on the handler's looper.
        Message.obtain(layoutHandler, id).sendToTarget();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
