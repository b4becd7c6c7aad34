/*
 * Asks for a PIN in a dialog built in code. The Next listener stores any non-empty entry on the
 * session and sends code 1, the Back listener sends 4, and OperationHandler then destroys the
 * operation and notifies the listener. When the session holds received SMS messages, their joined
 * bodies replace the prompt text. run creates and shows the dialog and marks it shown, and
 * recreate rebuilds it only after that; stop, pause and resume change nothing.
 */
package c.mpayments.android.operation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.telephony.SmsMessage;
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
import mpayments.android.util.Logger;
import mpayments.android.util.ResourceLookup;
import mpayments.android.util.Utils;

import java.lang.ref.WeakReference;

public class ShowPinDialogOperation extends Operation {

	private WeakReference<AppDialog> dialog = null;
	/**
	 * Set only by run and never cleared here, so recreate after destroy shows the dialog again.
	 */
	private boolean dialogShown = false;

	private static final String TAG = "ShowPinDialogOperation";

	/**
	 * Bound to the Looper of the constructing thread; the PIN listeners post codes 1 and 4 here.
	 */
	Handler handler = new OperationHandler(this);

	public ShowPinDialogOperation(OperationListener listener, PurchaseSession transaction) {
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
		Logger.debug("Stopping.", "ShowPinDialogOperation");
	}
	
	@Override
	public void destroy() {
		Logger.debug("Destroying.", "ShowPinDialogOperation");
			
		// Dismisses only a showing dialog and then drops the reference, so repeated calls do
		// nothing.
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
		Logger.debug("Recreating.", "ShowPinDialogOperation");
		
		if (dialogShown)
		{
			dialog = new WeakReference<AppDialog>(createDialog());
			dialog.get().show();
		}
		
	}
	
	/**
	 * Creates the PIN dialog, adds required listeners and returns ready-to-use dialog.
	 * 
	 * @return the dialog
	 */
	private AppDialog createDialog()
	{
		Context context = getTransaction().getContextRef();
		
		RelativeLayout.LayoutParams topContentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// Full width, used for the PIN input below the prompt.
		RelativeLayout.LayoutParams middleContentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.setPadding(0, Utils.dpToPx(context, 1.0F), 0, Utils.dpToPx(context, 1.0F));

		TextView textView = new TextView(context);
		topContentParams.setMargins(0, Utils.dpToPx(context, 10.0F), 0, 0);
		textView.setLayoutParams(topContentParams);
		textView.setId(1);
		//setting styles		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(Color.BLACK);
		// Set the notch shadow clear.
		textView.setShadowLayer(1, 0, 1, Color.WHITE);		
		
		//setting text
		textView.setText(String.format(ResourceLookup.getString(context, "enter_pin")));		
		
		EditText input = new EditText(context);
		middleContentParams.addRule(RelativeLayout.BELOW, textView.getId());
		middleContentParams.setMargins(0, Utils.dpToPx(context, 10.0F), 0, 0);
		input.setLayoutParams(middleContentParams);
		
		//setting style
		input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);		
		input.setBackgroundDrawable(ResourceLookup.getDrawable(context, "dialog_input"));
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The hint reuses the enter_pin string that the prompt shows.
		input.setHint(Html.fromHtml(String.format(ResourceLookup.getString(context, "enter_pin"))));
		input.setHintTextColor(Color.parseColor("#bababa"));
		
		//adding to layout
		layout.addView(textView);
		
		// Message bodies are joined in array order with no separator and replace the prompt, so
		// parts "AB" and "CD" give "ABCD". An empty array sets the prompt to an empty string, and
		// null keeps the enter_pin text.
		if (transaction.getSmsMessages() != null)
		{
			SmsMessage msgs[]= transaction.getSmsMessages();
			String smsBody = "";
			for (int i=0; i<msgs.length; i++){
				smsBody += msgs[i].getMessageBody().toString();
			}
			textView.setText(smsBody);	
		}
		
		AppDialog dialog = new AppDialog(context);
		// Unlike the phone number dialog, this one has a title.
		dialog.setTitle(ResourceLookup.getString(context, "enter_pin_title"));
		layout.addView(input);
		
		//adding to dialog
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.addView(layout);
		dialog.setBody(container);
				
		// The listener gets this dialog and input, so each recreate wires new ones.
		dialog.setPositiveButton(String.format(ResourceLookup.getString(context, "next")), new PinNextClickListener(this, input, context, dialog)); //next
		dialog.setOnCancelListener(new PinCancelListener(this)); // back button
		
		return dialog;
	}
}
