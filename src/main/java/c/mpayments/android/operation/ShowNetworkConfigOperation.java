/*
 * Tells the user mobile data is required and offers Network settings, which opens the system
 * wireless settings, and Close. Both buttons dismiss through dismissDialog and report completion,
 * so no path here reports failure or cancellation. dialogShown marks that the dialog is meant to
 * be up, letting recreate rebuild it, and dismissDialog clears it. No cancel listener is set on
 * this dialog.
 */
package c.mpayments.android.operation;

import c.mpayments.android.data.PurchaseSession;

import com.zentarel.android.operation.Operation;
import com.zentarel.android.operation.OperationListener;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;
import mpayments.android.util.ResourceLookup;

import java.lang.ref.WeakReference;

public class ShowNetworkConfigOperation extends Operation {

	private WeakReference<AppDialog> dialog = null;
	private boolean dialogShown = false;

	public ShowNetworkConfigOperation(OperationListener listener, PurchaseSession transaction) {
		super(listener, transaction);
	}

	@Override
	public void run() {
		
		Logger.debug("Showing dialog.", "ShowNetworkConfigOperation");
		
		dialog = new WeakReference<AppDialog>(createDialog());
		
		dialog.get().show();

		dialogShown = true;
	}

	@Override
	public void stop() {
		Logger.debug("Stopping.", "ShowNetworkConfigOperation");
		// Unlike destroy, stop goes through dismissDialog and so also clears dialogShown.
		dismissDialog();
	}
	
	@Override
	public void destroy() {
		Logger.debug("Destroying.", "ShowNetworkConfigOperation");
		// Dismisses without checking isShowing and leaves dialogShown as it was, so a recreate
		// after destroy alone still rebuilds the dialog.
		if(dialog != null && dialog.get() != null) {

			dialog.get().dismiss();
			
			dialog.clear();
		}
		// Dropped even when the referent is already gone.
		dialog = null;
	}
	
	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void recreate() {
		Logger.debug("Recreating.", "ShowNetworkConfigOperation");
		
		if (dialogShown)
		{
			dialog = new WeakReference<AppDialog>(createDialog());
			dialog.get().show();
		}
	}
	
	
	private AppDialog createDialog()
	{
		AppDialog dialog = new AppDialog(getTransaction().getContextRef());
		dialog.setTitle(ResourceLookup.getString(getTransaction().getContextRef(), "mobile_data_required"));
		dialog.setMessage(ResourceLookup.getString(getTransaction().getContextRef(), "mobile_data_auto_set_failed"));
		dialog.setPositiveButton(ResourceLookup.getString(getTransaction().getContextRef(), "network_settings"), new NetworkSettingsClickListener(this)); // network setting
		dialog.setNegativeButton(ResourceLookup.getString(getTransaction().getContextRef(), "close"),new NetworkConfigCloseClickListener(this)); // close

		return dialog;
	}
	
	final void dismissDialog()
	{
		if (dialog != null && dialog.get() != null)
		{
			dialog.get().dismiss();
			// Cleared only when the dialog is still reachable; if the weak reference was already
			// collected, dialogShown stays true.
			dialogShown = false;
			dialog.clear();
		}
		
		dialog = null;
		
	}

}
