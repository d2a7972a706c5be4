/*
 * Background service that, when a priority contact calls while smart reply is enabled, texts each
 * waiting caller a reply, with or without an arrival time. onStartCommand checks the secure
 * setting and matches the caller against saved contact ids, queues the number, starts a 10-second
 * TimeoutTimer and asks for GPS updates. Each fix, whether the last known one or a later update,
 * loads the saved destination and hands a directions URL to RouteFetchTask. sendRealTimeSms
 * localizes the ETA units and sendToPriorityCallers texts every queued number once. smsSent, the
 * timer and priorityCallers link these steps, and stopUpdates ends location tracking and the
 * service.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Log;

import com.samsung.android.app.bikemode.BMActivities.SmartReplyFragment;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.helper.LocaleUtils;
import com.samsung.android.app.bikemode.calllog.NotificationUpdateNotifier;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealTimeUpdateService extends Service implements LocationListener {

	final static String TAG = RealTimeUpdateService.class.getSimpleName();
	int failedAttempts;
	/**
	 * Numbers waiting for the SMS; being copy-on-write, the send loop iterates a snapshot and the
	 * clear that follows cannot disturb it.
	 */
	private CopyOnWriteArrayList priorityCallers = new CopyOnWriteArrayList();
	private double sourceLongitude;
	private double sourceLatitude;
	private LocationManager locationManager;
	private double destLatitude;
	private double destLongitude;
	private CountDownTimer timer = null;
	/**
	 * Static, so listeners registered through addListener are shared across service instances and
	 * notified on every send.
	 */
	private static List sListeners = new ArrayList();
	/**
	 * Cleared in onCreate and set after the first send, so one service instance texts at most
	 * once.
	 */
	private boolean smsSent = false;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate called.");
		smsSent = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(this);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			locationManager = null;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A return of 1 is START_STICKY and 0 is START_STICKY_COMPATIBILITY; a sticky restart can
		// deliver the null intent handled first, which simply stops the service.
		int ret = 0;
		Log.d(TAG, "onStart");
		if (intent == null) {
			Log.d(TAG, "[onStartCommand] Intent null");
			stopUpdates();
		} else if (1 == Settings.Secure.getInt(this
				.getContentResolver(), "isSmartReplyEnabled", 0)) {
			String callerNumber = intent.getStringExtra("callerNumber");
			Log.d(TAG, "[onStartCommand] callerNumber: " + callerNumber);
			Log.d(TAG, "[onStartCommand] Number fetched from preferences: "
					+ BikeModePrefs.getSavedNumber(this));
			if (!isPriorityCaller(callerNumber)) {
				Log.d(TAG, "[onStartCommand] Not a priority caller");
				ret = 1;
				stopUpdates();
			} else {
				// check whether the call is in priority call list, no
				// duplicates
				if (priorityCallers.contains(callerNumber)) {
					Log
							.d(TAG,
									"[onStartCommand] A priority caller's call, already added in list");
				} else {
					Log
							.d(TAG,
									"[onStartCommand] A priority caller's call, not added to list, now adding");
					priorityCallers.add(callerNumber);
				}
				ret = 1;
				failedAttempts = 0;
				// Each priority call starts a fresh 10 s countdown with a 10 s interval;
				// sendToPriorityCallers cancels the one held in timer.
				timer = new TimeoutTimer(this, 10000, 10000).start();
				requestLocation();
			}
		} else {
			Log.d(TAG, "[onStartCommand] isSmartReplyEnabled false");
			ret = 0;
			stopUpdates();
		}
		return ret;

	}

	@Override
	public void onLocationChanged(Location location) {

		Log.d(TAG, "On Location Changed...");
		// A later GPS update repeats the route request from the new position; after the SMS,
		// stopUpdates removes this listener.
		sourceLongitude = location.getLongitude();
		sourceLatitude = location.getLatitude();
		loadDestination();
		String url = buildRouteUrl(sourceLatitude, sourceLongitude,
				destLatitude, destLongitude);
		new RouteFetchTask(this, url).execute();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void stopUpdates() {

		if (locationManager != null) {
			try {
				locationManager.removeUpdates(this);
			} catch (SecurityException e) {
				e.printStackTrace();
			}

			locationManager = null;
		}

		stopSelf();

	}

	private boolean isPriorityCaller(String callerNumber) {

		Log.d(TAG, "isPresentInContactList");
		// Looks the number up through PhoneLookup, then compares each matching contact _ID with
		// every id saved in BikeModePrefs, whose count getUriList returns.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(callerNumber));

		String[] projection = new String[] { PhoneLookup._ID };

		Cursor c = getApplicationContext().getContentResolver().query(uri,
				projection, null, null, null);

		while (c != null && c.moveToNext()) {
			String id = c.getString(c.getColumnIndexOrThrow(PhoneLookup._ID));
			Log.d(TAG, "isPresentInContactList: caller ID" + id);
			int contactCount = BikeModePrefs.getUriList(this);
			for (int i = 0; i < contactCount; i++) {
				String contactId = BikeModePrefs.getUriAt(this, i);
				Log.d(TAG, "added contacts ID: " + contactId);
				if (contactId.equals(id)) {
					Log.d(TAG,
							"Priority caller detected! Sending RealTime SMS");
					// The cursor is closed on both the match path and the no-match path.
					c.close();
					return true;
				}
			}
		}
		if (c != null)
			c.close();
		Log.d(TAG, "Not a priority caller! Not sending Real Time sms");
		return false;
	}

	final void requestLocation() {

		Log.d(TAG, "Fetching current location");
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			Log.d(TAG, "location manager is available");
			Location location = null;
			// Always GPS, polled every 1000 ms with no minimum distance; the last known fix, if
			// there is one, lets the route request start at once instead of waiting for
			// onLocationChanged.
			String provider = LocationManager.GPS_PROVIDER;

			if (provider != null) {
				Log.d(TAG, "Provider is : " + provider);
				// A missing location permission throws SecurityException here; it is logged and
				// location stays null.
				try {
					locationManager.requestLocationUpdates(provider, 1000, 0,
							this);

					location = locationManager.getLastKnownLocation(provider);
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				if (location != null) {
					Log.d(TAG, "location found");
					sourceLongitude = location.getLongitude();
					sourceLatitude = location.getLatitude();
					Log.d(TAG, "\n Source Longitude : " + sourceLongitude
							+ "\n Source Latitude : " + sourceLatitude);
					loadDestination();
					String url = buildRouteUrl(sourceLatitude, sourceLongitude,
							destLatitude, destLongitude);
					new RouteFetchTask(this, url).execute();
				} else {
					Log.d(TAG, "No location");
				}
			} else {
				Log.d(TAG, "Provider not found");
			}
		} else {
			Log.d(TAG, "Location Manager not available");
		}

	}

	private void loadDestination() {

		destLatitude = BikeModePrefs.getDestinationLatitude(this);
		destLongitude = BikeModePrefs.getDestinationLongitude(this);
		Log.d(TAG, "getDestinationLatLong: \n mDestLat = " + destLatitude
				+ "\n mDestLong = " + destLongitude);
		// 200.0 lies outside the valid latitude and longitude ranges, so either coordinate equal
		// to it means no destination was saved, and the service stops.
		if (destLatitude == 200.0 || destLongitude == 200.0) {
			Log.d(TAG, "getDestinationLatLong: sharedPreferences is null");
			stopUpdates();
		}
	}

	private String buildRouteUrl(double sourceLatitude,
			double sourceLongitude, double destLatitude, double destLongitude) {
		Log.d(TAG, "makeURL from source and destination");
		// The base address comes from the bikemode.directions.url system property when set, else
		// the default; e.g. source 12.5,77.25 and destination 13.0,77.5 give
		// ?origin=12.5,77.25&destination=13.0,77.5 followed by driving mode with alternatives.
		String url = System.getProperty("bikemode.directions.url", "https://maps.googleapis.com/maps/api/directions/json") + "?origin="
				+ Double.toString(sourceLatitude)
				+ ","
				+ Double.toString(sourceLongitude)
				+ "&destination="
				+ Double.toString(destLatitude)
				+ ","
				+ Double.toString(destLongitude)
				+ "&sensor=false&mode=driving&alternatives=true";

		return url;

	}

	final void sendRealTimeSms(boolean withTime, String eta) {

		Resources res = BikeModeSettings.getLocalizedResources(this,
				Locale.forLanguageTag(BikeModePrefs.getSmartReplyLangList(this, LocaleUtils.getDefaultSmartReplyLocale(this))
						.replace('_', '-')));

		if (withTime) {
			// The plural is checked first because day is a prefix of days; for 2 days 3 hours 5
			// mins each unit is swapped for its localized string, whereas replacing day first
			// would leave a stray s.
			if (eta.contains("days"))
				eta = eta.replaceAll("days", res
						.getString(R.string.smart_reply_duration_days));
			else
				eta = eta.replaceAll("day", res
						.getString(R.string.smart_reply_duration_day));
			if (eta.contains("hours"))
				eta = eta.replaceAll("hours", res
						.getString(R.string.smart_reply_duration_hours));
			else
				eta = eta.replaceAll("hour", res
						.getString(R.string.smart_reply_duration_hour));

			if (eta.contains("mins"))
				eta = eta.replaceAll("mins", res
						.getString(R.string.smart_reply_duration_minutes));
			else
				eta = eta.replaceAll("min", res
						.getString(R.string.smart_reply_duration_minute));
			String message = String.format(res
					.getString(R.string.smart_reply_sms_content_with_time),
					eta);
			sendToPriorityCallers(message);
		} else {
			String message = res
					.getString(R.string.smart_reply_sms_content_without_time);
			sendToPriorityCallers(message);
		}

	}

	private void sendToPriorityCallers(String message) {

		// Once smsSent is true, later calls send nothing but still stop the service.
		if (!smsSent) {

			SmsManager smsManager = SmsManager.getDefault();
			for (String priorityCaller : (CopyOnWriteArrayList<String>)priorityCallers) {
				Log.d(TAG, "sending SMS to: " + priorityCaller);
				// divideMessage splits text longer than one SMS into parts sent as one multipart
				// message, with no sent or delivery intents.
				smsManager.sendMultipartTextMessage(priorityCaller, null,
						smsManager.divideMessage(message), null, null);
				if (SmartReplyFragment.messageLog != null) {
					// The newest entry goes first, as number:timestamp in milliseconds; it is
					// skipped when the fragment's log is null.
					SmartReplyFragment.messageLog.add(0, priorityCaller + ":"
							+ Long.toString(System.currentTimeMillis()));
				}
				BikeModeSettings.setLastSmsSent(this, System.currentTimeMillis());
				// Each recipient raises the stored smart reply notification count by one before
				// listeners are told.
				BikeModeSettings.setSmartReplyNotificationCount(getApplicationContext(),
						BikeModeSettings.getSmartReplyNotificationCount(getApplicationContext())
								+ 1);
				NotificationUpdateNotifier.notifyListeners();
				
				Iterator iList = sListeners.iterator();
				while (iList.hasNext()) {
					RouteTimeListener listener = (RouteTimeListener) iList.next();
					listener.onRouteTime(priorityCaller, System.currentTimeMillis());
				}
			}
			smsSent = true;

			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// Cleared after the loop so that a later priority call starts from an empty queue.
			priorityCallers.clear();
		}
		stopUpdates();
	}

	final String fetchJson(String urlString) {

		InputStream in;
		// Any failure, including a connection error, is logged and returns the empty string,
		// because json is only assigned after the whole body has been read.
		String json = "";
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("POST");
			Log.d(TAG, "getJSONFromUrl: Response Code:"
					+ urlConnection.getResponseCode());
			in = new BufferedInputStream(urlConnection.getInputStream());
			InputStreamReader inputStreamReader = new InputStreamReader(in,
					"iso-8859-1");
			BufferedReader reader = new BufferedReader(inputStreamReader, 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			json = sb.toString();
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "Error converting result " + e.toString());
		}

		return json;

	}
	
	
	public static void addListener(RouteTimeListener listener) {
		// Listeners are not checked for duplicates, so one added twice is notified twice per
		// recipient.
		sListeners.add(listener);
	}
	
	public static void removeListener (RouteTimeListener listener) {
		sListeners.remove(listener);
	}
}
