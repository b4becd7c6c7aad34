/*
 * Handles PaymentInitializationOperation's result codes on the Handler's Looper thread. Codes 1, 2
 * and 4 dismiss the wait dialog through destroy() and notify the listener, while code 5 builds and
 * shows the wait dialog.
 */
package c.mpayments.android.operation2;

import android.os.Handler;
import android.os.Message;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

class PaymentInitializationHandler extends Handler {

  final PaymentInitializationOperation operation;

  PaymentInitializationHandler(PaymentInitializationOperation operation) {
    this.operation = operation;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        Logger.debug(
            "Received message 'OPERATION_COMPLETE'.",
            "PaymentInitializationOperation");

        operation.destroy();

        operation.getListener().onCompleted();
        break;

      case 2:
        Logger.debug("Received message 'OPERATION_FAILED'.",
            "PaymentInitializationOperation");

        operation.destroy();

        // On failure the last parsed response is passed to the transaction; it is null when the
        // worker failed before any response was parsed.
        operation.getTransaction().setTransactionResponse(
            operation.response);

        operation.getListener().onFailed();
        break;

      case 4:
        // cancelled is set only by stop() when it interrupts a live thread, so a cancel started by
        // stop() skips onCanceled and only logs.
        if (!operation.isCancelled()) {
          Logger.debug("Received message 'OPERATION_CANCELED'.",
              "PaymentInitializationOperation");

          if (operation.getListener() != null) {
            operation.getListener().onCanceled();
          }
        } else {
          Logger.debug("Operation is already stopped.",
              "PaymentInitializationOperation");
        }

        operation.destroy();
        break;

      case 5:
        Logger.debug(
            "Received message 'OPERATION_SHOW_WAIT_DIALOG'.",
            "PaymentInitializationOperation");
        operation.waitDialogRef = new WeakReference<AppDialog>(operation.createWaitDialog());
        operation.waitDialogRef.get().show();
        // The flag lets recreate() rebuild the dialog; destroy() does not clear it.
        operation.waitDialogShown = true;
        break;
    }
  }
}
