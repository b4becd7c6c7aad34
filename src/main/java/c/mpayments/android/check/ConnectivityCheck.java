/*
 * Reports whether the device has a connected active network, asking the ConnectivityManager again
 * each time isSatisfied is called.
 */
package c.mpayments.android.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Satisfied when the active network is connected.
 */
public class ConnectivityCheck implements PreconditionCheck {
	private Context context;

	public ConnectivityCheck(Context context) {
		this.context = context;
	}

	public boolean isSatisfied() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and no active network both end as unsatisfied.
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
