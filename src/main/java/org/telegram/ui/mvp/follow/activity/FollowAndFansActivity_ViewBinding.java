/*
 * The constructor looks up the vp_container pager, which throws if it is missing, then throws
 * NullPointerException. unbind throws IllegalStateException while target is unset, otherwise
 * NullPointerException.
 */
package org.telegram.ui.mvp.follow.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class FollowAndFansActivity_ViewBinding implements Unbinder {
    private FollowAndFansActivity target;

    public FollowAndFansActivity_ViewBinding(FollowAndFansActivity target, View source) {
        ViewPager pager = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
        throw null;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        throw null;
    }
}
