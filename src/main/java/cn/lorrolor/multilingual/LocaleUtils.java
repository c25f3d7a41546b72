package cn.lorrolor.multilingual;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** The language the host chose for the SDK's screens (null = the system's). */
public class LocaleUtils {
    public static Locale language;

    /** A context of base whose resources speak locale (base itself when locale is null). */
    public static Context UpdateLanguage(Context base, Locale locale) {
        if (locale == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
