/*
 * Resolves a string name first against a JSON object kept in private SharedPreferences under
 * resources- plus the language, then against the app's own resources. Drawables go straight to the
 * resources. The language comes from the static language field, which every caller shares, or else
 * from the context's locale.
 */
package mpayments.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks resources up by name in the context's package. Strings that ResourceUpdatingOperation
 * stored for the current language come first.
 */
public class ResourceLookup {
	private static final String TAG = "ResourceLookup";
	private static final String UPDATED_RESOURCES_PREFS = "c.mpayments.android.updated_resources";

	/**
	 * The host's choice of language; when empty, the context's locale decides.
	 */
	public static String language;

	public static String getString(Context context, String name) {
		String lang = !TextUtils.isEmpty(language) ? language
				: context.getResources().getConfiguration().locale.getLanguage();
		SharedPreferences sp = context.getSharedPreferences(UPDATED_RESOURCES_PREFS, Context.MODE_PRIVATE);
		String updated = sp.getString("resources-" + lang, null);
		if (!TextUtils.isEmpty(updated)) {
			try {
				JSONObject strings = new JSONObject(updated);
				if (strings.has(name)) {
					// If the stored object lacks the name, or the stored text fails to parse,
					// lookup falls through to the bundled resource.
					return strings.getString(name);
				}
			} catch (JSONException e) {
				Logger.log("Stored resources for '" + lang + "' are not valid JSON.", TAG);
			}
		}
		return context.getString(identifier(context, name, "string"));
	}

	public static Drawable getDrawable(Context context, String name) {
		return context.getResources().getDrawable(identifier(context, name, "drawable"));
	}

	private static int identifier(Context context, String name, String type) {
		// getIdentifier returns 0 for an unknown name, and the getString or getDrawable that
		// follows then throws Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
