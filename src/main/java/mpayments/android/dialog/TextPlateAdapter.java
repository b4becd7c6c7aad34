/*
 * Renders each string of the list as a full-width, single-line TextView whose background switches
 * to a second drawable while pressed. Each view is built once and then reused through a holder
 * stored as its tag, so later calls only rebind the text. Below Honeycomb, when the right_to_left
 * string resource reads "true", the text also gets the font asset from TypefaceCache, right
 * gravity and ArabicText.reshape before it is shown.
 */
package mpayments.android.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import mpayments.android.util.ArabicText;
import mpayments.android.util.Constants;
import mpayments.android.util.ResourceLookup;
import mpayments.android.util.TypefaceCache;
import mpayments.android.util.Utils;

import java.util.List;

public class TextPlateAdapter extends ArrayAdapter<String> {
	/**
	 * Same list given to the super constructor; getView reads it directly, so a position indexes
	 * both alike.
	 */
	private List<String> items;
	private Context context;
	/**
	 * Set once in the constructor together with sdkVersion, so every view of one adapter takes the
	 * same branch in getView.
	 */
	private boolean rightToLeft=false;
	private int sdkVersion;
	
	public TextPlateAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
		// Calling equalsIgnoreCase on the literal gives false, not an exception, when the lookup
		// returns null.
		rightToLeft = "true".equalsIgnoreCase(ResourceLookup.getString(context, "right_to_left"));
		sdkVersion = Build.VERSION.SDK_INT;
		this.items=items;
		this.context=context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = items.get(position);

		ViewHolder holder;

		if (convertView == null) {
			
			int[] pressed = new int[] { android.R.attr.state_pressed };
			// A negative attribute id matches only when that state is not set.
			int[] notPressed = new int[] { -android.R.attr.state_pressed };
			
			StateListDrawable statelist = new StateListDrawable();
			statelist.addState(notPressed, ResourceLookup.getDrawable(context, "plate_bg"));
			statelist.addState(pressed, ResourceLookup.getDrawable(context, "plate_hover"));
			// An empty state set matches any state; StateListDrawable uses the first matching
			// entry in the order added, so this fallback must stay last.
			statelist.addState(new int[0], ResourceLookup.getDrawable(context, "plate_bg"));
			
			TextView view = new TextView(context);
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			view.setId(2);
			view.setTextAppearance(context, android.R.style.TextAppearance_Large);
			view.setTextColor(Color.BLACK);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setShadowLayer(1, 0, 1, Color.WHITE);
			view.setBackgroundDrawable(statelist);
			view.setPadding(Utils.dpToPx(context, 10), 0, Utils.dpToPx(context, 10), 0);
			view.setMaxLines(1);
			view.setSingleLine(true);
			// With a single line, overlong text is cut in the middle, keeping its start and end
			// visible.
			view.setEllipsize(TruncateAt.MIDDLE);
			view.setMaxHeight(Utils.dpToPx(context, 30));
			
			holder = new ViewHolder();
			holder.textView = view;
			view.setTag(holder);
			convertView=view;
		} else {
			// A recycled view always carries the holder set when it was created in the branch
			// above.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The else branch does not reset typeface or gravity; this holds up because both flags are
		// fixed per adapter, so a recycled view never switches branch.
		if (sdkVersion < Build.VERSION_CODES.HONEYCOMB && rightToLeft) {
			Typeface typeface = TypefaceCache.loadTypeface(context, Constants.ARABIC_FONT_FILE);
			ArabicText.setTypeface(typeface);
			holder.textView.setTypeface(typeface);
			holder.textView.setGravity(Gravity.RIGHT);
			holder.textView.setText(ArabicText.reshape(item));
		} else {
			holder.textView.setText(item);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView textView;
	}
}
