/*
 * Shows a full-screen sticker picker that slides up from the bottom and lays the user's favourite
 * stickers and installed image sticker sets out as one five-column grid, with a horizontal tab
 * strip for jumping between groups. The list is flattened into header rows (type 10) and sticker
 * cells (type 11), and a shared pageIdx ties each header to the tab at the same index. Choosing a
 * tab scrolls the grid to its header, and scrolling a header to the top selects its tab. A tapped
 * sticker goes to the delegate before the picker closes, while close and back send null. When
 * sticker or favourite loads are announced, the grid and the strip are both rebuilt.
 */
package org.telegram.ui.mvp.media.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.RootActivity;
import org.telegram.base.RxPresenter;
import org.telegram.entity.item.MediaStickerBean;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.CubicBezierInterpolator;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.ScrollSlidingTabStrip;
import org.telegram.ui.mvp.media.adapter.MediaStickerAdapter;

public class MediaStickerActivity extends RootActivity<RxPresenter<MediaStickerActivity>, MediaStickerAdapter> implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Top bar container; initViewAndData pushes it below the status bar by adding to its top
     * margin.
     */
    @BindView(R.id.fl_top)
    FrameLayout mFlTop;

    /**
     * Host for the tab strip; reloadStickers removes the old strip from here before showBottomTab
     * adds a new one.
     */
    @BindView(R.id.fl_tabs)
    FrameLayout mFlTabs;

    private ScrollSlidingTabStrip mTabs;
    /**
     * Holds only non-archived sets that have documents, in the controller's order, which is also
     * the order of the tabs after any favourites tab.
     */
    private ArrayList<TLRPC.TL_messages_stickerSet> mStickerSets = new ArrayList<>();
    /**
     * Reassigned by each showStickers call rather than filled in place.
     */
    private ArrayList<TLRPC.Document> mFavouriteStickers = new ArrayList<>();

    /**
     * Flat grid rows: a header's pageIdx equals its tab's index in mTabs.
     */
    private ArrayList<MediaStickerBean> mBeans = new ArrayList<>();

    private MediaStickerDelegate mDelegate;

    @Override
    public boolean onFragmentCreate() {

        // Loading may finish after the grid is first built, so the observers below trigger
        // reloadStickers when the data arrives.
        getMediaDataController().loadRecents(MediaDataController.TYPE_FAVE, false, true, false);
        getMediaDataController().checkStickers(MediaDataController.TYPE_IMAGE);

        // Both observers are removed in onFragmentDestroy; didReceivedNotification filters which
        // events cause a reload.
        getNotificationCenter().addObserver(this, NotificationCenter.stickersDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.recentDocumentsDidLoad);

        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {

        getNotificationCenter().removeObserver(this, NotificationCenter.stickersDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.recentDocumentsDidLoad);

        super.onFragmentDestroy();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setAddToContainer(false);
        setStatusMode(false);
        setStatusBarVisible(false);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Five columns, which is the span a header row takes in the span lookup.
        return new GridLayoutManager(mContext, 5);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_media_sticker;
    }

    @Override
    protected void initViewAndData() {

        enableRecyclerViewOverScroll();
        // The status bar height is added to the existing top margin, so the bar clears the hidden
        // status bar.
        ViewGroup.MarginLayoutParams lpr = (ViewGroup.MarginLayoutParams) mFlTop.getLayoutParams();
        lpr.setMargins(lpr.leftMargin, lpr.topMargin + BarUtils.getStatusBarHeight(), lpr.rightMargin, lpr.bottomMargin);

        fragmentView.setBackgroundColor(0xff252525);
        // category headers take the whole row, stickers one cell
        mAdapter.setSpanSizeLookup((gridLayoutManager, i) -> mAdapter.getData().get(i).type == 10 ? 5 : 1);

        // Must run before showBottomTab, which builds its tabs from mFavouriteStickers and
        // mStickerSets filled here.
        showStickers();
        showBottomTab();
    }

    /**
     * With 3 favourites, set A of 4 stickers and set B of 2, this builds 12 rows: header 0 and 3
     * stickers, header A (pageIdx 1) and 4 stickers tagged 1, then header B (pageIdx 2) and 2
     * stickers tagged 2.
     */
    private void showStickers() {

        mFavouriteStickers = getMediaDataController().getRecentStickersNoCopy(MediaDataController.TYPE_FAVE);

        // Cleared first because reloadStickers calls this again on every relevant notification.
        mStickerSets.clear();
        ArrayList<TLRPC.TL_messages_stickerSet> array = getMediaDataController().getStickerSets(MediaDataController.TYPE_IMAGE);
        for (int i = 0; i < array.size(); i++) {
            TLRPC.TL_messages_stickerSet set = array.get(i);
            if(!set.set.archived) {
                // Skipping empty sets means showBottomTab can take documents.get(0) for each set.
                if(set.documents != null && !set.documents.isEmpty()) {
                    mStickerSets.add(set);
                }
            }
        }

        mBeans.clear();
        int pageIdx = 0;

        // Without favourites, the first set's header gets pageIdx 0, matching showBottomTab adding
        // no favourites tab.
        if(mFavouriteStickers.size() > 0) {
            MediaStickerBean bean = new MediaStickerBean(10, ResUtil.getS(R.string.CustomStickers));
            bean.pageIdx = pageIdx;
            mBeans.add(bean);
            pageIdx++;

            for(TLRPC.Document document : mFavouriteStickers) {
                MediaStickerBean bean1 = new MediaStickerBean(11, document);
                mBeans.add(bean1);
            }
        }

        if(mStickerSets.size() > 0) {

            for (TLRPC.TL_messages_stickerSet set : mStickerSets) {

                MediaStickerBean bean = new MediaStickerBean(10, set.set.title);
                bean.pageIdx = pageIdx;
                mBeans.add(bean);
                pageIdx++;

                for(TLRPC.Document document : set.documents) {
                    MediaStickerBean bean1 = new MediaStickerBean(11, document);
                    // pageIdx was already advanced for the header, so one is subtracted to tag
                    // stickers with their own set's page.
                    bean1.pageIdx = (pageIdx - 1);
                    mBeans.add(bean1);
                }
            }
        }

        mAdapter.replaceData(mBeans);
    }

    private void showBottomTab() {

        // A new strip is made on each call, so any earlier one must already have been removed from
        // mFlTabs.
        mTabs = new ScrollSlidingTabStrip(mContext);
        mTabs.setIndicatorHeight(-1);
        mTabs.setUnderlineHeight(-1);
        mTabs.setTabSize(SizeUtils.dp2px(35));
        mTabs.setItemMargin(SizeUtils.dp2px(10));
        mTabs.setItemSelectBackground(ResUtil.getD(R.drawable.solid_4a4a4a_r10));
        mTabs.setItemUnselectBackground(ResUtil.getD(R.drawable.solid_trans_r10_stroke_4a4a4a_w05));

        mTabs.setDelegate(new ScrollSlidingTabStrip.ScrollSlidingTabStripDelegate() {
            @Override
            public void onPageSelected(int page) {

                // Finds the first header whose pageIdx equals the chosen tab and puts it at the
                // top of the grid; if none matches, nothing scrolls.
                for (int i = 0; i < mBeans.size(); i++) {

                    MediaStickerBean bean = mBeans.get(i);
                    if(bean.type != 10 || bean.pageIdx != page) {
                        continue;
                    }

                    RecyclerView.LayoutManager layoutManager = mRootView.mLayoutManager;
                    if (layoutManager instanceof GridLayoutManager) {
                        ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(i, 0);
                    }
                    break;
                }
            }
        });

        // Tabs are added in the same order that showStickers assigns pageIdx, so tab index and
        // page stay aligned.
        if(mFavouriteStickers.size() > 0) {
            mTabs.addIconTab(0, R.drawable.stickers_favorites, -1);
        }

        for (TLRPC.TL_messages_stickerSet set : mStickerSets) {
            TLRPC.Document document = set.documents.get(0);
            // The set's own thumb is used only when it is a TL_photoSize; otherwise the set's
            // first sticker serves as the tab image.
            TLObject thumb = set.set.thumb;
            if(!(thumb instanceof TLRPC.TL_photoSize)) {
                thumb = document;
            }
            // A notification that rebuilds the grid also rebuilds the tab strip through this method.
            mTabs.addStickerTab(thumb, document, set).setContentDescription(set.set.title + ", " + ResUtil.getS(R.string.AccDescrStickerSet));
        }

        mTabs.updateTabStyles();
        // Every rebuild highlights the first tab, whatever the grid's current scroll position.
        mTabs.selectTab(0);
        mFlTabs.addView(mTabs, LayoutHelper.createFrame(-1, -1f));
    }

    @Override
    protected void initEvent() {
        // Only sticker cells react; header taps are ignored. The delegate is told before the
        // fragment finishes.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MediaStickerBean mediaStickerBean = mAdapter.getItem(position);
                if(mediaStickerBean.type == 11) {
                    if(mDelegate != null) {
                        mDelegate.selectSticker(mediaStickerBean.sticker);
                    }
                    MediaStickerActivity.this.finishFragment();
                }
            }
        });

        // The tab changes only when the first visible row is a header; while a sticker cell is
        // first, the current tab stays. If there is no visible position, the loop matches nothing.
        mRootView.mBaseRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = mRootView.mLayoutManager;
                if (layoutManager instanceof LinearLayoutManager) {
                    int position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        if(i == position) {
                            MediaStickerBean bean = mAdapter.getData().get(i);
                            if(bean.type == 10) {
                                mTabs.selectPage(bean.pageIdx);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected AnimatorSet onCustomTransitionAnimation(final boolean isOpen, final Runnable callback) {
        if (isOpen) {
            fragmentView.setTranslationY(ScreenUtils.getScreenHeight());
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(fragmentView, View.TRANSLATION_Y, isOpen ? 0 : ScreenUtils.getScreenHeight())
        );
        animatorSet.setDuration(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (callback != null) {
                    callback.run();
                }
            }
        });
        animatorSet.setInterpolator(CubicBezierInterpolator.EASE_OUT_QUINT);
        animatorSet.start();
        return animatorSet;
    }

    @OnClick(R.id.tv_mask)
    public void showMasks() {
        // The masks button only shows a toast.
        MyToastUtil.showShort(ResUtil.getS(R.string.development));
    }

    @OnClick(R.id.iv_down)
    public void close() {
        // Null tells the delegate that nothing was chosen.
        if(mDelegate != null) {
            mDelegate.selectSticker(null);
        }
        finishFragment();
    }

    @Override
    public boolean onBackPressed() {
        // Reports null and returns true, which consumes the back press; this method does not call
        // finishFragment itself.
        if(mDelegate != null) {
            mDelegate.selectSticker(null);
        }
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        return false;
    }

    /**
     * Optional: every call site checks for null first.
     */
    public void setDelegate(MediaStickerDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if(id == NotificationCenter.stickersDidLoad) {
            if ((Integer) args[0] == MediaDataController.TYPE_IMAGE) {
                reloadStickers();
            }
        } else if(id == NotificationCenter.recentDocumentsDidLoad) {
            boolean isGif = (Boolean) args[0];
            int type = (Integer) args[1];
            if(!isGif && type == MediaDataController.TYPE_FAVE) {
                reloadStickers();
            }
        }
    }

    private void reloadStickers() {
        showStickers();
        // The strip is rebuilt only after showBottomTab has run once; before that,
        // initViewAndData's first build picks up the loaded data.
        if (mTabs != null) {
            mFlTabs.removeView(mTabs);
            showBottomTab();
        }
    }

    /**
     * The delegate is not set here; callers pass it through setDelegate.
     */
    public static MediaStickerActivity instance() {
        MediaStickerActivity mediaStickerActivity = new MediaStickerActivity();
        return mediaStickerActivity;
    }

    public interface MediaStickerDelegate {
        /**
         * Receives the chosen sticker, or null when the picker is closed without a choice.
         */
        void selectSticker(TLRPC.Document document);
    }
}
