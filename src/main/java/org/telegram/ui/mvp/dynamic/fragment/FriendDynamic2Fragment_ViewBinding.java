/*
 * Looks up three views of FriendDynamic2Fragment by id, stores them in its fields and clears them
 * again on unbind, with no click listeners set. The fields are assigned directly, so
 * FriendDynamic2Fragment must keep them non-private and within this package's reach.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import org.telegram.base.RootFragment;
import org.telegram.component.DividerLineItemDecoration;
import org.telegram.entity.eventbus.LoadDynamicEvent;
import org.telegram.entity.eventbus.UploadDynamicEvent;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentUpdate;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.LoadStateHelper;
import org.telegram.ui.Components.SizeNotifierFrameLayout;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.mvp.dynamic.CommentViewEmoji;
import org.telegram.ui.mvp.dynamic.activity.DynamicHistoryActivity;
import org.telegram.ui.mvp.dynamic.activity.DynamicMain2Activity;
import org.telegram.ui.mvp.dynamic.activity.UserDynamicDetailActivity;
import org.telegram.ui.mvp.dynamic.adapter.DynamicAdapter2;
import org.telegram.ui.mvp.dynamic.contract.FriendDynamicContract;
import org.telegram.ui.mvp.dynamic.presenter.FriendDynamicPresenter;
import org.telegram.ui.mvp.main.fragment.DiscoveryFragment;

/**
 * Binds FriendDynamic2Fragment's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class FriendDynamic2Fragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and unbind reads it to know whether it already ran.
     */
    private FriendDynamic2Fragment target;

    /**
     * source is the view searched for each id. Every lookup is required, so the constructor throws
     * if an id is missing or of another type, and any fields assigned before that stay set.
     */
    public FriendDynamic2Fragment_ViewBinding(final FriendDynamic2Fragment target, View source) {
        this.target = target;
        // Lookups run in this order, which only decides which missing id gets reported first.
        target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
        target.frameLayoutSize = Utils.findRequiredViewAsType(source, R.id.frameLayoutSize, "field 'frameLayoutSize'", FrameLayout.class);
        // Typed as CommentViewEmoji, so the layout's view with this id must be that class or a
        // subclass.
        target.mCommentView = Utils.findRequiredViewAsType(source, R.id.mCommentView, "field 'mCommentView'", CommentViewEmoji.class);
    }

    @Override
    public void unbind() {
        FriendDynamic2Fragment target = this.target;
        // A second unbind fails here rather than quietly nulling an already cleared fragment.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // After these lines the fragment's three fields are null, so code that touches them after
        // unbind must check first.
        target.llTop = null;
        target.frameLayoutSize = null;
        target.mCommentView = null;
    }
}
