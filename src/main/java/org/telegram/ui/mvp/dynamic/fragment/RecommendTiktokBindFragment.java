/*
 * Shows moments in a vertical pager where each page fills the screen, plays at most one visible
 * video at a time, and runs the close animation back into a list fragment. The constructor reads a
 * VideoPos whose type chooses the data source: the presenter's paged requests, a sticky
 * "tiktok_detail_data" LiveEventBus post, or a single moment requested by id. startRequest starts
 * loading, and the data reaches showList, which sets isLoadData and scrolls once to the requested
 * start index. Scrolling and visibility changes then go through scrollVideo and toggleVideo, which
 * focus or unfocus VideoCell4 views. removeObserver must be called when leaving, because the
 * sticky observer is registered forever rather than against a lifecycle.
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

import butterknife.BindView;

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

public class RecommendTiktokBindFragment extends RootFragment<RecommendTiktokPresenter, RecommendTiktokBindAdapter> implements RecommendTiktokContract.View {
    /**
     * Adapter index to scroll to when the first data arrives; -1 means none. It also gates the
     * sticky-data observer, which only acts while pos is not -1; showList resets it to -1 after
     * scrolling, so later sticky deliveries are ignored.
     */
    private int pos = -1;
    private float cm = 0.4f;
    private VideoPos videoPos;
    /**
     * Source type copied from the VideoPos: 0 is the recommend feed, 1 a feed that broadcasts its
     * position and later pages over LiveEventBus, 2 and 3 take a sticky list (2 also checks the
     * moment by id), and 4 requests by moment id.
     */
    private int mType;
    private PagerLayoutManager mLinearLayoutManager;
    /**
     * Mirrors the last setUserVisibleHint value; scrollVideo does nothing while it is false, so
     * scrolling a hidden page never starts playback.
     */
    private boolean isVisibleToUser;
    /**
     * True only for type 1; it makes onPageSelected post the page index and showList post later
     * pages of data.
     */
    private boolean isSticky = false;
    /**
     * False for types 2 to 4, which disables pull-to-refresh and load-more in initViewAndData.
     */
    private boolean isLoadMore = true;
    private boolean isAnim = false;
    private boolean isScrollWithId = false;
    /**
     * Set by the first showList; until then neither scrollVideo nor toggleVideo will focus a video
     * cell, only unfocus one.
     */
    private boolean isLoadData = false;
    private boolean animationInProgress = false;
    /**
     * Background layer that animateFinish slides from its current horizontal offset back to 0.
     */
    @BindView(R.id.llBgTrans)
    SlideLinearLayout llBgTrans;
    /**
     * Kept in a field so removeObserver can unregister the same instance from the sticky channel.
     */
    private Observer<Object> observer;
    /**
     * Read by the pager's canScrollVertically override; when false the pager ignores vertical
     * scrolling entirely.
     */
    private boolean canScrollVertically = true;

    /**
     * Maps the source type to start state. For type 1, isAnim is true only when both width and
     * height are non-zero; a 720 by 0 size gives false. Type 2 always starts at index 0, type 3 at
     * videoPos.pos, and type 4 leaves pos at -1 so nothing is scrolled to.
     */
    public RecommendTiktokBindFragment(VideoPos videoPos) {
        this.mType = videoPos.type;
        this.videoPos = videoPos;
        switch (mType) {
            case 1:
                pos = videoPos.getPos();
                isSticky = true;
                isAnim = !(videoPos.width == 0 || videoPos.height == 0);
                break;
            case 2:
                pos = 0;
                isLoadMore = false;
                break;
            case 3:
                pos = videoPos.pos;
                isLoadMore = false;
                break;
            case 4:
                isLoadMore = false;
                break;
        }
    }

    @Override
    protected void initViewAndData() {
        // This page size of 20 is also the threshold showList uses to decide whether another page
        // exists.
        mPresenter.setCountPerPage(20);
        mRootView.mLoadStateHelper.setEmptyResource(R.layout.base_state_empty_tiktok);
        // Types without paging switch off both pull-to-refresh and load-more; paging types get a
        // footer layout through setEnableLoadMore.
        if (!isLoadMore) {
            mRootView.mSwipeRefresh.setEnabled(false);
            mAdapter.setEnableLoadMore(false);
        } else {
            setEnableLoadMore(R.layout.item_load_more_not_show, null);
        }
        mRootView.mLoadStateHelper.setLoadingBackgroundColor(ResUtil.getC(R.color.white));
        mAdapter.setRxPresenter((RxPresenter) mPresenter);
        mAdapter.setBaseFragment(mBaseFragment);
        mAdapter.setMe(videoPos.isMe());
        // Only type 1 is marked as bound.
        mAdapter.setBind(mType == 1);
        KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored first so later scrollVideo calls see the new visibility.
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mAdapter != null) {
                // Posted to the RecyclerView's queue so the visible range is read after pending
                // layout; when hidden, toggleVideo(true) runs at once and unfocuses every visible
                // video.
                mRootView.mBaseRecycler.post(() -> toggleVideo(false));
            }
        } else {
            if (mAdapter != null) {
                toggleVideo(true);
            }
        }
    }

    @Override
    protected void initEvent() {
        // Every scroll step re-evaluates which visible video should play.
        mRootView.mBaseRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollVideo();
            }
        });
        // Only the recommend feed removes deleted moments live.
        if (mType == 0) {
            mPresenter.addRxBusSubscribe(UpdateMomentDeleteEvent.class, event -> {
                if (event == null || event.updateWalletCallback == null) return;
                // Iterates a copy of the adapter list so removals made inside subscribe do not
                // change the list being walked; matching is by moment_id, and the index is looked
                // up again in the live list.
                mPresenter.addDisposable(Flowable.fromIterable(new ArrayList<>(((RecommendTiktokBindAdapter) mAdapter).getData()))
                        .filter(moment -> moment.moment_id == event.updateWalletCallback.moment_id)
                        .subscribe(moment -> {
                            int position = mAdapter.getData().indexOf(moment);
                            mAdapter.remove(position);
                            mAdapter.notifyItemRemoved(position);
                        }));
            });
        }
    }

    /**
     * Picks the single visible item to play. Walking top to bottom, items whose bottom edge is at
     * or above one third of the screen height are passed over, and video cells among them are
     * unfocused; the first item below that line claims the slot and, if it is a video cell and
     * data has loaded, gets focus; every video cell after it is unfocused. With screen height 2400
     * (threshold 800), bottoms 600, 3000 and 5400 give unfocus, focus, unfocus. A non-video item
     * that claims the slot leaves all later videos paused.
     */
    public void scrollVideo() {
        if (mRootView != null && mRootView.mBaseRecycler != null) {
            if (isVisibleToUser) {//显示在前台
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRootView.mBaseRecycler.getLayoutManager();
                if (layoutManager == null) return;
                //获取最后一个可见view的位置
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                //获取第一个可见view的位置
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                // -1 means nothing is laid out yet.
                if (firstItemPosition < 0) return;
                //遍历可见view判断状态
                boolean lastReplay = false;
                for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                    RecyclerView.ViewHolder holder = mRootView.mBaseRecycler.findViewHolderForLayoutPosition(i);
                    VideoCell4 cell = holder.itemView.findViewById(R.id.videoCell);
                    if (cell == null) {
                        //当前view的bottom距离顶端的像素值<=屏幕高的1/3时，跳过
                        if (holder.itemView.getBottom() <= ScreenUtils.getScreenHeight() / 3) continue;
                    } else {
                        if (lastReplay) {
                            if (cell.getmFocus() != null && cell.getmFocus()) {
                                cell.focus(false);
                            }
                            continue;
                        } else {
                            //当前view的bottom距离顶端的像素值<=屏幕高的1/3时，暂停视频
                            if (holder.itemView.getBottom() <= ScreenUtils.getScreenHeight() / 3) {
                                if (cell.getmFocus() != null && cell.getmFocus()) {
                                    cell.focus(false);
                                }
                                continue;
                            } else {
                                if (cell.getmFocus() == null || !cell.getmFocus()) {
                                    if (isLoadData) cell.focus(true);
                                }
                            }
                        }
                    }
                    // Reached only by the item that claims the slot; from here on, later video
                    // cells are unfocused.
                    lastReplay = true;
                }
            }
        }
    }


    /**
     * Same selection as scrollVideo but without the visibility check. With isStop true the slot
     * counts as taken from the start, so every visible video cell is unfocused; with false the
     * first item below the top third gets focus as in scrollVideo.
     */
    public void toggleVideo(boolean isStop) {
        if (mRootView != null && mRootView.mBaseRecycler != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRootView.mBaseRecycler.getLayoutManager();
            if (layoutManager == null) return;
            //获取最后一个可见view的位置
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            //获取第一个可见view的位置
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (firstItemPosition < 0) return;
            //遍历可见view判断状态
            boolean lastReplay = isStop;
            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                RecyclerView.ViewHolder holder = mRootView.mBaseRecycler.findViewHolderForLayoutPosition(i);
                ViewPager2 viewPager = holder.itemView.findViewById(R.id.viewPager);
                VideoCell4 cell = holder.itemView.findViewById(R.id.videoCell);
                if (cell == null) {
                    //当前view的bottom距离顶端的像素值<=屏幕高的1/3时，跳过
                    if (holder.itemView.getBottom() <= ScreenUtils.getScreenHeight() / 3)
                        continue;
                } else {
                    if (lastReplay) {
                        if (cell.getmFocus() != null && cell.getmFocus()) {
                            cell.focus(false);
                        }
                        continue;
                    } else {
                        //当前view的bottom距离顶端的像素值<=屏幕高的1/3时，暂停视频
                        if (holder.itemView.getBottom() <= ScreenUtils.getScreenHeight() / 3) {
                            if (cell.getmFocus() != null && cell.getmFocus()) {
                                cell.focus(false);
                            }
                            continue;
                        } else {
                            if (cell.getmFocus() == null || !cell.getmFocus()) {
                                if (isLoadData) {
                                    if (cell.getmFocus() == null) {
                                        cell.focus(true);
                                    } else {
                                        cell.focus(true);
                                    }
                                }
                            }
                        }
                    }
                }
                lastReplay = true;
            }
        }
    }


    @Override
    public void startRequest() {
        FileLog.d("##网络## RecommendTiktokBindFragment startRequest " + mType + " pos=" + pos);
        // Sticky delivery handler for types 1 to 3. It resets the page to 0, reports the moment at
        // pos as viewed, then renders the whole list, and does nothing once showList has set pos
        // back to -1. list.get(pos) needs pos to lie inside the delivered list.
        observer = new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (o == null || mRootView == null) {
                    FileLog.d("##网络## onChanged null");
                    return;
                }
                if (pos != -1) {
                    FileLog.d("##网络## onChanged pos != -1");
                    setNextPage(0);
                    List<Moment> list = (List<Moment>) o;
                    long momentId = list.get(pos).moment_id;
                    ArrayList<Long> moment_ids = new ArrayList<>();
                    moment_ids.add(momentId);
                    mPresenter.viewMoments(moment_ids);
                    showList(list);
                }
            }
        };
        // Types 0 and 1 fetch from the presenter when no start index is given (type 0 always,
        // since its pos stays -1); type 1 with an index waits for the sticky list instead.
        switch (mType) {
            case 0://推荐
                if (pos == -1) {
                    mPresenter.requestList(true);
                }
                break;
            case 1:
                if (pos == -1) {
                    mPresenter.requestList(false);
                }
                // Sticky, so a list posted before this fragment started is still delivered; it is
                // not lifecycle bound, hence removeObserver.
                LiveEventBus.get("tiktok_detail_data", Object.class).observeStickyForever(observer);
                // Lifecycle-bound, so it needs no manual removal. Entries whose uuid matches the
                // posted moment take its moment_id and medias and are redrawn with payload 1.
                LiveEventBus.get("tiktok_upload_success", Object.class).observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        if (o == null || mRootView == null) return;
                        Moment moment = (Moment) o;
                        if (!mAdapter.getData().isEmpty()) {
                            for (int i = 0; i < mAdapter.getData().size(); i++) {
                                if (mAdapter.getData().get(i).uuid.equals(moment.uuid)) {
                                    mAdapter.getData().get(i).moment_id = moment.moment_id;
                                    mAdapter.getData().get(i).medias = moment.medias;
                                    mAdapter.notifyItemChanged(i, 1);
                                }
                            }
                        }
                    }
                });
                break;
            case 2:
                LiveEventBus.get("tiktok_detail_data", Object.class).observeStickyForever(observer);
                // Shows the sticky list and also checks the single moment by id through the
                // presenter.
                mPresenter.checkMoment(videoPos.getMomentId());
                break;
            case 3:
                LiveEventBus.get("tiktok_detail_data", Object.class).observeStickyForever(observer);
                break;
            case 4:
                // Loads by moment id only; no sticky observer is registered for this type.
                mPresenter.requestList(videoPos.getMomentId());
                break;
        }
    }

    /**
     * Must be called when leaving: for the recommend feed it also fires the leaveRecommend request
     * without handling its result, then unregisters the sticky observer, which would otherwise
     * outlive the fragment.
     */
    public void removeObserver() {
        if (mType == 0) {
            RxUtil.addHttpSubscribe(BufferRequest.baseApi().leaveRecommend(), new CommonSubscriber<RespResult<BoolResponse>>() {
                @Override
                public void onNext(RespResult<BoolResponse> boolResponseRespResult) {

                }
            });
        }
        LiveEventBus.get("tiktok_detail_data", Object.class).removeObserver(observer);
    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_recommend_tiktok;
    }

    @Override
    public void showError(String msg) {
        MyToastUtil.showShort(msg);
        // Closes the hosting fragment 300 ms after the toast is shown.
        AndroidUtilities.runOnUIThread(() -> mBaseFragment.finishFragment(), 300);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Vertical pager layout; the override lets the canScrollVertically field lock paging
        // without replacing the manager.
        mLinearLayoutManager = new PagerLayoutManager(mActivity, LinearLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                FileLog.d("##触摸事件##canScrollVertically" + canScrollVertically);
                if (canScrollVertically) {
                    return super.canScrollVertically();
                }
                return false;
            }
        };
        mLinearLayoutManager.setOnViewPagerListener(new OnPagerListener() {
            @Override
            public void onInitComplete() {
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            // Fires when a page settles. The size check skips positions past the data; otherwise
            // the moment at that position is reported as viewed. Type 1 screens also broadcast the
            // index as a string on "tiktok_change_pos".
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (mAdapter != null && mAdapter.getData().size() > position) {
                    long momentId = mAdapter.getData().get(position).moment_id;
                    ArrayList<Long> moment_ids = new ArrayList<>();
                    moment_ids.add(momentId);
                    mPresenter.viewMoments(moment_ids);
                }
                if (isSticky)
                    LiveEventBus.get("tiktok_change_pos", String.class).post(position + "");
            }
        });
        return mLinearLayoutManager;
    }

    @Override
    public void showList(List<Moment> items) {
        FileLog.d("##网络##  showList size" + items.size() + " " + mType);
        isLoadData = true;
        switch (mType) {
            case 0:
                // Page-number paging: a full page of 20 asks for page getPage()+1 next, a shorter
                // one passes -1. For example, 20 items on page 2 give 3, while 12 items give -1.
                addOrRefreshList(items, items.size() >= mPresenter.getCountPerPage() ? getPage() + 1 : -1);
                break;
            case 1:
                // Cursor paging: a full page uses the last item's moment_id as the next cursor;
                // fewer than 20 items give -1.
                long nextpage = items.size() >= mPresenter.getCountPerPage() ? items.get(items.size() - 1).moment_id : -1;
                addOrRefreshList(items, nextpage);
                // The first delivery with a start index hands VideoPos to the adapter and jumps
                // there once; only deliveries after that are broadcast on "tiktok_change_data".
                if (pos != -1) {
                    FileLog.d("##网络## showList pos != -1");
                    mAdapter.setVideoPos(videoPos);
                    mRootView.mBaseRecycler.getLayoutManager().scrollToPosition(pos);
                    pos = -1;
                } else if (isSticky) {
                    FileLog.d("##网络## showList isSticky");
                    LiveEventBus.get("tiktok_change_data", Object.class).post(items);
                }
                break;
            case 2:
            case 3:
            case 4:
                // Single-load types reset the page and pass -1 as the next page, as a short page
                // does above.
                setNextPage(0);
                addOrRefreshList(items, -1);
                if (pos != -1) {
                    mRootView.mBaseRecycler.getLayoutManager().scrollToPosition(pos);
                    pos = -1;
                }
                break;
        }
        FileLog.d("##网络## showList toggleVideo");
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent motionEvent) {
        if (mRootView != null && mRootView.mLayoutManager != null && mRootView.mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRootView.mLayoutManager;
            //获取第一个可见view的位置
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            //获取最后一个可见view的位置
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                RecyclerView.ViewHolder holder = mRootView.mBaseRecycler.findViewHolderForLayoutPosition(i);
                if (holder != null && holder.itemView != null) {
                    ViewPager2 viewPager = holder.itemView.findViewById(R.id.viewPager);
                    if (viewPager != null) {
                        int[] loc = new int[2];
                        viewPager.getLocationOnScreen(loc);
                        int x = loc[0];
                        int y = loc[1];
                        if (motionEvent.getX() >= x && motionEvent.getX() <= x + viewPager.getWidth() && motionEvent.getY() >= y && motionEvent.getY() <= (y + viewPager.getHeight())) {
                            //手指在图片浏览器内时，仅在第一张图片时允许侧滑返回
                            return viewPager.getCurrentItem() == 0;
                        }
                    }

                    SeekBar seekBar = holder.itemView.findViewById(R.id.seekBar);
                    if (seekBar != null) {
                        int[] loc = new int[2];
                        seekBar.getLocationOnScreen(loc);
                        int x = loc[0];
                        int y = loc[1];
                        if (motionEvent.getX() >= x && motionEvent.getX() <= x + seekBar.getWidth() && motionEvent.getY() >= y && motionEvent.getY() <= (y + seekBar.getHeight())) {
                            //手指在进度条上时不允许侧滑返回
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Factory for a screen described by the given VideoPos.
     */
    public static RecommendTiktokBindFragment instance(VideoPos videoPos) {
        return new RecommendTiktokBindFragment(videoPos);
    }

    /**
     * Factory for the recommend feed (type 0).
     */
    public static RecommendTiktokBindFragment instance() {
        VideoPos videoPos = new VideoPos();
        videoPos.setType(0);
        return new RecommendTiktokBindFragment(videoPos);
    }

    /**
     * Closing animation into the list fragment. It copies this adapter's data into that fragment,
     * scrolls it to the same first visible item, and looks up both view holders; if either is
     * missing, the callback runs at once. Videos move their progress frame onto the target's video
     * view while the cell margins grow; images move a page image onto the matching thumbnail. Any
     * exception also ends with the callback.
     */
    public void animateFinish(FriendDynamic2Fragment fragment, AnimateBack callback) {
        try {
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mRootView.mBaseRecycler.getLayoutManager());
            int itemToScroll = linearLayoutManager.findFirstVisibleItemPosition();
            fragment.showDynamicListAll(((RecommendTiktokBindAdapter) mAdapter).getData());
            ((LinearLayoutManager) fragment.mRootView.mBaseRecycler.getLayoutManager()).scrollToPositionWithOffset(itemToScroll + ((DynamicAdapter2) fragment.mRootView.mAdapter).getHeaderLayoutCount(), 0);
            // The header count is added because the target list places header rows before its
            // data; the holder is read right after the scroll request, so it is null if that row
            // is not laid out yet.
            RecyclerView.ViewHolder holderTo = fragment.mRootView.mBaseRecycler.findViewHolderForLayoutPosition(itemToScroll + fragment.mRootView.mAdapter.getHeaderLayoutCount());
            RecyclerView.ViewHolder holderFrom = mRootView.mBaseRecycler.findViewHolderForLayoutPosition(itemToScroll);
            if (holderTo != null && holderFrom != null) {
                holderFrom.itemView.setBackgroundColor(ResUtil.getC(R.color.trans));
                View videoViewTo = holderTo.itemView.findViewById(R.id.vc_video);
                View ex_images = holderFrom.itemView.findViewById(R.id.rlExVideo);
                View frameLayoutProgress = holderFrom.itemView.findViewById(R.id.frameLayoutWrapper);
                View videoCell = holderFrom.itemView.findViewById(R.id.videoCell);
                // Video path, taken when the target has a video view and this item has the
                // progress frame.
                if (videoViewTo != null && frameLayoutProgress != null) {
                    ex_images.setVisibility(View.INVISIBLE);
                    ((VideoCell4) videoViewTo).setShowPause(false);
                    int[] toLocationInWind = new int[2];
                    int[] fromLocationInWind = new int[2];
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoViewTo.getLayoutParams();
                    frameLayoutProgress.getLocationInWindow(fromLocationInWind);
                    videoViewTo.getLocationInWindow(toLocationInWind);
                    // The target rectangle is the video view widened by its margins: x and y are
                    // pulled back by leftMargin and topMargin, width gains 2*leftMargin and height
                    // 2*topMargin. A 600 by 400 view at (40, 300) with leftMargin 20 and topMargin
                    // 10 gives a 640 by 420 rectangle at (20, 290).
                    AnimatorUtil.transitionAnimate(frameLayoutProgress, 200, fromLocationInWind[0], fromLocationInWind[1], frameLayoutProgress.getWidth(), frameLayoutProgress.getHeight(), toLocationInWind[0] - params.leftMargin, toLocationInWind[1] - params.topMargin, videoViewTo.getWidth() + params.leftMargin * 2, videoViewTo.getHeight() + params.topMargin * 2, () -> {
                        callback.animateEnd();
                    });

                    // Runs alongside the move: the cell's margins grow linearly from 0 to the
                    // target's, top and bottom from topMargin, left and right from leftMargin; at
                    // value 0.5 with topMargin 10 both vertical margins are 5.
                    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
                    ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) videoCell.getLayoutParams();
                    animator.addUpdateListener(value -> {
                        float val = (float) value.getAnimatedValue();
                        params2.topMargin = (int) (params.topMargin * val);
                        params2.bottomMargin = (int) (params.topMargin * val);
                        params2.leftMargin = (int) (params.leftMargin * val);
                        params2.rightMargin = (int) (params.leftMargin * val);
                        videoCell.setLayoutParams(params2);
                    });
                    animator.start();
                } else {
                    // Image path, also taken when the progress frame is missing. The source is the
                    // image in the first attached page of the pager's inner RecyclerView; the
                    // target is the flow_media child at the pager's current index.
                    ViewGroup flow_media = holderTo.itemView.findViewById(R.id.flow_media);
                    ViewPager2 viewPager2 = holderFrom.itemView.findViewById(R.id.viewPager);
                    ZoomLayout zoomLayout = ((ViewGroup) viewPager2.getChildAt(0)).getChildAt(0).findViewById(R.id.zoomLayout);
                    holderFrom.itemView.findViewById(R.id.rlExImg).setVisibility(View.INVISIBLE);
                    View child = flow_media.getChildAt(viewPager2.getCurrentItem());
                    View image = ((ViewGroup) viewPager2.getChildAt(0)).getChildAt(0).findViewById(R.id.iv_image);
                    int[] fromloc = new int[2];
                    int[] toloc = new int[2];
                    image.getLocationInWindow(fromloc);
                    child.getLocationInWindow(toloc);
                    AnimatorUtil.transitionAnimate(image, 200, fromloc[0], fromloc[1], image.getWidth(), image.getHeight(), toloc[0], toloc[1], child.getWidth(), child.getHeight(), callback::animateEnd);
                }
                // Slides the background layer back from its current offset to 0 over the same 200
                // ms; 300 px at the start is 150 px halfway.
                float beginX = llBgTrans.getTranslationX();
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(200);
                animator.addUpdateListener(value -> {
                    float val = (float) value.getAnimatedValue();
                    llBgTrans.setTranslationX(beginX * val);
                });
                animator.start();
            } else {
                callback.animateEnd();
            }
        } catch (Exception e) {
            // Any failure, such as a failed cast or a missing view, still ends in animateEnd so
            // the caller gets its callback.
            callback.animateEnd();
        }
    }

    /**
     * Callback from animateFinish, run when the transition ends or straight away when it is
     * skipped or fails.
     */
    public interface AnimateBack {
        void animateEnd();
    }

}
