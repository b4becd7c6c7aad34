/*
 * Assorted static helpers: dp-to-pixel conversion, finding a price among a service's packages,
 * moving the scrollbar to the left through reflection, a permission check, phone-number cleanup,
 * validation and conversion to international form, writing SMS rows into the system SMS content
 * provider, and price labels. toInternationalNumber takes its dialing code from CountryCodes,
 * using the MCC that SimInfo reports. The reflective and SMS helpers catch exceptions and log them
 * instead of throwing.
 */
package mpayments.android.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.SmsMessage;
import android.util.TypedValue;
import android.view.View;

import com.zentarel.android.data.model.PackageInfoDto;
import com.zentarel.android.data.model.ServiceInfoDto;

/**
 * In this file collect utilities that don't have homes better than this.
 * 
 * Methods in this class should be as context-free as possible.
 * 
 */
public final class Utils {
	public final static String TAG = "Utils";

	/**
	 * Column names below are those of the system SMS content provider and serve as ContentValues
	 * keys in the store methods.
	 */
	final public static String PDUS_KEY = "pdus";
	final public static String SMS_URI = "content://sms";
	final public static String ADDRESS = "address";
	final public static String PERSON = "person";
	final public static String DATE = "date";
	final public static String READ = "read";
	final public static String STATUS = "status";
	final public static String TYPE = "type";
	final public static String BODY = "body";
	final public static String SEEN = "seen";

	/**
	 * Values written to the type column: incoming rows get 1 and sent rows get 2.
	 */
	public static final int TYPE_INBOX = 1;
	public static final int TYPE_SENT = 2;

	public static final int READ_FALSE = 0;
	public static final int READ_TRUE = 1;

	public static final int SEEN_FALSE = 0;
	public static final int SEEN_TRUE = 1;

	/**
	 * Converts the given dip value to pixels.
	 */
	public static int dpToPx(Context context, float dip) {

		// applyDimension returns a float and the cast truncates it, so 10 dp at density 1.5 gives
		// 15, and 30 dp at density 1.33 gives 39.9, which becomes 39.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
				.getDisplayMetrics());
	}

	/**
	 * Returns the index of the first package whose price equals the given price under
	 * Double.compare, or -1 when serviceInfoDto is null or nothing matches; price must not be null
	 * because it is unboxed.
	 */
	public static int indexOfPrice(Double price, ServiceInfoDto serviceInfoDto) {
		if (serviceInfoDto == null) {
			return -1;
		}

		for (int i = 0; i < serviceInfoDto.getPackages().size(); i++) {
			if (Double.compare(serviceInfoDto.getPackages().get(i).getPrice().doubleValue(), price.doubleValue()) == 0) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Same search as indexOfPrice, but over the additional packages.
	 */
	public static int indexOfHistoryPrice(Double price, ServiceInfoDto serviceInfo) {
		if (serviceInfo == null) {
			return -1;
		}

		for (int i = 0; i < serviceInfo.getAdditionalPackages().size(); i++) {
			if (Double.compare(serviceInfo.getAdditionalPackages().get(i).getPrice().doubleValue(), price.doubleValue()) == 0) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Sets scroll bar on LEFT side for the given view.
	 * 
	 */
	public static void setScrollbarOnLeft(View v) {
		// setVerticalScrollbarPosition is looked up by reflection.
		try {

			// Looked up by name so the method is found only where the platform provides it; the
			// int constant passed below is inlined at compile time, so it does not fail to link
			// there.
			java.lang.reflect.Method setVerticalScrollbarPosition = v.getClass().getMethod(
					"setVerticalScrollbarPosition", new Class[] { int.class });
			setVerticalScrollbarPosition.invoke(v, new Object[] { View.SCROLLBAR_POSITION_LEFT });

		} catch (Exception x) {
			// On any failure the view is left as it was and only a log line is written.
			Logger.log("Cannot display scroll bar on LEFT side.", TAG);
		}
	}

	/**
	 * Checks if a given permission has been granted
	 */
	public static boolean hasPermission(String permission, Context context) {

		// Only PERMISSION_DENIED counts as not granted; any other result returns true.
		if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_DENIED) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Keeps ASCII digits plus a '+' only at index 0, so "+1 (555) 010-9999" becomes
	 * "+15550109999", while " +1" becomes "1" because its '+' is at index 1.
	 */
	public static String sanitizePhoneNumber(String number) {

		final String numbers = "0123456789";
		String sanitized = "";
		String character;
		int i;
		for (i = 0; i < number.length(); i++) {
			character = number.substring(i, i + 1);
			if (character.equals("+") && i == 0)
				sanitized += character;
			else if (numbers.indexOf(character) > -1)
				sanitized += character;
		}
		return sanitized;
	}

	/**
	 * Returns whether given phone number is valid or not
	 */
	public static boolean isValidPhoneNumber(String number) {
		// Digits after an optional '+'. Length must be between 5 and 25 inclusive.
		final String regex = "\\+?[0-9]*";

		// matches needs the whole string to fit, so "+1234" passes with length 5, "1234" fails on
		// length, and "+" alone fails on length.
		if (!number.matches(regex) || number.length() < 5 || number.length() > 25) {
			return false;
		}

		return true;
	}

	/**
	 * If the dialing code were "44", then "00447700900123" loses "00", then "44", giving
	 * "447700900123", and "07700900123" loses its leading 0, giving the same result; every '+' is
	 * removed, not just a leading one.
	 */
	public static String toInternationalNumber(String number) {

		// Returns null when no dialing code is known, a MCC that is not numeric included.
		String countryCode = CountryCodes.getDialingCode(SimInfo.getMcc());
		if (countryCode == null) {
			return null;
		}
		if (number.startsWith("00")) {
			number = number.substring(2);
		}
		String msisdn = number.replace("+", "");
		if (msisdn.startsWith(countryCode)) {
			msisdn = msisdn.substring(countryCode.length());
		}
		if (msisdn.startsWith("0")) {
			msisdn = msisdn.substring(1);
		}
		return countryCode + msisdn;
	}

	/**
	 * Returns whether the given phone number is not empty and its length is
	 * at most the maximum number of digits.
	 */
	public static boolean isNotEmpty(String number) {
		// Checks only the length, 1 to 25 characters, and not what the characters are.
		if (number.length() > 0 && number.length() <= 25) {
			return true;
		}
		return false;
	}

	public static void storeIncomingSms(ContentResolver cr, SmsMessage[] msgs, String body) {
		try {
			ContentValues values = new ContentValues();

			// Address, time and status come from the first PDU only, and the body is passed in
			// separately; an empty array throws inside the try and is only logged.
			values.put(ADDRESS, msgs[0].getOriginatingAddress());
			values.put(DATE, msgs[0].getTimestampMillis());
			values.put(READ, READ_FALSE);
			values.put(STATUS, msgs[0].getStatus());
			values.put(TYPE, TYPE_INBOX);
			values.put(SEEN, SEEN_FALSE);

			values.put(BODY, body);

			// Any exception from the insert, such as a refused write, is logged and not rethrown.
			cr.insert(Uri.parse(SMS_URI), values);

		} catch (Exception e) {
			Logger.log("Error while putting incoming sms to inbox database: " + e.getLocalizedMessage(), TAG);
		}
	}

	public static void storeOutgoingSms(ContentResolver cr, String dest, String text) {
		// Only the insert is guarded; building the values cannot fail on its own.
		ContentValues values = new ContentValues();
		values.put(ADDRESS, dest);
		values.put(TYPE, TYPE_SENT);
		values.put(BODY, text);

		try {
			cr.insert(Uri.parse("content://sms/sent"), values);
		} catch (Exception e) {
			Logger.log("Error while putting outgoing sms to outbox database: " + e.getLocalizedMessage(), TAG);
		}
	}

	public static String formatPriceLabel(PackageInfoDto packageInfoDto) {
		String currency;

		// The description takes the place of the currency whenever it is not null; the price is
		// joined by string concatenation in its own toString form.
		if (packageInfoDto.getDescription() == null) {
			currency = packageInfoDto.getCurrency();
		} else {
			currency = packageInfoDto.getDescription();
		}

		return packageInfoDto.getPrice() + " " + currency;
	}
}
