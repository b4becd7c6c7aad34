/*
 * Listens for a dialog being canceled and forwards it to stop() on the stored
 * GetPurchaseProductsOperation, after a debug log tagged with the operation's name.
 */
package c.mpayments.android.operation2;

import android.content.DialogInterface;

import mpayments.android.util.Logger;

/** Stops the operation when its progress dialog is canceled. */
class GetPurchaseProductsDialogCancelListener implements DialogInterface.OnCancelListener {

  final GetPurchaseProductsOperation operation;

  GetPurchaseProductsDialogCancelListener(GetPurchaseProductsOperation operation) {
    this.operation = operation;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    Logger.debug("User canceled progress dialog by pressing 'back' button",
        "GetPurchaseProductsOperation");
    operation.stop();
  }
}
