/*
 * Static helpers for per-app background data policy and for the mobile data switch. A single
 * NetworkPolicyManager is created lazily from the first caller's context and shared by later
 * calls.
 */
package com.samsung.android.bikemode;

import android.content.Context;
import android.net.NetworkPolicyManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkPolicyController {

	/**
	 * Filled on first use by setBackgroundPolicy or getPolicyUids, and reused after that.
	 */
	static NetworkPolicyManager policyManager = null;

	public static void setBackgroundPolicy(Context context, boolean rejectBackground, int appUid) {
		try {
			if (policyManager == null) {
				policyManager = NetworkPolicyManager.from(context);
			}
			// Passing true sets POLICY_REJECT_METERED_BACKGROUND for the uid, and false sets
			// POLICY_NONE.
			policyManager.setUidPolicy(appUid, rejectBackground ? NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND : NetworkPolicyManager.POLICY_NONE);

		} catch (Exception e) {
			Log.d("BikeModeCore", "fail to set Data Background Policy");
			e.printStackTrace();
		}
	}

	/**
	 * Unlike setBackgroundPolicy, this method lets exceptions reach the caller.
	 */
	public static int[] getPolicyUids(Context context, int policy) {
		if (policyManager == null) {
			policyManager = NetworkPolicyManager.from(context);
		}
	    return policyManager.getUidsWithPolicy(policy);
	}

	public static void setMobileDataEnabled(Context context, boolean enabled) {
        TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyService.setDataEnabled(enabled);
	}
}
