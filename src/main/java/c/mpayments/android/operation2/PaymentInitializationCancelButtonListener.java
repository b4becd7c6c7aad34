package c.mpayments.android.operation2;

import android.view.View;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;

/** Cancels the payment by interrupting the worker; the worker then reports the cancel. */
class PaymentInitializationCancelButtonListener implements View.OnClickListener {

  final PaymentInitializationOperation operation;
  final AppDialog dialog;

  PaymentInitializationCancelButtonListener(PaymentInitializationOperation operation,
      AppDialog dialog) {
    this.operation = operation;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View unused) {
    Logger.debug("User clicked 'Cancel' button.", "PaymentInitializationOperation");

    dialog.dismiss();

    if (operation.waitDialogRef != null && operation.waitDialogRef.get() != null) {
      operation.waitDialogRef.clear();
      operation.waitDialogRef = null;
    }

    // cancelled is left false, so the handler passes the resulting cancel on to the listener.
    if (operation.thread != null && operation.thread.isAlive()) {
      // The interrupt is the only cancel signal here; a finished worker gets none and nothing is
      // reported.
      operation.thread.interrupt();
    }

    // Reset whether or not a worker was interrupted.
    operation.waitDialogShown = false;
  }
}
