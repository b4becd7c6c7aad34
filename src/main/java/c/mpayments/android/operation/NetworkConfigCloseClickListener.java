/*
 * Close dismisses through dismissDialog, which also clears dialogShown so a later recreate shows
 * nothing, and only then reports completion to the listener.
 */
package c.mpayments.android.operation;

import android.view.View;

import mpayments.android.util.Logger;

class NetworkConfigCloseClickListener implements View.OnClickListener {
	
	final ShowNetworkConfigOperation operation;
	
	NetworkConfigCloseClickListener(ShowNetworkConfigOperation operation)
	{
		this.operation = operation;
	}
	
	public void onClick(View view)
	{
		Logger.debug("User choose 'Close' button.", "ShowNetworkConfigOperation");
		operation.dismissDialog();
		operation.getListener().onCompleted();
	}
}
