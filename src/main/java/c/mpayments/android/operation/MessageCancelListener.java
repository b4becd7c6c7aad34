/*
 * On Back, reports completion straight to the operation's listener, so cancelling the message
 * counts the same as pressing Close and no handler message is sent.
 */
package c.mpayments.android.operation;

import android.content.DialogInterface;

import mpayments.android.util.Logger;

class MessageCancelListener implements DialogInterface.OnCancelListener {
	
	final ShowMessageOperation operation;
	
	MessageCancelListener(ShowMessageOperation operation)
	{
		this.operation = operation;
	}

	public void onCancel(DialogInterface dialog)
	{
		Logger.debug("User canceled dialog by clicking 'back' button.", "ShowMessageOperation");
		operation.getListener().onCompleted();
	}
}
