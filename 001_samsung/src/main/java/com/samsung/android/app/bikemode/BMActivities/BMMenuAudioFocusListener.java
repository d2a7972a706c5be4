/*
 * Handles audio focus changes for a BMMenu. Transient loss and gain are only logged under the
 * menu's tag. A permanent loss gives focus back through the menu's audio manager, passing the
 * menu's stored focus listener.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.media.AudioManager;
import android.util.Log;

class BMMenuAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
  final BMMenu menu;

  BMMenuAudioFocusListener(final BMMenu menu){
    this.menu = menu;
  }

  @Override
  public void onAudioFocusChange(final int focusChange) {
    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
      Log.d(menu.tag, "AUDIOFOCUS_LOSS_TRANSIENT");
    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
      Log.d(menu.tag, "AUDIOFOCUS_GAIN");
    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
      Log.d(menu.tag, "AUDIOFOCUS_LOSS");
      // Without this check a permanent loss would fail when the menu holds no audio manager.
      if (menu.audioManager != null) {
        menu.audioManager.abandonAudioFocus(menu.audioFocusListener);
      }
    }
  }

}
