/*
 * Maps the runnable's codes onto the listener: 1 to onCompleted, 2 to onFailed and 4 to
 * onCanceled; any other code is ignored.
 */
package c.mpayments.android.operation;

import android.os.Handler;
import android.os.Message;

import mpayments.android.util.Logger;

/**
 * Forwards the update's outcome to the listener, on the thread that created the operation.
 */
class ResourceUpdatingHandler extends Handler {

	final ResourceUpdatingOperation owner;

	ResourceUpdatingHandler(ResourceUpdatingOperation owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Logger.log("Received message 'OPERATION_COMPLETE'.", "ResourceUpdatingOperation");
			// No null check here, so the listener must be set before any message arrives.
			owner.getListener().onCompleted();
			break;
		case 2:
			Logger.log("Received message 'OPERATION_FAILED'.", "ResourceUpdatingOperation");
			owner.getListener().onFailed();
			break;
		case 4:
			Logger.log("Received message 'OPERATION_CANCELED'.", "ResourceUpdatingOperation");
			owner.getListener().onCanceled();
			break;
		}
	}
}
