/*
 * Tests CheckPendingOperation against pending transactions that are created on the stub and saved
 * through TransactionStore. A transaction's status is changed on the stub only after the operation
 * has polled it once, and the test then waits for the listener. Back-dating lastUpdateTime brings
 * up the wait offer, whose buttons and recreate() are then exercised.
 */
package c.mpayments.android.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import c.mpayments.android.HostTest;
import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.RecordingListener;
import c.mpayments.android.data.PurchaseSession;
import c.mpayments.android.operation2.PaymentInitializationOperation;

import mpayments.android.util.TransactionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckPendingOperationTest extends HostTest {
	private final PurchaseSession session = session("test-key", 0.99);

	/** A new PENDING transaction in the stand-in, stored as the library stores it. */
	private String storedTransaction() {
		RecordingListener init = new RecordingListener();
		new PaymentInitializationOperation(init, session).run();
		assertEquals("completed", init.await());
		// Initialization leaves the new transaction id in the session's extraInfo. Each call
		// overwrites it, so the method returns the id made by this call.
		TransactionStore.saveTransactionResponse(new PurchaseResponse(session.getExtraInfo()), session);
		return session.getExtraInfo();
	}

	/** Runs a check until it has polled the given transaction. */
	private CheckPendingOperation check(RecordingListener listener, String polled) {
		String path = "/api/payment/1_2/transaction/" + polled;
		int before = stub.requestCount(path);
		CheckPendingOperation op = new CheckPendingOperation(listener, session, true, "msg");
		op.run();
		// The request count on that transaction's path has to grow, which proves the operation
		// polled that id before the caller changes its status.
		RecordingListener.idleUntil(() -> stub.requestCount(path) > before);
		return op;
	}

	/** Runs a check with nothing pending in the store. */
	private String checkNothingPending() {
		RecordingListener listener = new RecordingListener();
		new CheckPendingOperation(listener, session, true, "msg").run();
		return listener.await();
	}

	@Test
	public void endsWithTheStatusOfAStoredTransaction() {
		assertEquals("failed", checkNothingPending());
		String a = storedTransaction();
		String b = storedTransaction();
		RecordingListener listener = new RecordingListener();
		// With both a and b stored, the operation polls b, the one stored later.
		check(listener, b);
		stub.setStatus(b, "FAILED");
		assertEquals("failed", listener.await());

		// Once b is removed from the store, the next check polls a.
		TransactionStore.removeTransactionId(b, session);
		listener = new RecordingListener();
		check(listener, a);
		stub.setStatus(a, "COMPLETED");
		assertEquals("completed", listener.await());

		TransactionStore.removeTransactionId(a, session);
		assertEquals("failed", checkNothingPending());
	}

	@Test
	public void offersWaitAfterTheDelayAndCancelCancels() {
		RecordingListener listener = new RecordingListener();
		CheckPendingOperation op = check(listener, storedTransaction());
		int shown = ShadowDialog.getShownDialogs().size();
		// Back-dating lastUpdateTime to 1 makes the delay count as passed, so the wait offer comes
		// on the next idle rounds instead of after real time.
		op.lastUpdateTime = 1;
		RecordingListener.idleUntil(() -> listener.waitRequested);
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

		// recreate() shows a fresh dialog in place of the first one. Pressing button1 on it
		// dismisses the dialog without ending the operation.
		op.recreate();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(first, again);
		again.findViewById(android.R.id.button1).performClick();
		assertFalse(again.isShowing());
		assertNull(listener.result);

		// Both values are reset so a second wait offer can be observed, this time answered with
		// button2.
		listener.waitRequested = false;
		op.lastUpdateTime = 1;
		RecordingListener.idleUntil(() -> listener.waitRequested);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		assertEquals("canceled", listener.await());
	}
}
