/*
 * Binds PhotoViewerActivity's pager field and makes a tap on the whole root call close. unbind
 * nulls the field and removes that listener.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.guoliao.im.R;
import com.otaliastudios.zoom.OverPanRangeProvider;
import com.otaliastudios.zoom.ZoomEngine;
import com.otaliastudios.zoom.ZoomImageView;
import java.util.ArrayList;
import org.telegram.base.SimpleActivity;
import org.telegram.push.Rom;

/**
 * Binds PhotoViewerActivity's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class PhotoViewerActivity_ViewBinding implements Unbinder {
    private PhotoViewerActivity target;
    private View view0;

    public PhotoViewerActivity_ViewBinding(final PhotoViewerActivity target, View source) {
        this.target = target;
        // Required lookup. A missing view_pager, or one that is not a ViewPager, throws and names
        // the field.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        // The listener goes on source itself, the root passed in, rather than on a child view. A
        // tap anywhere that no child consumes closes the viewer.
        view0 = source;
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        PhotoViewerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mViewPager = null;
        // Clearing the root's listener drops its captured reference to target.
        view0.setOnClickListener(null);
        view0 = null;
    }
}
