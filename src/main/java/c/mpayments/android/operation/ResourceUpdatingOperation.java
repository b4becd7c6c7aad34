/*
 * Refreshes cached resource strings for one locale at most once a day. run reads that locale's
 * last update time from private shared preferences. Under 24 hours it posts completion at once;
 * otherwise it starts a worker given the preferences and the resource and timestamp keys. Results
 * go through a handler created in the constructor.
 */
package c.mpayments.android.operation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zentarel.android.operation.Operation;
import com.zentarel.android.operation.OperationListener;
import c.mpayments.android.data.PurchaseSession;
import mpayments.android.util.Logger;

import java.util.Date;

public class ResourceUpdatingOperation extends Operation {

	static final int MAX_RETRIES = 5;
	static final int RETRY_DELAY_MS = 2000;
	private static final String LOCALIZATION_PATH = "/1/api/android/localization/";
	
	private Thread worker = null;
	
	Handler handler = null;
	String locale = null;

	public ResourceUpdatingOperation(String locale, OperationListener listener, PurchaseSession data) {
		super(listener, data);
		
		this.locale = locale;
		
		handler = new ResourceUpdatingHandler(this);
	}

	@Override
	public void run() {
		final String PREF_KEY = "c.mpayments.android.updated_resources";
		
		SharedPreferences sp = getTransaction().getContextRef().getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
		String resKey = "resources-" + locale;
		String tsKey = "resources-timestamp-" + locale;
		// A missing timestamp reads as 0, so the first run for a locale always starts the worker.
		long lastUpdateTs = sp.getLong(tsKey, 0);
		
		// 24 * 60 * 60 * 1000 = 86400000 ms: a locale updated 3 hours ago is skipped, one updated
		// 25 hours ago is refreshed.
		if(System.currentTimeMillis() - lastUpdateTs < 24 * 60 * 60 * 1000)
		{
			Logger.log("Resources for locale: '" + locale + "' don't need to be updated. Last update performed on: " + new Date(lastUpdateTs), "ResourceUpdatingOperation");
			Logger.log("Sending 'OPERATION_COMPLETED' message.", "ResourceUpdatingOperation");
			// Message 1 is sent on the calling thread without starting a worker.
			handler.sendEmptyMessage(1);
		}
		else
		{
			worker = new Thread(new ResourceUpdatingRunnable(this, sp, resKey, tsKey)); 
			worker.start();
		}
	}

	@Override
	public void stop() {
		Logger.log("Stopping.", "ResourceUpdatingOperation");
		
		if(worker != null && worker.isAlive())
			worker.interrupt();
	}

	@Override
	public void destroy() {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void recreate() {}
}
