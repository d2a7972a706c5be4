package com.samsung.android.app.bikemode.BMQuickSettings;

import android.app.SemStatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;
import android.widget.RemoteViews;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.util.SemLog;

/*
 * Notes:
 *
 * onStartListening It is at this point that a application can query and update the state of all its tiles.
 *
 * onStopListening When the quick settings panel is hidden or a tile or tiles is removed from the set of visible tiles.
 *
 * getQsTile Returns the corresponding Tile for this TileService.
 *
 * updateTile Update all the properties of the tiles. This should be called when all properties have been updated.
 *
 */
public class BMTile extends TileService {
    /**
     * Shared with SettingsObserver so that the tile and observer logs appear under one tag.
     */
    static final String TAG = BMTile.class.getSimpleName();

    private Context context;
    private SettingsObserver settingsObserver;

    /**
     * The observer is registered for the whole service lifetime, not just while listening, so a
     * change to the setting refreshes the tile even when the panel is hidden. It is released in
     * onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SemLog.i(TAG, "onCreate");
        // This is an application context, not an activity, so every activity started through it
        // must carry FLAG_ACTIVITY_NEW_TASK.
        this.context = this.getApplicationContext();

        // Update QS Tile
        this.settingsObserver = new SettingsObserver(this);
        this.settingsObserver.registerObserver();
        Log.i (TAG, "onCreate, BikeMode");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The tile is refreshed on every bind. getQsTile may still be null at this point, and
        // refreshTile handles that case.
        IBinder ret = super.onBind(intent);
        this.refreshTile();
        return ret;
    }

    @Override
    public void onTileAdded() {
        this.refreshTile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.settingsObserver.unregisterObserver ();
        this.settingsObserver = null;
        SemLog.i(TAG, "onDestroy");
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        SemLog.i(TAG, "onStartListening");
        this.refreshTile();
    }

    @Override
    public void onStopListening() {
        SemLog.i(TAG, "onStopListening");
        super.onStopListening();
    }

    /**
     * Updates the state of the QS Tile.
     */
    final void refreshTile () {

        final boolean enabled = BikeModeSettings.isBikeModeOn (context);
        final int state = enabled ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;
        final Icon icon = Icon.createWithResource (this, R.drawable.sbike_ic_quick_settings);

        final Tile qsTile = getQsTile ();
        if (qsTile != null) {
            qsTile.setIcon (icon);
            qsTile.setLabel (this.getText (R.string.bike_mode_header));
            qsTile.setState (state);
            Log.i (TAG, "updateState, enabled=" + enabled + ", state=" + state);
            // None of the setters above take visible effect until this call pushes them.
            qsTile.updateTile (); // refresh the state
        } else {
            Log.i (TAG, "updateState, tile is null");
        }
    }

    /**
     * Handles a click event on the Tile of the QS Panel.
     */
    @Override
    public void onClick() {
        // A blocked state makes the click a no-op. On the lock screen, unlockAndRun runs the task
        // only after the user unlocks.
        if (isBikeModeBlocked()) {
            return;
        }
        if (isLocked()) {
            this.unlockAndRun (new UnlockLaunchTask (this));
        }
        else {
            this.launchBikeMode(); // Launch bike mode
        }
    }

    public CharSequence semGetDetailViewTitle() {
        String title = getString(R.string.bike_mode_header);
        return title;
    }

    public boolean semIsToggleButtonExists() {
        return true;
    }

    public boolean semIsToggleButtonChecked() {
        final boolean enabled = BikeModeSettings.isBikeModeOn (this.context);
        return enabled;
    }

    /**
     * Only checking the toggle does anything. Unchecking it is ignored here.
     */
    public void semSetToggleButtonChecked(boolean checked) {
        if (checked) {
            if (isLocked()) {
                this.unlockAndRun (new ToggleUnlockLaunchTask (this));
            }
            else {
                this.launchBikeMode(); // Launch bike mode
            }
        }
    }

    public RemoteViews semGetDetailView() {
        return this.buildDetailView();
    }

    /**
     * Returns null while bike mode is blocked.
     */
    public Intent semGetSettingsIntent() {
        Intent intent = null;
        if (isBikeModeBlocked()) {
            return intent;
        }
        intent = this.buildSettingsIntent();
        return intent;
    }

    /**
     * Launches bike mode, or closes it when it is already on.
     */
    final void launchBikeMode () {
        // The panel is collapsed first so the screen started below is not left under it.
        this.collapseStatusBar();

        if (BikeModeSettings.isBikeModeOn (this.context)) {
            Intent intent = new Intent();
            intent.setComponent (new ComponentName("com.samsung.android.app.bikemode",
                                   "com.samsung.android.app.bikemode.BMActivities.BMONUnpinnedScreen"));
            // When bike mode is already on, the ACTION_CLOSE_APP action asks the unpinned screen to shut
            // bike mode down. CLEAR_TOP reuses an existing instance of that screen instead of
            // stacking a new one.
            intent.setAction ("com.samsung.android.app.bikemode.ACTION_CLOSE_APP");
            intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity (intent);
        }
        else {
            Intent intent = new Intent();
            intent.setComponent (new ComponentName("com.samsung.android.app.bikemode",
                                   "com.samsung.android.app.bikemode.BMActivities.BMSplashScreen"));
            intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity (intent);
        }
    }

    private Intent buildSettingsIntent () {

        Intent intent = new Intent();

        // This splits on/off like launchBikeMode but sets no action, so the ON screen just opens.
        if (BikeModeSettings.isBikeModeOn (this.context)) {
            intent.setComponent (new ComponentName("com.samsung.android.app.bikemode",
                                   "com.samsung.android.app.bikemode.BMActivities.BMONUnpinnedScreen"));
            intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else {
            intent.setComponent (new ComponentName("com.samsung.android.app.bikemode",
                                   "com.samsung.android.app.bikemode.BMActivities.BMOFFScreen"));
            intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    private RemoteViews buildDetailView() {
        final RemoteViews views;
        views = new RemoteViews(this.getPackageName(), R.layout.bikemode_tile_detail_view);

        // The description string is a format with one placeholder, filled with the header text.
        views.setTextViewText(R.id.bm_qs_detail_text, String.format(this.getResources().getString(R.string.bike_mode_qs_desc),
                                                                    this.getResources().getString(R.string.bike_mode_header)));

        if (BikeModeSettings.isSalesCodeListed ()) {
            // The colour is only overridden for listed sales codes. Color.BLACK is used when the
            // system setting is absent.
            views.setTextColor(R.id.bm_qs_detail_text, Settings.System.getInt(this.context.getContentResolver(), "qs_detail_content_secondary_text_color", Color.BLACK));
        }

        return views;
    }

    /**
     * Collapse the status bar top panel.
     */
    private void collapseStatusBar() {
        SemStatusBarManager statusBar = (SemStatusBarManager) getSystemService ("sem_statusbar");
        // When the service is unavailable, the panel is simply left open.
        if (statusBar != null) {
            statusBar.collapsePanels ();
        }
    }

    private boolean isBikeModeBlocked() {
        return !BikeModeSettings.isSettingsChangeAllowed(this.context, true);
    }
}
