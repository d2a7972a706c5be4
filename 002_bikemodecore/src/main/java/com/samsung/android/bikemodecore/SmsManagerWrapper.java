/*
 * Reads the SMS service center address from the default SmsManager, or returns an empty string
 * when that manager is null.
 */
package com.samsung.android.bikemodecore;

import android.telephony.SmsManager;

public class SmsManagerWrapper {
		
	public static String getSmsc(){
        SmsManager smsManager = SmsManager.getDefault();
        if(smsManager!=null){
        	return smsManager.getSmscAddress();
        }else {
        	return "";
        }
	}
	
}
