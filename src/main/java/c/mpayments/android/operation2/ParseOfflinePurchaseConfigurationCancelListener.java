/*
 * Routes the cancel event of the offline-configuration progress dialog to
 * ParseOfflinePurchaseConfigurationOperation.stop(), after logging it under that operation's tag.
 */
package c.mpayments.android.operation2;

import android.content.DialogInterface;

import mpayments.android.util.Logger;

/** Stops the operation when its progress dialog is canceled. */
class ParseOfflinePurchaseConfigurationCancelListener implements
    DialogInterface.OnCancelListener {

  final ParseOfflinePurchaseConfigurationOperation operation;

  ParseOfflinePurchaseConfigurationCancelListener(
      ParseOfflinePurchaseConfigurationOperation operation) {
    this.operation = operation;
  }

  /**
   * The dialog argument is not used; the operation given at construction is the only target.
   */
  public void onCancel(DialogInterface unused) {
    Logger.debug("User canceled progress dialog by pressing 'back' button",
        "ParseOfflinePurchaseConfigurationOperation");
    operation.stop();
  }
}
