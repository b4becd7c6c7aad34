package c.mpayments.android.check;

import android.content.Context;

import mpayments.android.util.CountryCodes;
import mpayments.android.util.SimInfo;

/**
 * Satisfied when the SIM's country is known: there is a dialing code for its MCC.
 */
public class LocaleCheck implements PreconditionCheck {
	/**
	 * The context is not kept; the check reads only static SIM state.
	 */
	public LocaleCheck(Context context) {
	}

	public boolean isSatisfied() {
		return CountryCodes.getDialingCode(SimInfo.getMcc()) != null;
	}
}
