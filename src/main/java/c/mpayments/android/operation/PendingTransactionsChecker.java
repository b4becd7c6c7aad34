/*
 * Polls the server for the status of each stored pending transaction and reports to the
 * CheckPendingOperation through its handler. It sends code 1 on a completed status, 2 on any other
 * final status or an empty store, 4 when the thread is interrupted and 5 to ask for a wait dialog.
 * It shares the operation's lastUpdateTime, requestUrl, request, waitDialogRef and pending fields.
 * Passes over the list repeat until a message other than 5 ends the run.
 */
package c.mpayments.android.operation;

import android.text.TextUtils;

import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.data.ResponseParser;
import com.zentarel.android.data.model.TransactionInfoDto;

import mpayments.android.util.Constants;
import mpayments.android.util.Logger;
import mpayments.android.util.TransactionStore;

import java.util.ArrayList;

import javax.net.ssl.SSLException;

import org.json.JSONException;

class PendingTransactionsChecker implements Runnable {

    final CheckPendingOperation operation;

    PendingTransactionsChecker(CheckPendingOperation operation) {
		this.operation = operation;
    }

    public void run() 
    {
    	// The timer starts before the store is read, so the 45000 ms wait counts from the start of
    	// run and not from the first request.
    	operation.lastUpdateTime = System.currentTimeMillis();
    	// The list is read once. With nothing stored there is nothing to check, which is reported
    	// as OPERATION_FAILED (2).
    	ArrayList<PurchaseResponse> pendingTransactionsList = TransactionStore.readAllTransactions(operation.getTransaction());
    	if(pendingTransactionsList == null || pendingTransactionsList.isEmpty()) {
    		Logger.debug("No pending transactions. Sending 'OPERATION_FAILED' message.", "CheckPendingTransactionsOperation");
    		operation.handler.sendEmptyMessage(2);
    		return;
    	}
    	int attempts = 0;
    	
    	// Keeps polling until a final status is received or the thread is interrupted.
    	while (true) {
	    	// Each pass checks the transactions in list order; the first one to reach a final
	    	// status ends the whole run, so later entries are left unchecked in that run.
	    	for(int i = 0; i < pendingTransactionsList.size(); i++) {
	    		String id = pendingTransactionsList.get(i).getTransactionId();
	    		// Set before the request so the session describes the transaction being checked;
	    		// when the run ends, the session holds the last one queried.
	    		operation.getTransaction().setPurchaseResponse(pendingTransactionsList.get(i));
	    		Logger.trace("Check transaction status for id: " + id);
	    		
		        operation.requestUrl = "https://api.payments.example/api/payment/1_2/transaction/" + id;
		        
		        operation.request.setUrl(operation.requestUrl);
		
		        // Checked once per transaction, before its request, and Thread.interrupted also
		        // clears the flag; an interrupt during execute is seen only at the next
		        // transaction's check.
		        if(Thread.interrupted())
		        {
		            Logger.debug("Thread interrupted. Sending 'OPERATION_CANCELED' message.", "CheckPendingTransactionsOperation");
		            operation.handler.sendEmptyMessage(4);
		            return;
				}
		        try
		        {
		            operation.request.setMethod(1);
		            String responseString = operation.request.execute();
		            // A null or empty response, like a null parse result, leaves the status
		            // unknown; the loop moves on to the timeout check and the next transaction.
		            if(!TextUtils.isEmpty(responseString))
		            {
		                Logger.verbose(responseString);
		                TransactionInfoDto dto = ResponseParser.parseSessionResponse(responseString);
		                if(dto != null)
		                {
		                    operation.getTransaction().setTransactionInfo(dto);
		                    Logger.debug("Transaction status is '" + dto.getStatus() + "'.", "CheckPendingTransactionsOperation");
		                    // Comparisons ignore case. Only COMPLETED sends 1 and only PENDING
		                    // keeps polling; FAILED, NULL, CANCELED and every other value send 2,
		                    // and each of those cases returns.
		                    if(dto.getStatus().equalsIgnoreCase(Constants.TRANSACTION_STATUS_COMPLETED))
		                    {
		                        Logger.debug("Sending 'OPERATION_COMPLETE' message.", "CheckPendingTransactionsOperation");
		                        operation.handler.sendEmptyMessage(1);
		                        return;
		                    } 
		                    // Assumes dto.getStatus() is non-null; a null status falls into
		                    // the generic Exception catch below.
		                    if(!dto.getStatus().equalsIgnoreCase(Constants.TRANSACTION_STATUS_FAILED)) {      	
		                    	if(!dto.getStatus().equalsIgnoreCase(Constants.TRANSACTION_STATUS_NULL)) {
		                    		if(!dto.getStatus().equalsIgnoreCase(Constants.TRANSACTION_STATUS_PENDING)) {
		                    			if(!dto.getStatus().equalsIgnoreCase(Constants.TRANSACTION_STATUS_CANCELED)) {
		                    				Logger.debug("Sending 'OPERATION_FAILED' message.", "CheckPendingTransactionsOperation");
		    		                        operation.handler.sendEmptyMessage(2);
		    		                        return;
		                    			} else {
				                                Logger.debug("Sending 'OPERATION_FAILED' message.", "CheckPendingTransactionsOperation");
				                                operation.handler.sendEmptyMessage(2);
				                                return;	                    				
		                    			}
		
		                    		} else {
		                    			// No message is sent for PENDING; the loop goes on to the
		                    			// timeout check and the next transaction.
		                    			Logger.debug("Sending 'OPERATION_PENDING' message.", "CheckPendingTransactionsOperation");
		                    		}
		                        } else {
		                        	Logger.debug("Sending 'OPERATION_FAILED' message.", "CheckPendingTransactionsOperation");
			                        operation.handler.sendEmptyMessage(2);
			                        return;
		                        }
		                    } else {
		                    	Logger.debug("Sending 'OPERATION_FAILED' message.", "CheckPendingTransactionsOperation");
		                        operation.handler.sendEmptyMessage(2);
		                        return;
		                    }
		                }
		            }
		        }
		        catch(SSLException sslexception)
		        {
		            // Exceptions of any type are logged and swallowed, so a network or parse
		            // failure is retried on the next pass instead of ending the run.
		            Logger.debug("Error during executing SSL request.", "CheckPendingTransactionsOperation");
		            Logger.error(sslexception);
		        }
		        catch(JSONException jsonexception)
		        {
		            Logger.debug("Error parsing server response.", "CheckPendingTransactionsOperation");
		            Logger.error(jsonexception);
		        }
		        catch(Exception exception)
		        {
		            Logger.debug("Unexpected exception.", "CheckPendingTransactionsOperation");
		            Logger.error(exception);
		        }
		        // Once 45000 ms have passed since start, message 5 is sent while no wait dialog
		        // exists and the operation is still pending. Sending restarts the timer, so the
		        // passes before the handler builds the dialog don't send it again.
		        if(System.currentTimeMillis() - operation.lastUpdateTime >= CheckPendingOperation.TIMEOUT_MS)
		        {
		            // Example: start at 0 ms and a request ends at 46000 ms, giving 46000 >=
		            // 45000. With no wait dialog and pending set, 5 is sent and the timer becomes
		            // 46000. A check at 60000 ms then sees 14000 and sends nothing. If a dialog
		            // exists or pending is false, the timer is not reset and the condition stays
		            // true on every check.
		            if(operation.waitDialogRef == null && operation.pending)
		            {
		                Logger.debug("Wait time (45000ms) exceeded.", "CheckPendingTransactionsOperation");
		                Logger.debug("Sending 'OPERATION_SHOW_WAIT_DIALOG' message", "CheckPendingTransactionsOperation");
		                operation.handler.sendEmptyMessage(5);
		                operation.lastUpdateTime = System.currentTimeMillis();
		            }
		        }
	    	}
    	}
    }
}
