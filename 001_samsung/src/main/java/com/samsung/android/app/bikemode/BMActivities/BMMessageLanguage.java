/*
 * Shows a single-choice list of supported message languages, for either smart-reply messages or
 * the answering machine, and can play a guidance clip for a chosen language. onCreate reads the
 * requestId extra to pick the title and locale list. It fills the ListView with the locale labels
 * and passes the labels and locales side by side to the adapter and click listener. While bike
 * mode is on, the screen is fullscreen, volume keys are swallowed, and playGuidanceAudio raises
 * the music stream before playing. stopGuidanceAudio releases the player and writes back the
 * volume saved in onCreate. A phone-state receiver is registered except on the smart-reply path
 * and removed in onDestroy.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.helper.LocaleItem;
import com.samsung.android.app.bikemode.helper.LocaleUtils;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.SystemKeyController;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BMMessageLanguage extends Activity {

    static final String TAG = BMMessageLanguage.class.getSimpleName();

    ListView mLanguageList;
    // default locale
    String mSelectedLanguage = "English (United Kingdom)";

    MediaPlayer mediaPlayer;
    /**
     * Set only when the smEditScreen extra is true; otherwise it stays null.
     */
    String mTempMessageLanguage;

    boolean mIsSmEditScreen;
    /**
     * Read from the launching intent. The value 6 selects the smart-reply title and locale list
     * and skips the phone-state receiver; any other value, including a missing extra read as 0,
     * takes the answering-machine path.
     */
    int requestId;

    private ActionBar mActionBar;
    AudioManager mAudioManager;
    /**
     * Music-stream volume captured in onCreate while bike mode is on; stopGuidanceAudio writes it
     * back after playGuidanceAudio has raised the stream. It stays 0 if bike mode was off at
     * creation.
     */
    int mCurrentVolume;

    private Toast mToast;

    /**
     * Records whether registerReceiver ran, so onDestroy unregisters only a registered receiver;
     * unregistering one that was never registered throws IllegalArgumentException.
     */
    private boolean mReceiverRegistered = false;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.answer_message_list);

        mActionBar = getActionBar();
        if (BikeModeSettings.isBikeModeOn(this)) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SystemKeyController.enableSystemKeys(new
                    ComponentName(this, this.getClass()));

        }
        Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the intent has no extras, so a caller must send at least
        // one extra.
        requestId = extras.getInt("requestId");
        // The receiver field is always non-null here, because field initializers run before
        // onCreate; the requestId test alone decides registration.
        if (mPhoneStateReceiver != null && requestId != 6) {
            mReceiverRegistered = true;
            registerReceiver(mPhoneStateReceiver,
                    new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            );
        }

        mIsSmEditScreen = getIntent().getBooleanExtra("smEditScreen", false);
        if (mIsSmEditScreen) {
            mTempMessageLanguage = getIntent().getStringExtra("smTempMsgLang");
        }

        List<LocaleItem> supportedLanguages;
        if (requestId == 6) {
            mActionBar.setTitle(getResources().getString(
                    R.string.smart_reply_message_lang));
            // Both branches pass false as the second argument; only the third argument differs,
            // and it is true for the smart-reply list.
            supportedLanguages = LocaleUtils.getSupportedLocales(this, false, true);
        } else {
            mActionBar.setTitle(getResources().getString(
                    R.string.answering_machine_language));
            supportedLanguages = LocaleUtils.getSupportedLocales(this, false, false);
        }

        mSelectedLanguage = LocaleUtils.getDefaultIvrMessageLanguage(supportedLanguages);

        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if ((mAudioManager != null) && (mContext != null)) {

            if (BikeModeSettings.isBikeModeOn(mContext)) {
                // Saved before any playback changes the stream, so stopGuidanceAudio can return to
                // the user's level.
                mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.i(TAG, "mCurrentVolume: " + mCurrentVolume);
            }

        }

        // Labels are copied in list order, so languages[i] is the label of
        // supportedLanguages.get(i); the click listener relies on that pairing.
        String[] languages = new String[supportedLanguages.size()];
        int i = 0;
        for (LocaleItem locale : supportedLanguages) {
            languages[i++] = locale.getLabel();
        }

        mLanguageList = (ListView) findViewById(R.id.language_list);
        mLanguageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mLanguageList.setAdapter(new BMMessageLanguageAdapter(this,
                this, R.layout.list_item_choice, languages, languages));
        mLanguageList.setOnItemClickListener(new BMMessageLanguageItemClickListener(this,
                languages, supportedLanguages));
    }


    @Override
    protected void onPause() {
        // Stops the clip and restores the volume whenever the screen leaves the foreground, so no
        // clip keeps playing behind another screen.
        stopGuidanceAudio();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both checks are needed: the receiver exists on every path, but it was only registered
        // when requestId was not 6.
        if ((mPhoneStateReceiver != null) && mReceiverRegistered) {
            unregisterReceiver(mPhoneStateReceiver);
            mReceiverRegistered = false;
        }
        SystemKeyController.disableSystemKeys(
                new ComponentName(this, this.getClass()));

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Stops the clip before onBackPressed closes the screen. The call still falls through
            // to the superclass, whose return value is used.
            stopGuidanceAudio();
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only while bike mode is on. Volume keys are consumed and show one toast instance that is
        // reused across presses. Home opens the ON screen with CLEAR_TOP and finishes this one.
        if (BikeModeSettings.isBikeModeOn(this)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (mToast == null) {
                    mToast = Toast.makeText(this, getResources().getString(R.string.bm_volume_disabled), Toast.LENGTH_SHORT);
                }
                mToast.show();

                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                Intent myIntent = new Intent(this, BMONUnpinnedScreen.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests lasting focus on the music stream. playGuidanceAudio calls it only when bike mode
     * is off; stopGuidanceAudio abandons it with the same listener object.
     */
    private void requestAudioFocus() {
        if (null != mAudioManager) {
            mAudioManager.requestAudioFocus(
                    mAudioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }


    AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new BMMessageLanguageAudioFocusListener(
            this);


    private BroadcastReceiver mPhoneStateReceiver = new
            BMMessageLanguagePhoneStateReceiver(this);

    public void playGuidanceAudio(String languageCode) {
        Log.d(TAG, " playGuidanceAudio language: " + languageCode);
        String language = languageCode;
        // Example: null or "en_GB" becomes "en_US", and the code is lower-cased, so "en_GB" yields
        // guidance_en_us and "fr_FR" yields guidance_fr_fr.
        if (null == language || "en_GB".equals(language)) {
            language = "en_US";
        }
        String soundpath = "";
        // The clip comes either from a raw resource URI with no extension or from an .ogg file
        // path; the same branch is repeated below to choose the matching setDataSource call.
        if (BikeModeSettings.isOmcSimBased()) {
            soundpath = "android.resource://com.samsung.android.app.bikemode/raw/guidance_" +
                language.toLowerCase();
        }else{
            soundpath = "/system/media/BikeMode/guidance_" + language.toLowerCase() + ".ogg";
        }

        Uri notification = Uri.parse(soundpath);

        if (null == notification) {
            Log.d(TAG, " playGuidanceAudio soundpath does not exist " +
                    "path: " + soundpath);
        } else {
            try {
                mediaPlayer = new MediaPlayer();
                int streamMaxVolume;
                if ((mediaPlayer != null) && (mContext != null)) {

                    if (BikeModeSettings.isBikeModeOn(mContext)) {
                        streamMaxVolume = mAudioManager.getStreamMaxVolume(
                                AudioManager.STREAM_MUSIC);
                        // Raises the stream to two steps below its maximum, for example 13 when
                        // the maximum is 15. Flag 0 shows no volume UI.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                (streamMaxVolume - 2), 0);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }

                }
                if (BikeModeSettings.isOmcSimBased()) {
                    mediaPlayer.setDataSource(BMMessageLanguage.this, Uri.parse(soundpath));
                } else {
                    mediaPlayer.setDataSource(BMMessageLanguage.this, Uri.fromFile(new File(soundpath)));
                }
                // prepare() blocks until the source is ready and throws IOException when it can't
                // be opened, which sends control to the catch block.
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new GuidancePlayerCompletionListener(this));
                mediaPlayer.setOnErrorListener(new GuidancePlayerErrorListener(this));
                // Audio focus is requested only outside bike mode; in bike mode the volume
                // override above is applied instead.
                if (!BikeModeSettings.isBikeModeOn(this)) {
                    requestAudioFocus();
                }
            } catch (IOException e) {
                Log.d(TAG, "BikeMode playGuidance Exception");
                // The unprepared player is let go here, and stopGuidanceAudio puts the volume back.
                mediaPlayer.release();
                mediaPlayer = null;
                // mediaPlayer is already null here, so this call skips stop() and only restores
                // the volume and abandons focus.
                stopGuidanceAudio();
            }
        }
    }

    /**
     * Can be called when nothing is playing: the null check skips the player, and the volume
     * restore and focus release still run.
     */
    final void stopGuidanceAudio() {
        if (mediaPlayer != null) {
            Log.d(TAG, "stop Guidance audio");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (null != mAudioManager) {
            if ((mAudioManager != null) && (mContext != null)) {
                if (BikeModeSettings.isBikeModeOn(mContext)) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            mCurrentVolume, 0);
                }
            }

            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }
}
