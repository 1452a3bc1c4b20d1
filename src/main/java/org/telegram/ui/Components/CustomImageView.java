/*
 * Adds no behaviour of its own to AppCompatImageView. Both constructors pass their arguments
 * straight up, so it can be built from code or from layout XML.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The image view that avatars and media thumbnails are loaded into. */
public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
