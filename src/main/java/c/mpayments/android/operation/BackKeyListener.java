/*
 * Treats back on the PIN-update wait dialog like Wait. It dismisses the dialog, drops the owner's
 * reference, clears waitDialogShown and resets lastUpdateTime, so the worker's 20-second count
 * starts over.
 */
package c.mpayments.android.operation;

import android.content.DialogInterface;

import mpayments.android.util.Logger;

class BackKeyListener implements DialogInterface.OnCancelListener {
	
	final PinUpdateOperation owner;
	
	BackKeyListener(PinUpdateOperation owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.log("User clicked 'Back' button.", "PinUpdateTransactionOperation");
		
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
