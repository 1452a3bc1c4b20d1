/*
 * Fills six view fields of TiktokActivity from its layout and nulls them in unbind. No tap
 * handlers are bound here, so unbind has no listeners to remove.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;
import org.telegram.base.BaseAdapter;
import org.telegram.base.RootActivity;
import org.telegram.base.RxPresenter;
import org.telegram.base.SimpleFragment;
import org.telegram.entity.VideoPos;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.ResUtil;
import org.telegram.push.Rom;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.mvp.dynamic.fragment.FriendDynamic2Fragment;
import org.telegram.ui.mvp.dynamic.fragment.RecommendTiktokBindFragment;

/**
 * Binds TiktokActivity's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class TiktokActivity_ViewBinding implements Unbinder {
    private TiktokActivity target;

    public TiktokActivity_ViewBinding(final TiktokActivity target, View source) {
        this.target = target;
        // The layout must hold RelativeLayouts at llBg and llTop, or the cast throws and names the
        // field.
        target.llBg = Utils.findRequiredViewAsType(source, R.id.llBg, "field 'llBg'", RelativeLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.ivDynamic = Utils.findRequiredViewAsType(source, R.id.ivDynamic, "field 'ivDynamic'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // viewShade is found without a type check, so any View class is accepted there.
        target.viewShade = Utils.findRequiredView(source, R.id.viewShade, "field 'viewShade'");
        target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TiktokActivity target = this.target;
        // A null target means unbind already ran; a second call throws rather than nulling fields
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so the null check above catches any later call.
        this.target = null;
        target.llBg = null;
        target.ivBack = null;
        target.ivDynamic = null;
        target.tvTitle = null;
        target.viewShade = null;
        target.llTop = null;
    }
}
