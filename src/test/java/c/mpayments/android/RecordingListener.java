package c.mpayments.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zentarel.android.operation.ExtendedOperationListener;

/**
 * The host's side of an operation in tests: records what the operation reported and runs the
 * main looper until it does.
 */
public class RecordingListener implements ExtendedOperationListener {
	/**
	 * Volatile because callbacks may set these on other threads while the test thread polls them.
	 */
	public volatile String result;
	public volatile boolean waitRequested;

	public void onCompleted() {
		result = "completed";
	}

	public void onFailed() {
		result = "failed";
	}

	public void onCanceled() {
		result = "canceled";
	}

	public void onWaitRequested() {
		waitRequested = true;
	}

	/** Runs the main looper until a result arrives, and returns it. */
	public String await() {
		// Gives up after 30 seconds; fail() throws, which ends the wait.
		long end = System.currentTimeMillis() + 30000;
		while (result == null) {
			if (System.currentTimeMillis() > end) {
				fail("no result from the operation");
			}
			idle(20);
		}
		return result;
	}

	/** Runs the main looper until the condition holds. */
	public static void idleUntil(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met");
			}
			idle(20);
		}
	}

	private static void idle(long ms) {
		// Runs tasks posted to the main looper, where callbacks may be queued. The sleep then
		// gives background threads time to work.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt becomes a test failure.
			throw new AssertionError(e);
		}
	}
}
