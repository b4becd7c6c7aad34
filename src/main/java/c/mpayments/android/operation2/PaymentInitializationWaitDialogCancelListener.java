/*
 * Reacts to Back on the payment's wait dialog with the same steps as the Wait button, writing the
 * operation's fields directly.
 */
package c.mpayments.android.operation2;

import android.content.DialogInterface;

import mpayments.android.util.Logger;

/** The back key acts like 'Wait': it dismisses the dialog and restarts the timer. */
class PaymentInitializationWaitDialogCancelListener implements DialogInterface.OnCancelListener {

  final PaymentInitializationOperation operation;

  PaymentInitializationWaitDialogCancelListener(PaymentInitializationOperation operation) {
    this.operation = operation;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    Logger.debug("User clicked 'Back' button.", "PaymentInitializationOperation");

    dialog.dismiss();

    // Drops the operation's reference to the dismissed dialog when it still points at a live one.
    if (operation.waitDialogRef != null && operation.waitDialogRef.get() != null) {
      operation.waitDialogRef.clear();
      operation.waitDialogRef = null;
    }

    // A fresh startTime counts the wait from the moment Back was pressed.
    operation.startTime = System.currentTimeMillis();
    operation.waitDialogShown = false;
  }
}
