/*
 * Handles Next on the phone number dialog. The typed text goes through Utils.sanitizePhoneNumber,
 * and the cleaned string, not the raw one, is what gets validated. An invalid number shows a toast
 * and clears the field while the dialog stays open. A valid one is stored, the dialog is dismissed
 * and code 1 goes to OperationHandler, which destroys the operation and then calls onCompleted.
 */
package c.mpayments.android.operation;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import mpayments.android.dialog.AppDialog;
import mpayments.android.util.Logger;
import mpayments.android.util.ResourceLookup;
import mpayments.android.util.Utils;

class GetPhoneNumberClickListener implements View.OnClickListener {

    final ShowGetPhoneNumberOperation operation;
    final EditText input;
    final Context context;
    /**
     * The dialog that owns the button, so onClick dismisses exactly the dialog it was built for; a
     * recreated dialog gets a new listener.
     */
    final AppDialog dialog;

    GetPhoneNumberClickListener(ShowGetPhoneNumberOperation operation, EditText input, Context context, AppDialog dialog)
    {
        this.operation = operation;
        this.input = input;
        this.context = context;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        Logger.debug("User clicked 'next' button.", "ShowGetPhoneNumberOperation");
        String phoneNumber = input.getText().toString();
        Logger.debug("Entered: " + phoneNumber, "ShowGetPhoneNumberOperation");
        
        String cleanedAndFormattedString = Utils.sanitizePhoneNumber(phoneNumber);
        
        Logger.debug("Cleaned: " + cleanedAndFormattedString, "ShowGetPhoneNumberOperation");
        
        if(!Utils.isValidPhoneNumber(cleanedAndFormattedString))
        {
        	Toast.makeText(context, ResourceLookup.getString(context, "invalid_phone_number"), Toast.LENGTH_LONG).show();
        	Logger.debug("User entered invalid phone number", "ShowGetPhoneNumberOperation");
        	input.setText("");
        } else
        {
        	// The sanitized number is stored as the phone number before completion is signaled.
        	operation.getTransaction().setPhoneNumber(cleanedAndFormattedString);
        	dialog.dismiss();
        	operation.handler.sendEmptyMessage(1);
        } 
    }
}
