/*
 * Static pass-through that makes the given package the default SMS application through
 * SmsApplication.
 */
package com.samsung.android.bikemodecore;

import android.content.Context;

import com.android.internal.telephony.SmsApplication;

public class SmsApplicationWrapper {
    public static void setDefaultApplication(String packageName, Context context) {
		SmsApplication.setDefaultApplication(packageName, context);
	}
}
