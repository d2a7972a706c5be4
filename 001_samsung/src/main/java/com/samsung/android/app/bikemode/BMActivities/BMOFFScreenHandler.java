/*
 * Performs the off screen's UI steps for messages posted to it; unknown what values fall through
 * and do nothing. Because it uses the no-argument Handler constructor, messages run on the looper
 * of the thread that creates it, so that thread must have a looper.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class BMOFFScreenHandler extends Handler
{
  final BMOFFScreen screen;

	BMOFFScreenHandler(final BMOFFScreen owner){
    super();
    screen = owner;
  }

    @Override
    public void handleMessage(final Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 0: // hide the hold hint
  		    screen.modeInfoText.setVisibility(View.INVISIBLE);
        	break;

        case 1: // show the off text
        	screen.offText.setVisibility(View.VISIBLE);
        	break;

        case 2: // finish the off screen
        	screen.finish();
        	break;

        default:
            break;
        }
    }
}
