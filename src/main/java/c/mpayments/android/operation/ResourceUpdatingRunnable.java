/*
 * Runs on a worker thread: it builds one request to the localization endpoint for the owner's
 * locale and tries it up to MAX_RETRIES times, sleeping RETRY_DELAY_MS between tries. The
 * preference keys for the strings and the timestamp come from the owner, and the outcome goes back
 * through the owner's handler.
 */
package c.mpayments.android.operation;

import android.content.SharedPreferences;
import android.text.TextUtils;

import mpayments.android.util.Constants;
import mpayments.android.util.HttpRequest;
import mpayments.android.util.Logger;
import mpayments.android.util.Request;

/**
 * Fetches the strings of one locale and stores them with the time of the update: 1 when stored, 2
 * after the last try, 4 when interrupted.
 */
class ResourceUpdatingRunnable implements Runnable {

	final ResourceUpdatingOperation owner;
	final SharedPreferences prefs;
	final String resKey;
	final String tsKey;

	ResourceUpdatingRunnable(ResourceUpdatingOperation owner, SharedPreferences prefs, String resKey, String tsKey)
	{
		this.owner = owner;
		this.prefs = prefs;
		this.resKey = resKey;
		this.tsKey = tsKey;
	}

	@Override
	public void run() {
		// The same request object is reused for every try.
		Request request = new HttpRequest(owner.getTransaction().getContextRef(),
				Constants.API_BASE_URL_HTTPS + "/1/api/android/localization/" + owner.locale);

		for(int retryCount = 0; retryCount < ResourceUpdatingOperation.MAX_RETRIES; retryCount++) {
			try {
				// Set again on each try, before execute.
				request.setMethod(1);

				String resources = request.execute();

				// A null or empty body counts as a failed try, just like an exception.
				if(!TextUtils.isEmpty(resources)) {
					Logger.log("Storing resources for locale '" + owner.locale + "'.", "ResourceUpdatingOperation");
					// commit writes synchronously, so both values are stored before the listener
					// hears of it.
					prefs.edit().putString(resKey, resources).putLong(tsKey, System.currentTimeMillis()).commit();
					Logger.log("Sending 'OPERATION_COMPLETED' message.", "ResourceUpdatingOperation");
					owner.handler.sendEmptyMessage(1);

					return;
				}
			} catch (Exception e) {
				Logger.log("Exception occured when fetching resources.", "ResourceUpdatingOperation");
				Logger.logException(e);
			}

			Logger.log("Try #" + (retryCount + 1) + " failed.", "ResourceUpdatingOperation");

			// There is no sleep after the last try; with MAX_RETRIES of 3 there would be 3 tries
			// and 2 waits.
			if(retryCount < ResourceUpdatingOperation.MAX_RETRIES - 1) {
				try {
					Thread.sleep(ResourceUpdatingOperation.RETRY_DELAY_MS);
				} catch (InterruptedException ie) {
					Logger.log("Wait interrupted. Sending 'OPERATION_CANCELED' message.", "ResourceUpdatingOperation");
					// Only an interrupt that lands in the sleep is reported as a cancel.
					owner.handler.sendEmptyMessage(4);

					return;
				}
			}
		}

		Logger.log("Reached MAX_RETRIES (5). Sending 'OPERATION_FAILED' message.", "ResourceUpdatingOperation");
		owner.handler.sendEmptyMessage(2);
	}
}
