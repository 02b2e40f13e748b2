/*
 * Gives static one-key access to SharedPreferences. Each put opens an editor, writes one value and
 * calls commit(), which writes synchronously, so the value is persisted when the call returns.
 * Each get reads with a fixed default. putStringLogged and putBoolean also log the context, value
 * and key at error level.
 */
package com.norsaro.org.findphone.model.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * All accessors share one preferences file named after the package, in private mode. A null
 * context turns writes into no-ops and makes reads return fallbacks.
 */
public class PreferenceUtils {

    /**
     * The logs run before the null check, so a call with no context still appears in the log as
     * "C: null".
     */
    public static void putStringLogged(Context context, String key, String value) {
        Log.e("context", "C: "  + context);
        Log.e("value", "C: "  + value);
        Log.e("key", "C: "  + key);

        if ( context == null )
            return;

        SharedPreferences.Editor editor = context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).edit();
        editor.putString(key,value);
        editor.commit();
    }
    /**
     * Behaves the same as getString: null for no context or a missing key.
     */
    public static String getStringQuiet(Context context,String key) {
        if ( context == null )
            return null;
        return context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).getString(key,null);
    }

    /**
     * value is a boxed Boolean, so a null value fails with a NullPointerException when it is
     * unboxed for editor.putBoolean.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        Log.e("context", "C: "  + context);
        Log.e("value", "C: "  + value);
        Log.e("key", "C: "  + key);

        if ( context == null )
            return;

        SharedPreferences.Editor editor = context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    public static void putString(Context context,String key, String value) {
        if ( context == null )
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).edit();
        editor.putString(key,value);
        editor.commit();
    }

    public static void putInt(Context context,String key, int value) {
        if ( context == null )
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).edit();
        editor.putInt(key,value);
        editor.commit();
    }

    /**
     * The two fallbacks differ: 333 means there is no context and 111 means the key is absent,
     * unless one of those numbers was actually stored.
     */
    public static int getInt(Context context,String key) {
        if ( context == null )
            return 333;
        return context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).getInt(key, 111);
    }

    /**
     * false is returned alike for no context, a missing key and a stored false.
     */
    public static boolean getBoolean(Context context,String key) {
        if ( context == null )
            return false;
        return context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static String getString(Context context,String key) {
        if ( context == null )
            return null;
        return context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).getString(key, null);
    }

}
