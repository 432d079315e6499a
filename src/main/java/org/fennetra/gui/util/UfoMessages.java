package org.fennetra.gui.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Managing the menu strings displayed in several laguages.
 */
public final class UfoMessages {

    private static final String PREFIX = "translations/ts";
    private static Locale locale = Locale.getDefault();
    private static ResourceBundle bundle;

    static {
        // The first bundle uses the JVM default locale, which is also where the locale field
        // starts.
        bundle = ResourceBundle.getBundle(PREFIX, Locale.getDefault());
    }

    private UfoMessages() {
        super();
    }

    /**
     * Get a String from his key name and with a selected language.
     *
     * @param text the key name
     * @param l the language
     * @return the String corresponding to the key and the language
     */
    public static String get(final String text, final Locale l) {
        // The bundle is reloaded only when a different locale is asked for. Repeated calls with
        // the same locale reuse it.
        if (!bundle.getLocale().equals(l)) {
            bundle = ResourceBundle.getBundle(PREFIX, l);
        }
        // An unknown key throws MissingResourceException.
        return bundle.getString(text);
    }

    /**
     * Get a String from his key name with the default language.
     *
     * @param text the key name
     * @return the String corresponding to the key
     */
    public static String get(final String text) {
        return get(text, locale);
    }

    /**
     * Change the language for {@code get(String)}.
     *
     * @param l the language
     */
    public static void setLocale(final Locale l) {
        // This only records the locale. The bundle is reloaded on the next get call.
        locale = l;
    }
    
}
