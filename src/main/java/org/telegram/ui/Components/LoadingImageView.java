/*
 * Adds nothing to RadialProgressView; both constructors pass straight through, so it draws and
 * sizes just as its parent does.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;

/** The spinner laid over a picture until the picture has loaded. */
public class LoadingImageView extends RadialProgressView {

    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
