/*
 * Binds the single SlideLinearLayout of RecommendTiktokBindFragment to its llBgTrans field and
 * clears it on unbind. Nothing else is bound and no listeners are set, so unbind only has to drop
 * the reference.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.yc.pagerlib.recycler.OnPagerListener;
import com.yc.pagerlib.recycler.PagerLayoutManager;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.List;
import org.telegram.base.RootFragment;
import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.VideoPos;
import org.telegram.entity.eventbus.UpdateMomentDeleteEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.myUtil.AnimatorUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.ui.Cells.VideoCell4;
import org.telegram.ui.Components.SlideLinearLayout;
import org.telegram.ui.Components.ZoomLayout;
import org.telegram.ui.mvp.dynamic.adapter.DynamicAdapter2;
import org.telegram.ui.mvp.dynamic.adapter.RecommendTiktokBindAdapter;
import org.telegram.ui.mvp.dynamic.contract.RecommendTiktokContract;
import org.telegram.ui.mvp.dynamic.presenter.RecommendTiktokPresenter;

/**
 * Binds RecommendTiktokBindFragment's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class RecommendTiktokBindFragment_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind, and null marks the binding as cleared.
     */
    private RecommendTiktokBindFragment target;

    /**
     * source is the view searched for the id.
     */
    public RecommendTiktokBindFragment_ViewBinding(final RecommendTiktokBindFragment target, View source) {
        this.target = target;
        // Throws if R.id.llBgTrans is missing from source or isn't a SlideLinearLayout, with the
        // field name in the message.
        target.llBgTrans = Utils.findRequiredViewAsType(source, R.id.llBgTrans, "field 'llBgTrans'", SlideLinearLayout.class);
    }

    @Override
    public void unbind() {
        RecommendTiktokBindFragment target = this.target;
        // Calling unbind twice throws, so each binding is unbound exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the field so that the check above catches a repeat call.
        this.target = null;
        // After this the fragment must not read llBgTrans without a null check.
        target.llBgTrans = null;
    }
}
