/*
 * Checks device preconditions, then asks a remote packages endpoint whether the service for the
 * configured API key is available on the current SIM network, and maps the answer to an integer
 * code. requestPurchase runs four checks in a fixed order and builds one HTTP request with the
 * key, a network parameter and the access channel. It then sends that request up to three times.
 * The first parsed status returns at once; empty bodies, null parses and exceptions each use up an
 * attempt with no pause in between.
 */
package c.mpayments.android;

import android.content.Context;
import android.text.TextUtils;

import c.mpayments.android.check.ConnectivityCheck;
import c.mpayments.android.check.LocaleCheck;
import c.mpayments.android.check.PermissionCheck;
import c.mpayments.android.check.PreconditionCheck;
import c.mpayments.android.check.ProviderCheck;
import c.mpayments.android.data.ResponseParser;
import com.zentarel.android.data.model.ServiceInfoDto;
import mpayments.android.util.Constants;
import mpayments.android.util.HttpRequest;
import mpayments.android.util.Logger;
import mpayments.android.util.Request;
import mpayments.android.util.SimInfo;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class PurchaseManager {

    private static final String PACKAGES_URL = "https://api.paygate.example/api/payment/1_2/packages/";
    private static final String MCCMNC_PARAM = "mccmnc";
    private static final String ACCESS_CHANNEL_PARAM = "accesschannel";
    private static final String API_KEY_PARAM = "apikey";
    private static final String COUNTRY_PARAM = "country";
    private static final int MAX_ATTEMPTS = 3;

    private String apiKey;
    private WeakReference<Context> contextRef;
    private PreconditionCheck connectivityCheck;
    private PreconditionCheck permissionCheck;
    private PreconditionCheck providerCheck;
    private PreconditionCheck localeCheck;

    public PurchaseManager(String apiKey, Context context) {
        this.apiKey = apiKey;
        this.contextRef = new WeakReference<Context>(context);
        this.connectivityCheck = new ConnectivityCheck(context);
        this.permissionCheck = new PermissionCheck(context);
        this.providerCheck = new ProviderCheck(context);
        this.localeCheck = new LocaleCheck(context);
    }

    /**
     * Returns 0 for accepted and 1 to 4 for the first failed check (connectivity, permission,
     * provider, locale). Server statuses give 5 for unexisting, 6 for disabled, 8 for unsupported
     * country and 9 for unsupported operator. A main-thread network exception gives 10, and any
     * other status or three failed attempts give 7.
     */
    public int requestPurchase() {
        if(!connectivityCheck.isSatisfied()) {
            return 1;
        }
        if(!permissionCheck.isSatisfied()) {
            return 2;
        }
        if(!providerCheck.isSatisfied()) {
            return 3;
        }
        if(!localeCheck.isSatisfied()) {
            return 4;
        }

        // The context is held weakly, so if it has been collected by now the request gets null.
        Request request = new HttpRequest(contextRef.get(), PACKAGES_URL);
	    String mcc = SimInfo.getMcc();
	    String mnc = SimInfo.getMnc();

	    Logger.log("Sending parameters MCC=" + mcc + ", MNC=" + mnc, "PurchaseManager");

        request.addParameter(API_KEY_PARAM, apiKey);

	    // mcc must be non-null, since this call sits outside the retry's try block. MCC 440 sends
	    // the country jp; any other value joins MCC and MNC, e.g. "310" and "260" become mccmnc
	    // "310260".
	    if(mcc.equalsIgnoreCase("440")) {
		    // Japan
		    Logger.log("Sending parameters COUNTRY=\"jp\"", "PurchaseManager");

		    request.addParameter(COUNTRY_PARAM, "jp");

	    } else {
		    Logger.log("Sending parameters MCC=" + mcc + ", MNC=" + mnc, "PurchaseManager");

		    request.addParameter(MCCMNC_PARAM, mcc + mnc);
	    }

        request.addParameter(ACCESS_CHANNEL_PARAM, "android");

        // The request is built once and reused, so every attempt sends the same parameters.
        for(int i = 0; i < MAX_ATTEMPTS; i++) {
            try {
                request.setMethod(1);
                
                String data = request.execute();

                if(!TextUtils.isEmpty(data)) {
                    Logger.logResponse(data);

                    ServiceInfoDto response = ResponseParser.parsePackages(data);

                    // A null parse result, like an empty body, falls through to the next attempt.
                    if(response != null) {
                        String status = response.getStatus();
                        Logger.log("Received info with status: " + status, "PurchaseManager");

                        if (status.equals(Constants.SUBSCRIPTION_RESULT_ACCEPTED)) {
                            return 0;
						} else if(status.equals(Constants.SERVICE_STATUS_UNEXISTING)) {
                            return 5;
                        } else if(status.equals(Constants.SERVICE_STATUS_DISABLED)) {
                            return 6;
                        } else if(status.equals(Constants.SERVICE_STATUS_UNSUPPORTED_MNO)) {
	                        	return 9;
						} else if(status.equals(Constants.SERVICE_STATUS_UNSUPPORTED_COUNTRY)) {
							return 8;
						}

                        // Statuses not matched above end the loop with 7, the same code as running
                        // out of attempts.
                        return 7;
                    }
                }
            } catch (JSONException ex) {
                // A parse error only logs; the next attempt starts at once.
                Logger.log("Error during response parsing.", "PurchaseManager");
                Logger.logException(ex);
            } catch (Exception ex) {
                // Matching by simple name turns the Android main-thread network exception into
                // code 10 at once instead of retrying it.
                if(ex.getClass().getSimpleName().equals("NetworkOnMainThreadException")) {
                    return 10;
                }

                Logger.log("Unexpected exception.", "PurchaseManager");
                Logger.logException(ex);
            }

            Logger.log("Try #" + (i + 1) + " (of " + MAX_ATTEMPTS + ") failed.", "PurchaseManager");
        }

        return 7;
    }
}
