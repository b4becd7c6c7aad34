/*
 * Requires all three of INTERNET, ACCESS_NETWORK_STATE and READ_PHONE_STATE, asking
 * Utils.hasPermission about each in turn against the stored context.
 */
package c.mpayments.android.check;

import android.Manifest;
import android.content.Context;

import mpayments.android.util.Utils;

/**
 * Satisfied when the app holds the permissions that a purchase needs.
 */
public class PermissionCheck implements PreconditionCheck {
	private Context context;

	public PermissionCheck(Context context) {
		this.context = context;
	}

	public boolean isSatisfied() {
		// The && chain stops at the first permission that is missing.
		return Utils.hasPermission(Manifest.permission.INTERNET, context)
				&& Utils.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE, context)
				&& Utils.hasPermission(Manifest.permission.READ_PHONE_STATE, context);
	}
}
