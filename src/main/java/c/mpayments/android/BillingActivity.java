package c.mpayments.android;

/**
 * The host's override of the SIM's MCC and MNC; SimInfo prefers these when they are set.
 */
public class BillingActivity {
	/**
	 * Static, so one value serves every purchase in the process.
	 */
	public static String mcc;
	public static String mnc;
}
