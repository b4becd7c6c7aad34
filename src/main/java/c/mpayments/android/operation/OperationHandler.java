package c.mpayments.android.operation;

import android.os.Handler;
import android.os.Message;

import com.zentarel.android.operation.Operation;

import mpayments.android.util.Logger;

/**
 * Delivers message codes back to a dialog operation (phone number or PIN), on the thread the handler was created
 * on. Unknown codes are ignored.
 */
class OperationHandler extends Handler {

	final Operation operation;

	OperationHandler(Operation operation)
    {
        this.operation = operation;
    }
	
	public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 4:
            Logger.debug("Received message 'OPERATION_CANCELED'.", "ShowGetPhoneNumberOperation");
            // Only the cancel path checks the listener for null; the complete and failed paths
            // assume it is set.
            if(operation.getListener() != null)
                operation.getListener().onCanceled();
            operation.destroy();
            break;

        case 1:
            Logger.debug("Received message 'OPERATION_COMPLETE'.", "ShowGetPhoneNumberOperation");
            // The dialog is destroyed before the listener is told, so the next step starts with
            // this dialog already dismissed.
            operation.destroy();
            operation.getListener().onCompleted();
            break;

        case 2:
            Logger.debug("Received message 'OPERATION_FAILED'.", "ShowGetPhoneNumberOperation");
            operation.destroy();
            operation.getListener().onFailed();
            break;
        }
    }
}
