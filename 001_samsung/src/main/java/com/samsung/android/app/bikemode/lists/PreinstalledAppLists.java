package com.samsung.android.app.bikemode.lists;

import java.util.Arrays;
import java.util.List;

/**
 * Fixed lists read with contains(): CSC sales codes that pick the terms link, and the package
 * names BGDataRestrictor treats specially while bike mode restricts background data.
 */
public class PreinstalledAppLists {

    /** Sales codes (ro.csc.sales_code) that get the main terms link: India. */
    public static final List<String> salesCodes = Arrays.asList("INS", "INU");

    /**
     * Sales codes of South East Asia, which get the SEA terms link: Malaysia, Singapore, Thailand,
     * Vietnam, Indonesia, the Philippines.
     */
    public static final List<String> countryCodes = Arrays.asList(
            "XME", "XSP", "THL", "XXV", "XID", "XTC", "XTE", "GLB", "SMA");

    /**
     * Launcher apps that keep background data while riding: the phone, contacts and messaging
     * apps that place, show and answer the calls and SMS bike mode lets through.
     */
    public static final List<String> packageNames = Arrays.asList(
            "com.samsung.android.dialer",
            "com.android.dialer",
            "com.google.android.dialer",
            "com.samsung.android.contacts",
            "com.android.contacts",
            "com.google.android.contacts",
            "com.samsung.android.messaging",
            "com.android.mms",
            "com.google.android.apps.messaging");

    /**
     * Preinstalled Google apps that are frozen along with the user's own apps while riding:
     * they sync, stream or notify in the background.
     */
    public static final List<String> googlePackageNames = Arrays.asList(
            "com.google.android.gm",
            "com.google.android.youtube",
            "com.android.chrome",
            "com.google.android.googlequicksearchbox",
            "com.google.android.apps.photos",
            "com.google.android.music",
            "com.google.android.videos",
            "com.google.android.talk",
            "com.google.android.apps.tachyon",
            "com.android.vending");
}
