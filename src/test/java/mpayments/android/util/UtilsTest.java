/*
 * Covers the static helpers of Utils, SimInfo and TypefaceCache under Robolectric. Several of them
 * read BillingActivity.mcc and mnc as an override for the SIM's country and operator, so
 * resetOverride nulls both before each test and no value set in one test leaks into the next.
 */
package mpayments.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import c.mpayments.android.BillingActivity;
import com.zentarel.android.data.model.PackageInfoDto;
import com.zentarel.android.data.model.ServiceInfoDto;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetOverride() {
		BillingActivity.mcc = null;
		BillingActivity.mnc = null;
	}

	private static PackageInfoDto pkg(double price, String description) {
		return new PackageInfoDto(1L, price, "EUR", description, "de", null, "mobile");
	}

	@Test
	public void phoneNumbers() {
		assertEquals("+15551234", Utils.sanitizePhoneNumber("+1 (555) 12-34"));
		// Non-digits are dropped except a leading plus; a plus further in, as in 4+9a12, goes too.
		assertEquals("4912", Utils.sanitizePhoneNumber("4+9a12"));
		assertTrue(Utils.isValidPhoneNumber("+4915112345"));
		// A plus followed by digits passes; four digits are too short, 26 are too long, and a
		// letter anywhere fails.
		assertFalse(Utils.isValidPhoneNumber("1234"));
		assertFalse(Utils.isValidPhoneNumber("491511a345"));
		assertFalse(Utils.isValidPhoneNumber("x4915112345"));
		assertFalse(Utils.isValidPhoneNumber("12345678901234567890123456"));

		// With mcc 262, the 00 prefix, the plus, a national leading 0 and a bare number all end as
		// 491511234, so 262 yields country code 49.
		BillingActivity.mcc = "262";
		for (String n : new String[] {"00491511234", "+491511234", "01511234", "491511234"}) {
			assertEquals(n, "491511234", Utils.toInternationalNumber(n));
		}
		// An unknown or non-numeric mcc gives null for a national number.
		BillingActivity.mcc = "999";
		assertNull(Utils.toInternationalNumber("01511234"));
		BillingActivity.mcc = "n/a";
		assertNull(Utils.toInternationalNumber("01511234"));
	}

	@Test
	public void pricesAndLabels() {
		ServiceInfoDto info = new ServiceInfoDto("ACCEPTED", "test-key",
				new ArrayList<>(List.of(pkg(0.99, null), pkg(1.99, "EUR / week"))), new ArrayList<>(List.of(pkg(4.99, null))));
		assertEquals(1, Utils.indexOfPrice(1.99, info));
		assertEquals(-1, Utils.indexOfPrice(4.99, info));
		assertEquals(0, Utils.indexOfHistoryPrice(4.99, info));
		assertEquals(-1, Utils.indexOfHistoryPrice(0.99, info));
		assertEquals(-1, Utils.indexOfPrice(0.99, null));
		assertEquals("0.99 EUR", Utils.formatPriceLabel(info.getPackages().get(0)));
		assertEquals("1.99 EUR / week", Utils.formatPriceLabel(info.getPackages().get(1)));
	}

	@Test
	public void simInfoWithOverride() {
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		// With no override and no SIM operator, loading fails; empty override strings alone are
		// enough to make it succeed.
		assertFalse(new SimInfo().loadSimInfo(app));
		BillingActivity.mcc = "";
		BillingActivity.mnc = "";
		assertTrue(new SimInfo().loadSimInfo(app));

		shadowOf(tm).setSimOperator("310260");
		assertTrue(new SimInfo().loadSimInfo(app));
		assertEquals("310", SimInfo.getMcc());
		assertEquals("260", SimInfo.getMnc());
		// After 310260 has been loaded as 310 and 260, setting the override again makes the
		// getters return it instead.
		BillingActivity.mcc = "262";
		BillingActivity.mnc = "01";
		assertEquals("262", SimInfo.getMcc());
		assertEquals("01", SimInfo.getMnc());
	}

	@Test
	public void typefaceFromAssetsIsCached() {
		assertNotNull(TypefaceCache.loadTypeface(app, Constants.ARABIC_FONT_FILE));
		assertSame(TypefaceCache.loadTypeface(app, Constants.ARABIC_FONT_FILE),
				TypefaceCache.loadTypeface(app, Constants.ARABIC_FONT_FILE));
		// A font absent from the assets gives null, not an exception.
		assertNull(TypefaceCache.loadTypeface(app, "missing.ttf"));
	}
}
