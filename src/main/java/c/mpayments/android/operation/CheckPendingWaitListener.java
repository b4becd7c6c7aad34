/*
 * Handles the Wait button of the pending-transactions wait dialog by writing the operation's
 * fields directly, leaving the worker running.
 */
package c.mpayments.android.operation;

import android.view.View;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;

/**
 * Keeps waiting: removes the dialog and restarts the 45-second timer.
 */
class CheckPendingWaitListener implements View.OnClickListener {

	final CheckPendingOperation owner;
	final AppDialog dialog;

	CheckPendingWaitListener(CheckPendingOperation owner, AppDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		Logger.log("User clicked 'Wait' button.", "CheckPendingTransactionsOperation");

		dialog.dismiss();

		// The ref is cleared only if its dialog is still reachable; a ref whose dialog was already
		// collected stays set.
		if(owner.waitDialogRef != null && owner.waitDialogRef.get() != null)
		{
			owner.waitDialogRef.clear();
			owner.waitDialogRef = null;
		}

		// A fresh lastUpdateTime counts the 45 seconds from this click.
		owner.lastUpdateTime = System.currentTimeMillis();
		owner.waitDialogShown = false;
	}
}
