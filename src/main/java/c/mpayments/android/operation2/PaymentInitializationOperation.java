/*
 * Initializes a payment transaction by running PaymentInitializationRunnable on a new thread,
 * which fills request, response and startTime and posts codes to handler. The handler runs on the
 * Looper of the thread that constructed this object. It shows the wait dialog after the delay and
 * tears it down through destroy() on any result. stop() interrupts the worker, which reacts at its
 * next interrupt check or sleep, and recreate() shows a fresh wait dialog if one had been shown.
 */
package c.mpayments.android.operation2;

import android.os.Handler;

import com.zentarel.android.operation.Operation;
import com.zentarel.android.operation.OperationListener;
import c.mpayments.android.data.PurchaseSession;
import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;
import mpayments.android.util.Request;
import mpayments.android.util.ResourceLookup;

import com.zentarel.android.data.model.PaymentInitializationDto;

import java.lang.ref.WeakReference;

/** Operation that initializes the payment transaction. */
public class PaymentInitializationOperation extends Operation {

  private static final String TRANSACTION_PATH
      = "/api/payment/1_2/transaction/";

  private static final String TAG = "PaymentInitializationOperation";

  /**
   * With RETRY_DELAY_MS, 50 tries mean at least 50 × 2000 ms = 100 s of sleeping before the
   * runnable gives up.
   */
  static final int MAX_RETRY_COUNT = 50;

  static final int RETRY_DELAY_MS = 2000;

  /**
   * Compared with the time elapsed since startTime after each sleep; with instant requests the
   * fifth sleep reaches 5 × 2000 = 10000 ms and triggers the dialog.
   */
  static final long WAIT_DIALOG_DELAY_MS = 10 * 1000; // 10s

  private static final String DEFAULT_LANGUAGE = "EN";

  // Request parameters
  private static final String PARAM_APIKEY = "apikey";
  private static final String PARAM_MCCMNC = "mccmnc";
  private static final String PARAM_PRICE_ID = "priceid";
  private static final String PARAM_PRICE = "price";
  private static final String PARAM_LANGUAGE = "language";
  private static final String PARAM_CLIENT_ID = "clientid";
  private static final String PARAM_ACCESS_CHANNEL = "accesschannel";
  private static final String PARAM_COUNTRY = "country";
  private static final String PARAM_WALLET = "wallet";
  private static final String PARAM_PAYMENT_TYPE = "paymenttype";
  private static final String PARAM_MSISDN = "msisdn";

  PaymentInitializationDto response;

  Thread thread = null;

  private boolean cancelled = false;

  /**
   * A null reference tells the runnable the dialog has not been requested yet, which gates message
   * 5.
   */
  WeakReference<AppDialog> waitDialogRef = null;
  boolean waitDialogShown = false;

  long startTime;

  Request request;

  /**
   * Read once from the request at construction; null or exactly -1.0 makes the runnable send the
   * package's price ID instead.
   */
  Double preselectedPrice = null;

  Handler handler = new PaymentInitializationHandler(this);

  /**
   * @param oListener For notifying the controller of operation results.
   * @param transaction Holds a reference to the runtime context where the operation runs.
   */
  public PaymentInitializationOperation(OperationListener oListener, PurchaseSession transaction) {
    super(oListener, transaction);
    preselectedPrice = transaction.getRequest().getPrice();
  }

  @Override
  public void run() {
    thread = new Thread(new PaymentInitializationRunnable(this));
    thread.start();
  }

  @Override
  public void stop() {
    Logger.debug("Stopping.", TAG);

    // If the thread was never started or has already finished, nothing happens and cancelled stays
    // false.
    if (thread != null && thread.isAlive()) {
      thread.interrupt();
      cancelled = true;
    }
  }

  @Override
  public void destroy() {
    Logger.debug("Destroying.", TAG);

    // dismiss and unreference dialog
    if (waitDialogRef != null) {
      // The reference is cleared and set to null only while its dialog is still reachable; if the
      // dialog was already collected, waitDialogRef stays non-null.
      if (waitDialogRef.get() != null) {
        Logger.debug("Wait dialog is shown. Dismissing it...");
        if (waitDialogRef.get().isShowing()) {
          waitDialogRef.get().dismiss();
        }
        waitDialogRef.clear();
        waitDialogRef = null;
      }
    }
  }

  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void pause() {
  }

  @Override
  public void resume() {
  }

  @Override
  public void recreate() {
    Logger.debug("Recreating.", TAG);

    if (waitDialogShown) {
      Logger.debug("Wait dialog was shown. Recreating...", TAG);

      waitDialogRef = new WeakReference<AppDialog>(createWaitDialog());
      waitDialogRef.get().show();
    }
  }

  /**
   * Used by both handler code 5 and recreate(). The wait and cancel buttons each get this
   * operation and the dialog itself, while the cancel listener gets only this operation.
   */
  final AppDialog createWaitDialog() {
    Logger.debug("Construction wait dialog.", TAG);

    AppDialog dialog = new AppDialog(getTransaction().getContextRef());

    // "wait" button
    dialog.setPositiveButton(
        ResourceLookup.getString(getTransaction().getContextRef(), "wait"),
        new PaymentInitializationWaitButtonListener(this, dialog));

    // "cancel" button
    dialog.setNegativeButton(
        ResourceLookup.getString(getTransaction().getContextRef(), "cancel"),
        new PaymentInitializationCancelButtonListener(this, dialog));

    dialog.setOnCancelListener(new PaymentInitializationWaitDialogCancelListener(this));

    // setup title
    dialog.setTitle(
        ResourceLookup.getString(getTransaction().getContextRef(), "continue_waiting"));

    // setup message
    dialog.setMessage(ResourceLookup.getString(getTransaction().getContextRef(), "purchase_wait"));

    return dialog;
  }
}
