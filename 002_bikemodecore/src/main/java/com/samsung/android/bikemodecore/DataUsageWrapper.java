/*
 * Sets and reads per-uid network policies and turns mobile data on or off. Both policy methods
 * share one static NetworkPolicyManager that is created on first use. Whichever method runs first
 * with a Context creates it, and later calls reuse it whatever Context they pass.
 */
package com.samsung.android.bikemodecore;

import android.content.Context;
import android.net.NetworkPolicyManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class DataUsageWrapper {
    private static final String TAG = "BikeModeCore";
    public static final int POLICY_NONE = 0x0;

    /**
     * Policy to reject data traffic on metered connections when application sends data on
     * background data.
     */
    public static final int POLICY_REJECT_METERED_BACKGROUND = 0x1;

    /**
     * Null until the first policy method runs, then reused by every later call.
     */
    static NetworkPolicyManager mPolicyManager = null;

    public static void setDataBackgroundPolicy(Context context, boolean isBackgroundRestricted, int uid) {
        try {
            if (mPolicyManager == null) {
                mPolicyManager = NetworkPolicyManager.from(context);
            }
            // True sets POLICY_REJECT_METERED_BACKGROUND (0x1) for the uid and false sets
            // POLICY_NONE (0x0). Failures are logged, not thrown.
            mPolicyManager.setUidPolicy(uid, (isBackgroundRestricted ? POLICY_REJECT_METERED_BACKGROUND : POLICY_NONE));
        } catch (Exception e) {
            Log.d(TAG, "fail to set Data Background Policy");
            e.printStackTrace();
        }
    }

    /**
     * Unlike the setter, this has no try block, so an exception from the policy manager reaches
     * the caller.
     */
    public static int[] getDataBackgroundPolicy(Context context, int policy) {
        if (mPolicyManager == null) {
            mPolicyManager = NetworkPolicyManager.from(context);
        }
        return mPolicyManager.getUidsWithPolicy(policy);
    }

    public static void setDataEnbled(Context c, boolean enabled){
    	TelephonyManager tm =(TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
    	tm.setDataEnabled(enabled);
    }
}
