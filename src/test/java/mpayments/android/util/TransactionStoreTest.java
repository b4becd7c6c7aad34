/*
 * Runs TransactionStore through a whole cycle on the Robolectric application: an empty store,
 * three saves of two ids, a read of the first id and the count, then removals until nothing is
 * left. The read and remove calls take the session built from the application, while
 * hasStoredTransactions takes the application itself.
 */
package mpayments.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import c.mpayments.android.PurchaseRequest;
import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.data.PurchaseSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionStoreTest {

	@Test
	public void savesReadsAndRemovesPendingTransactions() {
		Application app = RuntimeEnvironment.getApplication();
		PurchaseSession session = new PurchaseSession(app, new PurchaseRequest("test-key", "client", null, null));
		assertFalse(TransactionStore.hasStoredTransactions(app));
		// On an empty store readAllTransactions gives null, not an empty list.
		assertNull(TransactionStore.readAllTransactions(session));

		TransactionStore.saveTransactionResponse(new PurchaseResponse("tx-1"), session);
		TransactionStore.saveTransactionResponse(new PurchaseResponse("tx-2"), session);
		TransactionStore.saveTransactionResponse(new PurchaseResponse("tx-2"), session);
		assertTrue(TransactionStore.hasStoredTransactions(app));
		assertEquals("tx-1", TransactionStore.readFirstTransactionId(session));
		// Duplicates are kept, so saving tx-2 twice plus tx-1 once gives three entries.
		assertEquals(3, TransactionStore.readAllTransactions(session).size());

		// an id stored twice goes with one remove
		TransactionStore.removeTransactionId("tx-2", session);
		assertEquals(1, TransactionStore.readAllTransactions(session).size());
		TransactionStore.removeTransactionId("tx-1", session);
		assertFalse(TransactionStore.hasStoredTransactions(app));
	}
}
