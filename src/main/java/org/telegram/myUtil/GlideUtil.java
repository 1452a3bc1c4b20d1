/*
 * Wrappers that start a Glide load tied to the given Context's lifecycle and put the result into
 * an ImageView. The url overloads show a placeholder while the image loads. The resource-id
 * overload loads a bundled drawable with no placeholder.
 */
package org.telegram.myUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide loading into plain ImageViews.
 */
public class GlideUtil {

    /**
     * placeholder is a drawable resource id; 0 means none.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, Drawable placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }
}
