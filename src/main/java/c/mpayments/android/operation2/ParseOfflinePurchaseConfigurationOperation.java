/*
 * Loads the offline purchase configuration from a JSON resource on a worker thread while a
 * progress dialog is shown. The constructor builds the dialog, and run() shows it and starts
 * ParseOfflinePurchaseConfigurationRunnable. That runnable calls readServiceConfiguration() and
 * posts a result code to handler, which dismisses the dialog and notifies the listener. recreate()
 * replaces the dialog with a newly shown one.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

/** Operation that loads the offline purchase configuration bundled with the SDK. */
public class ParseOfflinePurchaseConfigurationOperation extends Operation {

  Thread thread = null;

  /**
   * Created by the field initializer, so the no-argument Handler binds to the Looper of the thread
   * that constructs the operation.
   */
  Handler handler = new ParseOfflinePurchaseConfigurationHandler(this);

  WeakReference<Dialog> dialogRef;

  /**
   * @param oListener operation's observer
   * @param session the data model object for purchase session
   */
  public ParseOfflinePurchaseConfigurationOperation(OperationListener oListener,
      PurchaseSession session) {
    super(oListener, session);

    // The dialog is only built here; run() shows it.
    dialogRef = new WeakReference<Dialog>(createProgressDialog());
  }

  @Override
  public void run() {
    thread = new Thread(new ParseOfflinePurchaseConfigurationRunnable(this));
    dialogRef.get().show();
    thread.start();
  }

  /**
   * Joins the resource's lines with no separator, so the lines '{' and '"a":1}' yield '{"a":1}'. A
   * missing resource gives a null stream, and the InputStreamReader constructor then throws
   * NullPointerException, which the runnable turns into code 2.
   */
  final String readServiceConfiguration() throws IOException {
    StringBuilder sb = new StringBuilder();
    String line = null;

    InputStream is = ResourceLookup.class.getResourceAsStream("/assets/service_configuration.json");
    // try-with-resources closes the reader, and with it the resource stream, even when readLine
    // throws.
    try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
      while ((line = br.readLine()) != null) {
        sb.append(line);
      }
    }

    Logger.debug("Loading service config file COMPLETED",
        "ParseOfflinePurchaseConfigurationOperation");

    return sb.toString();
  }

  @Override
  public void stop() {
    Logger.debug("Stopping.", "ParseOfflinePurchaseConfigurationOperation");
  }

  @Override
  public void destroy() {
  }

  @Override
  public void pause() {
    Logger.debug("Pausing.", "ParseOfflinePurchaseConfigurationOperation");
  }

  @Override
  public void resume() {
  }

  @Override
  public void recreate() {
    Logger.debug("Recreating.", "ParseOfflinePurchaseConfigurationOperation");
    dialogRef = new WeakReference<Dialog>(createProgressDialog());
    dialogRef.get().show();
  }

  private Dialog createProgressDialog() {
    CharSequence text = ResourceLookup.getString(getTransaction().getContextRef(),
        "processing_please_wait");

    // The dialog is indeterminate, has an empty title and cannot be canceled by the user;
    // canceling on outside touches is also turned off explicitly.
    Dialog dialog = ProgressDialog.show(transaction.getContextRef(), "", text, true, false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnCancelListener(new ParseOfflinePurchaseConfigurationCancelListener(this));
    return dialog;
  }
}
