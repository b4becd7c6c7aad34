/*
 * Tests PaymentInitializationOperation against the stub. A chosen package, a bare price or a price
 * with a phone number each start a transaction whose id ends up in extraInfo. A refused number,
 * MCC 999 or a price of 0.5 make it fail. With the server unreachable, the test forces the wait
 * offer by back-dating startTime and checks its texts, recreate() and both buttons.
 */
package c.mpayments.android.operation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import c.mpayments.android.BillingActivity;
import c.mpayments.android.HostTest;
import c.mpayments.android.RecordingListener;
import c.mpayments.android.data.PurchaseSession;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentInitializationOperationTest extends HostTest {
	private static final String TX = "/api/payment/1_2/transaction/";

	@Test
	public void completesWithExtraInfoForPackagePriceOrPhoneNumber() {
		PurchaseSession session = session("test-key", null);
		RecordingListener products = new RecordingListener();
		new GetPurchaseProductsOperation(products, session).run();
		assertEquals("completed", products.await());
		// The package comes from a products fetch run first on the same session, and index 1 is
		// its second package.
		session.setPackageItem(session.getServiceInfo().getPackages().get(1));
		assertCompleted(session);

		assertCompleted(session("test-key", 0.99));

		session = session("test-key", 0.99);
		session.setPhoneNumber("01512345678");
		assertCompleted(session);

		// A price of 0.5 fails where 0.99 completes.
		assertEquals("failed", run(session("test-key", 0.5)));
	}

	@Test
	public void refusedOrUndialableNumberFails() {
		PurchaseSession session = session("test-key", 0.99);
		session.setPhoneNumber("12345");
		int before = stub.requestCount(TX);
		assertEquals("failed", run(session));
		RecordingListener.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Invalid phone number.", ShadowToast.getTextOfLatestToast());
		// Exactly one transaction request went out, so the number was refused on the server's
		// answer, not before sending.
		assertEquals(1, stub.requestCount(TX) - before);

		BillingActivity.mcc = "999";
		session = session("test-key", 0.99);
		session.setPhoneNumber("01512345678");
		// With MCC 999, even a number that completed in the previous test fails.
		assertEquals("failed", run(session));
	}

	@Test
	public void unreachableServerOffersWaitAndCancel() throws Exception {
		serverUnreachable();
		RecordingListener listener = new RecordingListener();
		PaymentInitializationOperation op = new PaymentInitializationOperation(listener,
				session("test-key", 0.99));
		op.run();
		Dialog first = awaitWaitDialog(op);
		// The message text sits in the first child of the first child of the content view.
		assertEquals("Continue waiting?", ((TextView) ((ViewGroup) ((ViewGroup) first
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("Wait", ((TextView) first.findViewById(android.R.id.button1)).getText().toString());
		assertEquals("Cancel", ((TextView) first.findViewById(android.R.id.button2)).getText().toString());

		op.recreate();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertNotSame(first, wait);
		assertTrue(wait.isShowing());
		first.dismiss();
		wait.findViewById(android.R.id.button1).performClick();
		// Wait hides the dialog, but the operation's thread keeps running and there is no result
		// yet.
		assertTrue(!wait.isShowing() && op.thread.isAlive());
		assertNull(listener.result);

		Dialog again = awaitWaitDialog(op);
		assertNotSame(wait, again);
		again.findViewById(android.R.id.button2).performClick();
		assertEquals("canceled", listener.await());
		assertTrue(!again.isShowing());
	}

	private static Dialog awaitWaitDialog(PaymentInitializationOperation op) {
		// Waits until the operation sets startTime before back-dating it, so the operation's own
		// first value does not overwrite the 1. waitDialogRef becoming non-null marks the dialog
		// as shown.
		RecordingListener.idleUntil(() -> op.startTime != 0);
		op.startTime = 1;
		RecordingListener.idleUntil(() -> op.waitDialogRef != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private void assertCompleted(PurchaseSession session) {
		assertEquals("completed", run(session));
		// extraInfo must equal the id of the last transaction the stub created.
		assertEquals(stub.lastTransactionId(), session.getExtraInfo());
	}

	private static String run(PurchaseSession session) {
		RecordingListener listener = new RecordingListener();
		new PaymentInitializationOperation(listener, session).run();
		return listener.await();
	}
}
