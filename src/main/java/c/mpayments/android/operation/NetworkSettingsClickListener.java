/*
 * Network settings opens the system wireless settings screen with the session's context, then
 * dismisses the dialog and reports completion, so the operation ends as completed whether or not
 * the user changes anything.
 */
package c.mpayments.android.operation;

import android.content.Intent;
import android.view.View;

import mpayments.android.util.Logger;

class NetworkSettingsClickListener implements View.OnClickListener {
	
	final ShowNetworkConfigOperation operation;
	
	NetworkSettingsClickListener(ShowNetworkConfigOperation operation)
	{
		this.operation = operation;
	}
	
	public void onClick(View view)
	{
		Logger.debug("User choose 'Network settings' button.", "ShowNetworkConfigOperation");
		Intent wirelessIntent = new Intent("android.settings.WIRELESS_SETTINGS");
		operation.getTransaction().getContextRef().startActivity(wirelessIntent);
		operation.dismissDialog();
		operation.getListener().onCompleted();
	}
}
