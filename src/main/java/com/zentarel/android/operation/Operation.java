/*
 * Base for background tasks tied to a purchase session. Subclasses start work in run, end it with
 * stop or destroy, and react to pause, resume and recreate. Helpers reach the listener and session
 * through the getters, and setListener may swap the listener later.
 */
package com.zentarel.android.operation;

import c.mpayments.android.data.PurchaseSession;

public abstract class Operation implements Runnable {

    protected OperationListener listener = null;
    public PurchaseSession transaction = null;

    public Operation(OperationListener listener, PurchaseSession transaction) {
        this.listener = listener;
        this.transaction = transaction;
    }

    public abstract void run();
    public abstract void stop();

	public abstract void destroy();
	
	public abstract void pause();
	
	public abstract void resume();
	
	public abstract void recreate();

    public OperationListener getListener() {
        return listener;
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

	public PurchaseSession getTransaction() {
		return transaction;
	}
}
