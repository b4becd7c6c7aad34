/*
 * On Back, dismisses the PIN dialog and sends code 4 to the operation's OperationHandler, which
 * calls onCanceled when a listener is set and then destroys the operation.
 */
package c.mpayments.android.operation;

import android.content.DialogInterface;

import mpayments.android.util.Logger;

class PinCancelListener implements DialogInterface.OnCancelListener {
	
	final ShowPinDialogOperation operation;
	
	PinCancelListener(ShowPinDialogOperation operation)
	{
		this.operation = operation;
	}
	
	public void onCancel(DialogInterface dialog)
	{
		Logger.debug("User clicked 'Back' button.", "ShowPinDialogOperation");
		dialog.dismiss();
		
		Logger.debug("User canceled dialog by clicking 'back' button.", "ShowPinDialogOperation");
	
		operation.handler.sendEmptyMessage(4);
	}
}
