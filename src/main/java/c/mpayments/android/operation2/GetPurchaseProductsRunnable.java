/*
 * Fetches the purchasable packages from the packages endpoint on a worker thread and reports the
 * outcome to the operation's handler as a message code. The request carries the API key, either a
 * country or the joined MCC and MNC, and the access channel, and it is tried up to five times with
 * a two-second pause between tries. A parsed, non-null result is stored in
 * operation.purchaseProducts and in the transaction's service info. The handler then gets 1 for an
 * accepted status or 2 otherwise. An interrupt seen after parsing or during a pause sends 4
 * instead.
 */
package c.mpayments.android.operation2;

import android.text.TextUtils;

import mpayments.android.util.Constants;
import mpayments.android.util.HttpRequest;
import mpayments.android.util.Logger;
import mpayments.android.util.Request;
import mpayments.android.util.SimInfo;

import c.mpayments.android.data.ResponseParser;
import com.zentarel.android.data.model.PackageInfoDto;
import com.zentarel.android.data.model.ServiceInfoDto;

import javax.net.ssl.SSLException;

import org.json.JSONException;

/** Runnable that fetches the purchasable packages for the current operator. */
class GetPurchaseProductsRunnable implements Runnable {

  final GetPurchaseProductsOperation operation;

  GetPurchaseProductsRunnable(GetPurchaseProductsOperation operation) {
    this.operation = operation;
  }

  @Override
  public void run() {
    Logger.info("https://api.paystream.example/api/payment/1_2/packages/",
        "GetPurchaseProductsOperation");

    Request request;

    // The transaction's SSL flag picks the plain HTTP URL or the HTTPS URL; both point at the same
    // path.
    if (operation.transaction.isSslDisabled()) {
      request = new HttpRequest(operation.getTransaction().getContextRef(),
          "http://api.paystream.example/api/payment/1_2/packages/");
    } else {
      request = new HttpRequest(operation.getTransaction().getContextRef(),
          "https://api.paystream.example/api/payment/1_2/packages/");
    }

    String mcc = SimInfo.getMcc();
    String mnc = SimInfo.getMnc();

    request.addParameter("apikey", operation.getTransaction().getRequest().getApiKey());

    // MCC 440 sends country=jp instead of mccmnc; any other MCC sends the two codes concatenated,
    // so MCC 123 and MNC 45 give mccmnc=12345.
    if (mcc.equalsIgnoreCase("440")) {
      Logger.debug("Sending parameters COUNTRY=\"jp\"",
          "GetPurchaseProductsOperation");
      request.addParameter("country", "jp");
    } else {
      Logger.debug("Sending parameters MCC=" + mcc + ", MNC=" + mnc,
          "GetPurchaseProductsOperation");
      request.addParameter("mccmnc", mcc + mnc);
    }

    request.addParameter("accesschannel",
        "android");

    // Each failed try is followed by a 2000 ms sleep, so five failures cost at least 5 × 2000 =
    // 10000 ms before the final failure message.
    final int MAX_RETRY_COUNT = 5;
    final int RETRY_DELAY_MS = 2000;

    int retryCount = 0;

    while (retryCount < MAX_RETRY_COUNT) {
      try {
        request.execute(1);
        String response = request.getResponse();

        // An empty response or a null parse result throws nothing, so it falls through to the
        // sleep and counts as a failed try.
        if (!TextUtils.isEmpty(response)) {
          Logger.debug(response);
          ServiceInfoDto packages = ResponseParser.parsePackages(response);

          // Assigned before the null check, so a try that parses to null overwrites any earlier
          // value with null.
          operation.purchaseProducts = packages;

          if (packages != null) {
            if (operation.transaction.getRequest().getItemName() != null) {
              applyItemName(packages);
            }

            operation.transaction.setServiceInfo(packages);

            // Thread.interrupted() clears the flag. It is checked only after a successful parse,
            // and by then the transaction already holds the new service info.
            if (Thread.interrupted()) {
              Logger.debug("Operation interrupted.", "GetPurchaseProductsOperation");
              Logger.debug("Sending 'OPERATION_CANCELED' message",
                  "GetPurchaseProductsOperation");

              operation.handler
                  .sendEmptyMessage(4);
              return;
            }

            // Comparing from the constant's side means a null status lands in the failed branch
            // rather than throwing.
            if (Constants.SUBSCRIPTION_RESULT_ACCEPTED.equals(packages.getStatus())) {
              Logger.debug("Sending 'OPERATION_COMPLETED' message.",
                  "GetPurchaseProductsOperation");
              operation.handler
                  .sendEmptyMessage(1);
            } else {
              Logger.debug(
                  "Status is '" + packages.getStatus() + "'.",
                  "GetPurchaseProductsOperation");
              Logger.debug("Sending 'OPERATION_FAILED' message.",
                  "GetPurchaseProductsOperation");
              operation.handler
                  .sendEmptyMessage(2);
            }

            // Any non-null result ends the loop, so a non-accepted status is reported once and
            // never retried.
            return;
          }
        }
      } catch (SSLException se) {
        Logger.debug("Error during executing SSL request.",
            "GetPurchaseProductsOperation");
        se.printStackTrace();
      } catch (JSONException jse) {
        Logger.debug("Error during response parsing.",
            "GetPurchaseProductsOperation");
        jse.printStackTrace();
      } catch (Exception e) {
        Logger.debug("Unexpected exception.", "GetPurchaseProductsOperation");
        e.printStackTrace();
      }

      Logger.debug("Try #" + (retryCount + 1) + " failed. Retrying after " + RETRY_DELAY_MS + "ms...",
          "GetPurchaseProductsOperation");

      // retryCount grows only after a full sleep; an interrupt during the pause ends the run with
      // code 4 instead of another try.
      try {
        Thread.sleep(RETRY_DELAY_MS);
        retryCount++;
      } catch (InterruptedException ie) {
        Logger.debug("Wait interrupted.",
            "GetPurchaseProductsOperation");
        Logger.debug("Sending 'OPERATION_CANCELED' message",
            "GetPurchaseProductsOperation");

        operation.handler
            .sendEmptyMessage(4);
        return;
      }
    }

    Logger.debug("Reached MAX_RETRY_COUNT (" + MAX_RETRY_COUNT + ")",
        "GetPurchaseProductsOperation");
    Logger.debug("Sending 'OPERATION_FAILED' message.",
        "GetPurchaseProductsOperation");

    operation.handler
        .sendEmptyMessage(2);
  }

  /**
   * Copies the request's item name onto every entry of both package lists. A null list throws
   * here, which run catches as an unexpected exception and retries.
   */
  private void applyItemName(ServiceInfoDto serviceInfo) {
    for (PackageInfoDto packageInfo : serviceInfo.getPackages()) {
      packageInfo.setItemName(operation.transaction.getRequest().getItemName());
    }

    for (PackageInfoDto packageInfo : serviceInfo.getAdditionalPackages()) {
      packageInfo.setItemName(operation.transaction.getRequest().getItemName());
    }
  }
}
