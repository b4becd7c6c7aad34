/*
 * Asks the user for a phone number in a dialog built in code and turns the answer into the
 * operation's result. The Next listener validates and stores the number and sends code 1, the Back
 * listener sends 4, and OperationHandler then destroys the operation and notifies the listener.
 * When the SIM's MCC maps to a dialing code, a hint and an example line show that code. run
 * creates and shows the dialog and sets dialogShown, which recreate needs before it rebuilds one;
 * stop, pause and resume change nothing.
 */
package c.mpayments.android.operation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.mpayments.android.data.PurchaseSession;

import com.zentarel.android.operation.Operation;
import com.zentarel.android.operation.OperationListener;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.CountryCodes;
import mpayments.android.util.Logger;
import mpayments.android.util.ResourceLookup;
import mpayments.android.util.SimInfo;
import mpayments.android.util.Utils;

import java.lang.ref.WeakReference;

public class ShowGetPhoneNumberOperation extends Operation {
	/**
	 * Weak, so this operation does not keep the dialog alive; destroy checks get() before touching
	 * it.
	 */
	private WeakReference<AppDialog> dialog = null;
	/**
	 * Only run sets this and nothing here clears it, so recreate after destroy builds and shows
	 * the dialog again.
	 */
	private boolean dialogShown = false;

	private static final String TAG = "ShowGetPhoneNumberOperation";

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this operation, which
	 * must have one; codes 1 and 4 from the listeners are handled on that thread.
	 */
	Handler handler = new OperationHandler(this);

	public ShowGetPhoneNumberOperation(OperationListener listener, PurchaseSession transaction) {
		super(listener, transaction);
	}

	@Override
	public void run() {
		Logger.debug("Running ...", TAG);

		dialog = new WeakReference<AppDialog>(createDialog());

		dialog.get().show();

		dialogShown = true;
	}

	@Override
	public void stop() {
		Logger.debug("Stopping.", "ShowConfirmationDialogOperation");
	}
	
	@Override
	public void destroy() {
		Logger.debug("Destroying.", "ShowConfirmationDialogOperation");
			
		// Dismisses only a showing dialog, then drops the reference, so repeated calls do nothing.
		if(dialog != null && dialog.get() != null) {
			
			if(dialog.get().isShowing())
			{
				dialog.get().dismiss();
			}
			
			dialog.clear();
			dialog = null;
		}
	}
	
	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void recreate() {
		Logger.debug("Recreating.", "ShowConfirmationDialogOperation");
		
		if (dialogShown)
		{
			dialog = new WeakReference<AppDialog>(createDialog());
			dialog.get().show();
		}
		
	}
	
	/**
	 * Creates the phone number dialog.
	 * 
	 * @return the dialog
	 */
	private AppDialog createDialog()
	{
		// Every view and the dialog use the session's current context, so a recreate after the
		// context changes builds on the new one.
		Context context = getTransaction().getContextRef();
		
		RelativeLayout.LayoutParams topContentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout.LayoutParams middleContentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.setPadding(0, Utils.dpToPx(context, 1.0F), 0, Utils.dpToPx(context, 1.0F));

		TextView textView = new TextView(context);
		topContentParams.setMargins(0, Utils.dpToPx(context, 10.0F), 0, 0);
		textView.setLayoutParams(topContentParams);
		// Ids 1 and 2 serve only as anchors for the BELOW rules in this layout.
		textView.setId(1);
		//setting styles		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(Color.BLACK);
		// Set the notch shadow clear.
		textView.setShadowLayer(1, 0, 1, Color.WHITE);		
		
		//setting text
		textView.setText(String.format(ResourceLookup.getString(context, "enter_phone_number")));		
		
		EditText input = new EditText(context);
		RelativeLayout.LayoutParams inputDescriptor = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The input starts below the prompt; when a dialing code is found, the later rule replaces
		// this one and puts it below the example line.
		inputDescriptor.addRule(RelativeLayout.BELOW, textView.getId());
		inputDescriptor.setMargins(0, Utils.dpToPx(context, 10.0F), 0, 0);
		input.setLayoutParams(inputDescriptor);
		
		//setting style
		input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);		
		input.setBackgroundDrawable(ResourceLookup.getDrawable(context, "dialog_input"));
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		// A MCC that is not numeric leaves countryCode null, as one without a dialing code does.
		String mcc = SimInfo.getMcc();
		String countryCode = CountryCodes.getDialingCode(mcc);
		
		//adding to layout
		layout.addView(textView);
		
		// Without a dialing code there is no hint and no example line, and the input sits right
		// under the prompt.
		if (countryCode != null) {
			input.setHint(Html.fromHtml(String.format(ResourceLookup.getString(context, "enter_phone_number_example"), 
					countryCode)));
			input.setHintTextColor(Color.parseColor("#bababa"));
			
			TextView textView2 = new TextView(context);
			middleContentParams.addRule(RelativeLayout.BELOW, textView.getId());
			textView2.setLayoutParams(middleContentParams);
			textView2.setId(2);
			//setting styles		
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView2.setTextColor(Color.BLACK);
			// Set the notch shadow clear.
			textView2.setShadowLayer(1, 0, 1, Color.WHITE);
			
			//setting text
			textView2.setText(String.format(ResourceLookup.getString(context, "enter_phone_number_example_1"), countryCode));
			
			// Same verb as before, so this overrides the earlier BELOW rule rather than adding a
			// second one.
			inputDescriptor.addRule(RelativeLayout.BELOW, textView2.getId());
			
			layout.addView(textView2);
		}
		
		
		AppDialog dialog = new AppDialog(context);
		layout.addView(input);
		
		//adding to dialog
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.addView(layout);
		dialog.setBody(container);
				
		// The listener gets this dialog and input, so it reads and dismisses these instances; each
		// recreate wires new ones.
		dialog.setPositiveButton(String.format(ResourceLookup.getString(context, "next")), new GetPhoneNumberClickListener(this, input, context, dialog)); //next
		dialog.setOnCancelListener(new GetPhoneNumberCancelListener(this)); // back button
		
		return dialog;
	}
}
