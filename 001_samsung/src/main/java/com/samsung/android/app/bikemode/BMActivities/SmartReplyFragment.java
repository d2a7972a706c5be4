/*
 * Drives the smart reply screen: a switch that enables automatic replies, an off layout with the
 * message language and example text, and an on layout with a destination map, recipient buttons
 * and a sent-message log. onCreate reads the stored flags, initView binds the views and either
 * starts LoadContactsTask or calls showUi directly, and showUi chooses the layout. Helper listener
 * classes in this package read and write the package-private fields, which act as shared state.
 * The edit screen returns under request code 5 and the language screen under 6, both handled in
 * onActivityResult.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.BMFirstTimeUser.FirstTimeUserPage;
import com.samsung.android.app.bikemode.BMSmartReply.ContactListAdapter;
import com.samsung.android.app.bikemode.BMSmartReply.RealTimeUpdateService;
import com.samsung.android.app.bikemode.BMSmartReply.RouteTimeListener;
import com.samsung.android.app.bikemode.BMSmartReply.SmartReplyItem;
import com.samsung.android.app.bikemode.BMSmartReply.ToButtonLayout;
import com.samsung.android.app.bikemode.helper.LocaleUtils;
import com.samsung.android.app.bikemode.prefs.BadgeCounter;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.app.bikemode.prefs.MenuBadge;
import com.samsung.android.app.bikemode.prefs.MenuItemFinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class SmartReplyFragment extends Fragment implements RouteTimeListener {

    /**
     * Log tag, also used by LoadContactsTask.
     */
    static final String TAG = SmartReplyFragment.class.getSimpleName();
    /**
     * Checking or unchecking this switch from code fires AutoSmsSwitchListener whenever the state
     * actually changes, which showUi, onResume and the dialog listeners rely on.
     */
    Switch autoSmsSwitch;
    ScrollView smartReplyOffLayout;
    RelativeLayout smartReplyOnLayout;
    private TextView selectLanguageText;
    private TextView offMessageText;
    private TextView noMessageText;
    MapView mapView;
    com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * Cached from the smart reply setting in onCreate and refreshed each time showUi runs.
     */
    private boolean autoSmsOn;
    ToButtonLayout toButtonLayout;
    private ListView messageLogList;
    private ContactListAdapter messageLogAdapter;
    /**
     * Set once in onCreate from isBikeModeOn. When false, showUi hides the switch and decides the
     * layout from the last sent SMS time instead.
     */
    private boolean smsSupported = false;
    /**
     * Kept so MobileDataCancelListener can dismiss it if it is still showing.
     */
    AlertDialog mobileDataDialog;
    /**
     * Set by AutoSmsSwitchListener when the dialog opens during enabling, cleared by
     * MobileDataCancelListener, and read by MobileDataConfirmListener.
     */
    boolean awaitingMobileData = false;
    /**
     * Static, so the log outlives a fragment instance and is shared by all instances. The adapter
     * displays this list, and showUi and onRouteTime read its size.
     */
    public static ArrayList<String> messageLog = new ArrayList<>();
    /**
     * Filled by loadUriList on a worker thread and handed to toButtonLayout in
     * LoadContactsTask.onPostExecute.
     */
    ArrayList<SmartReplyItem> contacts = new ArrayList<>();

    /**
     * Returns the bitmap for the contact image stored in the device
     *
     * @param contactId
     */
    private Bitmap loadContactPhoto(String contactId) {
        // contactId comes from the contact cursor's _ID column; Long.parseLong throws
        // NumberFormatException on a non-numeric value.
        long contact_id = Long.parseLong(contactId);

        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getActivity().getContentResolver(), ContentUris
                .withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id));

        // A null stream means the contact has no photo, so null is returned and the item gets a
        // null bitmap.
        if (inputStream != null) {
            // The stream is closed right after decoding because the bitmap no longer needs it; a
            // close failure is only printed. Passing -1 to circleCrop sets no fill colour on the
            // circle paint.
            Bitmap photo = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // circle crop with no background
            photo = circleCrop(photo, -1);
            return photo;
        } else {
            return null;
        }
    }

    /**
     * This method to extract the bitmap as a circle
     *
     * @param inputBitmap
     * @param color
     */
    private Bitmap circleCrop(Bitmap inputBitmap, int color) {
        // Non-square input is first cut to a centred square of the smaller side, so the circle
        // fits; for example, 300 by 200 becomes 200 by 200.
        int widthLight = inputBitmap.getHeight();
        int heightLight = inputBitmap.getWidth();
        if (widthLight != heightLight) {
            int smallerDimension = Math.min(widthLight, heightLight);
            inputBitmap = ThumbnailUtils.extractThumbnail(inputBitmap, smallerDimension, smallerDimension);
        }
        // ARGB_8888 keeps an alpha channel, so pixels outside the circle stay transparent.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        paint.setAntiAlias(true);

        // -1 is the no-colour marker and leaves the paint at its default colour; only the circle's
        // coverage matters for the clip below.
        if (color != -1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }

        // The circle is inset from the edge by 14 px for images 512 px wide or more and by 2 px
        // otherwise. A 200 px square gives radius 98 centred at (100, 100), and a 512 px square
        // gives radius 242.
        if (inputBitmap.getWidth() >= 512) {
            canvas.drawCircle(inputBitmap.getWidth() / 2.0f, inputBitmap.getHeight() / 2.0f, inputBitmap.getHeight() / 2.0f - 14, paint);
        } else {
            canvas.drawCircle(inputBitmap.getWidth() / 2.0f, inputBitmap.getHeight() / 2.0f, inputBitmap.getHeight() / 2.0f - 2, paint);
        }

        Paint bitmapPaint = new Paint();
        // SRC_ATOP draws the photo only where the circle already has pixels, which clips the photo
        // to the circle.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(inputBitmap, null, rect, bitmapPaint);
        return outputBitmap;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        // Both flags are read once here. showUi re-reads the smart reply flag, but smsSupported
        // keeps this value for the fragment's life.
        smsSupported = BikeModeSettings.isBikeModeOn(getActivity());
        autoSmsOn = BikeModeSettings.isSmartReplyEnabled(getActivity());
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.smart_reply_main_container, container, false);
        initView(view, savedInstanceState);
        return view;
    }

    /**
     * This method is to initialize the view
     *
     * @param view
     * @param savedInstanceState
     */
    private void initView(final View view, final Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        autoSmsSwitch = (Switch) view.findViewById(R.id.auto_sms_switch);
        // The listener is attached before showUi runs, so the setChecked calls in showUi go
        // through AutoSmsSwitchListener's checks.
        autoSmsSwitch.setOnCheckedChangeListener(autoSmsCheckListener);
        // Hidden until showUi decides, as are both layouts below, so nothing shows while the
        // contacts load.
        autoSmsSwitch.setVisibility(View.GONE);
        smartReplyOffLayout = (ScrollView) view.findViewById(R.id.smart_reply_off_layout);
        smartReplyOnLayout = (RelativeLayout) view.findViewById(R.id.smart_reply_on_layout);
        RelativeLayout selectLangLayout = (RelativeLayout) view.findViewById(R.id.select_sm_language_layout);
        selectLangLayout.setOnClickListener(languageClickListener);
        selectLanguageText = (TextView) view.findViewById(R.id.select_sm_language);

        offMessageText = (TextView) view.findViewById(R.id.smart_reply_off_message);

        mapView = (MapView) view.findViewById(R.id.smart_reply_on_map_view);
        try {
            if (mapView != null) {
                // MapView needs its host's lifecycle calls forwarded. This onCreate pairs with the
                // onResume, onPause, onSaveInstanceState, onLowMemory and onDestroy forwarding
                // below. Exceptions are only printed.
                mapView.onCreate(savedInstanceState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come before init, which is called on the inflated layout.
        inflateToButtonLayout(view);
        toButtonLayout.init(getActivity());
        messageLogList = (ListView) view.findViewById(R.id.message_log_list);
        messageLogAdapter = new ContactListAdapter(getActivity(), messageLog);
        Log.d(TAG, "Loading Message List");
        messageLogAdapter.loadContacts();
        messageLogList.setAdapter(messageLogAdapter);
        // This registration is ended by the removeListener call in onDestroy().
        RealTimeUpdateService.addListener(this);
        noMessageText = (TextView) view.findViewById(R.id.no_message_text);

        smartReplyOffLayout.setVisibility(View.GONE);
        smartReplyOnLayout.setVisibility(View.GONE);

        // With smart reply on, the recipient contacts are read off the main thread first, and
        // LoadContactsTask calls showUi when it is done.
        if (autoSmsOn) {
            new LoadContactsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // only when autoSmsOn read the contacts first then call showUi.
            showUi();
        }

    }

    /**
     * This method to inflate the Tobutton layout to the View
     *
     * @param view
     */
    public void inflateToButtonLayout(final View view) {
        // Inflates only once. A ViewStub can be inflated a single time, so later calls keep the
        // existing layout.
        if (null == toButtonLayout) {
            ViewStub toButtonLayoutStub = (ViewStub) view.findViewById(
                    R.id.to_button_layout_stub);
            try {
                toButtonLayout = (ToButtonLayout) toButtonLayoutStub.inflate();
            } catch (Exception e) {
                if (null == toButtonLayoutStub) {
                    toButtonLayoutStub = (ViewStub) view.findViewById(
                            R.id.to_button_layout_stub);
                    toButtonLayout = (ToButtonLayout) toButtonLayoutStub.inflate();
                }
            }
        }
    }

    /**
     * This method to show the userInterface
     */
    final void showUi() {
        Log.d(TAG, "showUi");
        // Re-read on every call because the switch listener and the edit screen change these
        // settings between calls.
        autoSmsOn = BikeModeSettings.isSmartReplyEnabled(getActivity());
        boolean okClicked = BikeModeSettings.isOkClicked(getActivity());
        if (smsSupported) {
            autoSmsSwitch.setVisibility(View.VISIBLE);
            // The on layout needs both the enabled flag and okClicked. Either flag alone leaves
            // the switch unchecked with the off layout.
            if (autoSmsOn && okClicked) {
                autoSmsSwitch.setChecked(true);
                autoSmsSwitch.setText(getActivity().getResources().getString(R.string.bike_mode_on));
                smartReplyOffLayout.setVisibility(View.GONE);
                smartReplyOnLayout.setVisibility(View.VISIBLE);
                // The placeholder text shows only when the message log is empty.
                if (messageLog.size() > 0) {
                    noMessageText.setVisibility(View.GONE);
                } else {
                    noMessageText.setVisibility(View.VISIBLE);
                }
            } else {
                autoSmsSwitch.setChecked(false);
                autoSmsSwitch.setText(getActivity().getResources().getString(R.string.bike_mode_off));
                smartReplyOffLayout.setVisibility(View.VISIBLE);
                smartReplyOnLayout.setVisibility(View.GONE);
            }
        } else {
            long now = System.currentTimeMillis();
            long lastSmsSent = BikeModeSettings.getLastSmsSent(getActivity());
            autoSmsSwitch.setVisibility(View.GONE);
            // Without the switch, the on layout shows when OK was clicked and the last SMS was
            // sent less than AlarmManager.INTERVAL_DAY (24 hours) ago. An SMS sent 3 hours ago
            // shows the log; one sent 25 hours ago shows the off layout.
            if (okClicked && (now - lastSmsSent < AlarmManager.INTERVAL_DAY)) {
                smartReplyOffLayout.setVisibility(View.GONE);
                smartReplyOnLayout.setVisibility(View.VISIBLE);
                if (messageLog.size() > 0) {
                    noMessageText.setVisibility(View.GONE);
                } else {
                    noMessageText.setVisibility(View.VISIBLE);
                }
            } else {
                smartReplyOffLayout.setVisibility(View.VISIBLE);
                smartReplyOnLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the soft keyboard
     *
     * @param view Current View
     */
    void hideKeyboard(final View view) {
        // getCurrentFocus() can return null when nothing has focus; then there is no window token
        // and the call is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Places a marker at the stored destination and moves the map camera to it.
     */
    final void updateMap() {
        // Must run only once googleMap is set; SmartReplyMapReadyCallback stores it before calling this.
        double destLat = BikeModePrefs.getDestinationLatitude(getActivity());
        double destLong = BikeModePrefs.getDestinationLongitude(getActivity());
        String address = BikeModePrefs.getDestinationAddress(getActivity());
        float zoomLevel = 0;
        // Zoom stays 0 unless both coordinates differ from 200. The marker and camera target use
        // the stored coordinates either way.
        if (destLat != 200 && destLong != 200) {
            zoomLevel = 15;
        }
        googleMap.addMarker(new MarkerOptions().position(new LatLng(destLat, destLong)).title(address));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(destLat, destLong)).zoom(zoomLevel).build();
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Shows the stored smart reply language and the example text in that language
     */
    private void refreshLocaleText() {
        // The device defaults serve as fallbacks when reading the stored language name and locale
        // id.
        String deviceLanguage = LocaleUtils.getDefaultSmartReplyLanguage(getActivity());
        String deviceLanguageId = LocaleUtils.getDefaultSmartReplyLocale(getActivity());
        String smsLanguage = BikeModePrefs.getSmartReplyMsgLang(getActivity(), deviceLanguage);
        String smsLanguageId = BikeModePrefs.getSmartReplyLangList(getActivity(), deviceLanguageId);
        // Underscores become hyphens so Locale.forLanguageTag can parse the id; for example, en_US
        // becomes en-US.
        smsLanguageId = smsLanguageId.replace('_', '-');

        Resources res = getResources();
        Configuration cfg = res.getConfiguration();
        Locale currentLocale = cfg.locale;
        // The resources switch to the message language only long enough to resolve the example
        // text in that language. The language name is a stored string and needs no switch.
        cfg.setLocale(Locale.forLanguageTag(smsLanguageId));
        res.updateConfiguration(cfg, null);
        selectLanguageText.setText(smsLanguage);
        offMessageText.setText(R.string.smart_reply_off_example_text);
        //restore default locale
        cfg.setLocale(currentLocale);
        // This restore must follow the setText calls, or every later resource lookup on these
        // Resources would keep using the message language.
        res.updateConfiguration(cfg, null);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // if flight mode is on, switch off
        if (isAirplaneModeOn() && autoSmsSwitch.isChecked()) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.cannot_enable_smart_reply_while_flight_mode_on), Toast.LENGTH_LONG)
                    .show();
            // Unchecking runs AutoSmsSwitchListener's off branch, which clears the stored flags.
            // The language text and map setup are not run on this pass.
            autoSmsSwitch.setChecked(false);
        } else {
            refreshLocaleText();

            // Map calls are made only once OK was clicked, which matches the same check in onPause() and
            // onSaveInstanceState().
            if (mapView != null && BikeModeSettings.isOkClicked(getActivity())) {
                mapView.onResume();
                // getMapAsync hands the map over later through mapReadyCallback; making the view
                // non-clickable keeps taps from acting on it as a button.
                mapView.getMapAsync(mapReadyCallback);
                mapView.setClickable(false);
                mapView.setOnTouchListener(noTouchListener);
            }
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        if (mapView != null && BikeModeSettings.isOkClicked(getActivity())) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (mapView != null && BikeModeSettings.isOkClicked(getActivity())) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (mapView != null) {
            // The map is cleared and both references are dropped before the MapView is destroyed.
            // removeListener ends the registration made in initView, so the service no longer
            // calls back into this fragment.
            if (googleMap != null) {
                googleMap.clear();
                googleMap = null;
            }
            mapView.onDestroy();
            mapView = null;
        }
        RealTimeUpdateService.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5 is the edit screen, opened from the switch, the mobile data dialog and
        // the edit menu item. A cancel just redraws from the stored flags.
        if (requestCode == 5 && resultCode == Activity.RESULT_CANCELED) {
            showUi();
        }

        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // A confirmed edit reloads the recipients, and LoadContactsTask calls showUi when it
            // finishes.
            new LoadContactsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            // Get the data
            String currentLanguage = data.getStringExtra("lang_id");
            String currentLocal = data.getStringExtra("locale_id");
            // Store the data
            BikeModePrefs.setSmartReplyMsgLang(getActivity(), currentLanguage);
            BikeModePrefs.setSmartReplyLangList(getActivity(), currentLocal);
            // update the ui
            refreshLocaleText();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_smartreply, menu);
    }

    /**
     *
     * on prepare the options menu before it appears on the screen
     *
     * @param menu
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean autoSmsEnabled = BikeModeSettings.isSmartReplyEnabled(getActivity());
        boolean okClicked = BikeModeSettings.isOkClicked(getActivity());

        // Edit is shown only when bike mode was on at creation, smart reply is enabled, OK was
        // clicked and the switch is visible. The first three flags also gate the edit action in
        // onOptionsItemSelected.
        if (smsSupported && autoSmsEnabled && okClicked && autoSmsSwitch != null && autoSmsSwitch.getVisibility() == View.VISIBLE) {
            if (menu != null && menu.findItem(R.id.action_edit) != null) {
                menu.findItem(R.id.action_edit).setVisible(true);
            }
        } else {
            if (menu != null && menu.findItem(R.id.action_edit) != null) {
                menu.findItem(R.id.action_edit).setVisible(false);
            }
        }
        if (!smsSupported) {
            // With bike mode off, the settings item carries the badge count text from
            // BadgeCounter.
            MenuItem settingsActionItem = MenuItemFinder.findMenuItem(menu, R.id.action_settings);
            if (settingsActionItem != null) {
                MenuBadge.setMenuBadge(settingsActionItem, BadgeCounter.getBadgeCountText(getContext()));
            }
        }
    }

    /**
     *
     * set the selected action of drop down menu item
     *
     * @param menu the menu item
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menu) {
        // Read fresh from settings; this local shadows the autoSmsOn field.
        boolean autoSmsOn = BikeModeSettings.isSmartReplyEnabled(getActivity());
        boolean okClicked = BikeModeSettings.isOkClicked(getActivity());

        switch (menu.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(getActivity(), BMSettings.class));
                return true;
            case R.id.action_about:
                startActivity(new Intent(getActivity(), FirstTimeUserPage.class));
                return true;
            case R.id.action_edit:
                if (smsSupported && autoSmsOn && okClicked) {
                    // Uses request code 5 like the switch flow, with requestId 3 instead of 4, so
                    // the result goes through the same onActivityResult branch.
                    Intent editIntent = new Intent(getActivity(), SmartReplyEditScreen.class);
                    editIntent.putExtra("requestId", 3);
                    startActivityForResult(editIntent, 5);
                } else {
                    // Nothing opens in the other cases. They are only logged, and the item still
                    // counts as handled.
                    if (smsSupported && !autoSmsOn) {
                        Log.d(TAG, "Auto SMS is OFF!");
                    } else {
                        if (!smsSupported) {
                            Log.d(TAG, "Can't Edit when BikeMode is OFF!");
                        }
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(menu);

        }

    }

    /**
     * This is the listener for the auto sms switch on/off state change.
     */
    CompoundButton.OnCheckedChangeListener autoSmsCheckListener = new AutoSmsSwitchListener(this);

    /**
     * This is the listener for the map ready callback.
     */
    com.google.android.gms.maps.OnMapReadyCallback mapReadyCallback = new SmartReplyMapReadyCallback(this);

    /**
     * Touch listener for the map view that consumes no touch events.
     */
    View.OnTouchListener noTouchListener = new NoOpTouchListener(this);

    /**
     * This is the listener for the language select layout click.
     */
    View.OnClickListener languageClickListener = new LanguageClickListener(this);

    @Override
    public void onRouteTime(final String phNumber, final long duration) {
        // Called through RealTimeUpdateService. It redraws the shared messageLog rather than
        // reloading it, and zeroes the stored notification count.
        if (messageLog != null) {
            if (messageLog.size() > 0) {
                noMessageText.setVisibility(View.GONE);
            } else {
                noMessageText.setVisibility(View.VISIBLE);
            }
            Log.d(TAG, "On SMS SENT, going to load list again");
            messageLogAdapter.notifyDataSetChanged();
            // invalidateViews forces the visible rows to redraw, in addition to the adapter
            // notification.
            messageLogList.invalidateViews();
            BikeModeSettings.setSmartReplyNotificationCount(getActivity(), 0);
        }
    }

    /**
     * This method is used to load the Uri's saved previously.
     */
    final void loadUriList() {
        Log.d(TAG, "loadUriList");
        // Cleared first, so a repeated load, such as after the edit screen returns OK, replaces
        // the list instead of appending duplicates.
        contacts.clear();
        //Getting the number of saved Uri's
        int smartReplyListSize = BikeModePrefs.getUriList(getActivity());

        // getUriList returns the count of stored entries; each entry is then read by index with
        // getUriAt.
        if (smartReplyListSize > 0) {
            //Loading Uri's
            for (int s = 0; s < smartReplyListSize; s++) {

                String phoneNumber = BikeModePrefs.getUriAt(getActivity(), s);
                Log.d(TAG, "loadUriList: " + phoneNumber);

                String contactName;
                String contactId;
                Bitmap contactBitmap;

                //Get the Uri
                Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(phoneNumber));

                // Only the first matching row is used, and only rows whose HAS_PHONE_NUMBER is
                // above 0 become items.
                String[] projection = {ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data._ID, ContactsContract.Data.HAS_PHONE_NUMBER};
                Cursor mCursor = getActivity().getContentResolver().query(contactUri, projection, null, null, null);

                //Process updating the contacts
                if (mCursor != null && mCursor.moveToFirst()) {
                    contactName = mCursor.getString(mCursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));
                    Log.d(TAG, "contactName: " + contactName);
                    contactId = mCursor.getString(mCursor.getColumnIndexOrThrow(ContactsContract.Data._ID));
                    Log.d(TAG, "contactId: " + contactId);
                    // Photo decoding runs here on the worker thread; a contact without a photo
                    // gets a null bitmap.
                    contactBitmap = loadContactPhoto(contactId);
                    int hasPhoneNumber = Integer.parseInt(mCursor.getString(mCursor.getColumnIndexOrThrow(ContactsContract.Data.HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0) {
                        SmartReplyItem srItem = new SmartReplyItem(contactBitmap, contactId, contactName);
                        // Appends at the end, keeping the stored order.
                        contacts.add(contacts.size(), srItem);
                    }
                    // The cursor is closed on both paths, whether or not a row was found.
                    mCursor.close();
                } else if (mCursor != null) {
                    mCursor.close();
                }
            }
        }
    }

    /**
     * Create a mobile data dialog which will appear for user to decide whether it needs to enable it or not.
     */
    final void showMobileDataDialog() {
        // Not cancelable, so back or an outside tap does not close it. The user must press a
        // button, and one of the two listeners always runs.
        mobileDataDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.enable_mobile_data).setMessage(R.string.sbike_need_mobile_data_for_maps)
                .setCancelable(false).setPositiveButton(R.string.turn_on, mobileDataConfirmListener)
                .setNegativeButton(R.string.str_btn_cancel, mobileDataCancelListener).create();

        mobileDataDialog.show();
    }

    /**
     * This is the listener for mobile data dialog confirm button click.
     */
    DialogInterface.OnClickListener mobileDataConfirmListener = new MobileDataConfirmListener(this);

    /**
     * This is the listener for mobile data dialog cancel button click.
     */
    DialogInterface.OnClickListener mobileDataCancelListener = new MobileDataCancelListener(this);

    final boolean isAirplaneModeOn() {
        // A missing setting counts as 0, so only a stored value of 1 reports airplane mode.
        return Settings.Global.getInt(getActivity().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }
}
