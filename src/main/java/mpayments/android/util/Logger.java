/*
 * Thin wrapper over android.util.Log under one tag. log, debug, trace and verbose write only while
 * Constants.DEBUG is set. info always writes, and error always logs the exception together with
 * its stack trace.
 */
package mpayments.android.util;

import android.util.Log;

/**
 * Logs under Constants.LOG_TAG, each message prefixed with the caller's tag. Debug-level output
 * is written only while Constants.DEBUG is set.
 */
public class Logger {

	public static void log(String msg) {
		log(msg, null);
	}

	public static void log(String msg, String tag) {
		if (Constants.DEBUG) {
			Log.d(Constants.LOG_TAG, format(msg, tag));
		}
	}

	public static void debug(String msg) {
		log(msg, null);
	}

	public static void debug(String msg, String tag) {
		log(msg, tag);
	}

	public static void info(String msg, String tag) {
		Log.i(Constants.LOG_TAG, format(msg, tag));
	}

	public static void trace(String msg) {
		if (Constants.DEBUG) {
			Log.v(Constants.LOG_TAG, format(msg, null));
		}
	}

	public static void verbose(String msg) {
		trace(msg);
	}

	public static void error(Exception e) {
		Log.e(Constants.LOG_TAG, e.toString(), e);
	}

	public static void logResponse(String response) {
		log("Response: " + response);
	}

	public static void logException(Exception e) {
		error(e);
	}

	private static String format(String msg, String tag) {
		// A null tag gives the message alone, so tag Net with message hi gives [Net] hi. A null
		// message prints as null.
		return tag == null ? String.valueOf(msg) : "[" + tag + "] " + msg;
	}
}
