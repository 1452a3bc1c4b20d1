/*
 * Binds the hot-topic screen's tab layout and ViewPager from its root view. Each ButterKnife
 * lookup throws if the id is missing or the view has the wrong type. unbind clears both fields and
 * the stored target, so a second call throws IllegalStateException.
 */
package org.telegram.ui.mvp.topic.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.EnhanceTabLayout;

public class HotTopicActivity_ViewBinding implements Unbinder {
    private HotTopicActivity target;

    public HotTopicActivity_ViewBinding(HotTopicActivity target, View source) {
        this.target = target;

        target.mTlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'mTlTab'", EnhanceTabLayout.class);
        target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local before the field is nulled, so its view fields can still
        // be cleared.
        HotTopicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTlTab = null;
        target.mVpContainer = null;
    }
}
