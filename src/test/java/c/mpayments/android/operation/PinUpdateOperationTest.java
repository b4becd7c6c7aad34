/*
 * Tests PinUpdateOperation on a transaction created on the stub. The session holds that
 * transaction's purchase response and a PIN, and the operation sends the PIN for it. Results are
 * read from a RecordingListener. The wait offer is forced by back-dating lastUpdateTime while the
 * server is unreachable.
 */
package c.mpayments.android.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import c.mpayments.android.HostTest;
import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.RecordingListener;
import c.mpayments.android.data.PurchaseSession;
import c.mpayments.android.operation2.PaymentInitializationOperation;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PinUpdateOperationTest extends HostTest {

	private PurchaseSession pendingSession() {
		PurchaseSession session = session("test-key", 0.99);
		RecordingListener init = new RecordingListener();
		new PaymentInitializationOperation(init, session).run();
		assertEquals("completed", init.await());
		// The purchase response is built from the new transaction id left in extraInfo.
		session.setPurchaseResponse(new PurchaseResponse(session.getExtraInfo()));
		return session;
	}

	private String update(PurchaseSession session, String pin) {
		RecordingListener listener = new RecordingListener();
		session.setPin(pin);
		new PinUpdateOperation(listener, session).run();
		return listener.await();
	}

	@Test
	public void completesOnlyForTheTransactionsPin() {
		PurchaseSession session = pendingSession();
		String pin = stub.pinOf(session.getExtraInfo());
		int posts = stub.requestCount("/api/payment/1_2/transaction/" + session.getExtraInfo());

		assertEquals("failed", update(session, null));
		// The request count on the transaction path is unchanged, so a null PIN fails before
		// anything is sent.
		assertEquals("no request without a PIN", posts, stub.requestCount("/api/payment/1_2/transaction/" + session.getExtraInfo()));
		// Picks 0001 when the real PIN is 0000 and 0000 otherwise, so the PIN sent always differs
		// from the real one.
		assertEquals("failed", update(session, pin.equals("0000") ? "0001" : "0000"));
		assertEquals("completed", update(session, pin));
	}

	@Test
	public void offersWaitAfterTheDelayAndCancelCancels() throws Exception {
		PurchaseSession session = pendingSession();
		session.setPin(stub.pinOf(session.getExtraInfo()));
		serverUnreachable();
		RecordingListener listener = new RecordingListener();
		PinUpdateOperation op = new PinUpdateOperation(listener, session);
		op.run();
		// Waits until the operation has set lastUpdateTime itself, so the back-dated 1 written
		// next is not replaced by that first value.
		RecordingListener.idleUntil(() -> op.lastUpdateTime != 0);
		op.lastUpdateTime = 1;
		RecordingListener.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog first = ShadowDialog.getLatestDialog();

		op.recreate();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(first, again);
		again.findViewById(android.R.id.button1).performClick();
		assertFalse(again.isShowing());
		assertNull(listener.result);

		op.lastUpdateTime = 1;
		// Waiting for a dialog other than the dismissed one shows that a new wait offer appeared
		// after the second back-dating.
		RecordingListener.idleUntil(() -> ShadowDialog.getLatestDialog() != again);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		assertEquals("canceled", listener.await());
	}
}
