/*
 * Snapshots the locale language, SIM operator codes, device model, OS release, app version name,
 * time zone and firmware display string in its constructor, then serves them through getters.
 * Nothing is read again later, so a locale or SIM change after construction is not seen. The
 * fields that can fail to resolve start as empty strings, so the getters for mcc, mnc and
 * appVersion never return null.
 */
package com.samsung.analytics.sdk.tracker.core.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device and app facts a hit carries, read once when constructed. mcc and mnc come from the
 * SIM operator and are empty without a SIM.
 */
public class DeviceInfo {
    private final String language;
    private String mcc = "";
    private String mnc = "";
    private final String deviceModel;
    private final String osVersion;
    private String appVersion = "";
    private final String timeZone;
    private final String firmwareVersion;

    public DeviceInfo(Context context) {
        // Language code only, without the country, as Locale reports it.
        language = Locale.getDefault().getLanguage();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service yields a null operator, which keeps mcc and mnc empty.
        String operator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        // The SIM operator is the 3-digit MCC followed by the 2- or 3-digit MNC.
        if (operator != null && operator.length() >= 5) {
            mcc = operator.substring(0, 3);
            // The MNC takes the rest of the string: operator 12345 gives mcc 123 and mnc 45, while
            // 123456 gives mcc 123 and mnc 456.
            mnc = operator.substring(3);
        }
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none.
            if (versionName != null) {
                appVersion = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // appVersion stays empty
        }
        timeZone = TimeZone.getDefault().getID();
        firmwareVersion = Build.DISPLAY;
    }

    public String getLanguage() {
        return language;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
