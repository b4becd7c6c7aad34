/*
 * Close reports completion straight to the operation's listener; this listener does not dismiss
 * the dialog itself or go through a handler.
 */
package c.mpayments.android.operation;

import android.view.View;

import mpayments.android.util.Logger;

class MessageCloseClickListener implements View.OnClickListener {
	
	final ShowMessageOperation operation;
	
	MessageCloseClickListener(ShowMessageOperation operation)
    {
		this.operation = operation;
    }
	
	public void onClick(View view)
    {
		Logger.debug("User clicked 'Close' button", "ShowMessageOperation");
		operation.getListener().onCompleted();
	}
}
