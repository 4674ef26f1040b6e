package com.jalratix.electionapp.core;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a screen its language. Call it from attachBaseContext, before any resource is loaded.
 */
public class LocaleHelper {

    /**
     * Returns a context over the same base whose configuration carries the locale of the given
     * language code, so resources resolve in that language whatever the device locale is.
     */
    public static Context setLocale(Context context, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }
}
