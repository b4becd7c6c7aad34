/*
 * Checks both buttons of ShowNetworkConfigOperation's dialog. Each closes the dialog and completes
 * the operation, and only button1 starts the wireless settings screen.
 */
package c.mpayments.android.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import c.mpayments.android.HostTest;
import c.mpayments.android.RecordingListener;
import c.mpayments.android.data.PurchaseSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowNetworkConfigOperationTest extends HostTest {

	private String press(PurchaseSession session, int button) {
		RecordingListener listener = new RecordingListener();
		new ShowNetworkConfigOperation(listener, session).run();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		// Each press must have closed the dialog before the listener's result is read.
		assertFalse(dialog.isShowing());
		return listener.await();
	}

	@Test
	public void settingsOpensWirelessSettingsAndCloseCloses() {
		PurchaseSession session = session("test-key", null);
		Activity activity = (Activity) session.getContextRef();
		assertEquals("completed", press(session, android.R.id.button1));
		assertEquals("android.settings.WIRELESS_SETTINGS",
				shadowOf(activity).getNextStartedActivity().getAction());

		assertEquals("completed", press(session, android.R.id.button2));
		// getNextStartedActivity removes the intent it returns. The first press's settings intent
		// is already gone, so null here means button2 started nothing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
