package com.norsaro.org.findphone.model.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * All accessors share one preferences file named after the package, in private mode (0). A null
 * context turns writes into no-ops and makes reads return fallbacks.
 */
public class PreferenceUtils {

    /**
     * All three arguments are logged at error level before the null check, so a null context is
     * logged too.
     */
    public static void putStringLogged(Context context, String key, String value) {
        Log.e("context", "C: "  + context);
        Log.e("value", "C: "  + value);
        Log.e("key", "C: "  + key);

        if ( context == null )
            return;

        SharedPreferences.Editor editor = context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).edit();
        editor.putString(key,value);
        // commit writes synchronously, so the value is stored when this returns.
        editor.commit();
    }
    /**
     * Behaves the same as getString2: null for no context or a missing key.
     */
    public static String getStringQuiet(Context context,String key) {
        if ( context == null )
            return null;
        String s = context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).getString(key,null);
        return s;
    }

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
     * Two sentinels: 333 means there was no context, and 111 means the key is absent. Callers can
     * tell these apart.
     */
    public static int getInt2(Context context,String key) {
        if ( context == null )
            return 333;
        int i = context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).getInt(key, 111);
        return i;
    }

    /**
     * false covers both a null context and a missing key.
     */
    public static boolean getBoolean2(Context context,String key) {
        if ( context == null )
            return false;
        boolean b =  context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).getBoolean(key, false);
        return b;
    }

    public static String getString2(Context context,String key) {
        if ( context == null )
            return null;
        String s = context.getSharedPreferences("com.norsaro.org.findphone", Context.MODE_PRIVATE).getString(key, null);
        return s;
    }

}
