/*
 * IntentService that runs bike mode's restrict and unrestrict work off the main thread, one queued
 * intent at a time. Callers start it with sendRestrictIntent or sendUnrestrictIntent, and
 * onHandleIntent dispatches on the action. restrict applies BGDataRestrictor's restriction and
 * requests music audio focus; unrestrict restores the data and abandons that focus. A static flag
 * pairs the two, so a repeated restrict or unrestrict does nothing until the other one runs.
 */
package com.samsung.android.app.bikemode.BMDataBlocking;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public class BikeModeBGHelperService extends IntentService{
	static final String TAG = BikeModeBGHelperService.class.getSimpleName();
	/**
	 * Static so it outlives each service instance; being a static, it starts false again in a new
	 * process.
	 */
	private static boolean serviceRunning = false;
	
	/**
	 * Set by restrict or unrestrict and read by AudioFocusListener; null in an instance that
	 * handled neither.
	 */
	AudioManager audioManager;
	/**
	 * Static, because unrestrict runs in a later service instance and must give up focus under the
	 * listener that restrict requested it with.
	 */
	static AudioManager.OnAudioFocusChangeListener audioFocusListener;
	
    public BikeModeBGHelperService() {
		super("BikeModeBGHelperService");
	}
    
    
    /**
     * Starts this service to restrict background data. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void sendRestrictIntent(Context context) {
        Intent intent = new Intent(context, BikeModeBGHelperService.class);
        intent.setAction("com.samsung.android.app.BikeMode.action.Restrict");
        context.startService(intent);
    }	
    
    
    /**
     * The unrestrict intent is queued behind any pending restrict and runs after it.
     */
    public static void sendUnrestrictIntent(Context context) {
        Intent intent = new Intent(context, BikeModeBGHelperService.class);
        intent.setAction("com.samsung.android.app.BikeMode.action.Unrestrict");
        context.startService(intent);
    }    

  
	
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or an unknown action does nothing.
		if (intent != null) {
            final String action = intent.getAction();
            if ("com.samsung.android.app.BikeMode.action.Restrict".equals(action)) {
            	restrict();
            } else if ("com.samsung.android.app.BikeMode.action.Unrestrict".equals(action)) {
            	unrestrict();
            }
		}
	}
	
	
	private void restrict() {
		// The flag turns a second restrict without an unrestrict in between into a no-op; for
		// example, restrict, restrict, unrestrict restores only once.
		if (!serviceRunning) {
			serviceRunning = true;
			
			BGDataRestrictor.restrictBGData(this);
			// Focus is requested after the restriction, with a GAIN request on the music stream.
			audioFocusListener = new AudioFocusListener(this);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			}				
		}
	}
	
	private void unrestrict() {
		Log.d(TAG, "handleActionUnblock + mServiceRunning : " + serviceRunning);
		
		// Runs only if a restrict set the flag earlier in this process; otherwise the call just
		// logs.
		if (serviceRunning) {
			serviceRunning = false;
			BGDataRestrictor.restoreBGData(this);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				// Abandons focus with the static listener from restrict, because this instance
				// never created one.
				audioManager.abandonAudioFocus(audioFocusListener);
			}			
		}		
	}

}
