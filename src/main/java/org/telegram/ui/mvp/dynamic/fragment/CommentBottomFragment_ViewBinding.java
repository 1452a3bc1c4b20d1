/*
 * Wires CommentBottomFragment's views into its fields and makes a tap on the root view call its
 * delete method, and unbind undoes both. unbind may run only once, because a second call throws.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.telegram.adapter.MyFgStatePagerAdapter;
import java.util.ArrayList;
import java.util.List;
import org.telegram.base.RootBottomFragment;
import org.telegram.entity.eventbus.LoadDynamicEvent;
import org.telegram.entity.item.CommentBean;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.dynamic.adapter.CommentAdapter;
import org.telegram.ui.mvp.dynamic.contract.CommentContract;
import org.telegram.ui.mvp.dynamic.presenter.CommentPresenter;

/**
 * Binds CommentBottomFragment's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class CommentBottomFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and that is also how a repeat unbind is detected.
     */
    private CommentBottomFragment target;
    /**
     * The root view, kept so unbind can take back the listener set on it.
     */
    private View view0;

    public CommentBottomFragment_ViewBinding(final CommentBottomFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field in its message, if the id is missing
        // from the layout or the view has another type.
        target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingTabLayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
        view0 = source;
        // The listener sits on the whole root, so any tap on it that no child consumes calls
        // delete. The debouncing listener ignores repeat taps that arrive before the main thread's
        // next pass.
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete();
            }
        });
    }

    @Override
    public void unbind() {
        CommentBottomFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any later call fail at the check above, and the field nulling
        // leaves the fragment holding no views after unbind.
        this.target = null;
        target.llBg = null;
        target.mTvTitle = null;
        target.viewPager = null;
        target.slidingTabLayout = null;
        // Removing the listener stops the root from keeping this binding and the fragment alive
        // through the closure.
        view0.setOnClickListener(null);
        view0 = null;
    }
}
