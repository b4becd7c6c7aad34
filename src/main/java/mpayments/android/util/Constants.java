/*
 * Shared constant values: log tag, font asset name, activity request codes, numbered result states
 * and page types, base URLs, HTTP status codes and action names. The enum-backed String constants
 * each hold the toString() text of one value of a model enum, so those values can be compared as
 * plain strings. The literal constants are compile-time constants and are copied into the classes
 * that use them, while the enum-backed ones are computed when this class is first initialized.
 */
package mpayments.android.util;

import com.zentarel.android.data.model.BillingPeriod;
import com.zentarel.android.data.model.FlowType;
import com.zentarel.android.data.model.PaymentResultCode;
import com.zentarel.android.data.model.SessionStatus;
import com.zentarel.android.data.model.ServiceResultCode;
import com.zentarel.android.data.model.ServiceStatus;
import com.zentarel.android.data.model.StatusCode;

public class Constants {
	/**
	 * As a compile-time constant it is inlined where read, so changing it takes effect only in
	 * code compiled again against the new value.
	 */
	public static final boolean DEBUG = true;
	public static final String LOG_TAG = "mpayments-android";
	/**
	 * Asset file name read by TextPlateAdapter through TypefaceCache.loadTypeface; it must match a
	 * file in the app's assets.
	 */
	public static final String ARABIC_FONT_FILE = "DroidSansArabic.ttf";

	/**
	 * The request codes here and in the next group all differ from one another, so a returned
	 * result can be matched to its request by equality alone.
	 */
	public static final int ACTIVITY_REQUEST_PURCHASE = 12301500;
	public static final int ACTIVITY_REQUEST_PIN = 15001501;
	public static final int ACTIVITY_REQUEST_SUBSCRIBE = 15001502;
	public static final int ACTIVITY_REQUEST_CANCEL = 15001503;
	public static final int ACTIVITY_REQUEST_CONFIRM = 15001504;

	/**
	 * This group counts up by one from its first value; a new code should keep clear of every
	 * value already used in both groups.
	 */
	public static final int ACTIVITY_REQUEST_RETRY = 198001502;
	public static final int ACTIVITY_REQUEST_BACK = 198001503;
	public static final int ACTIVITY_REQUEST_CLOSE = 198001504;
	public static final int ACTIVITY_REQUEST_OPEN = 198001505;
	public static final int ACTIVITY_REQUEST_REFRESH = 198001506;
	public static final int ACTIVITY_REQUEST_SELECT = 198001507;
	public static final int ACTIVITY_REQUEST_SUBMIT = 198001508;
	public static final int ACTIVITY_REQUEST_FINISH =  198001509; 

	// Intent action
	public static final String PURCHASE_REQUEST_ACTION = "com.centili.PURCHASE_REQUEST";

	/**
	 * The result states run 1 to 6 and the page types 1 to 5, so the two series share values and
	 * cannot be told apart once mixed.
	 */
	public final static int RESULT_STATE_1 = 1;
	public final static int RESULT_STATE_2 = 2;
	public final static int RESULT_STATE_3 = 3;
	public final static int RESULT_STATE_4 = 4;
	public final static int RESULT_STATE_5 = 5;
	public final static int RESULT_STATE_6 = 6;
	
	public final static int PAGE_TYPE_1 = 1;
	public final static int PAGE_TYPE_2 = 2;
	public final static int PAGE_TYPE_3 = 3;
	public final static int PAGE_TYPE_4 = 4;
	public final static int PAGE_TYPE_5 = 5;

	// ENUMS
	// Service - Statuses
	public final static String SERVICE_STATUS_OK = ServiceStatus.OK.toString();

	/**
	 * These are not compile-time constants: each one is computed when the class is initialized,
	 * which loads the enum class it reads.
	 */
	public final static String SERVICE_STATUS_UNEXISTING = ServiceStatus.UNEXISTING.toString();
	public final static String SERVICE_STATUS_DISABLED = ServiceStatus.DISABLED.toString();
	public final static String SERVICE_STATUS_UNSUPPORTED_MNO = ServiceStatus.UNSUPORTED_MNO.toString();
	public final static String SERVICE_STATUS_UNSUPPORTED_COUNTRY = ServiceStatus.UNSUPORTED_COUNTRY.toString();

	// Result codes - Statuses
	public final static String REQUEST_STATUS_OK = StatusCode.OK.toString();

	/**
	 * Each holds whatever the StatusCode value's toString() returns.
	 */
	public final static String REQUEST_STATUS_PENDING = StatusCode.PENDING.toString();
	public final static String REQUEST_STATUS_ERROR = StatusCode.ERROR.toString();
	public final static String REQUEST_STATUS_INVALID_UUID = StatusCode.INVALID_UUID.toString();

	// Transaction Service - Statuses
	public final static String TRANSACTION_STATUS_PENDING = SessionStatus.PENDING.toString();
	/**
	 * Values from SessionStatus, NULL and UNKNOWN included, each as its toString() text.
	 */
	public final static String TRANSACTION_STATUS_COMPLETED = SessionStatus.COMPLETED.toString();
	public final static String TRANSACTION_STATUS_FAILED = SessionStatus.FAILED.toString();
	public final static String TRANSACTION_STATUS_NULL = SessionStatus.NULL.toString();
	public final static String TRANSACTION_STATUS_BLOCKED = SessionStatus.BLOCKED.toString();
	public final static String TRANSACTION_STATUS_CANCELED = SessionStatus.CANCELED.toString();
	public final static String TRANSACTION_STATUS_PIN_RETRY = SessionStatus.PIN_RETRY.toString();
	public final static String TRANSACTION_STATUS_PIN_VALIDATION = SessionStatus.PIN_VALIDATION.toString();
	public final static String TRANSACTION_STATUS_RETRYING = SessionStatus.RETRYING.toString();
	public final static String TRANSACTION_STATUS_UNKNOWN = SessionStatus.UNKNOWN.toString();
	public final static String TRANSACTION_STATUS_USED = SessionStatus.USED.toString();

	// Buy response - Statuses
	public final static String SUBMIT_RESULT_ACCEPTED = PaymentResultCode.ACCEPTED.toString();
	/**
	 * Values from PaymentResultCode; the subscription group below reads the same names from a
	 * separate enum, ServiceResultCode.
	 */
	public final static String SUBMIT_RESULT_INVALID_REQUEST = PaymentResultCode.INVALID_REQUEST.toString();
	public final static String SUBMIT_RESULT_INVALID_SERVICE = PaymentResultCode.INVALID_SERVICE.toString();
	public final static String SUBMIT_RESULT_UNAUTHORIZED = PaymentResultCode.UNAUTHORIZED.toString();
	public final static String SUBMIT_RESULT_BANNED = PaymentResultCode.BANNED.toString();
	public final static String SUBMIT_RESULT_INVALID_MSISDN = PaymentResultCode.INVALID_MSISDN.toString();
	public final static String SUBMIT_RESULT_INVALID_PRICE = PaymentResultCode.INVALID_PRICE.toString();
	public final static String SUBMIT_RESULT_INACTIVE = PaymentResultCode.INACTIVE.toString();
	public final static String SUBMIT_RESULT_SERVER_ERROR = PaymentResultCode.SERVER_ERROR.toString();

	// Subscription response
	public final static String SUBSCRIPTION_RESULT_ACCEPTED = ServiceResultCode.ACCEPTED.toString();
	/**
	 * Values from ServiceResultCode; this enum also has PIN, subscription and MSISDN results that
	 * the payment enum above does not.
	 */
	public final static String SUBSCRIPTION_RESULT_INVALID_REQUEST = ServiceResultCode.INVALID_REQUEST.toString();
	public final static String SUBSCRIPTION_RESULT_INVALID_SERVICE = ServiceResultCode.INVALID_SERVICE.toString();
	public final static String SUBSCRIPTION_RESULT_UNAUTHORIZED = ServiceResultCode.UNAUTHORIZED.toString();
	public final static String SUBSCRIPTION_RESULT_BANNED = ServiceResultCode.BANNED.toString();
	public final static String SUBSCRIPTION_RESULT_INVALID_MSISDN = ServiceResultCode.INVALID_MSISDN.toString();
	public final static String SUBSCRIPTION_RESULT_INVALID_PRICE = ServiceResultCode.INVALID_PRICE.toString();
	public final static String SUBSCRIPTION_RESULT_INVALID_PIN = ServiceResultCode.INVALID_PIN.toString();
	public final static String SUBSCRIPTION_RESULT_EXISTING = ServiceResultCode.EXISTING_SUBSCRIPTION.toString();
	public final static String SUBSCRIPTION_RESULT_NONEXISTING = ServiceResultCode.NONEXISTING_SUBSCRIPTION.toString();
	public final static String SUBSCRIPTION_RESULT_INACTIVE = ServiceResultCode.INACTIVE.toString();
	public final static String SUBSCRIPTION_RESULT_SERVER_ERROR = ServiceResultCode.SERVER_ERROR.toString();
	public final static String SUBSCRIPTION_RESULT_OK = ServiceResultCode.OK.toString();
	public final static String SUBSCRIPTION_RESULT_MSISDN_REQUIRED = ServiceResultCode.MSISDN_REQUERED.toString();

	// Packages Periods
	public final static String PERIOD_DAY = BillingPeriod.DAY.toString();
	/**
	 * Values from BillingPeriod, as toString() text.
	 */
	public final static String PERIOD_WEEK = BillingPeriod.WEEK.toString();
	public final static String PERIOD_MONTH = BillingPeriod.MONTH.toString();
	public final static String PERIOD_YEAR = BillingPeriod.YEAR.toString();


	// Purchase Types
	public final static String PURCHASE_TYPE_PREMIUM = FlowType.PREMIUM.toString();
	/**
	 * Values from FlowType, as toString() text.
	 */
	public final static String PURCHASE_TYPE_URL_REDIRECT = FlowType.URL_REDIRECT.toString();
	public final static String PURCHASE_TYPE_PIN = FlowType.PIN.toString();
	public final static String PURCHASE_TYPE_CUSTOM_PAGE = FlowType.CUSTOM_PAGE.toString();
	public final static String PURCHASE_TYPE_DOUBLE_OPT_IN = FlowType.DOUBLE_OPT_IN.toString();
	public final static String PURCHASE_TYPE_HANDSHAKE = FlowType.HANDSHAKE.toString();
	
	// SMS Types
	public final static String SMS_TYPE_MO = "MO";
	/**
	 * Plain literals, not read from any enum.
	 */
	public final static String SMS_TYPE_MT = "MT";

	// URLS 
	public static final String API_BASE_URL_HTTPS = "https://api.billing.example";
	/**
	 * Same host as the HTTPS base URL; only the scheme differs.
	 */
	public static final String API_BASE_URL_HTTP = "http://api.billing.example";
	public static final String API_VERSION = "1_2";

	// Responses
	public static final int HTTP_OK = 200;
	/**
	 * Standard HTTP status codes: 200 OK, 204 No Content, 404 Not Found.
	 */
	public static final int HTTP_NO_CONTENT = 204;
	public static final int HTTP_NOT_FOUND = 404;

	public static final String ACTION_GET_ALL = "getall";
	public static final String PLATFORM_NAME = "ANDROID";
	public static final String ACTION_GET_VERSION = "getversion";
	public static final int DEFAULT_MODE = 1;
}
