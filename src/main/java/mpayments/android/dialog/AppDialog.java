/*
 * Builds its whole layout in the constructor as one vertical column of title, message, body frame
 * and button row, then lets callers fill each part. Title and message stay hidden until given
 * text, and each button call appends to the row.
 */
package mpayments.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import mpayments.android.util.Utils;

/**
 * A dialog built in code: a title, a message, an optional body view and up to three buttons
 * (positive, neutral, negative, with the ids android.R.id.button1, button3 and button2). The
 * button listeners dismiss the dialog themselves.
 */
public class AppDialog extends Dialog {
	private TextView title;
	private TextView message;
	private FrameLayout body;
	private LinearLayout buttons;

	public AppDialog(Context context) {
		super(context);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 10 dp turned into pixels for this screen, e.g. 20 px at a density of 2.
		int padding = Utils.dpToPx(context, 10);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		title = new TextView(context);
		title.setTextSize(20);
		title.setVisibility(View.GONE);
		message = new TextView(context);
		message.setVisibility(View.GONE);
		body = new FrameLayout(context);
		buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);

		layout.addView(title);
		layout.addView(message);
		layout.addView(body);
		layout.addView(buttons);
		setContentView(layout);
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
		// Only null hides it; an empty string leaves an empty visible line.
		title.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String text) {
		message.setText(text);
		message.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public void setBody(View view) {
		// Clearing first keeps one body view, the latest passed in.
		body.removeAllViews();
		body.addView(view);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		addButton(android.R.id.button1, text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		addButton(android.R.id.button2, text, listener);
	}

	public void setNeutralButton(String text, View.OnClickListener listener) {
		addButton(android.R.id.button3, text, listener);
	}

	private void addButton(int id, String text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(listener);
		// Width 0 with weight 1 splits the row evenly, so two buttons each take half; buttons
		// appear in call order, and calling the same setter twice adds a second button with the
		// same id.
		buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
