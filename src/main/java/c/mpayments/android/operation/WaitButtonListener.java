/*
 * Handles Wait on the PIN-update wait dialog. It dismisses the dialog and drops the owner's
 * reference so the worker may ask again, only after another 20 seconds, since lastUpdateTime is
 * reset. Clearing waitDialogShown keeps recreate from rebuilding it.
 */
package c.mpayments.android.operation;

import android.view.View;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;

class WaitButtonListener implements View.OnClickListener {
	
	final PinUpdateOperation owner;
	final AppDialog dialog;
	
	WaitButtonListener(PinUpdateOperation owner, AppDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		Logger.log("User clicked 'Wait' button.", "PinUpdateTransactionOperation");
		
		dialog.dismiss();
		
		if(owner.waitDialogRef != null && owner.waitDialogRef.get() != null)
		{
			owner.waitDialogRef.clear();
			owner.waitDialogRef = null;
		}
		
		owner.lastUpdateTime = System.currentTimeMillis();
		owner.waitDialogShown = false;
	}
}
