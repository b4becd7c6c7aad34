package com.zentarel.android.operation;

/**
 * Operation events listener
 */
public interface OperationListener {

	/**
	 * Operation completed successfully.
	 */
	public void onCompleted();
	
	/**
	 * Operation failed.
	 */
	public void onFailed();
	
	/**
	 * Operation canceled.
	 */
	public void onCanceled();
}
