/*
 * Returns the language code of the context's current locale, such as "en", or the word "english"
 * if the lookup throws.
 */
package app.util.android;

import android.content.Context;

public class LanguageUtils
{
    public static String getLanguage(Context context) {
        String language = "english";

        try {
            language = context.getResources().getConfiguration().locale.getLanguage();
        } catch (Throwable e) {
        }

        return language;
    }
}
