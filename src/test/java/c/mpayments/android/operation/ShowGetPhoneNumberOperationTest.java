/*
 * Tests the phone number dialog. The input is the last child of the group that holds the view with
 * id 1, and button1 submits it. A bad number shows a toast, clears the input and keeps the dialog
 * open. A valid number ends the operation and is stored in the session without its separators.
 */
package c.mpayments.android.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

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
public class ShowGetPhoneNumberOperationTest extends HostTest {

	@Test
	public void refusesBadNumberThenKeepsSanitizedValidOne() {
		RecordingListener listener = new RecordingListener();
		PurchaseSession session = session("test-key", null);
		new ShowGetPhoneNumberOperation(listener, session).run();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup body = (ViewGroup) dialog.findViewById(1).getParent();
		EditText input = (EditText) body.getChildAt(body.getChildCount() - 1);

		input.setText("12-3");
		dialog.findViewById(android.R.id.button1).performClick();
		assertEquals("Invalid phone number.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals("", input.getText().toString());
		assertNull(listener.result);

		input.setText("+49 (151) 234-5678");
		dialog.findViewById(android.R.id.button1).performClick();
		assertEquals("completed", listener.await());
		// Spaces, parentheses and dashes are dropped while the leading + stays: +49 (151) 234-5678
		// becomes +491512345678.
		assertEquals("+491512345678", session.getPhoneNumber());
	}

	@Test
	public void showsWithoutCountryCodeForMccThatIsNotNumeric() {
		// With a non-numeric MCC the dialog still shows, but no view with id 2 is created.
		BillingActivity.mcc = "n/a";
		new ShowGetPhoneNumberOperation(new RecordingListener(), session("test-key", null)).run();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowDialog.getLatestDialog().findViewById(2));
	}

	@Test
	public void backCancels() {
		RecordingListener listener = new RecordingListener();
		new ShowGetPhoneNumberOperation(listener, session("test-key", null)).run();
		// Cancelling the dialog, as the back key does, ends the operation as canceled.
		ShadowDialog.getLatestDialog().cancel();

		assertEquals("canceled", listener.await());
	}
}
