package mpayments.android.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Provides handy methods to access Typeface instances.
 * 
 */
public class TypefaceCache {
	private static final String TAG = "Typefaces";
	/**
	 * Keyed by asset file name. The lock makes the check and the create one atomic step, so each
	 * font is created only once.
	 */
	private static final Hashtable<String, Typeface> typefaces  = new Hashtable<String, Typeface>();

	/**
	 * Loads the specified typeface from assets. Keeps a cache of the loaded
	 * typeface to avoid repeated retrieval.
	 * 
	 * @param context
	 *            the hosting context.
	 * @param fileBaseName
	 *            the asset file name.
	 * @return the loaded Typeface instance.
	 */
	public static Typeface loadTypeface(Context context, String fileBaseName) {

		synchronized (typefaces) {
			if (!typefaces.containsKey(fileBaseName)) {
				try {
					Typeface typeface = Typeface.createFromAsset(context.getAssets(), fileBaseName);
					typefaces.put(fileBaseName, typeface);
				} catch (Exception e) {
					Logger.log("Could not get typeface '" + fileBaseName + "' because " + e.getMessage(), TAG);
					// Failures are not cached, so each later call tries to load the asset again.
					return null;
				}
			}
			return typefaces.get(fileBaseName);
		}
	}
}
