// Stand-in for the maker's library eaglecs.lib (UtilLanguage): the user's language code, saved in
// preferences once from the device, and applied to the app's resources.
package eaglecs.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class UtilLanguage {
	private static final String PREFS = "eaglecs_lib_language";
	private static final String KEY_CODE = "language_code";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Saves the device's language code the first time. */
	public static void setLanguageCode(Context context) {
		if (prefs(context).contains(KEY_CODE)) return;
		String code = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
		prefs(context).edit().putString(KEY_CODE, code).apply();
	}

	/** The saved code, else the device's current language. */
	public static String getLanguageCode(Context context) {
		return prefs(context).getString(KEY_CODE, Locale.getDefault().getLanguage());
	}

	/** Lesson tables name their translation columns by language code. */
	public static String getLangCodeForDb(Context context) {
		return getLanguageCode(context);
	}

	public static void updateLanguage(Context context) {
		Locale locale = new Locale(getLanguageCode(context));
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
