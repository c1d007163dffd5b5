package rate;

import android.content.Context;

/**
 * Whether the rate dialog has been dealt with: for this process in rateDialogHandled, for good in
 * the app's shared preferences.
 */
public class RatePrefs {
    private static final String PREFS_NAME = "rate_prefs";

    public static boolean rateDialogHandled;

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
