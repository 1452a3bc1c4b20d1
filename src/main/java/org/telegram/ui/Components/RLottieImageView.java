/*
 * Holds one animation drawable at a time, shows it as the image, and starts or stops it through
 * Animatable when the drawable implements that interface.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view for animated stickers: it shows an animation drawable and starts it. */
public class RLottieImageView extends AppCompatImageView {

    private Drawable animation;

    public RLottieImageView(Context context) {
        super(context);
    }

    public RLottieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimation(RLottieDrawable drawable) {
        setAnimationDrawable(drawable);
    }

    public void setAnimation(AnimatedFileDrawable drawable) {
        setAnimationDrawable(drawable);
    }

    private void setAnimationDrawable(Drawable drawable) {
        // The outgoing drawable is stopped before it is replaced, so it does not keep invalidating
        // after it leaves the view.
        if (animation instanceof Animatable) {
            ((Animatable) animation).stop();
        }
        animation = drawable;
        setImageDrawable(drawable);
    }

    /**
     * Setting an animation does not start it; callers call this afterwards.
     */
    public void playAnimation() {
        if (animation instanceof Animatable) {
            ((Animatable) animation).start();
        }
    }

    private void stopAnimation() {
        if (animation instanceof Animatable) {
            ((Animatable) animation).stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach ends a running drawable's self-invalidation loop once the view leaves
        // the window.
        stopAnimation();
    }
}
