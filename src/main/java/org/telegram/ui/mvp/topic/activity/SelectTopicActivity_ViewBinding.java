/*
 * Binder paired with the topic-selection screen. Its constructor looks up the required
 * vp_container view as a ViewPager, and unbind throws IllegalStateException whenever the stored
 * target is null.
 */
package org.telegram.ui.mvp.topic.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SelectTopicActivity_ViewBinding implements Unbinder {
    private SelectTopicActivity target;

    public SelectTopicActivity_ViewBinding(SelectTopicActivity target, View source) {
        ViewPager pager = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
        throw null;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        throw null;
    }
}
