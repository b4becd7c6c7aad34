/*
 * Worker body that reads the bundled configuration and picks the entry for the SIM's MCC and MNC
 * through ResponseParser. It reports code 1 or 2 to the operation's handler and never sends a
 * cancel code.
 */
package c.mpayments.android.operation2;

import mpayments.android.util.Logger;
import mpayments.android.util.SimInfo;

import c.mpayments.android.data.ResponseParser;
import com.zentarel.android.data.model.ServiceInfoDto;

/** Runnable for parsing offline service configuration. */
class ParseOfflinePurchaseConfigurationRunnable implements Runnable {

  final ParseOfflinePurchaseConfigurationOperation operation;

  ParseOfflinePurchaseConfigurationRunnable(ParseOfflinePurchaseConfigurationOperation operation) {
    this.operation = operation;
  }

  @Override
  public void run() {
    String mcc = SimInfo.getMcc();
    String mnc = SimInfo.getMnc();

    try {
      String configuration = operation.readServiceConfiguration();

      Logger.debug("Trying to find offline instruction for parameters MCC=" + mcc
          + ", MNC=" + mnc,
          "ParseOfflinePurchaseConfigurationOperation");

      ServiceInfoDto serviceInfoDto = ResponseParser.parseOfflineConfiguration(configuration, mcc, mnc);

      // The result is accepted only if the parse gave a result whose package list exists and is
      // non-empty and whose API key equals the request's, ignoring case. Otherwise code 2 is sent
      // without touching the transaction.
      if (serviceInfoDto != null
          && serviceInfoDto.getPackages() != null
          && operation.getTransaction().getRequest().getApiKey()
          .equalsIgnoreCase(serviceInfoDto.getApiKey())
          && serviceInfoDto.getPackages().size() > 0) {
        operation.transaction.setServiceInfo(serviceInfoDto);

        Logger.debug(serviceInfoDto.toString(),
            "ParseOfflinePurchaseConfigurationOperation");

        operation.handler
            .sendEmptyMessage(1);
      } else {
        operation.handler
            .sendEmptyMessage(2);
      }
    } catch (Exception e) {
      e.printStackTrace();
      operation.handler
          .sendEmptyMessage(2);
    }
  }
}
