/*
 * Stores small user settings as int and boolean values in one private SharedPreferences file,
 * MY_REF. The generic getters and setters open that file on every call. The named pairs for
 * sentence translation, replay, auto next and app rating only fix the key they pass to the generic
 * boolean methods. A key that was never written reads back as 0 or false, so every flag starts
 * off.
 */
package com.jalnotia.englishlistening.controller;

import android.content.Context;
import android.content.SharedPreferences;

public class ReferenceControl {

    private static final String MY_REF = "MY_REF";

    /**
     * Returns 0 both when the key is absent and when 0 was stored, so callers cannot tell the two
     * cases apart.
     */
    public static int getIntValue(Context context, String keyPref) {
        SharedPreferences prefs = context.getSharedPreferences(MY_REF,
                Context.MODE_PRIVATE);
        return prefs.getInt(keyPref, 0);
    }

    public static void putIntValue(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(MY_REF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored.
        edit.commit();
    }

    public static boolean getBoolValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(MY_REF,
                Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public static void putBoolValue(
            Context context,
            String key,
            boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(MY_REF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Each flag key below is an entry in the same MY_REF file, so a caller passing the same string
     * to the generic methods would read or overwrite that flag.
     */
    private static final String IS_TRANSLATE_SENTENCE = "IS_TRANSLATE_SENTENCE";

    public static boolean isTranslateSentence(Context context) {
        return getBoolValue(context, IS_TRANSLATE_SENTENCE);
    }

    public static void setTranslateSentence(Context context, boolean translate) {
        putBoolValue(context, IS_TRANSLATE_SENTENCE, translate);
    }

    private static final String IS_REPLAY = "IS_REPLAY";

    public static boolean isReplay(Context context) {
        return getBoolValue(context, IS_REPLAY);
    }

    public static void setReplay(Context context, boolean replay) {
        putBoolValue(context, IS_REPLAY, replay);
    }

    private static final String IS_AUTO_NEXT = "IS_AUTO_NEXT";

    public static boolean isAutoNext(Context context) {
        return getBoolValue(context, IS_AUTO_NEXT);
    }

    public static void setAutoNext(Context context, boolean autoNext) {
        putBoolValue(context, IS_AUTO_NEXT, autoNext);
    }

    private static final String IS_RATED_APP = "IS_RATED_APP";

    public static boolean isRatedApp(Context context) {
        return getBoolValue(context, IS_RATED_APP);
    }

    public static void setRatedApp(Context context, boolean rated) {
        putBoolValue(context, IS_RATED_APP, rated);
    }
}
