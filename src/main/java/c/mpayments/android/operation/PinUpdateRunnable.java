/*
 * Posts the session's PIN for its transaction and retries until a parseable reply arrives, up to
 * 50 tries 2000 ms apart. Each outcome goes to the owner's handler as a code. 1 means accepted and
 * 4 means interrupted. 2 covers rejected, missing PIN or retries used up, and 5 asks for the wait
 * dialog. lastUpdateTime is stamped at the start and checked after each failed try.
 */
package c.mpayments.android.operation;

import android.text.TextUtils;

import mpayments.android.util.HttpRequest;
import mpayments.android.util.Logger;
import mpayments.android.util.Request;

import com.zentarel.android.data.model.InstructionDto;
import c.mpayments.android.data.ResponseParser;
import mpayments.android.util.Constants;

import javax.net.ssl.SSLException;

import org.json.JSONException;

class PinUpdateRunnable implements Runnable {
	
	final PinUpdateOperation owner;
	
	PinUpdateRunnable (PinUpdateOperation owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.lastUpdateTime = System.currentTimeMillis();
		
		InstructionDto confirmation = null;
		// A null purchase response or transaction id throws here, outside the try blocks, so no
		// message reaches the handler.
		String centiliTransactionId = owner.getTransaction().getPurchaseResponse().getTransactionId().toString();
		String pin = owner.getTransaction().getPin();
		
		// A missing PIN fails at once, without any network call.
		if(pin == null)
		{
			Logger.log("PIN is null. Sending 'OPERATION_FAILED' message.", "PinUpdateTransactionOperation");
			owner.handler.sendEmptyMessage(2);
			
			return;
		}
	
		String url = "https://api.paygate.example/api/payment/1_2/transaction/" + centiliTransactionId;
		
		Request request = new HttpRequest(owner.getTransaction().getContextRef(), url);
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
		request.addParameter("pin", pin);
		
		// The PIN is masked as asterisks in the log; only the transaction id appears.
		Logger.log(String.format("Sending parameters '%s=%s', '%s=%s'", "transactionid", centiliTransactionId, "pin", "****"), "PinUpdateTransactionOperation");
		
		int retryCount = 0;
	
		while(retryCount < PinUpdateOperation.MAX_RETRY_COUNT) {
			try {
				// The same request, with its header and PIN, is sent on every try.
				request.setMethod(2);
				
				String jsonResponse = request.execute();
				
				// An empty body or a null parse result counts as a failed try and goes on to the
				// retry delay.
				if(!TextUtils.isEmpty(jsonResponse)) {
					Logger.log(jsonResponse);
					
					confirmation = ResponseParser.parsePurchaseResult(jsonResponse);
					
					if (confirmation != null) {
						Logger.log("Received confirmation with status '" + confirmation.getStatus() + "'", "PinUpdateTransactionOperation");
						
						// The interrupt flag is checked only after a reply is parsed, and
						// Thread.interrupted also clears it; a cancel during the request is
						// reported here.
						if(Thread.interrupted())
						{
							Logger.log("Thread interrupted.", "PinUpdateTransactionOperation");
							Logger.log("Sending 'OPERATION_CANCELED' message.", "PinUpdateTransactionOperation");
							owner.handler.sendEmptyMessage(4);
							
							return;
						}
						
						// Any status other than accepted is final; it is not retried.
						if (confirmation.getStatus().equals(Constants.SUBMIT_RESULT_ACCEPTED)) {
							Logger.log("Sending 'OPERATION_COMPLETED' message.", "PinUpdateTransactionOperation");
							owner.handler.sendEmptyMessage(1);
						} else {
							Logger.log("Sending 'OPERATION_FAILED' message.", "PinUpdateTransactionOperation");
							owner.handler.sendEmptyMessage(2);
						}
				
						return;
					}
				} 
			} catch (SSLException e) {
				// in this case try again
	            Logger.log("Error during executing SSL request.", "PinUpdateTransactionOperation");
	            e.printStackTrace();

			} catch (JSONException e) {
                Logger.log("Exception ocurred when parsing response.", "PinUpdateTransactionOperation");
                e.printStackTrace();
			} catch (Exception e) {
                Logger.log("Exception occured when communicating with PayGate server.", "PinUpdateTransactionOperation");
                e.printStackTrace();
			}
				
			Logger.log("Try #" + (retryCount + 1) + " failed. Retrying after " + PinUpdateOperation.RETRY_DELAY_MS + "ms...", "PinUpdateTransactionOperation");
			retryCount++;
			
			try {
	            // An interrupt during this pause, from Cancel or stop, ends the run with message 4
	            // instead of another try.
	            Thread.sleep(PinUpdateOperation.RETRY_DELAY_MS);
	        } catch (InterruptedException ie) {
	            Logger.log("Wait interrupted.", "PinUpdateTransactionOperation");
				Logger.log("Sending 'OPERATION_CANCELED' message.", "PinUpdateTransactionOperation");
				owner.handler.sendEmptyMessage(4);
				
				return;
	        }
			
			// Example: if each try fails quickly, about ten 2000 ms pauses bring the elapsed time
			// to 20000 and message 5 is sent. The null check on waitDialogRef stops repeats while
			// a dialog is held.
			if(System.currentTimeMillis() - owner.lastUpdateTime >= PinUpdateOperation.WAIT_DIALOG_DELAY_MS
                    && owner.waitDialogRef == null)
			{
	            Logger.log("Wait time (20000ms) exceeded.", "PinUpdateTransactionOperation");
				Logger.log("Sending 'OPERATION_SHOW_WAIT_DIALOG' message", "PinUpdateTransactionOperation");
			    owner.handler.sendEmptyMessage(5);
			}
		}
			
		Logger.log("Reached MAX_RETRY_COUNT (50)", "PinUpdateTransactionOperation");
		Logger.log("Sending 'OPERATION_FAILED' message.", "PinUpdateTransactionOperation");
		owner.handler.sendEmptyMessage(2);
	}
}
