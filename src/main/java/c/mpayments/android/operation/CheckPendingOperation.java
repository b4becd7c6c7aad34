/*
 * Runs a pending-transaction check as a cancellable operation. run starts a worker thread on a
 * checker given this operation. The worker, the wait dialog and its listeners share the
 * package-visible fields worker, lastUpdateTime, waitDialogRef, waitDialogShown, pending, request
 * and handler. stop and destroy go through cleanup, which interrupts a live worker, sets
 * stopRequested and dismisses any wait dialog. recreate rebuilds that dialog only while
 * waitDialogShown is set.
 */
package c.mpayments.android.operation;

import android.os.Handler;

import com.zentarel.android.operation.ExtendedOperationListener;
import com.zentarel.android.operation.Operation;
import com.zentarel.android.operation.OperationListener;
import c.mpayments.android.data.PurchaseSession;
import mpayments.android.dialog.AppDialog;
import mpayments.android.util.HttpRequest;
import mpayments.android.util.Logger;
import mpayments.android.util.Request;
import mpayments.android.util.ResourceLookup;

import java.lang.ref.WeakReference;

public class CheckPendingOperation extends Operation {

    private static final String LOG_TAG = "CheckPendingTransactionsOperation";

    private static final String TRANSACTION_PATH = "/api/payment/1_2/transaction/";
    private static final String PACKAGE_NAME = "c.mpayments.android";

    private static final String TRANSACTION_IDS_KEY = "centili.transaction.ids";
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    static final long TIMEOUT_MS = 45000;

    private ExtendedOperationListener extendedListener = null;
    /**
     * Null until run is called; stop and cleanup only interrupt it while it is alive.
     */
    Thread worker = null;
    /**
     * Stamped by setPending, so it records the time of the last pending-state change.
     */
    long lastUpdateTime;
    WeakReference<AppDialog> waitDialogRef = null;
    boolean waitDialogShown = false;
    /**
     * The default true is always overwritten by the constructor argument.
     */
    boolean pending = true;
    private String message = null;
    Request request;
    Handler handler = null;
    /**
     * Set only when a live worker is interrupted, by stop or cleanup, and never reset.
     */
    private boolean stopRequested = false;
    
    String requestUrl = null;

    /**
     * The two constructors differ only in where the request comes from: this one builds it from
     * the session's context, the other takes the caller's request.
     */
    public CheckPendingOperation(ExtendedOperationListener listener, PurchaseSession transaction, boolean pending, String msg) {
        super(listener, transaction);

        this.extendedListener = listener;
        this.handler = new CheckPendingTransactionsHandler(this);
        this.pending = pending;

        this.message = msg;

        // requestUrl is still null at this point; the checker sets it before each request.
        request = new HttpRequest(getTransaction().getContextRef(), requestUrl);
    }

    public CheckPendingOperation(ExtendedOperationListener listener, PurchaseSession transaction, boolean pending, String msg, HttpRequest httpRequest) {
        super(listener, transaction);

        this.extendedListener = listener;
        this.handler = new CheckPendingTransactionsHandler(this);
        this.pending = pending;

        this.message = msg;

        this.request = httpRequest;
    }

    @Override
    public void run() {
        // run returns at once; the check itself runs on the new thread.
        worker = new Thread(new PendingTransactionsChecker(this));
        worker.start();
    }

    @Override
    public void stop() {
        Logger.log("Stopping.", LOG_TAG);

        cleanup();

        waitDialogShown = false;

        if(worker != null && worker.isAlive())
        {
            worker.interrupt();
            stopRequested = true;
        }
    }

    public ExtendedOperationListener getExtendedListener() {
        return extendedListener;
    }

    @Override
    public void destroy() {
        Logger.log("Destroying.", LOG_TAG);

        cleanup();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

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

    /**
     * Keeps extendedListener in step with the base listener. A plain listener clears it, and
     * getListener then returns the plain one.
     */
    @Override
    public void setListener(OperationListener listener) {
        if(!(listener instanceof ExtendedOperationListener))
        {
            extendedListener = null;
        }
        else
        {
            extendedListener = (ExtendedOperationListener)listener;
        }

        super.setListener(listener);
    }

    final AppDialog createWaitDialog()
    {
        Logger.log("Construction wait dialog.", LOG_TAG);

        AppDialog dialog = new AppDialog(getTransaction().getContextRef());

        dialog.setPositiveButton(ResourceLookup.getString(getTransaction().getContextRef(), "wait"), new CheckPendingWaitListener(this, dialog));
        dialog.setNegativeButton(ResourceLookup.getString(getTransaction().getContextRef(), "cancel"), new CheckPendingCancelListener(this, dialog));
        dialog.setOnCancelListener(new CheckPendingBackListener(this));
        dialog.setTitle(ResourceLookup.getString(getTransaction().getContextRef(), "continue_waiting"));
        dialog.setMessage(ResourceLookup.getString(getTransaction().getContextRef(), "purchase_wait"));
        // A message given to the operation replaces the localized one set just above.
        if(message != null)
            dialog.setMessage(message);

        return dialog;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        // Any call, even with an unchanged value, counts as an update.
        this.pending = pending;
        lastUpdateTime = System.currentTimeMillis();
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    /**
     * The dialog may already be hidden, so dismiss runs only when isShowing is true; the reference
     * is cleared either way.
     */
    final void cleanup() {
        Logger.log("Cleanup.", LOG_TAG);

        if (worker != null && worker.isAlive()) {
            worker.interrupt();
            stopRequested = true;
        }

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
}
