/*
 * Handles Next on the PIN dialog. The only check is that the text is not empty, and the PIN itself
 * is never written to the log. Empty input shows a toast and clears the field, leaving the dialog
 * open. Otherwise the PIN is stored, the dialog is dismissed and code 1 goes to OperationHandler,
 * which destroys the operation and calls onCompleted.
 */
package c.mpayments.android.operation;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;
import mpayments.android.util.ResourceLookup;
import mpayments.android.util.Utils;

class PinNextClickListener implements View.OnClickListener {
	final ShowPinDialogOperation operation;
	final EditText input;
	final Context context;
	/**
	 * The dialog this button belongs to, dismissed on valid input.
	 */
	final AppDialog dialog;
	
	PinNextClickListener(ShowPinDialogOperation operation, EditText input, Context context, AppDialog dialog)
	{
		this.operation = operation;
		this.input = input;
		this.context = context;
		this.dialog = dialog;
	}
	
	public void onClick(View view)
	{
		Logger.debug("User clicked 'next' button.", "ShowPinDialogOperation");
		String enteredPin = input.getText().toString();
		Logger.debug("PIN entered.", "ShowPinDialogOperation");
		if(!Utils.isNotEmpty(enteredPin))
		{
			Toast.makeText(context, ResourceLookup.getString(context, "invalid_pin"), Toast.LENGTH_LONG).show();
			Logger.debug("User entered invalid PIN", "ShowPinDialogOperation");
			input.setText("");
		} else
		{

			// The PIN is stored on the session before completion is signaled, so the next
			// step can read it.
			operation.getTransaction().setPin(enteredPin);
			dialog.dismiss();
			operation.handler.sendEmptyMessage(1);
		}
	}
}
