/*
 * Puts the viewer's VideoView into the activity's mVvVideo field and routes taps on the close view
 * to close(). unbind() clears both so nothing here keeps holding the activity, and it may run only
 * once.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.guoliao.im.R;
import org.telegram.base.SimpleActivity;
import org.telegram.push.Rom;

/**
 * Binds VideoViewerActivity's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class VideoViewerActivity_ViewBinding implements Unbinder {
    private VideoViewerActivity target;
    private View view0;

    public VideoViewerActivity_ViewBinding(final VideoViewerActivity target, View source) {
        this.target = target;
        target.mVvVideo = Utils.findRequiredViewAsType(source, R.id.vv_video, "field 'mVvVideo'", VideoView.class);
        view0 = Utils.findRequiredView(source, R.id.vv_close, "method 'close'");
        // ButterKnife's DebouncingOnClickListener drops a second tap that arrives right after the
        // first, so close() is not run twice by a quick double tap.
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        VideoViewerActivity target = this.target;
        // A second unbind finds target already null and throws, so the owner must call unbind
        // exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mVvVideo = null;
        // Removing the listener matters because the anonymous listener captured target; leaving it
        // set would keep the activity reachable through the view.
        view0.setOnClickListener(null);
        view0 = null;
    }
}
