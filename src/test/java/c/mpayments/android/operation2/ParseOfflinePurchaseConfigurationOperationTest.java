/*
 * Checks ParseOfflinePurchaseConfigurationOperation. The bundled configuration yields a service
 * only for test-key on MCC 262 with MNC 01, and the operation fails for another key or another
 * MNC.
 */
package c.mpayments.android.operation2;

import static org.junit.Assert.assertEquals;

import c.mpayments.android.BillingActivity;
import c.mpayments.android.HostTest;
import c.mpayments.android.RecordingListener;
import c.mpayments.android.data.PurchaseSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseOfflinePurchaseConfigurationOperationTest extends HostTest {

	@Test
	public void findsBundledServiceOnlyForItsKeyAndOperator() {
		PurchaseSession session = session("test-key", null);
		assertEquals("completed", run(session));
		assertEquals(2, session.getServiceInfo().getPackages().size());
		assertEquals(Double.valueOf(1.99), session.getServiceInfo().getPackages().get(1).getPrice());

		assertEquals("failed", run(session("other-key", null)));
		// Only the MNC changes here and the MCC stays at HostTest's 262, so this failure comes
		// from the operator alone.
		BillingActivity.mnc = "02";
		assertEquals("failed", run(session("test-key", null)));
	}

	private String run(PurchaseSession session) {
		RecordingListener listener = new RecordingListener();
		new ParseOfflinePurchaseConfigurationOperation(listener, session).run();
		return listener.await();
	}
}
