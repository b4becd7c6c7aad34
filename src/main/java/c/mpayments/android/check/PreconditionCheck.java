package c.mpayments.android.check;

/**
 * A condition that the device must meet before a purchase can start.
 */
public interface PreconditionCheck {

	/**
	 * True means the purchase may proceed as far as this condition goes.
	 */
	public boolean isSatisfied();
}
