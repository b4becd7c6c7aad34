/*
 * Worker body of PaymentInitializationOperation. It builds the transaction request from the device
 * locale, the SIM codes, the purchase request and either a preselected price or the chosen
 * package, and marks the transaction non-cancellable for listed MCCs. It then polls the
 * transaction endpoint up to MAX_RETRY_COUNT times, with RETRY_DELAY_MS pauses, until the status
 * settles, storing each parsed reply in operation.response. Results travel to operation.handler as
 * codes 1 (completed), 2 (failed), 4 (canceled) and 5 (show wait dialog).
 */
package c.mpayments.android.operation2;

import android.text.TextUtils;
import android.widget.Toast;

import mpayments.android.util.Constants;
import mpayments.android.util.HttpRequest;
import mpayments.android.util.Logger;
import mpayments.android.util.ResourceLookup;
import mpayments.android.util.SimInfo;
import mpayments.android.util.Utils;

import c.mpayments.android.data.ResponseParser;
import com.zentarel.android.data.model.PackageInfoDto;
import com.zentarel.android.data.model.ServiceResultCode;

import java.util.Locale;

import javax.net.ssl.SSLException;

import org.json.JSONException;

class PaymentInitializationRunnable implements Runnable {

  final PaymentInitializationOperation operation;

  PaymentInitializationRunnable(PaymentInitializationOperation operation) {
    this.operation = operation;
  }

  @Override
  public void run() {

    // Stamped before the request is built, so the wait-dialog timer counts setup time as well as
    // polling.
    operation.startTime = System.currentTimeMillis();

    PackageInfoDto selectedPackage = operation.getTransaction().getPackageItem();

    String language;
    String apiKey;
    String mcc, mnc;
    String clientId;
    String accessChannel;
    String msisdn, phoneNumber;

    Locale locale = operation.getTransaction().getContextRef().getResources()
        .getConfiguration().locale;

    if (TextUtils.isEmpty(locale.getLanguage())) {
      Logger.debug("Language string is empty. Falling back to default: 'EN'",
          "PaymentInitializationOperation");
    }
    apiKey = operation.getTransaction().getRequest().getApiKey();
    mcc = SimInfo.getMcc();
    mnc = SimInfo.getMnc();
    // Locale.getLanguage() gives a lowercase code, which is upper-cased with Locale.ENGLISH so the
    // result does not depend on the default locale; 'de' becomes 'DE', and an empty code falls
    // back to 'EN'.
    language = !TextUtils.isEmpty(locale.getLanguage())
        ? locale.getLanguage().toUpperCase(Locale.ENGLISH)
        : "EN";
    // A non-empty ResourceLookup.language overrides the locale, whatever the device setting.
    language = !TextUtils.isEmpty(ResourceLookup.language) ? ResourceLookup.language : language;
    clientId = operation.getTransaction().getRequest().getClientId();
    accessChannel = "ANDROID";
    phoneNumber = operation.getTransaction().getPhoneNumber();

    // The transaction's SSL flag chooses between the HTTP and HTTPS forms of the same path.
    if (operation.transaction.isSslDisabled()) {
      operation.request = new HttpRequest(operation.getTransaction().getContextRef(),
          "http://api.paystream.example/api/payment/1_2/transaction/");
    } else {
      operation.request = new HttpRequest(operation.getTransaction().getContextRef(),
          "https://api.paystream.example/api/payment/1_2/transaction/");
    }

    // If there is a preselected price, we send price instead of priceID.
    if (operation.preselectedPrice != null
        && Double.compare(operation.preselectedPrice, -1.0) != 0) {
      Logger.debug("Pre-selected price: " + Double.toString(operation.preselectedPrice),
          "PaymentInitializationOperation");

      operation.request.addParameter("price", Double.toString(operation.preselectedPrice));

      // With a preselected price and MCC 440, fixed payment type and wallet values are added.
      if (mcc.equalsIgnoreCase("440")) {

        operation.request.addParameter("paymenttype", "wallet");
        operation.request.addParameter("wallet", "SOFTBANK");
      }

    } else {
      // selectedPackage is dereferenced only in this branch; country and wallet are sent only for
      // a package whose payment type is 'wallet'.
      String priceId = selectedPackage.getPriceId().toString();
      String country = selectedPackage.getCountry();
      String wallet = selectedPackage.getWallet();

      operation.request.addParameter("priceid", priceId);

      if ("wallet".equals(selectedPackage.getPaymentType())) {
        operation.request.addParameter("country", country);
        operation.request.addParameter("wallet", wallet);
      }
    }

    operation.request.addParameter("apikey", apiKey);

    // With no phone number, the SIM's MCC and MNC are sent joined; otherwise the number is
    // converted to international form and sent as msisdn.
    if (phoneNumber == null) {
      operation.request.addParameter("mccmnc", mcc + mnc);
    } else {
      msisdn = Utils.toInternationalNumber(phoneNumber);

      // A number that cannot be converted fails the operation right away, before any polling, and
      // leaves operation.response null.
      if (msisdn == null) {
        Logger.debug("There is no prefix for mcc: '" + mcc + "'. " +
            "Sending 'OPERATION_FAILED' message.", "PaymentInitializationOperation");

        operation.handler
            .sendEmptyMessage(2);

        operation.getTransaction().getTransactionResponse()
            .setStatus("");

        return;
      }

      operation.request.addParameter("msisdn", msisdn);
    }

    operation.request.addParameter("language", language);
    operation.request.addParameter("clientid", clientId);

    operation.request.addParameter("accesschannel", accessChannel);

    try {
      // The resource holds a comma-separated MCC list. Each entry is trimmed and compared
      // case-insensitively, so '123, 456' matches MCC 456, and a match makes the transaction
      // non-cancellable.
      String[] mccList = String.format(ResourceLookup
          .getString(operation.getTransaction().getContextRef(), "mcc_silent_billing"))
          .split(",");

      for (String carrier : mccList) {
        if (mcc.equalsIgnoreCase(carrier.trim())) {
          Logger.debug("Confirmation dialog will be showed for MCC=\"" + carrier + "\"",
              "PaymentInitializationOperation");

          operation.getTransaction().setCancellable(false);
        }
      }
    } catch (Exception exc) {
      Logger.debug("Cannot load mcc silent billing list from resource. It will be done from code",
          "PaymentInitializationOperation");

      // Any failure reading the list, such as a missing resource, falls back to these four MCCs
      // written in the code.
      if (mcc.equalsIgnoreCase("202") || mcc.equalsIgnoreCase("280") ||
          mcc.equalsIgnoreCase("208") || mcc.equalsIgnoreCase("214")) {
        operation.getTransaction().setCancellable(false);
      }
    }

    // retryCount advances only after a completed sleep, so every try that does not return ends in
    // a pause.
    for (int retryCount = 0; retryCount < PaymentInitializationOperation.MAX_RETRY_COUNT;
        retryCount++) {
      try {
        operation.request.execute(2);
        String jsonResponse = operation.request.getResponse();

        if (!TextUtils.isEmpty(jsonResponse)) {
          Logger.debug(jsonResponse);
          // Overwritten on each parsed reply; a null parse, like an empty response, leads straight
          // to the pause and the next try.
          operation.response = ResponseParser.parsePaymentInitialization(jsonResponse);

          if (operation.response != null) {
            Logger.debug("Received paymentInitialization with status '" +
                operation.response.getStatus() + "'", "PaymentInitializationOperation");

            // Checked only once a reply parses, and Thread.interrupted() clears the flag;
            // otherwise a pending interrupt surfaces when the following sleep throws.
            if (Thread.interrupted()) {
              Logger.debug("Thread interrupted.", "PaymentInitializationOperation");
              Logger.debug("Sending 'OPERATION_CANCELED' message.", "PaymentInitializationOperation");

              operation.handler
                  .sendEmptyMessage(4);

              return;
            }

            // getStatus() is dereferenced here, so a null status throws and the catch below
            // handles it as a failed try.
            if (operation.response.getStatus().equals(Constants.SUBSCRIPTION_RESULT_ACCEPTED)) {
              // An accepted status without extra info still counts as a failure.
              if (TextUtils.isEmpty(operation.response.getExtraInfo())) {
                Logger.debug("Sending 'OPERATION_FAILED' message.", "PaymentInitializationOperation");
                operation.handler
                    .sendEmptyMessage(2);

                return;
              }

              // The extra info is stored on the transaction before code 1 is sent, so the listener
              // can read it in onCompleted.
              operation.getTransaction().setExtraInfo(operation.response.getExtraInfo());

              Logger.debug("Sending 'OPERATION_COMPLETED' message.", "PaymentInitializationOperation");
              operation.handler
                  .sendEmptyMessage(1);

              // A pending status, and any status matched by none of these branches, skips every
              // return and is polled again after the pause.
              return;
            } else if (operation.response.getStatus().equals(Constants.REQUEST_STATUS_PENDING)) {
              // still pending, keep polling
            } else if (operation.response.getStatus().equals(
                Constants.REQUEST_STATUS_ERROR) ||
                operation.response.getStatus().equals(
                    Constants.SUBSCRIPTION_RESULT_SERVER_ERROR) ||
                operation.response.getStatus().equals(
                    Constants.SUBSCRIPTION_RESULT_BANNED) ||
                operation.response.getStatus().equals(
                    Constants.SUBSCRIPTION_RESULT_INACTIVE) ||
                operation.response.getStatus().equals(
                    Constants.SUBSCRIPTION_RESULT_INVALID_PIN) ||
                operation.response.getStatus().equals(
                    Constants.SUBSCRIPTION_RESULT_INVALID_PRICE) ||
                operation.response.getStatus().equals(
                    Constants.SUBSCRIPTION_RESULT_INVALID_SERVICE) ||
                operation.response.getStatus().equals(
                    Constants.SUBSCRIPTION_RESULT_UNAUTHORIZED) ||
                operation.response.getStatus().equals(
                    Constants.SUBSCRIPTION_RESULT_INVALID_REQUEST)) {

              // Each of these statuses ends polling at once with code 2; the handler then hands
              // operation.response to the transaction.
              Logger.debug("Sending 'OPERATION_FAILED' message.", "PaymentInitializationOperation");
              operation.handler
                  .sendEmptyMessage(2);

              return;
            } else if (operation.response.getStatus()
                .equals(Constants.SUBSCRIPTION_RESULT_MSISDN_REQUIRED)) {

              // A required MSISDN fails the same way, with only a log line.
              Logger.debug(
                  ServiceResultCode.MSISDN_REQUERED.getMessage(), "PaymentInitializationOperation");
              operation.handler
                  .sendEmptyMessage(2);

              return;
            } else if (operation.response.getStatus()
                .equals(Constants.SUBSCRIPTION_RESULT_INVALID_MSISDN)) {

              Logger.debug(
                  ServiceResultCode.INVALID_MSISDN.getMessage(), "PaymentInitializationOperation");
              // The toast is posted to the handler's Looper thread ahead of code 2; both go into
              // the same queue, so the toast runs before onFailed.
              operation.handler.post(new Runnable() {
                @Override
                public void run() {
                  Toast.makeText(
                      operation.getTransaction().getContextRef(),
                      ResourceLookup.getString(operation.getTransaction()
                          .getContextRef(), "invalid_phone_number"),
                      Toast.LENGTH_LONG).show();
                }
              });
              operation.handler
                  .sendEmptyMessage(2);

              return;
            }
          }
        }
      } catch (SSLException se) {
        Logger.debug("Error during executing SSL request.",
            "PaymentInitializationOperation");
        se.printStackTrace();
      } catch (JSONException jse) {
        Logger
            .debug("Exception ocurred when parsing response.", "PaymentInitializationOperation");
        jse.printStackTrace();
      } catch (Exception e) {
        Logger
            .debug("Exception occured when communicating with Paystream server.",
                "PaymentInitializationOperation");
        e.printStackTrace();
      }

      Logger.debug("Try #" + (retryCount + 1) + " failed. Retrying after " +
          PaymentInitializationOperation.RETRY_DELAY_MS + "ms...", "PaymentInitializationOperation");

      // An interrupt during the pause, for instance from stop(), sends code 4 and ends the run.
      try {
        Thread.sleep(PaymentInitializationOperation.RETRY_DELAY_MS);
      } catch (InterruptedException ie) {
        Logger.debug("Wait interrupted.", "PaymentInitializationOperation");
        Logger.debug("Sending 'OPERATION_CANCELED' message.", "PaymentInitializationOperation");

        operation.handler
            .sendEmptyMessage(4);

        return;
      }

      // Once 10000 ms have passed since startTime and no wait dialog has been requested, code 5
      // asks the handler to show one. The handler then sets waitDialogRef, which stops further
      // requests.
      if (System.currentTimeMillis() - operation.startTime
          >= PaymentInitializationOperation.WAIT_DIALOG_DELAY_MS
          && operation.waitDialogRef == null) {
        Logger.debug("Wait time (10000ms) exceeded.", "PaymentInitializationOperation");
        Logger.debug(
            "Sending 'OPERATION_SHOW_WAIT_DIALOG' message", "PaymentInitializationOperation");

        operation.handler
            .sendEmptyMessage(5);
      }
    }

    // Reached after 50 tries without a final status; operation.response keeps the last parsed
    // reply, possibly a pending one, for the handler to pass on.
    Logger.debug("Reached MAX_RETRY_COUNT (50)",
        "PaymentInitializationOperation");
    Logger.debug("Sending 'OPERATION_FAILED' message.", "PaymentInitializationOperation");

    operation.handler
        .sendEmptyMessage(2);
  }
}
