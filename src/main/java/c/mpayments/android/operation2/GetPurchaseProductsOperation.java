/*
 * Shows a progress dialog and runs the package fetch on a worker thread. The handler, the runnable
 * and the cancel listener each receive this operation and reach its fields directly, with
 * purchaseProducts holding the fetched service info. stop interrupts the worker, and recreate puts
 * up a new dialog in place of the old one.
 */
package c.mpayments.android.operation2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import com.zentarel.android.operation.Operation;
import com.zentarel.android.operation.OperationListener;
import c.mpayments.android.data.PurchaseSession;
import mpayments.android.util.Logger;
import mpayments.android.util.ResourceLookup;

import com.zentarel.android.data.model.ServiceInfoDto;

import java.lang.ref.WeakReference;

/** Operation that fetches the purchasable packages and leaves them in the session. */
public class GetPurchaseProductsOperation extends Operation {

  /**
   * Null until run is called, so stop does nothing before then.
   */
  Thread thread = null;

  Handler handler = new GetPurchaseProductsHandler(this);

  /**
   * Only a weak reference; run and recreate call get() on it right away.
   */
  WeakReference<Dialog> dialogRef;

  ServiceInfoDto purchaseProducts;

  /**
   * @param oListener operation's observer
   * @param session the data model object for purchase session
   */
  public GetPurchaseProductsOperation(OperationListener oListener, PurchaseSession session) {
    super(oListener, session);

    // ProgressDialog.show displays the dialog as it builds it, so it is already on screen once the
    // constructor returns.
    dialogRef = new WeakReference<Dialog>(createProgressDialog());
  }

  @Override
  public void run() {
    thread = new Thread(new GetPurchaseProductsRunnable(this));
    dialogRef.get().show();
    thread.start();
  }

  @Override
  public void stop() {
    Logger.debug("Stopping.", "GetPurchaseProductsOperation");

    if (thread != null && thread.isAlive()) {
      // Interrupts only a live worker and leaves the dialog as it is.
      thread.interrupt();
    }
  }

  @Override
  public void destroy() {
  }

  @Override
  public void pause() {
  }

  @Override
  public void resume() {
  }

  @Override
  public void recreate() {
    Logger.debug("Recreating.", "GetPurchaseProductsOperation");
    dialogRef = new WeakReference<Dialog>(createProgressDialog());
    dialogRef.get().show();
  }

  private Dialog createProgressDialog() {
    CharSequence text = ResourceLookup.getString(getTransaction().getContextRef(),
        "processing_please_wait");

    // The arguments give an empty title, an indeterminate spinner and no cancel by the Back key;
    // the next line does the same for taps outside the dialog.
    Dialog dialog = ProgressDialog.show(transaction.getContextRef(), "", text, true, false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnCancelListener(new GetPurchaseProductsCancelListener(this));
    return dialog;
  }
}
