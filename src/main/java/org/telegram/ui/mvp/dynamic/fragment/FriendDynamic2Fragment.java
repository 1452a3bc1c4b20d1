/*
 * Shows the current user's feed of friends' moments in a refreshable list and lets the user
 * comment through an emoji-capable input under that list. The presenter requests pages and calls
 * back showDynamicList, showDynamicListCache or showDynamicListAll. The first two of these merge
 * still-uploading local moments, drop deleted ids, sort and deduplicate. Each sets the paging
 * cursor to a moment_id, or to -1 when paging is done. Scroll position, cursor and shown items are
 * saved per client user in a static map by getRvScrollY and restored once by the first
 * startRequest. Event-bus subscriptions set up in initEvent insert new moments, refresh after an
 * upload, follow position and data changes from another screen, and open a detail screen once
 * every pending load event has arrived.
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
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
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

public class FriendDynamic2Fragment extends RootFragment<FriendDynamicPresenter, DynamicAdapter2> implements FriendDynamicContract.View {

    /**
     * Per-user scroll snapshots keyed by client user id. getPositionAndOffset writes them and the
     * first startRequest reads them. Because the map is static it outlives each fragment instance
     * within the process.
     */
    public static HashMap<Integer, DynamicStates> dynamicStatesHashMap = new HashMap<>();
    /**
     * Items last shown, taken from the adapter's getData() in getRvScrollY and
     * getPositionAndOffset, or restored from the map. startRequest replays them through
     * showDynamicListCache.
     */
    public static List<Moment> lastSeeMoments;
    @BindView(R.id.ll_top)
    LinearLayout llTop;

    @BindView(R.id.frameLayoutSize)
    FrameLayout frameLayoutSize;
    @BindView(R.id.mCommentView)
    CommentViewEmoji mCommentView;

    private View mHeadView;
    private int lastOffset;
    private int lastPosition;
    private long lastPage;
    /**
     * Counts LoadDynamicEvents still expected. A header click sets it to the size of
     * mLoadMomentIds, and each event decrements it. The detail screen opens only when it reaches
     * exactly 0.
     */
    private AtomicInteger mLoadMomentsCount = new AtomicInteger();
    /**
     * Kept so removeObserver can detach the observeForever subscription, which the lifecycle does
     * not remove.
     */
    private Observer<String> changePosObserver;
    private List<Long> mLoadMomentIds = new ArrayList<>();
    /**
     * Collects event.moment from each LoadDynamicEvent. The full list is handed to
     * UserDynamicDetailActivity.
     */
    private List<Moment> mLoadMoments = new ArrayList<>();
    private boolean isVisibleToUser;
    /**
     * Becomes true once a network or cached list has been shown. checkVideoFocus does nothing
     * before that.
     */
    private boolean isLoadData = false;
    /**
     * Consumed by the next showDynamicList, which then only patches upload placeholders instead of
     * replacing the list.
     */
    private boolean isUploadSuccess = false; //标记是否上传成功刷新
    /**
     * Only the first startRequest tries to restore a saved snapshot. Later calls always request
     * fresh data.
     */
    private boolean isFirst = true;
    private int mScrollY;

    @Override
    public int getLayoutById() {
        return R.layout.fragment_friend_dynamic2;
    }

    @Override
    public void setStateView(LoadStateHelper mLoadStateHelper, ViewGroup baseView) {
        mLoadStateHelper.setEmptyView(ResUtil.getS(R.string.EmptyHintNowPublish), "", R.drawable.btn_dynamic_empty_camera, 40, view -> ((DynamicMain2Activity) mBaseFragment).publishDynamic());
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        DividerLineItemDecoration divider = new DividerLineItemDecoration(Utils.getApp());
        mRootView.mBaseRecycler.addItemDecoration(
                divider.setFirstDraw(false)
                        .setSecondDraw(false)
                        .setLastDraw(false)
                        .setDividerColor(ResUtil.getC(R.color.default_action_bar)));//列表分割线
        return super.getLayoutManager();
    }

    @Override
    protected void initViewAndData() {
        // showDynamicList compares a response's size with this page size of 20 to decide whether
        // another page may exist.
        mPresenter.setCountPerPage(20);
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which the keyboard-aware
        // wrapper built in initSize measures.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initSize();
        setEnableLoadMore();
        // Leaves room above the list for the status bar plus 45dp.
        llTop.setPadding(0, BarUtils.getStatusBarHeight() + SizeUtils.dp2px(45), 0, 0);
        mAdapter.setRxPresenter(mPresenter, mCommentView);
        mAdapter.setSource(12);
        mAdapter.setBaseFragment(mBaseFragment);
        // Without an item animator, the in-place rebinds with payload 1 used below update rows
        // without change animations.
        mRootView.mBaseRecycler.setItemAnimator(null);

        mRootView.mLoadStateHelper.setEmptyHint(ResUtil.getS(R.string.DynamicListEmptyHint));
        mRootView.mLoadStateHelper.setLoadingBackgroundColor(ResUtil.getC(R.color.white));
        mRootView.mLoadStateHelper.setNoNetBackgroundColor(ResUtil.getC(R.color.white));
        mRootView.mLoadStateHelper.setEmptyBackgroundColor(ResUtil.getC(R.color.white));
        addHeaderView();

        // The adapter starts out treated as visible, before setUserVisibleHint has been called.
        mAdapter.setUserVisibleHint(true);
    }

    //用可感知键盘高度的布局包住列表, 让评论输入框的表情面板与键盘配合
    private void initSize() {
        // Measures the list against the height left above the emoji panel and lays children out
        // above that panel.
        SizeNotifierFrameLayout sizeNotifierLayout = new SizeNotifierFrameLayout(mContext, SharedConfig.smoothKeyboard) {

            private boolean ignoreLayout;
            private int lastNotifyWidth;

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                setMeasuredDimension(widthSize, heightSize);

                // With smoothKeyboard the keyboard height is treated as 0, so the emoji padding
                // branch is always taken.
                int keyboardSize = SharedConfig.smoothKeyboard ? 0 : measureKeyboardHeight();
                // A keyboard height of at most 20dp counts as closed. The emoji panel's height is
                // then taken from the children's height, e.g. 1920px with 600px padding measures
                // children against exactly 1320px.
                if (keyboardSize <= AndroidUtilities.dp(20)) {
                    if (!AndroidUtilities.isInMultiwindow) {
                        heightSize -= mCommentView.getEmojiPadding();
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
                    }
                } else {
                    // The keyboard is open, so the emoji panel is hidden. ignoreLayout swallows
                    // the requestLayout this may cause while a measure pass is running.
                    ignoreLayout = true;
                    mCommentView.hideEmojiView();
                    ignoreLayout = false;
                }
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child == null || child.getVisibility() == GONE) {
                        continue;
                    }
                    // The emoji popup is sized apart from the other children: capped at 200dp on
                    // tablets, the full height minus the status bar in multi-window, and otherwise
                    // its own layout-params height.
                    if (mCommentView != null && mCommentView.isPopupView(child)) {
                        if (AndroidUtilities.isInMultiwindow || AndroidUtilities.isTablet()) {
                            if (AndroidUtilities.isTablet()) {
                                child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.min(AndroidUtilities.dp(AndroidUtilities.isTablet() ? 200 : 320), heightSize - AndroidUtilities.statusBarHeight + getPaddingTop()), MeasureSpec.EXACTLY));
                            } else {
                                child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize - AndroidUtilities.statusBarHeight + getPaddingTop(), MeasureSpec.EXACTLY));
                            }
                        } else {
                            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY));
                        }
                    } else {
                        // Every other child is measured against the possibly reduced height spec
                        // from above.
                        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    }
                }
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                if (lastNotifyWidth != r - l) {
                    lastNotifyWidth = r - l;
                }
                final int count = getChildCount();

                // The bottom clip equals the emoji padding only on a phone outside multi-window
                // with the keyboard closed. Otherwise it is 0.
                int keyboardSize = SharedConfig.smoothKeyboard ? 0 : measureKeyboardHeight();
                int paddingBottom;
                if (keyboardSize <= AndroidUtilities.dp(20) && !AndroidUtilities.isInMultiwindow && !AndroidUtilities.isTablet()) {
                    paddingBottom = mCommentView.getEmojiPadding();
                } else {
                    paddingBottom = 0;
                }
                setBottomClip(paddingBottom);

                for (int i = 0; i < count; i++) {
                    final View child = getChildAt(i);
                    if (child.getVisibility() == GONE) {
                        continue;
                    }
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                    final int width = child.getMeasuredWidth();
                    final int height = child.getMeasuredHeight();

                    int childLeft;
                    int childTop;

                    int gravity = lp.gravity;
                    // A gravity of -1 means none was set, and such children are placed at the top
                    // left.
                    if (gravity == -1) {
                        gravity = Gravity.TOP | Gravity.LEFT;
                    }

                    final int absoluteGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                    switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                        case Gravity.CENTER_HORIZONTAL:
                            childLeft = (r - l - width) / 2 + lp.leftMargin - lp.rightMargin;
                            break;
                        case Gravity.RIGHT:
                            childLeft = r - l - width - lp.rightMargin - getPaddingRight();
                            break;
                        case Gravity.LEFT:
                        default:
                            childLeft = lp.leftMargin + getPaddingLeft();
                    }

                    // Vertical placement uses the height minus paddingBottom, so bottom-aligned
                    // children sit above the emoji panel. For example, 1920 minus 600 minus a
                    // 100px child gives childTop 1220.
                    switch (verticalGravity) {
                        case Gravity.CENTER_VERTICAL:
                            childTop = (b - paddingBottom - t - height) / 2 + lp.topMargin - lp.bottomMargin;
                            break;
                        case Gravity.BOTTOM:
                            childTop = (b - paddingBottom - t) - height - lp.bottomMargin;
                            break;
                        case Gravity.TOP:
                            childTop = lp.topMargin + getPaddingTop();
                            break;
                        default:
                            childTop = lp.topMargin;
                    }

                    // The popup is pinned to the bottom. On phones it moves down by the keyboard
                    // height, so with the keyboard open it sits below the visible area.
                    if (mCommentView != null && mCommentView.isPopupView(child)) {
                        if (AndroidUtilities.isTablet()) {
                            childTop = getMeasuredHeight() - child.getMeasuredHeight();
                        } else {
                            childTop = getMeasuredHeight() + keyboardSize - child.getMeasuredHeight();
                        }
                    }
                    child.layout(childLeft, childTop, childLeft + width, childTop + height);
                }

                // Reports the new height after each layout so listeners see keyboard changes.
                notifyHeightChanged();
            }

            @Override
            public void requestLayout() {
                // Set only around hideEmojiView in onMeasure, so layout requests made during
                // measuring are dropped.
                if (ignoreLayout) {
                    return;
                }
                super.requestLayout();
            }
        };
        // A view can have only one parent, so frameLayoutSize must be removed before it goes into
        // the new vertical LinearLayout. The wrapper is appended to the old parent with
        // MATCH_PARENT in both directions.
        ViewGroup viewParent = (ViewGroup) frameLayoutSize.getParent();
        //先把 frameLayoutSize 从 viewParent 中分离,再把 frameLayoutSize 放进新布局
        viewParent.removeView(frameLayoutSize);
        viewParent.addView(sizeNotifierLayout, LayoutHelper.createFrame(
                LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        sizeNotifierLayout.addView(ll, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        ll.addView(frameLayoutSize, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // Hands the keyboard-aware layout to the comment view.
        mCommentView.setSizeNotifierLayout(sizeNotifierLayout);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (mAdapter != null) {
            mAdapter.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser) {
            checkVideoFocus(false);
        } else {
            checkVideoFocus(true);
        }
    }

    /**
     * Snapshot of one user's list: top item's adapter position and pixel offset, the paging
     * cursor, and the items shown.
     */
    public class DynamicStates {
        public int lastOffset;
        public long lastPage;

        public int lastPosition;

        public List<Moment> lastSeeMoments;

    }

    @Override
    protected void initEvent() {
        // A tap on a blank area hides the comment input.
        mAdapter.setOnBlank(view -> mCommentView.hide()); //让输入框隐藏
        // After an upload the list is requested from cursor 0. isUploadSuccess makes
        // showDynamicList only fill in ids and media for the matching placeholders.
        mPresenter.addRxBusSubscribe(UploadDynamicEvent.class, uploadDynamicEvent -> {
            isUploadSuccess = true;
            mPresenter.requestDynamicList(new ArrayList<>(), false, 0L);    //这里从头开始刷新请求
        });
        // observeForever is not tied to the lifecycle, so this observer is removed in
        // removeObserver. The incoming position is counted in data items, so header views are
        // added to it.
        LiveEventBus.get("tiktok_change_pos", String.class).observeForever(changePosObserver = integer -> {
            // Empty payloads are ignored. Integer.valueOf throws NumberFormatException on
            // non-numeric text. For example, "3" with one header scrolls to adapter position 4.
            if (!TextUtils.isEmpty(integer)) {
                Integer pos = Integer.valueOf(integer); //拿到 传过来的当前点击 item的位置 position
                if (mAdapter != null && mBaseFragment.getParentActivity() != null) {
                    ((LinearLayoutManager) mRootView.mBaseRecycler.getLayoutManager()).scrollToPositionWithOffset(pos + mAdapter.getHeaderLayoutCount(), 0);
                }
            }
        });

        // observe(this) is lifecycle-bound, so this subscription needs no manual removal. The
        // payload is cast unchecked to List<Moment> and goes through showDynamicList's merge and
        // paging rules.
        LiveEventBus.get("tiktok_change_data", Object.class).observe(this, object -> {
            if (object != null && mBaseFragment.getParentActivity() != null) {
                List<Moment> moments = (List<Moment>) object;
                FileLog.d("IT_TIKTOK_CHANGE_DATA");
                showDynamicList(moments);
            }
        });

        // A posted Moment is prepended to the data. The insert is notified at its adapter position
        // after the headers, then the list scrolls to adapter position 0, which is the first
        // header when one exists.
        mPresenter.addRxBusSubscribe(Moment.class, moment -> {
            if (moment != null && mAdapter != null) {
                mAdapter.getData().add(0, moment);
                mAdapter.notifyItemInserted(0 + mAdapter.getHeaderLayoutCount());
                ((LinearLayoutManager) mRootView.mBaseRecycler.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        });

        // Each event decrements the counter before the check. Events beyond the expected count
        // push it below 0, so the screen does not reopen until a header click resets the count.
        mPresenter.addRxBusSubscribe(LoadDynamicEvent.class, event -> {
            mLoadMomentsCount.decrementAndGet();
            mLoadMoments.add(event.moment);
            if (mLoadMomentsCount.get() == 0) {
                mBaseFragment.presentFragment(UserDynamicDetailActivity.instance(5, mLoadMoments));
            }
        });
        mRootView.mSmartRefresh.setEnableLoadMore(false);
        // SmartRefresh's own load-more is off. A pull to refresh goes to onRefreshData.
        mRootView.mSmartRefresh.setOnRefreshListener(refreshLayout -> onRefreshData());
    }

    /**
     * Must be called by the owner, because the observeForever observer is not removed by the
     * lifecycle. The presenter is detached first.
     */
    public void removeObserver() {
        mPresenter.detachView();
        if (changePosObserver != null) {
            LiveEventBus.get("tiktok_change_pos", String.class).removeObserver(changePosObserver);
        }
    }

    @Override
    public void startRequest() {
        if (isFirst) {
            isFirst = false;
            // If the map has no entry, the instance fields keep their defaults of 0, which leads
            // to a fresh request below.
            DynamicStates dynamicStates = dynamicStatesHashMap.get(UserConfig.getInstance().getClientUserId());
            if (dynamicStates != null) {
                lastOffset = dynamicStates.lastOffset;
                lastPage = dynamicStates.lastPage;
                lastPosition = dynamicStates.lastPosition;
                lastSeeMoments = dynamicStates.lastSeeMoments;
            }

            if ((lastPosition == 0 && lastOffset == 0) || DiscoveryFragment.newMoment) {
                mPresenter.requestDynamicList(true);
            } else {
                if (lastSeeMoments != null) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // scrollToPositionWithOffset only records a pending position for the
                            // next layout. Calling it before the cached items are added still
                            // lands on the saved item, e.g. position 5 with its top 120px above
                            // the list for offset -120.
                            scrollToPosition(); //recyclerView 会滚动到上一次position
                            showDynamicListCache(lastSeeMoments);
                            // Restores the paging cursor so loading continues after the last
                            // cached moment, and tells the presenter the first load has been
                            // handled.
                            setNextPage(lastPage);
                            mPresenter.setFirst(false);
                        }
                    });
                } else {
                    mPresenter.requestDynamicList(true);
                }
            }
        } else {
            mPresenter.requestDynamicList(true);
        }
    }

    /**
     * Saves the current scroll state into the per-user map. Nothing is saved when the list has no
     * attached child, so an earlier entry stays.
     */
    private void getPositionAndOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRootView.mBaseRecycler.getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            //获取与该view的顶部的偏移量
            lastOffset = topView.getTop();
            //得到该View的数组位置
            lastPosition = layoutManager.getPosition(topView);
            lastPage = getPage();
            DynamicStates dynamicStates = new DynamicStates();
            dynamicStates.lastOffset = lastOffset;
            dynamicStates.lastPage = lastPage;
            dynamicStates.lastPosition = lastPosition;
            dynamicStates.lastSeeMoments = mAdapter.getData();
            dynamicStatesHashMap.put(UserConfig.getInstance().getClientUserId(), dynamicStates);
        }
    }

    /**
     * 滚动到指定位置
     */
    private void scrollToPosition() {
        // Negative positions are skipped.
        if (mRootView.mBaseRecycler.getLayoutManager() != null && lastPosition >= 0) {
            ((LinearLayoutManager) mRootView.mBaseRecycler.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    //无页数的
    public void showDynamicListAll(List<Moment> moments) {
        FileLog.d("##网络## showDynamicListAll " + moments.size() + "page " + getPage());
        // Unlike showDynamicList, this replaces the data as given, with no placeholder merge,
        // deletion filter, sort or dedup.
        mAdapter.getData().clear();
        mAdapter.getData().addAll(moments);
        mAdapter.notifyDataSetChanged();
        // The next cursor is the last item's moment_id; an empty list ends paging with -1.
        setNextPage(moments.isEmpty() ? -1 : moments.get(moments.size() - 1).moment_id);
    }

    @Override
    public void showDynamicList(List<Moment> moments) {
        FileLog.d("##网络## showDynamicList " + moments.size() + "page " + getPage());
        isLoadData = true;
        // An empty response is still applied through addOrRefreshList with page -1, and the method
        // returns before any merging.
        if (moments.size() == 0) {
            addOrRefreshList(moments, -1); //moments = [] 也需要刷新
            return;
        }
        // A full page of 20 or more means another page may exist. A shorter page sets the cursor
        // to -1 below.
        boolean isLoadMore = moments.size() >= mPresenter.getCountPerPage();
        // Upload refresh: for each server moment, the adapter is scanned from the end for a
        // placeholder with moment_id 0 and the same uuid. Its id and media are copied in, the row
        // is rebound with payload 1 and the first adapter item is posted on
        // "tiktok_upload_success". The method returns without adding other items, moving the
        // cursor or finishing the refresh.
        if (isUploadSuccess) {
            isUploadSuccess = false;
            for (int i = 0; i < moments.size(); i++) {
                Moment upDate = moments.get(i);
                for (int j = mAdapter.getData().size() - 1; j >= 0; j--) {
                    if (0 == mAdapter.getData().get(j).moment_id && mAdapter.getData().get(j).uuid.equals(upDate.uuid)) {
                        mAdapter.getData().get(j).moment_id = upDate.moment_id;
                        mAdapter.getData().get(j).medias = upDate.medias;
                        mAdapter.notifyItemChanged(j + mAdapter.getHeaderLayoutCount(), 1);
                        if (!mAdapter.getData().isEmpty()) {
                            LiveEventBus.get("tiktok_upload_success", Object.class).post(mAdapter.getData().get(0));
                        }
                        break;
                    }
                }
            }
            return;
        }

        List<Moment> localUploadMomentList = new ArrayList<>();
        /* 获取 adapter数据里 moment_id等于0 即只在本地缓存(未发布成功) */
        Flowable.fromIterable(mAdapter.getData()).filter(moment -> moment.moment_id == 0).subscribe(moment -> {
            for (int i = 0; i < moments.size(); i++) {
                if (Objects.equals(moments.get(i).uuid, moment.uuid)) {
                    moment.moment_id = moments.get(i).moment_id;
                    break;
                }
            }
            localUploadMomentList.add(moment);
        });
        //把本地未发布的动态加到前面
        moments.addAll(0, localUploadMomentList);

        // Removes moments whose id is in the adapter's deleteIds. Iterating backwards keeps the
        // remaining indices valid while removing.
        for (int i = moments.size() - 1; i >= 0; i--) {
            if (mAdapter.deleteIds.contains(moments.get(i).moment_id)) {
                moments.remove(i);
            }
        }

        // Sorts newest first by negating time and keeps the first moment per moment_id + uuid
        // string. For example, a placeholder given id 88 and the server copy of 88 with the same
        // uuid share the key "88" + uuid, so only one remains. This also runs synchronously before
        // moments is replaced.
        Flowable.fromIterable(moments).sorted(Comparator.comparingInt(moment -> -moment.time)).
                distinct(moment -> moment.moment_id + moment.uuid).
                toList().subscribe(list -> {
            moments.clear();
            moments.addAll(list);
        });

        // Cursor 0 is the first page and replaces the list by diff. Rows match by moment_id, but
        // contents never compare equal, so each matched row is rebound with payload 1. A cursor of
        // -1 appends nothing, and any other cursor appends.
        if (getPage() == 0) {
            mAdapter.setNewDiffData(new BaseQuickDiffCallback<Moment>(moments) {
                @Override
                protected boolean areItemsTheSame(@NonNull Moment item1, @NonNull Moment item2) {
                    return item1.moment_id == item2.moment_id;
                }

                @Override
                protected boolean areContentsTheSame(@NonNull Moment item1, @NonNull Moment item2) {
                    return false;
                }

                @Nullable
                @Override
                protected Object getChangePayload(Moment oldItem, Moment newItem) {
                    return 1;
                }
            });
            ((LinearLayoutManager) mRootView.mBaseRecycler.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        } else if (getPage() != -1) {
            mAdapter.addData(moments);
        }
        // The next cursor is the last adapter item after merging, not the last item of the
        // response.
        if (isLoadMore) {
            setNextPage(mAdapter.getData().get(mAdapter.getData().size() - 1).moment_id);
        } else {
            setNextPage(-1);
        }
        mRootView.mSmartRefresh.finishRefresh(true);
    }

    @Override
    public void showDynamicListCache(List<Moment> moments) {
        FileLog.d("##网络## showDynamicListCache " + moments.size() + "page " + getPage());
        isLoadData = true;
        for (int i = moments.size() - 1; i >= 0; i--) {
            Moment cacheMoment = moments.get(i);
            for (int j = 0; j < mAdapter.getData().size(); j++) {
                Moment moment = mAdapter.getData().get(j);
                if (moment.moment_id == cacheMoment.moment_id) { //已在列表中的缓存数据直接remove
                    moments.remove(i);
                }
            }
        }
        addOrRefreshList(moments, 0);

        // The 50ms delay lets the new rows lay out before video playback is re-evaluated.
        AndroidUtilities.runOnUIThread(() -> mAdapter.scrollVideo(false), 50);
    }

    //切换视频播放状态, allStop 为 true 时全部停止
    public void checkVideoFocus(boolean allStop) {
        // Does nothing until the adapter exists and a list has been shown.
        if (mAdapter != null && isLoadData) {
            mAdapter.toggleVideo(allStop);
        }
    }

    /**
     * Saves the per-user snapshot and refreshes the static lastSeeMoments as side effects before
     * returning mScrollY.
     */
    public int getRvScrollY() {
        getPositionAndOffset();
        lastSeeMoments = mAdapter.getData(); //获取缓存
        return mScrollY;
    }

    /**
     * Runs only when the top activity is a LaunchActivity. With pending moment updates, it
     * consumes them and shows a tip header with their count and the first update's user avatar.
     * Otherwise it adds an item_not_show header. In both cases a header is present, which is why
     * positions are shifted by getHeaderLayoutCount.
     */
    private void addHeaderView() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof LaunchActivity) {
            LaunchActivity launchActivity = (LaunchActivity) activity;
            MomentUpdate momentUpdate = launchActivity.getMomentUpdate();
            if (null != momentUpdate && momentUpdate.updates.size() > 0) {
                // The updates are reset right away, so a later call shows the placeholder header
                // unless new updates arrive.
                launchActivity.resetMomentUpdate();
                if (mHeadView != null) {
                    mHeadView.setVisibility(View.VISIBLE);
                } else {
                    mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.head_dynamic_friend, null);
                    mAdapter.addHeaderView(mHeadView, true);
                }
                TextView tvTip = (TextView) mHeadView.findViewById(R.id.tv_head_tip);
                tvTip.setText(ResUtil.getS(R.string.ReceiveNewMomentMessage, momentUpdate.updates.size()));
                MessagesController.getInstance().loadUserById(momentUpdate.updates.get(0).user_id, user ->
                        BackupImageViewUtil.setUserImage((BackupImageView) mHeadView.findViewById(R.id.iv_head), user, 29, SizeUtils.dp2px(3)));
                // The click hides the red dot and the header, arms the load counter from
                // mLoadMomentIds, then opens the history screen for these updates.
                mHeadView.setOnClickListener(v -> {
                    ((DynamicMain2Activity) mBaseFragment).hideRedDot();
                    mHeadView.setVisibility(View.GONE);
                    mLoadMomentsCount.set(mLoadMomentIds.size());
                    mBaseFragment.presentFragment(DynamicHistoryActivity.instance(momentUpdate));
                });
            } else {
                View notShowView = LayoutInflater.from(mActivity).inflate(R.layout.item_not_show, null);
                mAdapter.addHeaderView(notShowView, true);
            }
        }
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        RecyclerView.LayoutManager layoutManager = mRootView.mLayoutManager;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int endPosition = linearLayoutManager.findLastVisibleItemPosition();
            for (int i = firstPosition; i <= endPosition; i++) {
                RecyclerView.ViewHolder viewHolder = mRootView.mBaseRecycler.findViewHolderForLayoutPosition(i);
                if (null != viewHolder) {
                    View itemView = viewHolder.itemView;
                    if (null != itemView) {
                        ViewPager2 viewPager2 = itemView.findViewById(R.id.vp_media);
                        if (null != viewPager2) {
                            //获取控件到屏幕中的位置
                            int[] location = new int[2];
                            viewPager2.getLocationOnScreen(location);
                            //得到具体的x,y值
                            int x = location[0];
                            int y = location[1];
                            if (event.getX() >= x && event.getX() <= (x + viewPager2.getWidth()) && event.getY() >= y && event.getY() <= (y + viewPager2.getHeight())) {
                                return (viewPager2.getCurrentItem() == 0);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    public static FriendDynamic2Fragment instance() {
        return new FriendDynamic2Fragment();
    }

    /**
     * Returns the adapter's data, or a new empty list before the adapter exists, so callers need
     * no null check.
     */
    public List<Moment> getData() {
        if (null != mAdapter) {
            return mAdapter.getData();
        }
        return new ArrayList<>();
    }

    /**
     * Public alias of checkVideoFocus for callers outside this fragment.
     */
    public void toggleVideo(boolean allStop) {
        checkVideoFocus(allStop);
    }

}
