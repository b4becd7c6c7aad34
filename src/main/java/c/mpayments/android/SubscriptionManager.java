/*
 * Runs the same four precondition checks and three-attempt loop as the purchase path, but queries
 * a subscription endpoint whose path ends with the subscription id. MCC and MNC are sent as two
 * separate parameters. The first parsed status returns its code; empty bodies, null parses and
 * exceptions each use one attempt with no pause. A main-thread network exception gets no special
 * code here and counts as a failed attempt.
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
import com.zentarel.android.data.model.SubscriptionInfoDto;
import mpayments.android.util.Constants;
import mpayments.android.util.HttpRequest;
import mpayments.android.util.Logger;
import mpayments.android.util.Request;
import mpayments.android.util.SimInfo;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class SubscriptionManager {

    private static final String SUBSCRIPTION_URL = "https://api.paygate.example/1/api/android/subscription/";

    private static final String MCC_PARAM = "mcc";
    private static final String MNC_PARAM = "mnc";
    private static final int MAX_ATTEMPTS = 3;

    private String subscriptionId;
    private WeakReference<Context> contextRef;
    private PreconditionCheck connectivityCheck;
    private PreconditionCheck permissionCheck;
    private PreconditionCheck providerCheck;
    private PreconditionCheck localeCheck;

    public SubscriptionManager(String subscriptionId, Context context) {
        this.subscriptionId = subscriptionId;
        this.contextRef = new WeakReference<Context>(context);
        this.connectivityCheck = new ConnectivityCheck(context);
        this.permissionCheck = new PermissionCheck(context);
        this.providerCheck = new ProviderCheck(context);
        this.localeCheck = new LocaleCheck(context);
    }

    /**
     * Returns 0 when the status is OK, 1 to 4 for the first failed check in order, 5 for
     * unexisting, 6 for disabled and 8 for unsupported country. 7 covers an unsupported operator,
     * any other status, or three failed attempts.
     */
    public int requestSubscription() {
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

        // The id is concatenated into the path, so a null subscriptionId becomes the text "null".
        Request request = new HttpRequest(contextRef.get(), SUBSCRIPTION_URL + subscriptionId);
        String mcc = SimInfo.getMcc();
        String mnc = SimInfo.getMnc();

        Logger.log("Sending parameters MCC=" + mcc + ", MNC=" + mnc, "SubscriptionManager");

        // There is no MCC-based branch here; both values go as separate parameters.
        request.addParameter(MCC_PARAM, mcc);
        request.addParameter(MNC_PARAM, mnc);

        for(int i = 0; i < MAX_ATTEMPTS; i++) {
            try {
                request.setMethod(1);

                String data = request.execute();

                if(!TextUtils.isEmpty(data)) {
                    Logger.logResponse(data);

                    SubscriptionInfoDto response = ResponseParser.parseSubscriptionInfo(data);

                    if(response != null) {
                        String status = response.getStatus();
                        Logger.log("Received info with status: " + status, "SubscriptionManager");

                        // equals is called on status directly, so a null status throws and is
                        // caught below as a failed attempt.
                        if (status.equals(Constants.SERVICE_STATUS_OK)) {
                            return 0;
                        } else if(status.equals(Constants.SERVICE_STATUS_UNEXISTING)) {
                            return 5;
                        } else if(status.equals(Constants.SERVICE_STATUS_DISABLED)) {
                            return 6;
                        } else if(status.equals(Constants.SERVICE_STATUS_UNSUPPORTED_MNO)) {
	                        return 7;
                        } else if(status.equals(Constants.SERVICE_STATUS_UNSUPPORTED_COUNTRY)) {
	                        return 8;
                        }

                        return 7;
                    }
                }
            } catch (JSONException ex) {
	            Logger.log("Error during response parsing.", "SubscriptionManager");
	            Logger.logException(ex);
            } catch (Exception ex) {

                Logger.log("Unexpected exception.", "SubscriptionManager");
                Logger.logException(ex);
            }

            Logger.log("Try #" + (i + 1) + " (of " + MAX_ATTEMPTS + ") failed.", "SubscriptionManager");
        }

        return 7;
	}
}
