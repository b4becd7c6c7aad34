/*
 * On Back, dismisses the phone number dialog and sends code 4 to the operation's OperationHandler,
 * which calls the listener's onCanceled when a listener is set and then destroys the operation.
 */
package c.mpayments.android.operation;

import android.content.DialogInterface;

import mpayments.android.util.Logger;

class GetPhoneNumberCancelListener implements DialogInterface.OnCancelListener {
	
	final ShowGetPhoneNumberOperation operation;
	
	GetPhoneNumberCancelListener(ShowGetPhoneNumberOperation operation)
    {
        this.operation = operation;
    }
	
	public void onCancel(DialogInterface dialog)
    {
		Logger.debug("User clicked 'Back' button.", "ShowGetPhoneNumberOperation");
		dialog.dismiss();
		
		Logger.debug("User canceled dialog by clicking 'back' button.", "ShowMessageOperation");
	
		operation.handler.sendEmptyMessage(4);
    }
}
