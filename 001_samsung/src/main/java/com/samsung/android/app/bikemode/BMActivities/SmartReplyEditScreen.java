/*
 * Edits the smart reply setup: a contact list, a destination on a map and a message language, with
 * Save allowed only when a destination and at least one contact exist. onCreate inflates the
 * contact button strip, starts loading stored contacts on a background task and starts the map
 * view, and applyMapState needs map to be set before it restores the stored destination onto it.
 * Home and work clicks write the destination straight to prefs through saveHomeWorkAddress, while
 * contacts and language stay in fields until Save calls saveContactList and saveSettings.
 * updateButtonState runs after each change to enable Save and show or hide the strip. Activity
 * results bring back the picked contact (request 0), the credential check (request 1) and the
 * chosen language (request 6).
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.Geocoder;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.BMSmartReply.SmartReplyItem;
import com.samsung.android.app.bikemode.BMSmartReply.ToButtonLayout;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.helper.LocaleUtils;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.SystemKeyController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class SmartReplyEditScreen extends Activity implements View.OnClickListener
{
    static final String logTag = SmartReplyEditScreen.class.getSimpleName();
    /**
     * Set on every activity result; applyMapState consumes it by clearing the search view's focus
     * once, so returning from another screen does not leave the search box focused.
     */
    private boolean searchFocusPending;
    
    com.google.android.gms.maps.GoogleMap map;
    ToButtonLayout toButtonLayout;
    SearchView searchView;
    
    /**
     * Read from the launching intent's "requestId" extra. Cancel finishes plainly for 3, clears
     * both smart reply flags and returns RESULT_CANCELED for 4, and does nothing else for any
     * other value.
     */
    private int requestId;
    private TextView saveButton;
    private TextView cancelButton;
    private MapView mapView;
    private TextView languageText;

    /**
     * Kept so updateButtonState can toggle visibility; once inflated, setVisibility on a ViewStub
     * applies to the view it was inflated into.
     */
    private ViewStub toButtonStub;
    /**
     * languageId and localeId start from prefs and are replaced by the language screen's result;
     * they reach prefs only through saveSettings on Save.
     */
    private String languageId;
    private String localeId;
    
    /**
     * Gates Save together with contacts; applyMapState sets it from whether both stored
     * coordinates are nonzero, and home or work selection sets it true.
     */
    boolean hasDestination = false;
    /**
     * Contacts currently chosen; additions from the picker are checked by identifier through
     * containsContact before being added.
     */
    ArrayList<SmartReplyItem> contacts = new ArrayList<>();

    /**
     * Current destination marker; applyMapState adds one only while this is null, so a marker
     * placed by a home or work click is not replaced when the map becomes ready again.
     */
    com.google.android.gms.maps.model.Marker marker;
    /**
     * Created on the first volume press and reused, so later presses show the same toast object
     * instead of building a new one each time.
     */
    private Toast volumeToast = null;

    SearchView.OnQueryTextListener queryListener = new DestinationSearchListener( this );
    com.google.android.gms.maps.GoogleMap.OnMapLongClickListener cameraChangeListener = new MapLongClickGeocodeListener( this );   
    /**
     * Passed to getMapAsync in both onCreate and onResume, so it can be invoked more than once
     * during one activity's life.
     */
    com.google.android.gms.maps.OnMapReadyCallback mapReadyCallback = new SmartReplyEditMapReadyCallback( this );
    com.google.android.gms.maps.GoogleMap.OnMarkerClickListener mapClickListener = new DestinationMarkerClickListener( this );
    
    /**
     * Handed to toButtonLayout in onCreate; the Handler binds to the looper of the thread that
     * builds the activity, so its messages are handled on that thread.
     */
    private final Handler uiHandler = new ToButtonLayoutHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_smart_reply_edit_screen );

        LayoutInflater actionBarInflater = getLayoutInflater();
        // Inflated with a null parent because the action bar hosts it as a custom view rather than
        // adding it to a layout.
        View actionBarView = actionBarInflater.inflate( R.layout.custom_cancel_done_bar,
                null );
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayUseLogoEnabled( false );
        actionBar.setDisplayHomeAsUpEnabled( false );
        actionBar.setDisplayShowTitleEnabled( false );
        actionBar.setDisplayShowCustomEnabled( true );
        actionBar.setCustomView( actionBarView );
        // Both buttons route to this activity's onClick, which switches on their ids.
        actionBarView.findViewById( R.id.custom_cancel_btn ).setOnClickListener( this );
        actionBarView.findViewById( R.id.custom_save_btn ).setOnClickListener( this );
        cancelButton = (TextView) actionBarView.findViewById( R.id.custom_cancel_btn );
        saveButton = (TextView) actionBarView.findViewById( R.id.custom_save_btn );

        // Full screen while bike mode is on
        if (com.samsung.android.app.bikemode.prefs.BikeModeSettings.isBikeModeOn(this)) {
            // System keys are enabled for this component here, and onDestroy disables them again.
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
            com.samsung.android.bikemode.SystemKeyController.enableSystemKeys( new ComponentName( getApplicationContext(), getClass() ) );
        }
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The intent must carry extras, as getExtras() is dereferenced directly; getInt returns 0
        // when the "requestId" key is absent.
        requestId = extras.getInt( "requestId" );
        languageText = (TextView) findViewById( R.id.select_sm_language );

        String defaultLang = com.samsung.android.app.bikemode.helper.LocaleUtils.getDefaultSmartReplyLanguage( this );
        String defaultLocale = com.samsung.android.app.bikemode.helper.LocaleUtils.getDefaultSmartReplyLocale( this );
        languageId = BikeModePrefs.getSmartReplyMsgLang( this, defaultLang );
        localeId = BikeModePrefs.getSmartReplyLangList( this, defaultLocale );

        // An empty stored language falls back to the LocaleUtils default inside setLanguageText.
        setLanguageText( this.languageId );
        // Must run before init and setHandler, because toButtonLayout is null until the
        // stub is inflated.
        ensureToButtonLayout();
        this.toButtonLayout.init( this );
        
        toButtonLayout.setHandler( uiHandler);
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // queue behind other AsyncTasks.
        new LoadUriListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        searchView = (SearchView) findViewById( R.id.destination_search_view );
        // Looks up the framework id of the SearchView's inner text field by name so predictive
        // text can be turned off through private IME options; getIdentifier returns 0 when no such
        // id exists.
        int searchBar = searchView.getContext().getResources().getIdentifier( "android:id/search_src_text", null, null );
        EditText searchText = (EditText) searchView.findViewById( searchBar );
        searchText.setPrivateImeOptions( "inputType=PredictionOff" );
        searchView.setOnQueryTextListener( queryListener );
        mapView = (MapView) findViewById( R.id.mapView );

        try
        {
            if ( mapView != null )
            {
                // MapView has to receive onCreate before onResume and getMapAsync; any exception
                // here is printed and the rest of onCreate still runs.
                mapView.onCreate( savedInstanceState );               
                mapView.onResume();
                
                mapView.getMapAsync( mapReadyCallback );             
            }
        }
        catch ( Exception ecx )
        {
            ecx.printStackTrace();
        }

        ((ImageView) findViewById( R.id.contact_image )).setOnClickListener( this );
        ((RelativeLayout) findViewById( R.id.select_sm_language_layout )).setOnClickListener( this );
        ((ImageView) findViewById( R.id.destination_home )).setOnClickListener( this );
        ((ImageView) findViewById( R.id.destination_work )).setOnClickListener( this );

        // Runs after both action bar buttons are bound, since it only styles buttons that are
        // non-null.
        updateButtonBackground();
        // Lets this screen be shown over the lock screen.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
    }


    @Override
    public void onResume()
    {
        super.onResume();

        if ( mapView != null )
        {
            // The map is requested again on every resume, so the ready callback can fire
            // repeatedly.
            mapView.onResume();
            mapView.getMapAsync( mapReadyCallback );
        }

    }

    @Override
    public void onPause()
    {
        // The map view is paused before the activity itself, the reverse of onResume's order.
        if ( mapView != null )
            mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
    	if ( this.mapView != null )
    	{
            mapView.onDestroy();
    	}    	
        // Undoes the enableSystemKeys call from onCreate; it runs whether or not bike mode was on
        // at creation.
        SystemKeyController.disableSystemKeys( new ComponentName( this, getClass() ) );
        super.onDestroy();
    }
    
    @Override
    public void onLowMemory()
    {
        Log.d( logTag, "onLowMemory()" );
        super.onLowMemory();
        if ( mapView != null )
        {
        	mapView.onLowMemory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult( requestCode, resultCode, intent );
        // Set for any result, cancelled ones included, so the next applyMapState pass clears the
        // search focus.
        searchFocusPending = true;
        // Request 0 is the contact picker.
        if ( requestCode == 0 && resultCode == Activity.RESULT_OK )
        {
            Uri phoneUri = intent.getData();
            // The picked URI string is checked against stored identifiers before querying, and the
            // contact id is checked again below; a match in either place shows the duplicate
            // toast.
            if( !this.containsContact(phoneUri.toString()) )
            {
                Cursor cursor = getContentResolver().query( phoneUri, null, null, null, null );
                if ( cursor != null && cursor.moveToFirst() )
                {
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                    // missing, so each read expects these contact columns.
                    String contactName = cursor.getString( cursor.getColumnIndexOrThrow( "display_name" ) );
                    Log.d( logTag, "onActivityResult: contactName: " + contactName );
                    String contactId = cursor.getString( cursor.getColumnIndexOrThrow( "_id" ) );

                    Bitmap pic = loadContactPhoto( contactId );
                    String hasPhone = cursor.getString( cursor.getColumnIndexOrThrow( "has_phone_number" ) );
                    // has_phone_number is parsed as an integer; 0 means the contact has no number
                    // and is refused with a toast.
                    if ( Integer.parseInt( hasPhone ) > 0 )
                    {
                        if ( !containsContact( contactId ) )
                        {
                            com.samsung.android.app.bikemode.BMSmartReply.SmartReplyItem contactHolder = new com.samsung.android.app.bikemode.BMSmartReply.SmartReplyItem(
                                    pic, contactId, contactName);
                            contacts.add( contactHolder );
                            // setItems receives the whole list after each add, then
                            // updateButtonState re-checks Save and the strip's visibility.
                            toButtonLayout.setItems( contacts, false );
                            updateButtonState();
                        }
                        else
                        {
                            Toast.makeText( this, getResources().getString( R.string.bm_contact_toast ),
                                    Toast.LENGTH_SHORT ).show();
                        }
                    }
                    else
                    {
                        Toast.makeText( this, getResources().getString( R.string.no_phone_number ), Toast.LENGTH_SHORT )
                                .show();
                    }
                    cursor.close();
                }
            }
            else{
            	Toast.makeText( this, getResources().getString( R.string.bm_contact_toast ),
                        Toast.LENGTH_SHORT ).show();
            }
        }

        // Request 1 is the credential check started from contact_image; only after it succeeds is
        // the contact picker launched with request 0, which brings the flow back to the branch
        // above.
        if ( requestCode == 1 && resultCode == Activity.RESULT_OK )
        {
            Intent contactPickIntent = new Intent( "android.intent.action.PICK" );
            contactPickIntent.setType( "vnd.android.cursor.dir/contact" );
            startActivityForResult( contactPickIntent, 0 );
        }
        // Request 6 is the language screen; its result replaces both ids in memory, and they reach
        // prefs only when Save calls saveSettings.
        if ( requestCode == 6 && resultCode == Activity.RESULT_OK )
        {
            languageId = intent.getStringExtra( "lang_id" );
            localeId = intent.getStringExtra( "locale_id" );
            setLanguageText(this.languageId);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Every case logs an analytics event with its own id pair before acting on the clicked
        // control.
        switch ( view.getId() )
        {
            case R.id.destination_home:
            	
                AnalyticsLogger.logEvent("301", "3006");

                double homeLatitude = BikeModePrefs.getHomeAddressLat( this );
                double homeLongitude = BikeModePrefs.getHomeAddressLong( this );
                String homeAddress = BikeModePrefs.getHomeAddress( this, "" );
                // Drops any " null," fragment from the stored address, e.g. "Main St, null, City"
                // becomes "Main St, City".
                homeAddress = homeAddress.replace(" null,","");
                Location location = new Location( "" );

                // A zero latitude or longitude counts as no home address, so the address settings
                // screen opens instead; e.g. lat 37.5 with long 0.0 is still treated as unset, and
                // break leaves the switch before any prefs change.
                if ( homeLatitude == 0.0d || homeLongitude == 0.0d )
                {
                    Intent homeAddressIntent = new Intent(  this, BMSettingsHomeWorkAddress.class );
                    homeAddressIntent.putExtra( "address", "home" );
                    startActivity( homeAddressIntent );
                    break;
                }
                // Without a map (not ready yet, or its setup failed) only the prefs below change.
                if ( this.map != null )
                {
                    // Clearing removes the previous marker, and this.marker is replaced so
                    // applyMapState will not add another over it.
                    this.map.clear();

                    this.marker = this.map.addMarker(new MarkerOptions().position(new LatLng(
                            homeLatitude, homeLongitude)).title(homeAddress)
                            .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.sbike_icon_location_mtrl)));

                    // Zoom 15 matches the level applyMapState uses for a stored destination.
                    CameraPosition currentPosition = new CameraPosition.Builder()
                            .target(new LatLng(homeLatitude, homeLongitude)).zoom(15.0f).build();
                    this.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(currentPosition));
                }
                
                // Writes back the coordinates just read unchanged, and the address with the "
                // null," fragments removed.
                BikeModePrefs.setHomeAddressLat( this, homeLatitude );
                BikeModePrefs.setHomeAddressLong( this, homeLongitude );
                BikeModePrefs.setHomeAddress( this, homeAddress );
                searchView.setQuery( homeAddress, false );
                // Rebuilt from prefs, which now hold the same values just written.
                location.setLatitude( BikeModePrefs.getHomeAddressLat( this ) );
                location.setLongitude( BikeModePrefs.getHomeAddressLong( this ) );
                // Copies the home address into the destination prefs; the hasDestination and
                // updateButtonState lines below repeat what saveHomeWorkAddress already does.
                saveHomeWorkAddress( this, location, homeAddress );
                hasDestination = true;
                updateButtonState();

                break;

            // Same steps as the home case, using the work prefs and the "work" extra.
            case R.id.destination_work:
            	
                AnalyticsLogger.logEvent("301", "3005");

                double workLatitude = BikeModePrefs.getWorkAddressLat( this );
                double workLongitude = BikeModePrefs.getWorkAddressLong( this );
                String workAddress = BikeModePrefs.getWorkAddress( this, "" );
                workAddress = workAddress.replace(" null,","");
                Location workLocation = new Location( "" );

                if ( workLatitude == 0.0d || workLongitude == 0.0d )
                {
                    Intent workAddressIntent = new Intent(  this, BMSettingsHomeWorkAddress.class );
                    workAddressIntent.putExtra( "address", "work" );
                    startActivity( workAddressIntent );
                    break;
                }
                if ( this.map != null )
                {
                    this.map.clear();

                    this.marker = this.map.addMarker(new MarkerOptions().position(new LatLng(
                            workLatitude, workLongitude)).title(workAddress)
                            .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.sbike_icon_location_mtrl)));

                    CameraPosition currentPositionforwork = new CameraPosition.Builder()
                            .target(new LatLng(workLatitude, workLongitude)).zoom(15.0f).build();
                    this.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(currentPositionforwork));
                }
                
                BikeModePrefs.setWorkAddressLat( this, workLatitude );
                BikeModePrefs.setWorkAddressLong( this, workLongitude );
                BikeModePrefs.setWorkAddress( this, workAddress );
                searchView.setQuery( workAddress, false );
                workLocation.setLatitude( BikeModePrefs.getWorkAddressLat( this ) );
                workLocation.setLongitude( BikeModePrefs.getWorkAddressLong( this ) );
                saveHomeWorkAddress( this, workLocation, workAddress );
                hasDestination = true;
                updateButtonState();

                break;
                
            case R.id.select_sm_language_layout:
            	
                AnalyticsLogger.logEvent("301", "3007");

                // 6 is sent both as an extra and as the request code, and smTempMsgLang passes the
                // current, possibly unsaved, language id.
                Intent languageIntent = new Intent(  this, BMMessageLanguage.class );
                languageIntent.putExtra( "requestId", 6 );
                languageIntent.putExtra("smEditScreen",true);
                languageIntent.putExtra( "smTempMsgLang", languageId );
                startActivityForResult( languageIntent, 6 );

                break;

            case R.id.contact_image:
            	
                AnalyticsLogger.logEvent("301", "3008");

                // Confirm the device credential first when the lock screen is secure
                KeyguardManager kgMgr = (KeyguardManager) getSystemService( KEYGUARD_SERVICE );
                if ( kgMgr.isKeyguardSecure() )
                {
                    // Pinned to the settings package; its result returns as request 1.
                    Intent credIntent = new Intent( "android.app.action.CONFIRM_DEVICE_CREDENTIAL" );
                    credIntent.setPackage( "com.android.settings" );
                    startActivityForResult( credIntent, 1 );
                }
                else
                {
                    Intent contactPickIntent = new Intent( "android.intent.action.PICK" );
                    contactPickIntent.setType( "vnd.android.cursor.dir/contact" );
                    startActivityForResult( contactPickIntent, 0 );
                }

                break;
                
            case R.id.custom_cancel_btn:
            	
                AnalyticsLogger.logEvent("301", "3003");

                // Hides the soft keyboard while the search box still has focus, before the screen
                // closes.
                if ( this.searchView.hasFocus() )
                {
                    hideKeyboard( this.searchView );
                }
                if ( requestId == 3 )
                {
                    finish();
                }
                else if ( requestId == 4 )
                {
                    Settings.Secure.putInt( getContentResolver(), "isSmartReplyEnabled", 0 );               
                    Settings.Secure.putInt( getContentResolver(), "isOKCLicked", 0 );
                    // Both smart reply flags are cleared before returning.
                    setResult( Activity.RESULT_CANCELED );
                    finish();
                }
                break;

            case R.id.custom_save_btn:
            	
                AnalyticsLogger.logEvent("301", "3009");
                // Save order: contacts, keyboard, language settings, survey broadcast, then both
                // secure flags set to 1 and RESULT_OK. The destination is not written here; it is
                // stored when chosen, via saveHomeWorkAddress.
                saveContactList();
                if ( this.searchView.hasFocus() )
                {
                    hideKeyboard( this.searchView );
                }

                saveSettings();
                com.samsung.android.app.bikemode.prefs.BikeModeSettings.broadcastSurveyValue("SMON", 1000L, this, "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
                Settings.Secure.putInt( getContentResolver(), "isSmartReplyEnabled", 1 );               
                Settings.Secure.putInt( getContentResolver(), "isOKCLicked", 1 );
                setResult( Activity.RESULT_OK );
                finish();
                break;
                
            default:
            	break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isKeyCodeConsumed;
        // Key handling changes only in bike mode; otherwise every key goes to the default Activity
        // handling.
        if ( BikeModeSettings.isBikeModeOn( this ) )
        {
            // In bike mode the volume keys are swallowed, and the toast explains why.
            if ( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP )
            {
                if ( volumeToast == null )
                {
                    volumeToast = Toast.makeText( this, getResources().getString( R.string.bm_volume_disabled ),
                            Toast.LENGTH_SHORT );
                }
                volumeToast.show();
                isKeyCodeConsumed = true;
            }

            else if ( keyCode == KeyEvent.KEYCODE_HOME )
            {
                Intent i = new Intent(  this, BMONUnpinnedScreen.class );
                i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity( i );
                finish();
                isKeyCodeConsumed = true;
            }
            else
            {
                isKeyCodeConsumed = super.onKeyDown( keyCode, event );   
            }
        }
        else
        {
            isKeyCodeConsumed = super.onKeyDown( keyCode, event );   	
        }
        return isKeyCodeConsumed;
    }

    private void setLanguageText( String languageID )
    {
        String defaultLang = LocaleUtils.getDefaultSmartReplyLanguage( this );
        String shownLanguage = languageID;
        // TextUtils.isEmpty is true for both null and "", so either shows the default language.
        if ( TextUtils.isEmpty( shownLanguage ) )
        {
            shownLanguage = defaultLang;
        }
        languageText.setText( shownLanguage );
    }

    /**
     * Persists only language and locale; contacts are saved separately by saveContactList.
     */
    private void saveSettings()
    {
        BikeModePrefs.setSmartReplyMsgLang( this, languageId );
        BikeModePrefs.setSmartReplyLangList( this, localeId );
    }

    /**
     * Save is enabled at full opacity only with a destination and at least one contact, otherwise
     * it is disabled and dimmed to 0.28 alpha; e.g. a destination with zero contacts gives a
     * disabled Save and a hidden strip. toButtonStub must already be set, which
     * ensureToButtonLayout does in onCreate.
     */
    public void updateButtonState()
    {
        if(this.hasDestination && contacts.size()>0){
            saveButton.setEnabled( true );
            saveButton.setAlpha( 1f );
            
         }
         else{
             saveButton.setEnabled( false );
             saveButton.setAlpha( 0.28f );
         }
        
        if(contacts.size() == 0){
        	toButtonStub.setVisibility( View.GONE );
        }
        else{
        	toButtonStub.setVisibility( View.VISIBLE );
        }
    	
    }
    
    /**
     * Inflates the ViewStub once and keeps the result; later calls do nothing while toButtonLayout
     * is set. A ViewStub is removed from the hierarchy when inflated, so it can be inflated only
     * once. When inflate throws, a second lookup and inflate happen only if the stub reference is
     * null.
     */
    public void ensureToButtonLayout(){
		if(this.toButtonLayout == null){
			toButtonStub = (ViewStub) findViewById( R.id.to_button_layout_stub );
			try{
				
			this.toButtonLayout = (ToButtonLayout) toButtonStub.inflate();
			}catch(Exception ex){
				if(toButtonStub == null){
					
					toButtonStub = (ViewStub) findViewById( R.id.to_button_layout_stub );
			        this.toButtonLayout = (ToButtonLayout) toButtonStub.inflate();
				}
			}
		}
	}
    
    private void hideKeyboard(View view)
    {
        if ( view != null )
        {
            // Uses the view's window token, and flags 0 sets no extra hide conditions.
            InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
        }
    }

    /**
     * Linear scan comparing each item's identifier with equals; an empty list gives false.
     */
    private boolean containsContact(String key)
    {
    	for(SmartReplyItem info : contacts){
    			
    		if(info.getIdentifier().equals(key)){
    			return true;
    		}
    	}
        return false;
    }

    /**
     * For each stored index from 0 to size-1, looks the stored identifier up under the contacts
     * URI and adds a SmartReplyItem only when the contact resolves and has a phone number;
     * identifiers that no longer resolve are skipped. It checks for no duplicates and does not
     * call setItems or updateButtonState, so the loaded contacts appear only once those run.
     */
    final void loadContactList()
    {
        
        Log.d( logTag, "Inside loadUriList" );
        int size = com.samsung.android.app.bikemode.prefs.BikeModePrefs.getUriList( this );
        if ( size > 0 && contacts != null )
        {
            for ( int i = 0; i < size; i++ )
            {
                String uri = com.samsung.android.app.bikemode.prefs.BikeModePrefs.getUriAt( this, i );
                Log.d( logTag, "loadUriList: " + uri );
                // Uri.encode escapes the stored identifier so it forms one path segment appended
                // to the contacts URI.
                Uri phoneUri = Uri.withAppendedPath( ContactsContract.Contacts.CONTENT_URI, Uri.encode( uri ) );
                // Limits the query to the three columns read below.
                String[] projection = { "display_name", "_id", "has_phone_number" };
                Cursor cursor = getContentResolver().query( phoneUri, projection, null, null, null );
                if ( cursor != null && cursor.moveToFirst() )
                {
                    String contactName = cursor.getString( cursor.getColumnIndexOrThrow( "display_name" ) );
                    Log.d( logTag, "contactName: " + contactName );
                    String contactId = cursor.getString( cursor.getColumnIndexOrThrow( "_id" ) );
                    Log.d( logTag, "contactId: " + contactId );

                    Bitmap pic = loadContactPhoto( contactId );
                    String hasPhone = cursor.getString( cursor.getColumnIndexOrThrow( "has_phone_number" ) );
                    if ( Integer.parseInt( hasPhone ) > 0 )
                    {
                        com.samsung.android.app.bikemode.BMSmartReply.SmartReplyItem contactHolder = new com.samsung.android.app.bikemode.BMSmartReply.SmartReplyItem(
                                pic, contactId, contactName);
                        contacts.add( contactHolder );
                    }
                    cursor.close();
                }
                else if ( cursor != null )
                {
                    cursor.close();
                }
            }
        }
       
    }
    /**
     * Stores the list size first, then writes each non-empty identifier to the next index in list
     * order.
     */
    public void saveContactList(){
    	 Log.d( logTag, "saveUriList" );
         
         if ( contacts != null )
         {
             Log.d( logTag, "saveUriList: " + contacts.size() );
             com.samsung.android.app.bikemode.prefs.BikeModePrefs.setUriList( this, this.contacts.size() );
             int count =0;
             for(SmartReplyItem sri : contacts){
            	 if(!sri.getIdentifier().equals("")){
                  com.samsung.android.app.bikemode.prefs.BikeModePrefs.setUriAt( this, count, sri.getIdentifier() );
                  count++;
            	 }
             }
         }
    }

    

    /**
     * Returns null when the contact has no photo; otherwise decodes the stream, closes it and
     * crops the image to a circle. contactId must be numeric, as Long.parseLong throws
     * NumberFormatException otherwise.
     */
    private Bitmap loadContactPhoto(String contactId)
    {
        Bitmap bmp = null;
        InputStream is = null;
        is = ContactsContract.Contacts.openContactPhotoInputStream( getContentResolver(),
                ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, Long.parseLong( contactId ) ) );
        if ( is != null )
        {
            Bitmap pic = BitmapFactory.decodeStream( is );
            try
            {
                is.close();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
            bmp = makeCircularBitmap( pic, -1 );
        }
        return bmp;
    }

    /**
     * Centre-crops a non-square picture to a square of its smaller side, e.g. 300x200 becomes
     * 200x200, draws a circle, then paints the picture over it. A backgroundColor of -1 leaves the
     * paint's default colour, opaque black, for the circle.
     */
    private Bitmap makeCircularBitmap(Bitmap originalPic, int backgroundColor)
    {
        int originalHeight = originalPic.getHeight();
        int originalWidth = originalPic.getWidth();
        Bitmap picToBeRounded = originalPic;
        Bitmap output = null;
        if ( originalHeight != originalWidth )
        {
            int theDim = Math.min( originalHeight, originalWidth );
            picToBeRounded = ThumbnailUtils.extractThumbnail( originalPic, theDim, theDim );
        }
        output = Bitmap.createBitmap( picToBeRounded.getWidth(), picToBeRounded.getHeight(),
                Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( output );
        Paint paint = new Paint();
        Rect rect = new Rect( 0, 0, picToBeRounded.getWidth(), picToBeRounded.getHeight() );
        paint.setAntiAlias( true );
        if ( backgroundColor != -1 )
        {
            paint.setStyle( Paint.Style.FILL );
            paint.setColor( backgroundColor );
        }
        // The circle's radius is half the height minus a 14 px margin for pictures at least 512
        // wide, otherwise minus 2 px; e.g. 600x600 gives 300 - 14 = 286.
        if ( picToBeRounded.getWidth() >= 512 )
        {
            canvas.drawCircle( picToBeRounded.getWidth() / 2.0f, picToBeRounded.getHeight() / 2.0f,
                    picToBeRounded.getHeight() / 2.0f - 14f, paint );
        }
        else
            canvas.drawCircle( picToBeRounded.getWidth() / 2.0f, picToBeRounded.getHeight() / 2.0f,
                    picToBeRounded.getHeight() / 2.0f - 2f, paint );
        // Draw the picture only where the circle was painted
        Paint paint2 = new Paint();
        // SRC_ATOP keeps picture pixels only where the destination already has pixels, so the
        // corners outside the circle stay transparent.
        paint2.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_ATOP ) );
        canvas.drawBitmap( picToBeRounded, null, rect, paint2 );
        return output;
    }
    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    final boolean isNetworkConnected()
    {
    	ConnectivityManager connectionManager = (ConnectivityManager) getSystemService( CONNECTIVITY_SERVICE );
        NetworkInfo networkinfo = connectionManager.getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isConnected();    	
    }
    
    /**
     * Builds a Geocoder for address lookups; every locale other than the one handled below uses
     * the device default.
     */
    final Geocoder createGeocoder()
    {
     	// The my_ZG locale uses a UK geocoder
     	Geocoder geocoder = Locale.getDefault() != null && "my_ZG".equals( Locale.getDefault().toString() ) ?
    			new Geocoder(this, Locale.UK) : new Geocoder(this);
    	return geocoder;	
    }
    private void updateButtonBackground(){
    	
        // Reads the system "show_button_background" setting, 0 when absent; only the value 1 swaps
        // both action bar buttons to the next_button_show_button_bg drawable, otherwise their
        // layout backgrounds stay.
        boolean backgroundShow = android.provider.Settings.System.getInt( getApplicationContext().getContentResolver(), "show_button_background", 0 ) == 1;
        if( backgroundShow ){
        	if( cancelButton != null ) cancelButton.setBackground( getDrawable( R.drawable.next_button_show_button_bg ) );
        	if( saveButton != null ) saveButton.setBackground( getDrawable( R.drawable.next_button_show_button_bg ) );
        }
    }
    /**
     * Requires map to be non-null. A zero stored latitude or longitude leaves hasDestination false
     * and zoom 0, otherwise zoom is 15; it then sets the long-press listener, refreshes Save, and
     * adds a marker and camera move only when no marker exists, so repeated calls keep the current
     * one.
     */
    final void applyMapState()
    {
    	
        double latitude = BikeModePrefs.getDestinationLatitude( this );
        double longitude = BikeModePrefs.getDestinationLongitude( this );
        String address = BikeModePrefs.getDestinationAddress( this );

        Log.d( logTag, "doOnMapReady Longitude " + longitude + " Latitude " + latitude );
        int zoomLevel = 0;
        if ( latitude == 0.0d || longitude == 0.0d )
        {
            hasDestination = false;

        }
        else
        {
            hasDestination = true;
            zoomLevel = 15;
        }
      
        map.setOnMapLongClickListener( this.cameraChangeListener );
        updateButtonState();
        if ( marker == null )
        {
            marker = this.map.addMarker(new MarkerOptions().position(new LatLng(
                    latitude, longitude)).title(address)
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.sbike_icon_location_mtrl)));
           
            CameraPosition currentPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude)).zoom(zoomLevel).build();
            this.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(currentPosition));
        }
        // Consumes the flag set by onActivityResult: focus is cleared at most once per result and
        // only if the search view has it; otherwise the flag stays set for a later pass.
        if ( searchFocusPending && searchView.hasFocus() )
        {
            searchFocusPending = false;
            searchView.clearFocus();
        }
    }
    
    /**
     * Copies a chosen location into the destination prefs, the ones applyMapState reads, and marks
     * a destination as present; context is used only for prefs, while updateButtonState works on
     * this activity's views.
     */
    private void saveHomeWorkAddress(Context context, Location location, String address)
    {
        Log.d( logTag, "updateHomeWorkAddress : destAddress = " + address );
        
        BikeModePrefs.setDestinationLatitude( context, location.getLatitude() );
        BikeModePrefs.setDestinationLongitude( context, location.getLongitude() );
        BikeModePrefs.setDestinationAddress( context, address );
        hasDestination = true;
        updateButtonState();
        
    }
}
