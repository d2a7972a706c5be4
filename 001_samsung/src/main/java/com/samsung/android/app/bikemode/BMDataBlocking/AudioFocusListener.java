/*
 * Audio focus callback that BikeModeBGHelperService registers when it restricts. Transient loss
 * and gain are only logged. On a permanent loss it abandons focus through the service's audio
 * manager, using the service's static listener.
 */
package com.samsung.android.app.bikemode.BMDataBlocking;

import android.media.AudioManager;
import android.util.Log;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener{
	
	final BikeModeBGHelperService service;

	AudioFocusListener(BikeModeBGHelperService service) {
		this.service = service;
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			Log.d(BikeModeBGHelperService.TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			Log.d(BikeModeBGHelperService.TAG, "AUDIOFOCUS_LOSS_TRANSIENT");

		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			Log.d(BikeModeBGHelperService.TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
			// audioManager is assigned only in restrict or unrestrict, so the null check covers a
			// service instance that ran neither.
			if (this.service.audioManager != null) {
				this.service.audioManager.abandonAudioFocus(service.audioFocusListener);
			}
		}
		
	}

}
