/*
 * Adds a wait-request event to the completed, failed and canceled callbacks.
 */
package com.zentarel.android.operation;

/**
 * Operation events listener
 */
public interface ExtendedOperationListener extends OperationListener {

    public void onWaitRequested();
}
