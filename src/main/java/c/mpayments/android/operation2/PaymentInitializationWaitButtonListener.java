/*
 * Handles the 'Wait' button of the payment's wait dialog by writing the operation's fields
 * directly, leaving the worker thread running.
 */
package c.mpayments.android.operation2;

import android.view.View;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;

/** Keeps waiting: removes the dialog and restarts the 10-second timer. */
class PaymentInitializationWaitButtonListener implements View.OnClickListener {

  final PaymentInitializationOperation operation;
  final AppDialog dialog;

  PaymentInitializationWaitButtonListener(PaymentInitializationOperation operation,
      AppDialog dialog) {
    this.operation = operation;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View unused) {
    Logger.debug("User clicked 'Wait' button.", "PaymentInitializationOperation");

    dialog.dismiss();

    // The ref is cleared only when its dialog is still reachable; a ref whose dialog was already
    // collected stays set.
    if (operation.waitDialogRef != null && operation.waitDialogRef.get() != null) {
      operation.waitDialogRef.clear();
      operation.waitDialogRef = null;
    }

    // Resetting startTime counts the wait from this click; waitDialogShown going false marks the
    // dialog as gone.
    operation.startTime = System.currentTimeMillis();
    operation.waitDialogShown = false;
  }
}
