package c.mpayments.android.check;

import android.content.Context;

import mpayments.android.util.SimInfo;

/**
 * Satisfied when the operator's MCC and MNC are known, from the SIM or the host's override.
 */
public class ProviderCheck implements PreconditionCheck {
	private Context context;

	public ProviderCheck(Context context) {
		this.context = context;
	}

	public boolean isSatisfied() {
		// Creates a new SimInfo on every call and returns whether it loaded.
		return new SimInfo().loadSimInfo(context);
	}
}
