package mpayments.android.util;

import android.graphics.Typeface;
import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Joins Arabic letters into their presentation forms, for fonts and platforms that do not shape
 * text themselves.
 */
public class ArabicText {
	private static Typeface typeface;

	/**
	 * The typeface that the reshaped text is drawn with.
	 */
	public static void setTypeface(Typeface face) {
		typeface = face;
	}

	/**
	 * Shapes letters only. On a shaping error it logs the message and returns the text unchanged,
	 * so callers always get a string back.
	 */
	public static String reshape(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			Logger.log("Cannot reshape text: " + e.getMessage(), "ArabicText");
			return text;
		}
	}
}
