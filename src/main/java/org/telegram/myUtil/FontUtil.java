/*
 * Caches Typeface objects by asset path, so each font file is read from assets once per process.
 */
package org.telegram.myUtil;

import android.graphics.Typeface;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts shipped in assets/fonts, loaded once per path.
 */
public class FontUtil {

    private static final Map<String, Typeface> sCache = new HashMap<>();

    public static Typeface getTypeface(String assetPath) {
        // Lookup and insert happen under one lock, so callers racing for the same path get a
        // single Typeface. A missing asset makes createFromAsset throw and caches nothing, so
        // every later call tries again.
        synchronized (sCache) {
            Typeface typeface = sCache.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(Utils.getApp().getAssets(), assetPath);
                sCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    public static void setTypeface(TextView textView, String assetPath) {
        textView.setTypeface(getTypeface(assetPath));
    }
}
