/*
 * Opens the bundled country list asset that matches the default locale: "zh" gets the Chinese list
 * and every other language gets the default list. The caller must close the stream, and an
 * IOException passes to the caller.
 */
package org.telegram.myUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.telegram.messenger.ApplicationLoader;

public class LanguageCodeUtil {
    public static InputStream getRes() throws IOException {
        String lang = Locale.getDefault().getLanguage();
        InputStream open;
        if (lang.equals("zh")) {
            open = ApplicationLoader.applicationContext.getResources().getAssets()
                .open("countries_chinese.txt");
        } else {
            open = ApplicationLoader.applicationContext.getResources().getAssets()
                .open("countries.txt");
        }
        return open;
    }
}
