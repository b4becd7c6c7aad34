/*
 * Shows a titled message through ShowMessageOperation. The neutral button (button3) and cancelling
 * the dialog must both end it as completed rather than canceled.
 */
package c.mpayments.android.operation;

import static org.junit.Assert.assertEquals;

import c.mpayments.android.HostTest;
import c.mpayments.android.RecordingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowMessageOperationTest extends HostTest {

	private RecordingListener show() {
		RecordingListener listener = new RecordingListener();
		ShowMessageOperation operation = new ShowMessageOperation(listener, session("test-key", null));
		operation.setTitle("Title");
		operation.setMessage("Message");
		operation.run();
		return listener;
	}

	@Test
	public void closeAndBackBothComplete() {
		RecordingListener close = show();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
		assertEquals("completed", close.await());

		RecordingListener back = show();
		// cancel() acts as the back key here, and the listener still reports completed.
		ShadowDialog.getLatestDialog().cancel();
		assertEquals("completed", back.await());
	}
}
