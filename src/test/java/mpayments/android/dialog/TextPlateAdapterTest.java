/*
 * Checks under Robolectric that TextPlateAdapter turns each string into a single-line TextView
 * and, when given that row back as convertView, refills and returns the same object.
 */
package mpayments.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextPlateAdapterTest {

	@Test
	public void rowsAreSingleLineTextAndRecycled() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(host);
		TextPlateAdapter adapter = new TextPlateAdapter(host, List.of("0.99 EUR", "1.99 EUR / week"));

		TextView row = (TextView) adapter.getView(0, null, parent);
		assertEquals("0.99 EUR", row.getText().toString());
		assertTrue(row.isSingleLine());

		// Passing the row from position 0 as convertView for position 1 must return that exact
		// view, now holding the second label.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("1.99 EUR / week", row.getText().toString());
	}
}
