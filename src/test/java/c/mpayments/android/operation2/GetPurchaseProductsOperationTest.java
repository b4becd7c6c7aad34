/*
 * Checks that GetPurchaseProductsOperation fetches the key's packages from the stub into the
 * session's service info. It fails for a key the stub does not know.
 */
package c.mpayments.android.operation2;

import static org.junit.Assert.assertEquals;

import c.mpayments.android.HostTest;
import c.mpayments.android.RecordingListener;
import c.mpayments.android.data.PurchaseSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetPurchaseProductsOperationTest extends HostTest {

	@Test
	public void leavesTheKeysPackagesWithItemNameInSession() {
		RecordingListener listener = new RecordingListener();
		PurchaseSession session = session("test-key", null);
		new GetPurchaseProductsOperation(listener, session).run();

		assertEquals("completed", listener.await());
		assertEquals(2, session.getServiceInfo().getPackages().size());
		assertEquals(Double.valueOf(0.99), session.getServiceInfo().getPackages().get(0).getPrice());
		// The additional package carries the item name from the session's purchase request, Gold
		// coins as HostTest builds it.
		assertEquals("Gold coins", session.getServiceInfo().getAdditionalPackages().get(0).getItemName());
	}

	@Test
	public void unknownKeyFails() {
		RecordingListener listener = new RecordingListener();
		new GetPurchaseProductsOperation(listener, session("no-such-key", null)).run();

		assertEquals("failed", listener.await());
	}
}
