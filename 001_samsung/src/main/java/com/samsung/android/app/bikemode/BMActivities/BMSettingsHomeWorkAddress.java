/*
 * Lets the user pick a home or work destination on a map and save it to preferences; the "address"
 * extra chooses which, and any value other than "home" means work. onCreate builds a Cancel/Save
 * action bar, fills the search view with the stored address and requests the map. Map, search and
 * marker events go to separate listener classes built with this activity, and the non-private
 * methods below are the entry points those helpers can reach. onPlaceSelected keeps the picked
 * marker in selectedMarker, and Save writes that marker's position and title to the matching home
 * or work preferences before finishing. Bike-mode fullscreen, system keys, volume and Home
 * handling and NFC foreground dispatch follow the same pattern as the settings screen.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Geocoder;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.SystemKeyController;

import java.util.Locale;

@SuppressLint("NewApi")
public class BMSettingsHomeWorkAddress extends android.support.v4.app.FragmentActivity implements
        View.OnClickListener, PlaceSelectionListener {

    final static String logTag = BMSettingsHomeWorkAddress.class.getSimpleName();
    private TextView saveButton, cancelButton;
    com.google.android.gms.maps.GoogleMap map;
    /**
     * Stays null until onPlaceSelected adds a marker. Save persists only when it is set, and
     * onResume re-requests the map only while it is null. The marker that showSavedAddress draws
     * is not stored here.
     */
    com.google.android.gms.maps.model.Marker selectedMarker = null;
    private String addressType = "home";
    private Fragment mf;

    SearchView searchView;
    private Toast volumeToast;

    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] nfcFilters;

    /**
     * Field initializers, including the listeners declared further down, run when the activity is
     * constructed, so all of them exist before onCreate uses them.
     */
    com.google.android.gms.maps.OnMapReadyCallback mapReadyCallback = new MapReadyCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_bike_mode_settings_home_work_address);

        // Without extras, addressType keeps its default "home".
        Bundle b = getIntent().getExtras();
        if (b != null) {
            addressType = (String) b.get("address");
        }

        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        View customView = inflater.inflate(R.layout.custom_cancel_done_bar, null);
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);

        // Both buttons send clicks to onClick, which tells them apart by view id.
        customView.findViewById(R.id.custom_cancel_btn).setOnClickListener(this);
        customView.findViewById(R.id.custom_save_btn).setOnClickListener(this);
        cancelButton = (TextView) customView.findViewById(R.id.custom_cancel_btn);
        saveButton = (TextView) customView.findViewById(R.id.custom_save_btn);

        if (BikeModeSettings.isBikeModeOn(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            SystemKeyController.enableSystemKeys(new ComponentName(this, this.getClass()));
        }

        ImageView destinationHome = (ImageView) findViewById(R.id.destination_home);
        ImageView destinationOffice = (ImageView) findViewById(R.id.destination_office);
        searchView = (SearchView) findViewById(R.id.destination_search_view);

        // Finds the SearchView's inner text field through the framework id name so prediction can
        // be switched off with a private IME option.
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchEditText = (EditText) searchView.findViewById(searchTextId);
        searchEditText.setPrivateImeOptions("inputType=PredictionOff");

        searchView.setOnQueryTextListener(queryListener);

        if (addressType.equals("home")) { // Home
            // Removing " null," cleans up stored text; for example "12 Main St, null, Town"
            // becomes "12 Main St, Town". Only the icon for the chosen type stays visible.
            searchView.setQuery(BikeModePrefs.getHomeAddress(this, "").replace(" null,", ""), false);
            destinationOffice.setVisibility(View.GONE);
        } else { // work
            searchView.setQuery(BikeModePrefs.getWorkAddress(this, "").replace(" null,", ""), false);
            destinationHome.setVisibility(View.GONE);
        }

        mf = getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is fetched synchronously because the location-button listener is attached to it
        // a few steps later; the async request also gets the ready callback.
        map = ((SupportMapFragment) mf).getMap();
        if (mf != null) {
            ((SupportMapFragment) mf).getMapAsync(mapReadyCallback);
        }

        map.setOnMyLocationButtonClickListener(cameraListener);
        applyButtonBackgrounds();
        // Lets this screen appear over the lock screen.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent("600", "6000");

        // After a place has been picked, resuming neither resumes the map fragment again nor
        // re-runs the map ready callback.
        if (mf != null && selectedMarker == null) {
            mf.onResume();
            ((SupportMapFragment) mf).getMapAsync(mapReadyCallback);
        }

        if (BikeModeSettings.isNfcOn(this)) {
            setupNfcForeground();
            if (nfcAdapter != null) {
                try {
                    nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcFilters, null);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onPause() {
        // The map fragment is paused by hand to pair with the manual onResume call above.
        if (mf != null) {
            mf.onPause();
        }

        // Dispatch is switched off before super.onPause, while the activity is still resumed.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SystemKeyController.disableSystemKeys(new ComponentName(this, this.getClass()));
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        Log.d(logTag, "BMSettingsHomeWorkAddress : New intent : " + newIntent.getAction());

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(newIntent.getAction())) {
            if (BikeModeSettings.isBikeModeOn(this)) {
                Intent closeIntent = new Intent(BMSettingsHomeWorkAddress.this, BMONUnpinnedScreen.class);
                // The close action used here is different from the one the settings screen sends.
                closeIntent.setAction("com.samsung.android.app.bikemode.ACTION_CLOSE_APP");
                closeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(closeIntent);
            } else {
                Intent bmIsOffIntent = new Intent(BMSettingsHomeWorkAddress.this, BMSplashScreen.class);
                bmIsOffIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(bmIsOffIntent);
            }
        }
    }

    private void setupNfcForeground() {
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }

        if (nfcPendingIntent == null) {
            nfcPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    0);
        }

        if (nfcFilters == null) {
            IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                ndefDetected.addDataType("application/com.samsung.bikemode");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            nfcFilters = new IntentFilter[] { ndefDetected };

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (BikeModeSettings.isBikeModeOn(this)) {
            // Volume keys are consumed so the system volume stays unchanged while bike mode is on.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (volumeToast == null) {
                    volumeToast = Toast.makeText(this,
                            getResources().getString(R.string.bm_volume_disabled),
                            Toast.LENGTH_SHORT);
                }

                volumeToast.show();

                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                Intent exitApplicationIntent = new Intent(BMSettingsHomeWorkAddress.this,
                        BMONUnpinnedScreen.class);
                exitApplicationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(exitApplicationIntent);
                // Finishing keeps this screen from staying under the unpinned screen.
                finish();

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_cancel_btn:
                // Cancel leaves without writing anything.
                finish();
                break;
            case R.id.custom_save_btn:

                // With no picked marker, Save only finishes and the stored address stays
                // unchanged.
                if (selectedMarker != null) {
                    if (selectedMarker.getPosition() != null) {
                        if (addressType.equals("home")) {
                            BikeModePrefs.setHomeAddressLat(this,
                                    selectedMarker.getPosition().latitude);
                            BikeModePrefs.setHomeAddressLong(this,
                                    selectedMarker.getPosition().longitude);

                            // String.valueOf stores the text "null" if the marker has no title.
                            BikeModePrefs.setHomeAddress(this,
                                    String.valueOf(selectedMarker.getTitle()));
                        } else {
                            BikeModePrefs.setWorkAddressLat(this,
                                    selectedMarker.getPosition().latitude);
                            BikeModePrefs.setWorkAddressLong(this,
                                    selectedMarker.getPosition().longitude);
                            BikeModePrefs.setWorkAddress(this,
                                    String.valueOf(selectedMarker.getTitle()));
                        }
                    }
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlaceSelected(String selected, double lat, double lng) {
        // Picks that arrive before the map exists are ignored.
        if (map != null) {
            // Each pick adds one more marker; earlier ones stay on the map, but only the latest is
            // kept for saving.
            selectedMarker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(selected));

            setSaveEnabled(true);

            // Zooms to level 15 on the picked point.
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
            // The search box shows the title with " null," removed, while Save stores the raw
            // title.
            searchView.setQuery(selected.replace(" null,", ""), false);
        }
    }

    @SuppressWarnings("deprecation")
    private void applyButtonBackgrounds() {
        // Reads the system setting "show_button_background" with a default of 0; only the value 1
        // gives both buttons the bordered background.
        boolean isEnabled = Settings.System.getInt(getApplicationContext().getContentResolver(),
                "show_button_background", 0) == 1;

        if (isEnabled) {
            if (cancelButton != null) {
                cancelButton.setBackground(getDrawable(R.drawable.next_button_show_button_bg));
            }

            if (saveButton != null) {
                saveButton.setBackground(getDrawable(R.drawable.next_button_show_button_bg));
            }
        }
    }

    SearchView.OnQueryTextListener queryListener = new DestinationQueryListener(this);

    com.google.android.gms.maps.GoogleMap.OnMapLongClickListener markerClickListener = new MapLongClickListener(this);

    com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener cameraListener = new MyLocationButtonListener(this);

    com.google.android.gms.maps.GoogleMap.OnMarkerClickListener mapLoadedListener = new MarkerClickListener(this);

    /**
     * Draws the stored home or work address as a marker and moves the camera there. It also turns
     * on the my-location layer and attaches the long-click and marker-click listeners.
     */
    final void showSavedAddress() {

        double lat = 0;
        double lng = 0;
        String selected = "";
        if (addressType.equals("home")) {
            lat = BikeModePrefs.getHomeAddressLat(this);
            lng = BikeModePrefs.getHomeAddressLong(this);
            selected = BikeModePrefs.getHomeAddress(this, "").replace(" null,", "");
        } else {
            lat = BikeModePrefs.getWorkAddressLat(this);
            lng = BikeModePrefs.getWorkAddressLong(this);
            selected = BikeModePrefs.getWorkAddress(this, "").replace(" null,", "");
        }

        map.setMyLocationEnabled(true);
        map.setOnMapLongClickListener(markerClickListener);
        map.setOnMarkerClickListener(mapLoadedListener);
        map.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .title(selected));

        // Zoom 0 is the widest level, so the camera centres on the stored point while showing the
        // whole world.
        LatLng BazLatLng = new LatLng(lat, lng);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(BazLatLng)
                .zoom(0.0f)
                .build();
        map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    final void setSaveEnabled(boolean enabled) {
        if (saveButton != null) {
            saveButton.setEnabled(enabled);
            // Alpha is set to fully opaque in both cases, so disabling changes only whether the
            // button responds, not how it looks.
            saveButton.setAlpha(1f);
        }
    }

    /**
     * The geocoder's locale depends on the default locale's string form.
     */
    final Geocoder createGeocoder() {
        Geocoder geocoder = null;
        Context context = this;
        if (context == null) {
            return geocoder;
        }

        if (Locale.getDefault() != null) {
            // Compares the full string, so only an exact "my_ZG" match uses the UK locale; every
            // other locale uses the device default.
            if ("my_ZG".equals(Locale.getDefault().toString())) {
                geocoder = new Geocoder(this, Locale.UK);
                // the my_ZG locale falls back to Locale.UK for the geocoder
            } else {
                geocoder = new Geocoder(this);
            }
        } else {
            geocoder = new Geocoder(this);
        }
        return geocoder;
    }

}
