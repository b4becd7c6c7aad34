package c.mpayments.android.operation;

import android.view.View;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;

/**
 * Cancels the check by interrupting the worker; the worker then reports the cancel.
 */
class CheckPendingCancelListener implements View.OnClickListener {

	final CheckPendingOperation owner;
	final AppDialog dialog;

	CheckPendingCancelListener(CheckPendingOperation owner, AppDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		Logger.log("User clicked 'Cancel' button.", "CheckPendingTransactionsOperation");

		dialog.dismiss();

		if(owner.waitDialogRef != null && owner.waitDialogRef.get() != null)
		{
			owner.waitDialogRef.clear();
			owner.waitDialogRef = null;
		}

		// stopRequested is left false, so the handler passes the resulting cancel on to the
		// listener.
		if(owner.worker != null && owner.worker.isAlive())
		{
			// The interrupt is the only cancel signal; if the worker has already ended, nothing is
			// reported.
			owner.worker.interrupt();
		}

		// Reset even when no worker was running, so the flag matches the dismissed dialog.
		owner.waitDialogShown = false;
	}
}
