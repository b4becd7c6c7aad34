/*
 * Turns the PIN-update worker's messages into listener calls or dialog changes. 1 completes and 2
 * fails. 4 cancels unless a stop was already requested. 5 builds and shows the wait dialog and
 * sets waitDialogShown so recreate can rebuild it.
 */
package c.mpayments.android.operation;

import android.os.Handler;
import android.os.Message;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

class PinUpdateHandler extends Handler {

	final PinUpdateOperation owner;
	
	PinUpdateHandler(PinUpdateOperation owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Logger.log("Received message 'OPERATION_COMPLETE'.", "PinUpdateTransactionOperation");
			// Cases 1 and 2 call the listener without a null check, so one must be set.
			owner.getListener().onCompleted();
			break;
		case 2:
			Logger.log("Received message 'OPERATION_FAILED'.", "PinUpdateTransactionOperation");
			owner.getListener().onFailed();
			break;
		case 4:
			
			// stop already calls onCanceled when it interrupts the worker, so this keeps the
			// listener from hearing cancel twice.
			if(owner.isStopRequested())
			{
                Logger.log("Operation is already stopped.", "PinUpdateTransactionOperation");
                break;
			}

            Logger.log("Received message 'OPERATION_CANCELED'.", "PinUpdateTransactionOperation");
			if(owner.getListener() != null)
				owner.getListener().onCanceled();
			break;
		case 5:
            Logger.log("Received message 'OPERATION_SHOW_WAIT_DIALOG'.", "PinUpdateTransactionOperation");
			owner.waitDialogRef = new WeakReference<AppDialog>(owner.createWaitDialog());
			owner.waitDialogRef.get().show();
			owner.waitDialogShown = true;
			break;
		}
	}
	
}
