/*
 * Handles Cancel on the PIN-update wait dialog: it dismisses the dialog, drops the owner's
 * reference and interrupts a live worker. stopRequested stays false, so the worker's later message
 * 4 reaches onCanceled through the handler.
 */
package c.mpayments.android.operation;

import android.view.View;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;

class CancelButtonListener implements View.OnClickListener {

	final PinUpdateOperation owner;
	final AppDialog dialog;
	
	CancelButtonListener(PinUpdateOperation owner, AppDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		Logger.log("User clicked 'Cancel' button.", "PinUpdateTransactionOperation");
		
		dialog.dismiss();
		
		if(owner.waitDialogRef != null && owner.waitDialogRef.get() != null)
		{
			owner.waitDialogRef.clear();
			owner.waitDialogRef = null;
		}
		
		if(owner.worker != null && owner.worker.isAlive())
		{
			owner.worker.interrupt();
		}
		
		owner.waitDialogShown = false;
	}
}
