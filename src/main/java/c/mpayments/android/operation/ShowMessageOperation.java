package c.mpayments.android.operation;

import c.mpayments.android.data.PurchaseSession;

import com.zentarel.android.operation.Operation;
import com.zentarel.android.operation.OperationListener;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;
import mpayments.android.util.ResourceLookup;

import java.lang.ref.WeakReference;

/**
 * Shows a title and message with a Close button. Both Close and Back report completion, never
 * failure.
 */
public class ShowMessageOperation extends Operation {
	private static final String TAG = "ShowMessageOperation";
	private WeakReference<AppDialog> dialog;
	private String title;
	private String message;
	
	/**
	 * Creates new ShowMessageOperation.
	 * 
	 * @param listener Reference to the listener.
	 * @param transaction Reference to the purchase session.
	 */
	public ShowMessageOperation(OperationListener listener, PurchaseSession transaction) {
		super(listener, transaction);
		// Title and message should be set before run(), because createDialog() reads them at build
		// time.
		title = null;
		message = null;
	}
	
	@Override
	public void run() {
		Logger.debug("Running ...", TAG);
		
		dialog = new WeakReference<AppDialog>(createDialog());
		
		dialog.get().show();
	}

	@Override
	public void stop() {
		// Stopping dismisses the dialog right away, unlike the phone number and PIN operations.
		destroy();
	}
	
	@Override
	public void destroy() {
		Logger.debug("Destroying.", "ShowMessageOperation");
		// The reference is cleared only when the dialog was showing. A dialog already hidden keeps
		// its reference.
		if (dialog != null && dialog.get() != null)
		{
			if(dialog.get().isShowing())
			{
				dialog.get().dismiss();
				dialog.clear();
				dialog = null;
			}
		}
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void recreate() {
		Logger.debug("Recreating.", "ShowMessageOperation");
		// Unlike the other operations, this always rebuilds and shows, even if run() never ran.
		dialog = new WeakReference<AppDialog>(createDialog());
		dialog.get().show();
	}
	
	/**
	 * Returns the title of the dialog.
	 * @return String Title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title of the dialog.
	 * @param title String title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the message.
	 * @return String Message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the message string.
	 * @param message String Message.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Creates a dialog.
	 * 
	 * @return the dialog
	 */
	private AppDialog createDialog()
	{
		AppDialog dialog = new AppDialog(getTransaction().getContextRef());
		dialog.setMessage(message);
		dialog.setTitle(title);
		// Back and Close both lead to onCompleted. Close does not dismiss the dialog itself.
		dialog.setOnCancelListener(new MessageCancelListener(this)); // back button
		dialog.setNeutralButton(ResourceLookup.getString(getTransaction().getContextRef(), "close"), new MessageCloseClickListener(this)); // close button
		return dialog;
	}
}
