/*
 * Provides mobile country and network codes. loadSimInfo splits the SIM operator string into two
 * static fallbacks, and getMcc/getMnc return BillingActivity's static values when they are not
 * empty and those fallbacks otherwise. The other two methods read the subscriber id and line
 * number, returning null when there is no telephony service.
 */
package mpayments.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import c.mpayments.android.BillingActivity;

public class SimInfo {
	/**
	 * Static and shared by all instances; stays "0" until loadSimInfo reads a usable operator
	 * string.
	 */
	private static String defaultMcc = "0";
	private static String defaultMnc = "0";

	/**
	 * Reads MCC and MNC from the SIM operator, falling back to the values set on BillingActivity.
	 */
	public boolean loadSimInfo(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String mccMnc = null;
		if (tManager != null) {
			mccMnc = tManager.getSimOperator();
		}

		// Accepts only 5 or 6 characters: the first three become the MCC, the rest the MNC, so
		// "310260" gives "310" and "260", and "26201" gives "262" and "01".
		if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > 4 && mccMnc.length() < 7) {
			defaultMcc = mccMnc.substring(0, 3);
			defaultMnc = mccMnc.substring(3, mccMnc.length());
			return true;
		}
		// Returns true when both BillingActivity values are non-null, even empty ones, and leaves
		// the fallbacks unchanged.
		if (!(BillingActivity.mcc == null || BillingActivity.mnc == null)) {
			return true;
		}

		return false;
	}

	
	public static String getMcc() {
		if (!TextUtils.isEmpty(BillingActivity.mcc)) {
			return BillingActivity.mcc;
		} else {
			return defaultMcc;
		}
	}

	public static String getMnc() {
		if (!TextUtils.isEmpty(BillingActivity.mnc)) {
			return BillingActivity.mnc;
		} else {
			return defaultMnc;
		}
	}
	
	public static String getSubscriberId(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tManager == null) {
		 return null;
		}
		return tManager.getSubscriberId();
	}
	
	public static String getLine1Number(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tManager == null) {
		 return null;
		}
		return tManager.getLine1Number();
	}
}
