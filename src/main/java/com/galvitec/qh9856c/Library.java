/*
 * Switches the app's display language. It sets the default Locale, maps the given code onto the
 * resource configuration's locale, applies the configuration, and stores the code under
 * "language". Only "en", "s_ch" and "t_ch" change config.locale. Any other code still sets the
 * default Locale and is saved.
 */
package com.galvitec.qh9856c;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class Library {
    public static void setdefaultLanguage(Context context, String Language) {
        //设置应用程序中的默认Locale
        Locale.setDefault(new Locale(Language));
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        if (Language.equals("en"))
            config.locale = Locale.ENGLISH;
        if (Language.equals("s_ch"))
            config.locale = Locale.SIMPLIFIED_CHINESE;
        if (Language.equals("t_ch"))
            config.locale = Locale.TRADITIONAL_CHINESE;
        context.getResources().updateConfiguration(config, dm);
        MySharedPreference.saveMessage(context, "language", Language);
    }
}
