/*
 * Receives the result codes posted by the packages worker and handles them on this Handler's
 * Looper thread. It dismisses the operation's progress dialog, then reports the result to the
 * operation's listener.
 */
package c.mpayments.android.operation2;

import android.os.Handler;
import android.os.Message;

import mpayments.android.util.Logger;

class GetPurchaseProductsHandler extends Handler {

  final GetPurchaseProductsOperation operation;

  GetPurchaseProductsHandler(GetPurchaseProductsOperation operation) {
    this.operation = operation;
  }

  @Override
  public void handleMessage(Message msg) {
    // dismiss dialog if it's still showing
    if (operation.dialogRef != null) {
      // The dialog is held weakly, so its referent may already be gone; the dismiss step runs for
      // every message, including codes the switch ignores.
      if (operation.dialogRef.get() != null) {
        if (operation.dialogRef.get().isShowing()) {
          operation.dialogRef.get().dismiss();
        }
      }
    }

    // Codes 1, 2 and 4 map to onCompleted, onFailed and onCanceled; any other code only dismisses
    // the dialog.
    switch (msg.what) {
      case 1:
        Logger.debug("Received message 'OPERATION_COMPLETED'.",
            "GetPurchaseProductsOperation");
        operation.getListener().onCompleted();
        break;

      case 2:
        Logger.debug("Received message 'OPERATION_FAILED'.",
            "GetPurchaseProductsOperation");
        operation.getListener().onFailed();
        break;

      case 4:
        Logger.debug("Received messge 'OPERATION_CANCELED'.",
            "GetPurchaseProductsOperation");
        operation.getListener().onCanceled();
        break;
    }
  }
}
