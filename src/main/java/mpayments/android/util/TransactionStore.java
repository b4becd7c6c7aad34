/*
 * Stores the pending purchase responses as one JSON string under a single key in a private
 * SharedPreferences file. Each method reads that string, parses it with ResponseParser and, when
 * changing it, writes the whole list back with commit, which saves synchronously.
 * saveTransactionResponse appends at the end, so index 0 is the earliest entry still stored.
 * removeTransactionId drops entries by id, readFirstTransactionId and readAllTransactions return
 * them, and hasStoredTransactions only tests whether the stored string is non-empty.
 */
package mpayments.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.data.PurchaseSession;
import c.mpayments.android.data.ResponseParser;

import java.util.ArrayList;

import org.json.JSONException;

public class TransactionStore {
	private static final String PREFS_NAME = "c.mpayments.android";
	private static final String KEY_TRANSACTION_IDS ="centili.transaction.ids";
	private static final String KEY_TRANSACTION_RESPONSES = "centili.transaction.purchase.responses";
	
	/**
	 * Returns the id of the earliest stored entry, or null when the key is missing or empty.
	 */
	public static String readFirstTransactionId(PurchaseSession purchaseSession) {
		Logger.log("Reading transaction id...");
		SharedPreferences sharedPrefs = purchaseSession.getContextRef().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String idsString = sharedPrefs.getString(KEY_TRANSACTION_RESPONSES, null);
		if(!TextUtils.isEmpty(idsString)) {
			ArrayList<PurchaseResponse> responses = null;
			try {
				responses = ResponseParser.parsePurchaseResponses(idsString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.log("Found id: "+responses.get(0).getTransactionId());
			return responses.get(0).getTransactionId();
		}
		Logger.log("Found no ids!");
		return null;
	}

	/**
	 * Does not parse; after the last entry is removed this reports true unless toJsonString
	 * returns an empty string for an empty list, which removeTransactionId stores as null.
	 */
	public static boolean hasStoredTransactions(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String idsString = mPrefs.getString(KEY_TRANSACTION_RESPONSES, null);
		if(!TextUtils.isEmpty(idsString)) {
			Logger.log("Transactions: "+idsString);
			return true;
		} else {
			return false;
		}
	}
	
	public static void removeTransactionId(String id, PurchaseSession purchaseSession) {
		Logger.log("Removing transaction id: "+id);
		SharedPreferences mPrefs = purchaseSession.getContextRef().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String idsString = mPrefs.getString(KEY_TRANSACTION_RESPONSES, null);
		// The list is rewritten only when both the stored string and the id are non-empty;
		// otherwise nothing is written.
		if(!TextUtils.isEmpty(idsString) && !TextUtils.isEmpty(id)) {
			ArrayList<PurchaseResponse> responses = null;
			try {
				responses = ResponseParser.parsePurchaseResponses(idsString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Walks backwards, so that remove(i) moves no entry that is still to be checked.
			for (int i = responses.size() - 1; i >= 0; i--) {
				// Removes every entry with this id, not just the first, so duplicates saved
				// earlier all go.
				if(id.equals(responses.get(i).getTransactionId())) {
					Logger.log("Found pending transaction with id: "+id);
					responses.remove(i);
				}
			}
			
			if(responses.size() == 0) {
				Logger.log("There is no pending transactions.");
			}
			
			idsString = ResponseParser.toJsonString(responses);
			SharedPreferences.Editor mEditor = mPrefs.edit();
			// Passing null to putString removes the key, so an empty result leaves no stored value
			// behind.
			mEditor.putString(KEY_TRANSACTION_RESPONSES, TextUtils.isEmpty(idsString) ? null : idsString);
			// commit returns whether the write succeeded; the result is not checked here.
			mEditor.commit();
		} else {
			Logger.log("Transaction id not found!");
		}
	}
	
	/**
	 * Sets the response on the session, then appends it without checking for an entry with the
	 * same id, so repeated saves add duplicates.
	 */
	public static void saveTransactionResponse(PurchaseResponse response, PurchaseSession purchaseSession) {
		Logger.log("Removing transaction id: "+response.getTransactionId());
		purchaseSession.setPurchaseResponse(response);
		SharedPreferences mPrefs = purchaseSession.getContextRef().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		String idsString = mPrefs.getString(KEY_TRANSACTION_RESPONSES, null);
		ArrayList<PurchaseResponse> responses = null;
		if(!TextUtils.isEmpty(idsString)) {
			try {
				responses = ResponseParser.parsePurchaseResponses(idsString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With nothing stored, the new response starts a fresh list and is its only entry.
			responses = new ArrayList<PurchaseResponse>();
		}

		responses.add(response);
		
		idsString = ResponseParser.toJsonString(responses);
		Logger.log("Current transaction ids: "+idsString);
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putString(KEY_TRANSACTION_RESPONSES, idsString);
		mEditor.commit();
	}

	/**
	 * Returns the entries in the order they were saved, or null rather than an empty list when
	 * nothing is stored.
	 */
	public static ArrayList<PurchaseResponse> readAllTransactions(PurchaseSession session) {
		Logger.log("Reading transaction ids...");
		SharedPreferences sharedPrefs = session.getContextRef().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String idsString = sharedPrefs.getString(KEY_TRANSACTION_RESPONSES, null);
		if(!TextUtils.isEmpty(idsString)) {
			ArrayList<PurchaseResponse> responses = null;
			try {
				responses = ResponseParser.parsePurchaseResponses(idsString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.log("Found ids:");
			for (PurchaseResponse purchaseResponse : responses) {
				Logger.log(purchaseResponse.getTransactionId());
			}
			return responses;
		}
		Logger.log("Found no ids!");
		return null;
	}
}
