/*
 * Drives PurchaseManager.requestPurchase and SubscriptionManager.requestSubscription against the
 * stub and checks the integer each returns. The tests vary the network, the SIM codes, the
 * requested permissions, the API key and whether the server can be reached. SIM codes and the
 * server address start from HostTest's values in each test and change within it.
 */
package c.mpayments.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest extends HostTest {
	private final Activity host = activity();

	/**
	 * Runs the call on a new thread and blocks on get(). The result comes back to the test, and
	 * any exception is rethrown wrapped in ExecutionException.
	 */
	private static int offMain(Callable<Integer> call) throws Exception {
		FutureTask<Integer> task = new FutureTask<>(call);
		new Thread(task).start();
		return task.get();
	}

	private int purchase(String key) throws Exception {
		return offMain(() -> new PurchaseManager(key, host).requestPurchase());
	}

	private int subscription(String id) throws Exception {
		return offMain(() -> new SubscriptionManager(id, host).requestSubscription());
	}

	private void network(boolean connected) {
		// Replaces the active network with a Wi-Fi one that is either connected or disconnected.
		shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				null, ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void preconditionsFailInOrder() throws Exception {
		network(false);
		assertEquals(1, purchase("test-key"));
		network(true);
		assertEquals(0, purchase("test-key"));
		BillingActivity.mcc = "999";
		// Each step repairs the condition that failed before it and then breaks the next one: MCC
		// 999 gives 4, and no MCC at all gives 3.
		assertEquals(4, purchase("test-key"));
		BillingActivity.mcc = null;
		assertEquals(3, purchase("test-key"));
		BillingActivity.mcc = "262";

		PackageManager pm = host.getPackageManager();
		PackageInfo info = pm.getPackageInfo(host.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Registering the package again with only these two permissions requested makes the
		// purchase return 2.
		info.requestedPermissions = new String[] {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
		shadowOf(pm).installPackage(info);
		assertEquals(2, purchase("test-key"));
	}

	@Test
	public void serviceStatusesAndUnreachableServer() throws Exception {
		network(true);
		assertEquals(5, purchase("no-such-key"));
		assertEquals(6, purchase("disabled-key"));
		BillingActivity.mnc = "03";
		assertEquals(9, purchase("test-key"));
		BillingActivity.mcc = "232";
		assertEquals(8, purchase("test-key"));

		BillingActivity.mcc = "262";
		// The MCC goes back to 262 first, so only the unreachable server can cause the 7.
		serverUnreachable();
		assertEquals(7, purchase("test-key"));
	}

	@Test
	public void subscriptionStatuses() throws Exception {
		network(true);
		assertEquals(0, subscription("sub-ok"));
		assertEquals(5, subscription("sub-none"));
		assertEquals(6, subscription("sub-off"));
		BillingActivity.mnc = "03";
		// For subscriptions an MNC of 03 yields 7, where a purchase yields 9.
		assertEquals(7, subscription("sub-ok"));
		BillingActivity.mcc = "232";
		assertEquals(8, subscription("sub-ok"));
	}
}
