package c.mpayments.android;

import android.app.Activity;

import billing.BillingApiStub;

import c.mpayments.android.data.PurchaseSession;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/**
 * Runs a test as a host app would: an Activity as the context, the billing stand-in started
 * in-process with mpayments.api.url pointed at it, and the SIM's codes overridden to a served
 * operator (MCC 262, MNC 01).
 */
public abstract class HostTest {
	protected static BillingApiStub stub;

	@BeforeClass
	public static void startStub() {
		stub = BillingApiStub.start();
		System.setProperty("mpayments.api.url", stub.url());
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
		System.clearProperty("mpayments.api.url");
	}

	@Before
	public void servedOperator() {
		// Reset before each test because tests change these static codes.
		BillingActivity.mcc = "262";
		BillingActivity.mnc = "01";
	}

	@After
	public void restoreServer() {
		// Undoes serverUnreachable(), which lasts until the test ends.
		System.setProperty("mpayments.api.url", stub.url());
	}

	/** Points the library at a loopback port where nothing listens, until the test ends. */
	protected static void serverUnreachable() throws IOException {
		// Port 0 picks a free port. The socket closes when the try block ends, so nothing listens
		// on that port afterwards.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("mpayments.api.url", "http://127.0.0.1:" + socket.getLocalPort());
		}
	}

	protected Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	protected PurchaseSession session(String apiKey, Double price) {
		return new PurchaseSession(activity(), new PurchaseRequest(apiKey, "client", "Gold coins", price));
	}
}
