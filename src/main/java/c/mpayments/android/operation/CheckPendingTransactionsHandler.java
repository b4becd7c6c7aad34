/*
 * Turns the worker's message codes into calls: 1 completes, 2 fails, 4 cancels and 5 opens the
 * wait dialog; any other code is ignored.
 */
package c.mpayments.android.operation;

import android.os.Handler;
import android.os.Message;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Runs on the thread that created the operation and forwards the checker's messages to the
 * listener and the UI.
 */
class CheckPendingTransactionsHandler extends Handler {

	final CheckPendingOperation owner;

	CheckPendingTransactionsHandler(CheckPendingOperation owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Logger.log("Received message 'OPERATION_COMPLETE'.", "CheckPendingTransactionsOperation");
			// Codes 1 and 2 call the listener without a null check, so it must be set before the
			// worker sends them.
			owner.getListener().onCompleted();
			break;
		case 2:
			Logger.log("Received message 'OPERATION_FAILED'.", "CheckPendingTransactionsOperation");
			owner.getListener().onFailed();
			break;
		case 4:
			// Skips the cancel callback when stop() was requested.
			if(owner.isStopRequested())
			{
				Logger.log("Operation is already stopped.", "CheckPendingTransactionsOperation");
				break;
			}

			Logger.log("Received message 'OPERATION_CANCELED'.", "CheckPendingTransactionsOperation");
			// Here a missing listener just skips the callback.
			if(owner.getListener() != null)
				owner.getListener().onCanceled();
			break;
		case 5:
			Logger.log("Received message 'OPERATION_SHOW_WAIT_DIALOG'.", "CheckPendingTransactionsOperation");
			// The new dialog is held only weakly and is shown at once, on the next line.
			owner.waitDialogRef = new WeakReference<AppDialog>(owner.createWaitDialog());
			owner.waitDialogRef.get().show();
			owner.waitDialogShown = true;
			// The extended listener is optional and is told only after the dialog is up.
			if(owner.getExtendedListener() != null)
				owner.getExtendedListener().onWaitRequested();
			break;
		}
	}
}
