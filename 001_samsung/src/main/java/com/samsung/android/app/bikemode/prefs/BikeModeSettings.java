/*
 * Static helpers that read and write the device settings bike mode depends on, plus call and radio
 * flags kept in memory for the process. Persistent values go through Settings.Secure,
 * Settings.System or Settings.Global under fixed string keys, so the getter and setter for one key
 * must use the same table and key. In-memory flags are plain static fields with no
 * synchronization; they start false, zero or null and reset when the process restarts. Other
 * helpers query telephony, package, connectivity, accessibility, wallpaper and notification
 * services, or send broadcasts and start activities. No Context is stored; methods that need one
 * take it on each call.
 */
package com.samsung.android.app.bikemode.prefs;

import android.app.WallpaperInfo;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.contest.ContestJsonStore;
import com.samsung.android.app.bikemode.lists.PreinstalledAppLists;
import com.samsung.android.emergencymode.SemEmergencyManager;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BikeModeSettings {

  /**
   * Log tag for most of this class's log calls; isPackageInstalled logs under a separate fixed tag
   * instead.
   */
  public static final String TAG = BikeModeSettings.class.getSimpleName();

  /**
   * The flags and counters below hold only what the last setter stored; nothing here derives them
   * from the system.
   */
  private static boolean dialCallMode = false;

  private static boolean callActive = false;

  private static boolean outgoingCallMode = false;

  private static boolean callUiDrawn = false;

  private static boolean bluetoothTurnedOff = false;

  private static boolean wifiTurnedOff = false;

  private static boolean wideBandEnabled = false;

  private static int previousPhoneState = 0;

  private static int pendingCount = 0;

  private static boolean enabledByUser = false;

  /**
   * Null until setCacheFile is called, so getCacheFile can return null.
   */
  private static File cacheFile = null;

  /**
   * Held in memory only; null until setDeviceId is called.
   */
  private static String deviceId = null;

  /**
   * Written by setSavedBlockAll; isBlockAllEnabled reads the live Do Not Disturb filter, not this
   * value.
   */
  private static boolean savedBlockAll = false;

  /**
   * Reads the default SIM's state with no slot selection; the result is one of TelephonyManager's
   * SIM_STATE_ constants.
   */
  public static int getSimState2(Context context) {

    return ((TelephonyManager) context
      .getSystemService(Context.TELEPHONY_SERVICE))
      .getSimState();

  }

  /**
   * Uses a substring test, so a property value holding several states gives true when any part
   * contains PIN_REQUIRED. An empty property gives false.
   */
  public static boolean isSimPinRequired() {

    String simStates = SemSystemProperties.get("gsm.sim.state");
    Log.d(TAG, "simStates: " + simStates);

    return simStates.contains("PIN_REQUIRED");

  }

  /**
   * Only CALL_STATE_IDLE gives true; ringing and off-hook both give false. The state is logged on
   * each call.
   */
  public static boolean isCallIdle(Context context) {

    int callState = ((TelephonyManager) context
      .getSystemService(Context.TELEPHONY_SERVICE))
      .getCallState();
    Log.d(TAG, "call status check: callstate : " + callState);

    return callState == TelephonyManager.CALL_STATE_IDLE;

  }

  /**
   * A missing key reads as 0, and any stored value other than 1 also counts as off.
   */
  public static boolean isBikeModeOn(Context context) {

    return Settings.Secure.getInt(context.getContentResolver(),
      "isBikeMode", 0) == 1;

  }

  /**
   * Same 1-means-on rule as isBikeModeOn, under its own key.
   */
  public static boolean isSmartReplyEnabled(Context context) {

    return Settings.Secure.getInt(context.getContentResolver(),
      "isSmartReplyEnabled", 0) == 1;

  }

  /**
   * Reads the isOKCLicked key that setOkClicked writes; both strings must match exactly, capitals
   * included.
   */
  public static boolean isOkClicked(Context context) {

    return Settings.Secure.getInt(context.getContentResolver(),
      "isOKCLicked", 0) == 1;

  }

  /**
   * Writes i unchanged; only 1 reads back as enabled.
   */
  public static void setSmartReplyEnabled(Context context, int i) {

    Settings.Secure.putInt(context.getContentResolver(),
      "isSmartReplyEnabled", i);

  }

  public static void setOkClicked(Context context, int i) {

    Settings.Secure.putInt(context.getContentResolver(), "isOKCLicked", i);

  }

  /**
   * Writes i as given; pass 1 for on, since isBikeModeOn treats every other value as off.
   */
  public static void setBikeMode(Context context, int i) {

    Settings.Secure.putInt(context.getContentResolver(), "isBikeMode", i);

  }

  /**
   * Defaults to 1, so NFC counts as on when nfc_switch is absent, unlike the flags here that
   * default to off.
   */
  public static boolean isNfcOn(Context context) {

    return Settings.System.getInt(context.getContentResolver(),
      "nfc_switch", 1) == 1;

  }

  public static boolean isUltraPowerSaving(Context context) {

    return Settings.System.getInt(context.getContentResolver(),
      "ultra_powersaving_mode", 0) == 1;

  }

  /**
   * Returns the raw int rather than a boolean; 0 when unset.
   */
  public static int getLockToAppExitLocked(Context context) {

    return Settings.Secure.getInt(context.getContentResolver(),
      "lock_to_app_exit_locked", 0);

  }

  public static void setLockToAppExitLocked(Context context, int i) {

    Settings.Secure.putInt(context.getContentResolver(),
      "lock_to_app_exit_locked", i);

  }

  /**
   * Runs a case-insensitive regex over the colon-separated list of enabled accessibility services,
   * looking for one TalkBack service class name anywhere in it. The dots in the pattern are regex
   * wildcards and match any character. A null list gives false.
   */
  public static boolean isGoogleTalkBackEnabled(Context context) {

    boolean isGoogleTalkbackOn = false;
    String enabledSrv = Settings.Secure.getString(context
      .getContentResolver(),
      Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

    if (enabledSrv != null) {

      isGoogleTalkbackOn = enabledSrv
        .matches("(?i).*com.google.android.marvin.talkback"
          + ".TalkBackService.*");

    }

    return isGoogleTalkbackOn;

  }

  /**
   * Same search as isGoogleTalkBackEnabled, against another package's TalkBack class name.
   */
  public static boolean isSamsungTalkBackEnabled(Context context) {

    boolean IsSamsungTalkbackOn = false;
    String enabledSrv = Settings.Secure.getString(context
      .getContentResolver(),
      Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

    if (enabledSrv != null) {

      IsSamsungTalkbackOn = enabledSrv
        .matches("(?i).*com.samsung.android.app.talkback"
          + ".TalkBackService.*");

    }

    return IsSamsungTalkbackOn;

  }

  /**
   * Splits the enabled-services list on ':' and parses each entry as a flattened ComponentName.
   * Returns true on the first entry whose package equals the universal switch package. Entries
   * that fail to parse give null and are skipped. A null context gives false.
   */
  public static boolean isUniversalSwitchEnabled(Context context) {

    TextUtils.SimpleStringSplitter mStringColonSplitter
      = new TextUtils.SimpleStringSplitter(':');

    if (context != null) {

      String settingValue = Settings.Secure.getString(
        context.getContentResolver(),
        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

      // A null setting becomes "", so the splitter yields nothing and the loop is skipped.
      mStringColonSplitter.setString(settingValue != null
        ? settingValue : "");

      while (mStringColonSplitter.hasNext()) {

        String rawComponentName = mStringColonSplitter.next();
        ComponentName switchAppComponentName = ComponentName
          .unflattenFromString(rawComponentName);

        if (switchAppComponentName != null &&
          "com.samsung.android.universalswitch"
            .equals(switchAppComponentName.getPackageName())) {

          return true;

        }

      }

    }

    return false;

  }

  public static boolean isAllSoundOff(Context context) {

    return Settings.System.getInt(context.getContentResolver(),
      "all_sound_off", 0) == 1;

  }

  /**
   * A null or empty path gives false without touching the file system.
   */
  public static boolean isFileReadable(String filePath) {

    if (!TextUtils.isEmpty(filePath)) {

      File file = new File(filePath);
      // The path must name an existing, readable regular file; a directory gives false.
      return file.isFile() && file.exists() && file.canRead();

    } else {

      return false;

    }

  }

  /**
   * Slot 0 and slot 1 must both report a device id; if either gives null, the result is false.
   */
  public static boolean hasTwoDeviceIds(
    TelephonyManager telephonyManager) {

    return telephonyManager.getDeviceId(0) != null &&
      telephonyManager.getDeviceId(1) != null;

  }

  // Returns the SIM slot with an off-hook call, or -1 if neither has one.
  public static int getDualSimCallState(
    TelephonyManager telephonyManager) {

    int state0 = telephonyManager.getCallState(0);
    int state1 = telephonyManager.getCallState(1);

    // Slot 0 is checked first, so when both slots are off-hook the result is 0.
    if (state0 == TelephonyManager.CALL_STATE_OFFHOOK) {

      return 0;

    } else if (state1 == TelephonyManager.CALL_STATE_OFFHOOK) {

      return 1;

    } else {

      return -1;

    }

  }

  /**
   * True for eng and userdebug builds; user builds and any other type give false.
   */
  public static boolean isDebugMode() {

    return Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug");

  }

  /**
   * Overwrites the stored count rather than adding to it.
   */
  public static void setBikeModeNotificationCount(Context context, int count) {

    Settings.Secure.putInt(context.getContentResolver(),
      "bikeModeNotificationCount",
      count);

  }

  public static int getBikeModeNotificationCount(Context context) {

    return Settings.Secure.getInt(context.getContentResolver(),
      "bikeModeNotificationCount", 0);

  }

  public static int getSmartReplyNotificationCount(Context context) {

    return Settings.Secure.getInt(context.getContentResolver(),
      "smartReplyNotificationCount", 0);

  }

  public static void setSmartReplyNotificationCount(Context context, int count) {

    Settings.Secure.putInt(context.getContentResolver(),
      "smartReplyNotificationCount", count);

  }

  /**
   * Stored as a long; 0 when nothing was recorded. The unit is whatever setLastSmsSent was given.
   */
  public static long getLastSmsSent(Context context) {

    return Settings.Secure.getLong(context.getContentResolver(),
      "last_sms_sent", 0);

  }

  public static void setLastSmsSent(Context context, long time) {

    Settings.Secure.putLong(context.getContentResolver(),
      "last_sms_sent", time);

  }

  /**
   * Falls back to 30000 ms (30 s) when the system setting is absent.
   */
  public static int getScreenOffTimeout(Context context) {

    return Settings.System.getInt(context.getContentResolver(),
      Settings.System.SCREEN_OFF_TIMEOUT, 30000);

  }

  /**
   * Writing Settings.System needs the write-settings permission; the value is in milliseconds.
   */
  public static void setScreenOffTimeout(Context context, int timeout) {

    Settings.System.putInt(context.getContentResolver(),
      Settings.System.SCREEN_OFF_TIMEOUT, timeout);

  }

  public static void setBmOutCallHandled(Context context, int i) {

    Settings.Secure.putInt(context.getContentResolver(),
      "isBMOutCallHandled", i);

  }

  public static boolean isBmOutCallHandled(Context context) {

    return Settings.Secure.getInt(context.getContentResolver(),
      "isBMOutCallHandled", 0) == 1;

  }

  public static boolean isBikeCallAnswered(Context context) {

    return Settings.Secure.getInt(context.getContentResolver(),
      "isBikeCallAnswered", 0) == 1;

  }

  /**
   * Always returns false, on any device.
   */
  public static boolean isBikeModeUnsupported() {

    return false;

  }

  /**
   * True when the CSC bike-mode feature string contains bikemode anywhere in it.
   */
  public static boolean isBikeModeCscFeature() {

    return SemCscFeature.getInstance()
      .getString("CscFeature_Common_ConfigBikeMode")
      .contains("bikemode");

  }

  /**
   * Reflects the mobile-data toggle in Settings.Global, not whether a connection exists;
   * isNetworkConnected checks that.
   */
  public static boolean isMobileDataOn(Context context) {

    return Settings.Global.getInt(context.getContentResolver(),
      "mobile_data", 0) == 1;

  }

  /**
   * No active network gives null and so false; otherwise true only when the active network is
   * connected.
   */
  public static boolean isNetworkConnected(Context context) {

    NetworkInfo networkInfo = ((ConnectivityManager) context
      .getSystemService(Context.CONNECTIVITY_SERVICE))
      .getActiveNetworkInfo();

    return networkInfo != null && networkInfo.isConnected();

  }

  public static boolean isDialCallMode() {

    return dialCallMode;

  }

  public static void setDialCallMode(boolean dialCallMode) {

    BikeModeSettings.dialCallMode = dialCallMode;

  }

  public static boolean isCallActive() {

    return callActive;

  }

  public static void setCallActive(boolean callActive) {

    BikeModeSettings.callActive = callActive;

  }

  public static boolean isOutgoingCallMode() {

    return outgoingCallMode;

  }

  public static void setOutgoingCallMode(boolean outgoingCallMode) {

    BikeModeSettings.outgoingCallMode = outgoingCallMode;

  }

  public static boolean isCallUiDrawn() {

    return callUiDrawn;

  }

  public static void setCallUiDrawn(boolean callUiDrawn) {

    BikeModeSettings.callUiDrawn = callUiDrawn;

  }

  public static boolean isBluetoothTurnedOff() {

    return bluetoothTurnedOff;

  }

  public static void setBluetoothTurnedOff(boolean bluetoothTurnedOff) {

    BikeModeSettings.bluetoothTurnedOff = bluetoothTurnedOff;

  }

  public static boolean isWifiTurnedOff() {

    return wifiTurnedOff;

  }

  public static void setWifiTurnedOff(boolean wifiTurnedOff) {

    BikeModeSettings.wifiTurnedOff = wifiTurnedOff;

  }

  public static boolean isWideBandEnabled() {

    return wideBandEnabled;

  }

  public static void setWideBandEnabled(boolean wideBandEnabled) {

    BikeModeSettings.wideBandEnabled = wideBandEnabled;

  }

  public static int getPreviousPhoneState() {

    return previousPhoneState;

  }

  public static void setPreviousPhoneState(int previousPhoneState) {

    BikeModeSettings.previousPhoneState = previousPhoneState;

  }

  public static int getPendingCount() {

    return pendingCount;

  }

  public static void setPendingCount(int pendingCount) {

    BikeModeSettings.pendingCount = pendingCount;

  }

  public static File getCacheFile() {

    return cacheFile;

  }

  public static void setCacheFile(File cacheFile) {

    BikeModeSettings.cacheFile = cacheFile;

  }

  public static String getDeviceId() {

    return deviceId;

  }

  public static void setDeviceId(String deviceId) {

    BikeModeSettings.deviceId = deviceId;

  }

  /**
   * Reads the CSC sales code property and returns true only when PreinstalledAppLists.countryCodes
   * contains it exactly.
   */
  public static boolean isSalesCodeListed() {

    String salesCode = SemSystemProperties.get("ro.csc.sales_code");

    return PreinstalledAppLists.countryCodes.contains(salesCode);

  }

  /**
   * Returns without doing anything when context is null or the survey-mode floating feature is
   * off.
   */
  public static void broadcastSurveyValue(
    String surveyFeature,
    long surveyValue,
    Context context,
    String action) {

    if (context != null) {

      if (SemFloatingFeature.getInstance()
        .getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {

        // The payload carries this app's package name, the feature name and the value under fixed
        // keys.
        ContentValues cv = new ContentValues();
        cv.put("app_id",
          context.getPackageName());
        cv.put("feature",
          surveyFeature);
        cv.put("value",
          surveyValue);

        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("data", cv);
        // setPackage limits delivery to the context provider package, so other apps' receivers do
        // not get this broadcast.
        intent.setPackage("com.samsung.android.providers.context");
        context.sendBroadcast(intent);

      }

    }

  }

  /**
   * Returns "" when no WallpaperManager is available or a static wallpaper is set, since
   * getWallpaperInfo is null for a static one.
   */
  public static String getCurrentLiveWallpaper(Context context) {

    String pkgName = "";
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

    if (wallpaperManager != null) {

      WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();

      if (wallpaperInfo != null) {

        pkgName = wallpaperInfo.getPackageName();

      }

    }

    Log.d(TAG, "getCurrentLiveWallpaper: " + pkgName);

    return pkgName;

  }

  /**
   * Enables or disables the tile component by class name inside this app's own package.
   */
  public static void setBikeTileEnabled(Context context, boolean isEnabled) {

    PackageManager packageManager = context.getPackageManager();
    String packageName = context.getPackageName();
    ComponentName componentName = new ComponentName(packageName,
      "com.samsung.android.app.bikemode.BMQuickSettings.BMTile");
    int componentState;

    if (isEnabled) {

      componentState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

    } else {

      componentState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

    }

    // DONT_KILL_APP keeps the running process alive while the component state changes.
    packageManager.setComponentEnabledSetting(componentName, componentState,
      PackageManager.DONT_KILL_APP);

  }

  /**
   * Broadcasts a widget update carrying the key bikemode, the caller's enabled string as given, a
   * localized description and the locale-changed flag. No package is set on the intent, so any
   * registered receiver can get it.
   */
  public static void sendYuvaWidgetUpdate(
    Context context,
    String isEnabledString,
    boolean isLocaleChanged) {

    Intent intentWidget = new Intent(
      "com.samsung.android.yuva_feature.update_data");
    intentWidget.putExtra("com.samsung.android.yuva_feature.key",
      "bikemode");
    intentWidget.putExtra("com.samsung.android.yuva_feature.extra_value",
      isEnabledString);
    intentWidget.putExtra("com.samsung.android.yuva_feature.extra_text",
      context.getResources().getString(R.string.yuva_widget_description_text));
    intentWidget.putExtra("extra_locale_changed",
      isLocaleChanged);
    context.sendBroadcast(intentWidget);

  }

  /**
   * Probes with getPackageInfo; NameNotFoundException means not installed and is logged under the
   * tag BikeMode rather than TAG.
   */
  public static boolean isPackageInstalled(Context context, String packagename) {

    boolean result;
    PackageManager pm = context.getPackageManager();

    try {

      pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
      result = true;

    } catch (PackageManager.NameNotFoundException e) {

      Log.d("BikeMode", " package not found exception package: " + packagename);
      result = false;

    }

    return result;

  }

  /**
   * Queries the restriction-policy provider with value as the selection argument. The result
   * starts as true, so a null cursor, or an exception thrown before the column is read, leaves
   * changes allowed.
   */
  public static boolean isSettingsChangeAllowed(Context context, boolean value) {

    boolean isSettingsChangeAllowed = true;
    Uri uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy3");
    String[] selectionArgs = {String.valueOf(value)};
    Cursor cursor = context.getContentResolver().query(uri, null,
      "isSettingsChangesAllowed", selectionArgs, null);

    if (cursor != null) {

      try {

        cursor.moveToFirst();
        // Only the exact string true in the first row's column keeps the result true; null or any
        // other text gives false.
        isSettingsChangeAllowed = "true".equals(
          cursor.getString(
            cursor.getColumnIndex("isSettingsChangesAllowed")));

        if (!isSettingsChangeAllowed) {

          Log.d(TAG, "isSettingsChangesAllowed false");

        }

        return isSettingsChangeAllowed;

      } catch (Exception e) {

        e.printStackTrace();

      } finally {

        // Runs on both the return path and the exception path, so the cursor is always closed once
        // it was obtained.
        cursor.close();

      }

    }

    return isSettingsChangeAllowed;

  }

  /**
   * Copies the current Configuration before setting the locale, so the given context's own
   * resources keep their locale. The Resources come from a new configuration context.
   */
  public static Resources getLocalizedResources(Context context, Locale desiredLocale) {

    Configuration conf = context.getResources()
      .getConfiguration();
    conf = new Configuration(conf);
    conf.setLocale(desiredLocale);
    Context localizedContext = context.createConfigurationContext(conf);

    return localizedContext.getResources();

  }

  /**
   * Consults the emergency manager only when at least one of three floating features is declared.
   * Otherwise, or when getInstance returns null, the result is false.
   */
  public static boolean isEmergencyModeActive(Context context) {

    boolean isSupportED =
      SemFloatingFeature.getInstance()
      .getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_SAFETYCARE")
      ||
      SemFloatingFeature.getInstance()
        .getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_ULTRA_POWER_SAVING")
        ||
        SemFloatingFeature.getInstance()
        .getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BATTERY_CONVERSING");

    if (isSupportED) {

      SemEmergencyManager manager = SemEmergencyManager.getInstance(context);

      if (manager != null) {

        return SemEmergencyManager.isEmergencyMode(context);

      }

    }

    return false;

  }

  /**
   * An explicit enabled or disabled setting decides at once. In the default state, the component's
   * manifest flag decides.
   */
  public static boolean isComponentEnabled(
    Context context,
    String packageName,
    String componentClassName) {

    PackageManager pm = context.getPackageManager();
    int setting = pm.getComponentEnabledSetting(
      ComponentName.createRelative(
        packageName,
        componentClassName));

    switch (setting) {

      case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
        return true;

      case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
        return false;

      default:
        try {

          // Activities, receivers, services and providers are searched below. An unknown package
          // or an unmatched name gives false.
          PackageInfo pi = pm.getPackageInfo(
            packageName,
            PackageManager.GET_ACTIVITIES |
              PackageManager.GET_RECEIVERS |
              PackageManager.GET_SERVICES |
              PackageManager.GET_PROVIDERS |
              PackageManager.GET_DISABLED_COMPONENTS);

          // Lists are merged as activities, receivers, services, then providers, and the first
          // entry whose name matches decides. ComponentInfo.name holds the full class name, so
          // only a fully qualified componentClassName can match.
          List<ComponentInfo> allComponents = new ArrayList<>();

          if (pi.activities != null) {

            Collections.addAll(allComponents, pi.activities);

          }

          if (pi.receivers != null) {

            Collections.addAll(allComponents, pi.receivers);

          }

          if (pi.services != null) {

            Collections.addAll(allComponents, pi.services);

          }

          if (pi.providers != null) {

            Collections.addAll(allComponents, pi.providers);

          }

          for (ComponentInfo componentInfo : allComponents) {

            if (componentInfo.name.equals(componentClassName)) {

              // isEnabled is false if either the component or its application is disabled in the
              // manifest.
              return componentInfo.isEnabled();

            }

          }

        } catch (PackageManager.NameNotFoundException e) {

          // Do nothing

        }

        return false;

    }

  }

  /**
   * True when the SIM-based change-type property contains OMC or the CSC auto-configuration type
   * contains SIMBASED_OMC. Both default to DISABLE when unset, which matches neither test.
   */
  public static boolean isOmcSimBased() {

    return SemSystemProperties.get("ro.simbased.changetype", "DISABLE")
      .contains("OMC") ||
      SemCscFeature.getInstance()
        .getString(
          "CscFeature_Common_AutoConfigurationType",
          "DISABLE")
        .contains("SIMBASED_OMC");

  }

  public static boolean isEnabledByUser() {

    return enabledByUser;

  }

  public static void setEnabledByUser(boolean set) {

    enabledByUser = set;

  }

  /**
   * Returns the version code as a decimal string. A missing package or PackageManager gives "0",
   * which looks the same as a real version code of 0.
   */
  public static String getPackageVersionCode(Context context, String packageName) {

    int versionCode = 0;
    PackageManager pm = context.getPackageManager();

    if (pm != null) {

      try {

        PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

        if (packageInfo != null) {

          versionCode = packageInfo.versionCode;

        }

      } catch (PackageManager.NameNotFoundException e) {

        Log.e(TAG, "Application Not Found.");

      }

    }

    return String.valueOf(versionCode);

  }

  /**
   * Builds an explicit intent for the app-store main activity, tagged with this app's package as
   * GUID. NEW_TASK is needed because context may not be an Activity.
   */
  public static void launchSamsungAppsMain(Context context) {

    Intent intent = new Intent();
    intent.setClassName("com.sec.android.app.samsungapps",
      "com.sec.android.app.samsungapps.Main");
    intent.putExtra("directcall", true);
    intent.putExtra("CallerType", 1);
    intent.putExtra("GUID",
      context.getPackageName());
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
      Intent.FLAG_ACTIVITY_CLEAR_TOP |
      Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

    // Nothing is launched when no activity resolves; the catch still handles a failed start after
    // resolution.
    if (intent.resolveActivity(context.getPackageManager()) != null) {

      try {

        context.startActivity(intent);

      } catch (ActivityNotFoundException e) {

        Log.e(TAG, e.toString());

      }

    }

  }

  // True while Do Not Disturb blocks every interruption (total silence).
  public static boolean isBlockAllEnabled(Context context) {

    NotificationManager notificationManager = (NotificationManager) context
      .getSystemService(Context.NOTIFICATION_SERVICE);

    // A null NotificationManager gives false rather than an exception. Priority-only and
    // alarms-only filters also give false.
    return notificationManager != null
      && notificationManager.getCurrentInterruptionFilter()
        == NotificationManager.INTERRUPTION_FILTER_NONE;

  }

  public static void setSavedBlockAll(boolean blockAll) {

    savedBlockAll = blockAll;

  }

  // The GPS speed poll interval in ms, the one BMServiceSpeedTracker asks for.
  public static int getDefaultPollInterval() {

    return 5000;

  }

  /**
   * Stores the interval in milliseconds under its own Secure key; getDefaultPollInterval does not
   * read it and returns 5000.
   */
  public static void setSpeedPollInterval(Context context, int intervalMs) {

    Settings.Secure.putInt(context.getContentResolver(),
      "bikeModeSpeedPollInterval", intervalMs);

  }

  /**
   * The counter and session-time setters overwrite the stored value as given; they do not
   * accumulate.
   */
  public static void setCallCounter(Context context, int count) {

    Settings.Secure.putInt(context.getContentResolver(),
      "bikeModeCallCounter", count);

  }

  public static void setMessageCounter(Context context, int count) {

    Settings.Secure.putInt(context.getContentResolver(),
      "bikeModeMessageCounter", count);

  }

  public static void setSessionTime(Context context, long time) {

    Settings.Secure.putLong(context.getContentResolver(),
      "bikeModeSessionTime", time);

  }

  // True once contest.json and the user's json are loaded into ContestJsonStore.
  public static boolean isPrefsLoaded(Context context) {

    // Both fields must be non-null; one loaded alone still reads as not loaded.
    return ContestJsonStore.contestJson != null
      && ContestJsonStore.userJson != null;

  }

}
