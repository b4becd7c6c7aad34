/*
 * Tests ShowPinDialogOperation with an SMS built from a raw PDU. The message body appears in the
 * view with id 1, and the PIN field is the next child in the same group. Pressing button1 with an
 * empty PIN shows a toast and keeps the dialog open. A typed PIN ends the operation and is stored
 * in the session.
 */
package c.mpayments.android.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.telephony.SmsMessage;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import c.mpayments.android.HostTest;
import c.mpayments.android.RecordingListener;
import c.mpayments.android.data.PurchaseSession;

import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowPinDialogOperationTest extends HostTest {

	@Test
	public void showsSmsTextRefusesEmptyPinAndKeepsEnteredOne() {
		// SMS-DELIVER from 12345, GSM 7-bit body "Your PIN: 4711".
		byte[] pdu = HexFormat.of().parseHex("000405812143F500009930925161958"
				+ "00ED9775D0E82269D3A10ED168B01");
		RecordingListener listener = new RecordingListener();
		PurchaseSession session = session("test-key", null);
		// createFromPdu with format 3gpp parses the bytes as a GSM SMS, and the dialog takes its
		// text from the messages held by the session.
		session.setSmsMessages(new SmsMessage[] {SmsMessage.createFromPdu(pdu, "3gpp")});
		new ShowPinDialogOperation(listener, session).run();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView label = (TextView) dialog.findViewById(1);
		EditText input = (EditText) ((ViewGroup) label.getParent()).getChildAt(1);
		assertEquals("Your PIN: 4711", label.getText().toString());

		dialog.findViewById(android.R.id.button1).performClick();
		assertEquals("Please enter the PIN.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNull(listener.result);

		input.setText("4711");
		dialog.findViewById(android.R.id.button1).performClick();
		assertEquals("completed", listener.await());
		assertEquals("4711", session.getPin());
	}
}
