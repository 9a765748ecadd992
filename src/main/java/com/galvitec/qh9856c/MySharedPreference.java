/*
 * Reads and writes string values in the private "userinfo" preferences. getMessage returns "" for
 * a missing key, so callers can call toString on the result without a null check.
 */
package com.galvitec.qh9856c;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {

    public static boolean saveMessage(Context context, String key, String message) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, message);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static Object getMessage(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
