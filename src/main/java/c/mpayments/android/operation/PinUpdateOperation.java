/*
 * Submits the purchase PIN for a transaction as a cancellable operation. run starts a worker that
 * posts the PIN with retries and reports through a handler created with this operation. The
 * handler, the worker and the three dialog listeners share the package-visible fields worker,
 * handler, waitDialogRef, lastUpdateTime and waitDialogShown. After 20 seconds without a result
 * the worker has the handler show a wait dialog. Its Wait and back actions restart that timer, and
 * Cancel interrupts the worker.
 */
package c.mpayments.android.operation;

import android.os.Handler;

import com.zentarel.android.operation.Operation;
import com.zentarel.android.operation.OperationListener;
import c.mpayments.android.data.PurchaseSession;
import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;
import mpayments.android.util.ResourceLookup;

import java.lang.ref.WeakReference;

public class PinUpdateOperation extends Operation {
	
	private static final String LOG_TAG = "PinUpdateTransactionOperation";

	private static final String TRANSACTION_PATH = "/api/payment/1_2/transaction/";
	
	/**
	 * With a 2000 ms pause after each failed try, 50 tries give up after about 100 seconds plus
	 * request time.
	 */
	static final int MAX_RETRY_COUNT = 50;
	static final int RETRY_DELAY_MS = 2000;
	/**
	 * 20 * 1000 = 20000 ms, measured from lastUpdateTime, which the Wait and back listeners reset.
	 */
	static final long WAIT_DIALOG_DELAY_MS = 20 * 1000; 
	
	private static final String HEADER_CONTENT_TYPE = "Content-Type";
	private static final String PARAM_TRANSACTION_ID = "transactionid";
	private static final String PARAM_PIN = "pin";
	
	Thread worker = null;
	Handler handler = null;
	private boolean stopRequested = false;
	WeakReference<AppDialog> waitDialogRef = null;
	long lastUpdateTime;
	boolean waitDialogShown = false;

	public PinUpdateOperation(OperationListener listener, PurchaseSession data) {
		super(listener, data);
		handler = new PinUpdateHandler(this);
	}

	@Override
	public void run() {
		worker = new Thread(new PinUpdateRunnable(this));
		worker.start();
	}

	@Override
	public void stop() {
		Logger.log("Stopping.", LOG_TAG);
		
		if(worker != null && worker.isAlive())
		{
			worker.interrupt();
			stopRequested = true;
			
			getListener().onCanceled();
		}
	}

	@Override
	public void destroy() {
		Logger.log("Destroying.", LOG_TAG);
		
		// cleanup all dialogs
		if(waitDialogRef != null && waitDialogRef.get() != null)
		{
			Logger.log("Wait dialog is shown. Dismissing it...");
			
			if (waitDialogRef.get().isShowing()) {
				waitDialogRef.get().dismiss();
			}
			
			waitDialogRef.clear();
			waitDialogRef = null;
		}
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	/**
	 * Rebuilds the dialog only when waitDialogShown is true; the handler sets it when it shows the
	 * dialog, and the listeners reset it.
	 */
	@Override
	public void recreate() {
		Logger.log("Recreating.", LOG_TAG);
		
		if(waitDialogShown)
		{
			Logger.log("Wait dialog was shown. Recreating...", LOG_TAG);
			
			waitDialogRef = new WeakReference<AppDialog>(createWaitDialog());
			waitDialogRef.get().show();
		}
	}

	public boolean isStopRequested() {
		return stopRequested;
	}

    /**
     * Builds but does not show the dialog; each call binds new listeners to this operation and the
     * new dialog.
     */
    final AppDialog createWaitDialog() 
    {
		Logger.log("Construction wait dialog.", LOG_TAG);
    	
    	AppDialog dialog = new AppDialog(getTransaction().getContextRef());
    	
    	dialog.setPositiveButton(ResourceLookup.getString(getTransaction().getContextRef(), "wait"), new WaitButtonListener(this, dialog));
		dialog.setNegativeButton(ResourceLookup.getString(getTransaction().getContextRef(), "cancel"), new CancelButtonListener(this, dialog));
    	dialog.setOnCancelListener(new BackKeyListener(this));
    	dialog.setTitle(ResourceLookup.getString(getTransaction().getContextRef(), "continue_waiting"));
    	dialog.setMessage(ResourceLookup.getString(getTransaction().getContextRef(), "purchase_wait"));
    	
    	return dialog;
    }
}
