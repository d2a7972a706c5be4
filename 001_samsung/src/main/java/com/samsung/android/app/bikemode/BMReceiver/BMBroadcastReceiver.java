/*
 * Reacts to system and app broadcasts for bike mode by updating stored settings, starting services
 * and activities, and updating ride points. The shutdown and package-replaced checks are separate
 * if blocks, and every other action goes through one else-if chain, so at most one branch of that
 * chain runs. Call state is tracked across broadcasts through
 * BikeModeSettings.getPreviousPhoneState and setPreviousPhoneState. Points work only sets or
 * clears flags in BikeModePrefs and ContestState, except on connectivity changes and the
 * updateRidePoints action.
 */
package com.samsung.android.app.bikemode.BMReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.app.bikemode.BMActivities.BMONUnpinnedScreen;
import com.samsung.android.app.bikemode.BMQuickSettings.BMTile;
import com.samsung.android.app.bikemode.BMSmartReply.RealTimeUpdateService;
import com.samsung.android.app.bikemode.BMSpeedLog.BMServiceSpeedTracker;
import com.samsung.android.app.bikemode.contest.ContestState;
import com.samsung.android.app.bikemode.contest.RewardPolicyUtil;
import com.samsung.android.app.bikemode.prefs.BadgeCounter;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

public class BMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("BMBroadcastReceiver", "onReceive: Intent received : " + intent.getAction());
        // On shutdown with bike mode on, BikeModeSettings.getPendingCount is written back as the
        // screen-off timeout, and then bike mode is set to 0.
        if(intent.getAction().equals (Intent.ACTION_SHUTDOWN)) {
            if (BikeModeSettings.isBikeModeOn(context)) {
                BikeModeSettings.setScreenOffTimeout(context, BikeModeSettings.getPendingCount ());
                BikeModeSettings.setBikeMode(context, 0);
            }
        }
        // After an app update, the installed version code is parsed from its string form and
        // compared with the version held in prefs.
        if(intent.getAction().equals (Intent.ACTION_MY_PACKAGE_REPLACED)) {
            int appBuildVersion = Integer.parseInt(BikeModeSettings.getPackageVersionCode(context, context.getPackageName()));
            int serverVersion = BikeModePrefs.getServerVersionCode(context);
            Log.i ("BMBroadcastReceiver", "version after updating: "+appBuildVersion +"   server version: "+serverVersion);
            // For example, build 120 against server 118 passes, and the badge count is set to -1;
            // build 117 leaves the badge alone.
            if (appBuildVersion >= serverVersion) {
                BadgeCounter.saveAndSendBadgeCount(context, -1);
            }
        }

        if ("com.samsung.BikeMode.notificationCountUpdated".equals(intent.getAction())) {
            String callerNumber = intent.getStringExtra("callerNumber");
            // A missing extra falls back to 1, so the log type handed on is the string "1".
            String bmCallLogType = String.valueOf(intent.getIntExtra("bmCallLogType", 1));

            Log.d("BMBroadcastReceiver", "BMBroadcastReceiver: callerNumber: " + callerNumber + " bmCallLogType: " + bmCallLogType);
            // The service gets only the caller number; the log type goes to the timer below.
            Intent obIntent = new Intent(context, RealTimeUpdateService.class);
            obIntent.putExtra("callerNumber", callerNumber);
            context.startService(obIntent);

            // A timer used to delay updating the counts.
            NotificationCountdownTimer notificationCountdownTimer = new NotificationCountdownTimer(
                    this, 2000, 2000, context, bmCallLogType);
            // With both the length and the interval at 2000 ms, the timer finishes about two
            // seconds later and writes the call log then.
            notificationCountdownTimer.start();
        } else if ("com.samsung.android.app.bikemode.ACTION_START_SPEED_TRACKER".equals(intent.getAction())) {
            // The start and stop actions use the same service class, so the stop action ends
            // whichever instance the start action began.
            context.startService(new Intent(context, BMServiceSpeedTracker.class));
        } else if ("com.samsung.android.app.bikemode.ACTION_END_SPEED_TRACKER".equals(intent.getAction())) {
            context.stopService(new Intent(context, BMServiceSpeedTracker.class));
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only IDLE followed directly by OFFHOOK, with no RINGING in between, sets the outgoing
            // call mode. Answering an incoming call goes RINGING to OFFHOOK and leaves it as it is.
            int newPhoneState = telephonyManager.getCallState();
            Log.d("BMBroadcastReceiver", "new call state : " + newPhoneState);
            // A return to idle resets all four call flags, whatever state came before.
            if (newPhoneState == TelephonyManager.CALL_STATE_IDLE) {
                BikeModeSettings.setOutgoingCallMode(false);
                BikeModeSettings.setCallActive(false);
                BikeModeSettings.setDialCallMode(false);
                BikeModeSettings.setCallUiDrawn(false);
            } else if (BikeModeSettings.getPreviousPhoneState() == TelephonyManager.CALL_STATE_IDLE
                    && newPhoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
                BikeModeSettings.setOutgoingCallMode(true);
            }
            // Storing the state after every call-state broadcast lets the next broadcast compare
            // against it; the sequence IDLE, OFFHOOK marks an outgoing call.
            BikeModeSettings.setPreviousPhoneState(newPhoneState);
            Log.d("BMBroadcastReceiver", "finally the previous phone state : " + BikeModeSettings.getPreviousPhoneState()
                    +" and isOutGoingCallMode : "+ BikeModeSettings.isOutgoingCallMode());
        }
        else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
            Log.d("BMBroadcastReceiver", "Date Changed date = "+System.currentTimeMillis());
            // Clearing the flag marks the day's points as not yet updated.
            BikeModePrefs.setPointUpdated(context, false);
        }
        else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            Log.d("BMBroadcastReceiver", "Time Changed date = "+System.currentTimeMillis());
            // The last update time is reloaded into ContestState, because the wall clock that it
            // is compared with has just moved.
            ContestState.lastUpdateTime = BikeModePrefs.getLastUpdateTime(context);
            Log.d("BMBroadcastReceiver", "Time changed recieved current time = "+System.currentTimeMillis());
            Log.d("BMBroadcastReceiver", "Time changed recieved last update time = "+ContestState.lastUpdateTime);
            Log.d("BMBroadcastReceiver", "Time changed recieved 1 day time = 86400000");
            // 86,400,000 ms is 24 hours; a last update 30 hours back gives 108,000,000 ms, so the
            // points are marked for another update.
            if((System.currentTimeMillis() - ContestState.lastUpdateTime) > 86400000L) {
                Log.d("BMBroadcastReceiver", "24 hrs have passed since last time +++++++++++++++++++++++++++++++++++++++++++++++ updated hence schedule for update");
                BikeModePrefs.setPointUpdated(context, false);
            }
            else {
                // Within 24 hours only the pending flag is cleared, and the points-updated flag is
                // left as it was.
                ContestState.pointsUpdatePending = false;
            }
        }
        else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // A connectivity change and the updateRidePoints action share the same test, and
            // points are sent only when both parts hold.
            if (BikeModeSettings.isBikeModeUnsupported() && RewardPolicyUtil.isNetworkAvailable(context)) {
                RewardPolicyUtil.updatePoints(context);
            }
        }
        else if ("com.samsung.android.app.bikemode.updateRidePoints".equals(intent.getAction())) {
            if (BikeModeSettings.isBikeModeUnsupported() && RewardPolicyUtil.isNetworkAvailable(context)) {
                RewardPolicyUtil.updatePoints(context);
            }
        }

        else if ("com.samsung.intent.action.EMERGENCY_STATE_CHANGED".equals(intent.getAction())) {
            // Without a "reason" extra the state is 0, which hits the default case and leaves the
            // tile as it is.
            int emergencyState = intent.getIntExtra("reason", 0);

            switch (emergencyState) {
            case 2:
            case 3:
                BikeModeSettings.setBikeTileEnabled(context, false);
                break;
            case 4:
            case 5:
                BikeModeSettings.setBikeTileEnabled(context, true);
                break;
            default:
                break;
            }

            // Reasons 2 and 3 also close a running bike mode, through the same close action on
            // BMONUnpinnedScreen that the tile uses.
            if (BikeModeSettings.isBikeModeOn(context)
                    && (emergencyState == 2 || emergencyState == 3)) {
                Log.d("BikeMode", "Emergency Mode enabled. Exiting Bike Mode");
                Intent closeBikeModeIntent = new Intent(context, BMONUnpinnedScreen.class);
                closeBikeModeIntent.setAction("com.samsung.android.app.bikemode.ACTION_CLOSE_APP");
                closeBikeModeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(closeBikeModeIntent);
            }
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            // At boot the tile component is turned back on when it is disabled, unless emergency
            // mode is active.
            if(!BikeModeSettings.isEmergencyModeActive(context)) {
                String tileClass = BMTile.class.getName();
                boolean isEnabled = BikeModeSettings.isComponentEnabled(context, context.getPackageName(), tileClass);
                if (!isEnabled) {
                    Log.d("BMBroadcastReceiver", "Enabling bm tile.");
                    BikeModeSettings.setBikeTileEnabled(context, true);
                }
            }

            // Unless the user enabled bike mode since start, any bike mode value that survived the reboot is cleared.
            if (!BikeModeSettings.isEnabledByUser()) {
                Log.d ("BMBroadcastReceiver", "Disabling the bike mode in Secure Setting because User enabled bike mode before Boot completed broadcast");
                BikeModeSettings.setBikeMode (context, 0); // Disable bike mode.
            }
        }
        else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
            // String.format without an explicit Locale uses the default locale, so the distance is
            // formatted again for the new locale and sent on.
            if (BikeModeSettings.isPackageInstalled(context, "com.samsung.android.mfi")) {
                // If MFI is installed then, send "Kms $totalKmsDriven".
                float totalKmsDriven = BikeModePrefs.getTotalKmDriven(context);
                // For example, 12.5 km gives "12.50 Kms " in an English locale.
                String newKmsDriven = String.format("%.2f", totalKmsDriven) + " Kms ";
                if (BikeModeSettings.isPackageInstalled(context, "com.samsung.android.mfi")) {
                    BikeModeSettings.sendYuvaWidgetUpdate(context, newKmsDriven, true);
                }
            }
        }
    }
}
