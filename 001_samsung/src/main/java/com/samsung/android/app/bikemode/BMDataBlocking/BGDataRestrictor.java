/*
 * Restricts and restores background data for launchable apps and asks the system to freeze some of
 * them while bike mode is on. restrictBGData first records the uids the user had already
 * restricted, then sets a background policy on each launchable app that is not excluded, collects
 * freeze candidates, broadcasts that list and persists it. restoreBGData clears the policy for
 * launchable apps other than the saved uids and the phone app, sends an unfreeze broadcast and
 * restarts four packages. All state is static and shared between the two calls, and
 * killBackgroundApps force-stops a fixed set of installed packages.
 */
package com.samsung.android.app.bikemode.BMDataBlocking;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.NetworkPolicyManager;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.app.bikemode.lists.PreinstalledAppLists;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.NetworkPolicyController;
import com.samsung.android.bikemodecore.ActivityManagerWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BGDataRestrictor {

	/**
	 * Packages named in the freeze broadcast; replaced on each restrict, and reloaded from
	 * preferences by restore when it is empty, for example in a new process.
	 */
	private static ArrayList<String> frozenPackages =  new ArrayList<>();
	private static final String TAG = BGDataRestrictor.class.getSimpleName();
	/**
	 * Cached by whichever public method runs first and reused by the others.
	 */
	private static PackageManager packageManager;
	/**
	 * Uids that already had the reject-metered-background policy before restriction; restore skips
	 * them, so that policy stays in place for them.
	 */
	private static ArrayList<Integer> savedUids;

	/**
	 * Uid of the phone app, excluded from both restriction and restore; 0 means it has not been
	 * looked up yet in this process.
	 */
	private static int phoneUid;

	public static void restrictBGData(Context context) {
		Log.d(TAG, "restrictBGDataWhenOn");
		// A fresh list must exist before saveBGDataSettings adds to it.
		savedUids = new ArrayList<>();
		// Starts empty, so each restriction freezes only the packages it finds this time.
		frozenPackages = new ArrayList<>();
		int uid = -1;

		try {
		
			if(packageManager == null) {
				packageManager = context.getPackageManager();
			}
			// Must run before the loop below sets policies, or the user's own restrictions could
			// not be told apart from the ones set here.
			saveBGDataSettings(context);

			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Only apps with a launcher activity are considered; an app with two launcher
			// activities is handled twice, and the set saved below drops the duplicate name.
			List<ResolveInfo> intents = packageManager
					.queryIntentActivities(mainIntent, 0);


			final Bundle freezePackages = new Bundle();


			ActivityInfo activityInfo;

			ApplicationInfo appInfo = null;
			// If this lookup throws NameNotFoundException, the outer catch ends the pass before
			// any app is restricted.
			phoneUid = packageManager.getApplicationInfo("com.android.phone", 0).uid;
			for (ResolveInfo info : intents) {

				activityInfo = info.activityInfo;
				appInfo = packageManager.getApplicationInfo(activityInfo.packageName, 0);
				uid = appInfo.uid;

				// This app, the preinstalled exclusion list and anything sharing the phone app's
				// uid get neither the policy nor a freeze.
				if ("com.samsung.android.app.bikemode".equals(appInfo.packageName) || PreinstalledAppLists.packageNames.contains(appInfo.packageName) ||
						phoneUid == uid){
					continue;
				}

								

				//ignore the current live wallpaper
				if (appInfo.packageName.equals(BikeModeSettings.getCurrentLiveWallpaper(context))) {
					continue;
				}	
				

				// Every app that reaches this line gets its background data restricted, including
				// system apps that are not frozen below.
				NetworkPolicyController.setBackgroundPolicy(context, true, uid);

				//if listed packages or non-system apps, add to freeze list
				if (PreinstalledAppLists.googlePackageNames.contains(appInfo.packageName) || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
					// Reached for listed packages, or for any app without FLAG_SYSTEM; for
					// example, a system app that is not on the list keeps only the data
					// restriction.
					Log.d(TAG, "final freeze :" + uid + " name :" + activityInfo.packageName);
					frozenPackages.add(appInfo.packageName);
					freezePackages.putBoolean(appInfo.packageName, false);
				}	
			}

			
			//Send broadcast to freeze apps list
			sendFreezeBroadcast(context, frozenPackages);
	
			if (frozenPackages != null) {
				// Persisted as a set, which drops duplicate names, so restoreBGData can reload it
				// when the static list is empty.
				BikeModePrefs.setUnfreezeSet(context, new HashSet<>(frozenPackages));				
			}			
			

		} catch (Exception e) {
			// An exception stops the loop where it is, and policies already set before it stay
			// set.
			e.printStackTrace();
		}

	}
	
	/**
	 * Force-stops each of ten fixed packages through ActivityManagerWrapper, but only if it is
	 * installed; the first exception ends the sequence.
	 */
	public static void killBackgroundApps(Context context) {		
		try {
		
			if(packageManager == null) {
				packageManager = context.getPackageManager();
			}			
			

			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManagerWrapper appStopper = new ActivityManagerWrapper();

			if (isPackageInstalled(packageManager, "com.samsung.swalk"))
				appStopper.forceStopPackage(activityManager, "com.samsung.swalk");
			
			if (isPackageInstalled(packageManager, "com.sec.android.app.sbrowser"))
				appStopper.forceStopPackage(activityManager, "com.sec.android.app.sbrowser");
			
			if (isPackageInstalled(packageManager, "com.google.android.talk"))
				appStopper.forceStopPackage(activityManager, "com.google.android.talk");
			
			if (isPackageInstalled(packageManager, "com.sec.android.app.music"))
				appStopper.forceStopPackage(activityManager, "com.sec.android.app.music");

			if (isPackageInstalled(packageManager, "com.google.android.music"))
				appStopper.forceStopPackage(activityManager, "com.google.android.music");
			
			if (isPackageInstalled(packageManager, "com.samsung.android.video"))
				appStopper.forceStopPackage(activityManager, "com.samsung.android.video");

			if (isPackageInstalled(packageManager, "com.facebook.katana"))
				appStopper.forceStopPackage(activityManager, "com.facebook.katana");
			
			if (isPackageInstalled(packageManager, "com.facebook.orca"))
				appStopper.forceStopPackage(activityManager, "com.facebook.orca");	
			
			if (isPackageInstalled(packageManager, "com.whatsapp"))
				appStopper.forceStopPackage(activityManager, "com.whatsapp");	
			
			if (isPackageInstalled(packageManager, "com.google.android.apps.tachyon"))
				appStopper.forceStopPackage(activityManager, "com.google.android.apps.tachyon");	
			
										

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	

    /**
     * Installation is judged by whether the lookup succeeds; only NameNotFoundException maps to
     * false, and other exceptions reach the caller.
     */
    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }	




	/**
	 * Clears the background policy for every launchable app except savedUids and the phone uid,
	 * including apps that restrict skipped.
	 */
	public static void restoreBGData(Context context) {
		try {
			if(packageManager == null){
				packageManager = context.getPackageManager();
				Log.d(TAG, "getPackageManager restoreBGDataSettings");
			}


			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> intents = packageManager
					.queryIntentActivities(mainIntent, 0);


			int uid = -1;
			ActivityInfo activityInfo;


			//if freeze list is empty, load the saved frozen packages
			if (frozenPackages.isEmpty()){
				Set<String> packages =  BikeModePrefs.getUnfreezeSet(context);				
				// A stored set that is empty leaves the list as it is.
				if(!packages.isEmpty()) {
						frozenPackages = new ArrayList<String>(packages);
				}
			}			


			// phoneUid is still 0 here when restrict has not reached its lookup in this process,
			// so the lookup is done once.
			if (phoneUid == 0)
			phoneUid = packageManager.getApplicationInfo("com.android.phone", 0).uid;

			for (ResolveInfo info : intents) {

				activityInfo = info.activityInfo;
				uid = packageManager.getApplicationInfo(activityInfo.packageName, 0).uid;

				// The test groups as (savedUids != null && contains) || phone uid; with savedUids
				// null, only the phone uid is skipped.
				if (savedUids != null && savedUids.contains(uid) || phoneUid == uid)
					continue;

				NetworkPolicyController.setBackgroundPolicy(context, false, uid);
			}

			//Send broadcast to un-freeze apps list
			sendUnfreezeBroadcast(context);
			
			
			// Restarts four of the packages that killBackgroundApps stops, each only if it is
			// installed.
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

				if (isPackageInstalled(packageManager, "com.facebook.katana")) {					
					Log.d(TAG, "restartPackage facebook katana" );
					activityManager.restartPackage("com.facebook.katana");
				}
				if (isPackageInstalled(packageManager, "com.facebook.orca")) {					
					Log.d(TAG, "restartPackage facebook");
					activityManager.restartPackage("com.facebook.orca");
				}
				if (isPackageInstalled(packageManager, "com.whatsapp")) {					
					Log.d(TAG, "restartPackage whatsapp");
					activityManager.restartPackage("com.whatsapp");
				}
				if (isPackageInstalled(packageManager, "com.google.android.apps.tachyon")) {					
					Log.d(TAG, "restartPackage google duo");
					activityManager.restartPackage("com.google.android.apps.tachyon");
				}			


		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Copies every uid that currently holds POLICY_REJECT_METERED_BACKGROUND into savedUids; any
	 * exception is only printed, which can leave the list partly filled.
	 */
	private static void saveBGDataSettings(Context context) {

		try {
			//BG data is restricted by default in bike mode. So saving only user restricted uids.
			int[] uids = NetworkPolicyController.getPolicyUids(context, NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND);
			for(int uid : uids){
				Log.d(TAG, "Saving User BG data settings for UID :" + uid);
				savedUids.add(uid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the freeze list in the PACKAGE_NAME extra under a fixed action; an empty list is still
	 * sent.
	 */
	private static void sendFreezeBroadcast(Context context, ArrayList<String> freezeList){
		Log.d(TAG, "freeze apps broadcast");
		Intent intent = new Intent();
		intent.setAction("com.android.server.am.MARS_TRIGGER_SBIKE_MODE_POLICY");
		intent.putStringArrayListExtra("PACKAGE_NAME", freezeList);
		context.sendBroadcast(intent);		
	}

	/**
	 * Sends the cancel action with no package extra, unlike the freeze broadcast.
	 */
	private static void sendUnfreezeBroadcast(Context context ){
		Log.d(TAG, "unfreeze apps broadcast");
		Intent intent = new Intent();
		intent.setAction("com.android.server.am.MARS_CANCEL_SBIKE_MODE_POLICY");
		context.sendBroadcast(intent);		
	}		
	
	

}
