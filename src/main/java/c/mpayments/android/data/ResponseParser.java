/*
 * Each parse method builds an org.json tree from a string and copies its fields into a model
 * object. Required fields are read with getString, getLong or getDouble and throw JSONException
 * when missing, while optional ones go through optString and end up null. Server replies and the
 * offline list share parseServiceInfo for a service and its package lists. toJsonString writes the
 * form that parsePurchaseResponses reads back, one object with a transactionId for each response.
 */
package c.mpayments.android.data;

import c.mpayments.android.PurchaseResponse;

import com.zentarel.android.data.model.InstructionDto;
import com.zentarel.android.data.model.PackageInfoDto;
import com.zentarel.android.data.model.PaymentInitializationDto;
import com.zentarel.android.data.model.ServiceInfoDto;
import com.zentarel.android.data.model.SubscriptionInfoDto;
import com.zentarel.android.data.model.TransactionInfoDto;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the billing server's JSON replies, the bundled offline configuration and the stored
 * pending purchases into model objects.
 */
public class ResponseParser {

	/**
	 * The packages reply: its status, api key, packages and additional packages.
	 */
	public static ServiceInfoDto parsePackages(String json) throws JSONException {
		// A reply without status throws; absent package arrays give empty lists.
		return parseServiceInfo(new JSONObject(json));
	}

	public static SubscriptionInfoDto parseSubscriptionInfo(String json) throws JSONException {
		return new SubscriptionInfoDto(new JSONObject(json).getString("status"));
	}

	public static PaymentInitializationDto parsePaymentInitialization(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// Status is required, while extraInfo may be absent.
		return new PaymentInitializationDto(object.getString("status"), optString(object, "extraInfo"));
	}

	/**
	 * Finds the service configured for the operator in a JSON list of services, or null.
	 */
	public static ServiceInfoDto parseOfflineConfiguration(String json, String mcc, String mnc) throws JSONException {
		JSONArray services = new JSONArray(json);
		for (int i = 0; i < services.length(); i++) {
			JSONObject service = services.getJSONObject(i);
			// The first entry whose mcc and mnc both equal the arguments wins; a null mcc or mnc
			// never matches, and an entry lacking either key throws.
			if (service.getString("mcc").equals(mcc) && service.getString("mnc").equals(mnc)) {
				return parseServiceInfo(service);
			}
		}
		return null;
	}

	/**
	 * The transaction status reply.
	 */
	public static TransactionInfoDto parseSessionResponse(String json) throws JSONException {
		return new TransactionInfoDto(new JSONObject(json).getString("status"));
	}

	/**
	 * The reply to a submitted PIN.
	 */
	public static InstructionDto parsePurchaseResult(String json) throws JSONException {
		return new InstructionDto(new JSONObject(json).getString("status"));
	}

	public static ArrayList<PurchaseResponse> parsePurchaseResponses(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		ArrayList<PurchaseResponse> responses = new ArrayList<PurchaseResponse>();
		for (int i = 0; i < array.length(); i++) {
			// Every element needs a transactionId, or the whole parse throws.
			responses.add(new PurchaseResponse(array.getJSONObject(i).getString("transactionId")));
		}
		return responses;
	}

	/**
	 * The form that parsePurchaseResponses reads; an empty list gives an empty string.
	 */
	public static String toJsonString(ArrayList<PurchaseResponse> responses) {
		if (responses.isEmpty()) {
			return "";
		}
		JSONArray array = new JSONArray();
		for (PurchaseResponse response : responses) {
			// Each response becomes an object with one key, so id "t1" is written as
			// [{"transactionId":"t1"}].
			array.put(new JSONObject(Collections.singletonMap("transactionId", response.getTransactionId())));
		}
		return array.toString();
	}

	private static ServiceInfoDto parseServiceInfo(JSONObject object) throws JSONException {
		return new ServiceInfoDto(object.getString("status"), optString(object, "apiKey"),
				parsePackageList(object.optJSONArray("packages")),
				parsePackageList(object.optJSONArray("additionalPackages")));
	}

	private static ArrayList<PackageInfoDto> parsePackageList(JSONArray array) throws JSONException {
		ArrayList<PackageInfoDto> packages = new ArrayList<PackageInfoDto>();
		// optJSONArray gives null when the key is absent or not an array; the null test in the
		// loop condition turns that into an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// priceId and price are required; the other five fields are optional.
			packages.add(new PackageInfoDto(item.getLong("priceId"), item.getDouble("price"),
					optString(item, "currency"), optString(item, "description"), optString(item, "country"),
					optString(item, "wallet"), optString(item, "paymentType")));
		}
		return packages;
	}

	private static String optString(JSONObject object, String name) {
		// isNull is true for an absent key and for JSON null, so both become Java null instead of
		// a string from optString.
		return object.isNull(name) ? null : object.optString(name);
	}
}
