/*
 * Checks that ResourceUpdatingOperation stores downloaded strings where ResourceLookup finds them.
 * A repeat within a day makes no download, and an unknown locale is given up after five requests.
 */
package c.mpayments.android.operation;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import c.mpayments.android.HostTest;
import c.mpayments.android.RecordingListener;
import c.mpayments.android.data.PurchaseSession;

import mpayments.android.util.ResourceLookup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceUpdatingOperationTest extends HostTest {
	private static final String PATH = "/1/api/android/localization/";

	@After
	public void resetLanguage() {
		// language is static and shared, so it is cleared after each test to keep this locale out
		// of the next one.
		ResourceLookup.language = null;
	}

	private String update(String locale, PurchaseSession session) {
		RecordingListener listener = new RecordingListener();
		new ResourceUpdatingOperation(locale, listener, session).run();
		return listener.await();
	}

	@Test
	public void storesStringsForLookupAndSkipsRequestWithinADay() {
		PurchaseSession session = session("test-key", null);
		Context context = session.getContextRef();
		assertEquals("completed", update("de", session));

		ResourceLookup.language = "de";
		assertEquals("Warten", ResourceLookup.getString(context, "wait"));
		// wait comes back translated from the stored set, while next comes back as Next.
		assertEquals("Next", ResourceLookup.getString(context, "next"));

		int requests = stub.requestCount(PATH);
		assertEquals("completed", update("de", session));
		// The request count is unchanged, so the second update completes without contacting the
		// server.
		assertEquals(requests, stub.requestCount(PATH));
	}

	@Test
	public void unknownLocaleFailsAfterFiveTries() {
		assertEquals("failed", update("xx", session("test-key", null)));
		assertEquals(5, stub.requestCount(PATH + "xx"));
	}
}
