package cn.lorrolor.multilingual;

import java.util.Locale;

/** The language the host chose for the SDK's screens (null = the system's). */
public class LocaleUtils {
    public static Locale language;
}
