/*
 * Switches the app's language at run time by changing both the JVM default locale and the
 * configuration of the given context's Resources.
 */
package com.download.fvd.Utills;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language the user chose to the resources, so strings load in that language.
 */
public class LocaleUtils {

    /**
     * Makes languageCode (e.g. "hi") the default locale and the locale of context's resources.
     */
    public static void updateConfig(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy of the current configuration is changed, so only the locale differs. Only
        // resources loaded after this call come in the new language; views already showing text
        // keep the old one.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
