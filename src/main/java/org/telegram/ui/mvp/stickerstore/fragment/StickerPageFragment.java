/*
 * The base page of the sticker store. It builds a list whose first header is a banner pager of up
 * to five featured sets, then lets subclasses add more headers. Both the banner and the rows are
 * filled from the featured sets MediaDataController holds for the account. setHeaderViewPager is
 * the refresh point: it runs once after setup, may be called again from outside, and does nothing
 * until the views exist. Taps on a row or on a banner page open the set's detail screen through
 * mBaseFragment. The add button installs a set only if it is not yet installed.
 */
package org.telegram.ui.mvp.stickerstore.fragment;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.SimpleFragment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MediaDataController;
import org.telegram.myUtil.StickerUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RLottieImageView;
import org.telegram.ui.mvp.stickerstore.activity.StickerDetailActivity;
import org.telegram.ui.mvp.stickerstore.adapter.StickerAdapter;

/**
 * A page of the sticker store: a banner of the featured sets' covers over the rows of the
 * featured sets (open one, or add it). The store refreshes both when its sets load.
 */
abstract class StickerPageFragment extends SimpleFragment {

    private RecyclerView mRecyclerView;
    private StickerAdapter mStickerAdapter;
    private ViewPager mHeaderPager;
    /**
     * The banner's own copy of at most the first five sets, read by BannerAdapter. It is final and
     * refilled in place, so the adapter always reads the same list object.
     */
    private final ArrayList<TLRPC.StickerSetCovered> mBannerSets = new ArrayList<>();

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_good_stickers;
    }

    @Override
    protected void initViewAndData() {
        mRecyclerView = mView.findViewById(R.id.base_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mStickerAdapter = new StickerAdapter();
        mHeaderPager = new ViewPager(mContext);
        // The banner gets full width and a fixed height of 150 dp instead of depending on its
        // pages for its size.
        mHeaderPager.setLayoutParams(new ViewGroup.LayoutParams(LayoutHelper.MATCH_PARENT, AndroidUtilities.dp(150)));
        mHeaderPager.setAdapter(new BannerAdapter());
        mStickerAdapter.addHeaderView(mHeaderPager);
        // Subclass headers are added after the banner, so they sit below it.
        addHeaders(mStickerAdapter);
        mStickerAdapter.bindToRecyclerView(mRecyclerView);
        // Fills the page at once from whatever sets are already cached when the view is built.
        setHeaderViewPager();
    }

    /** More header rows below the banner. */
    protected void addHeaders(StickerAdapter adapter) {
    }

    @Override
    protected void initEvent() {
        mStickerAdapter.setOnItemClickListener((adapter, view, position) -> openSet(mStickerAdapter.getItem(position)));
        mStickerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TLRPC.StickerSetCovered set = mStickerAdapter.getItem(position);
            MediaDataController controller = MediaDataController.getInstance(currentAccount);
            // The installed state is checked again here, so tapping an already added set does
            // nothing instead of toggling it.
            if (view.getId() == R.id.tv_button_add && !controller.isStickerPackInstalled(set.set.id)) {
                controller.toggleStickerSet(mActivity, set, 2, mBaseFragment, false, true);
            }
        });
    }

    private void openSet(TLRPC.StickerSetCovered set) {
        if (mBaseFragment != null) {
            mBaseFragment.presentFragment(StickerDetailActivity.instance(set.set));
        }
    }

    public StickerAdapter getStickerAdapter() {
        return mStickerAdapter;
    }

    /** Fills the banner and the rows from the featured sets loaded so far. */
    public void setHeaderViewPager() {
        // Returns early when called before initViewAndData has created the adapter, for example
        // when a refresh comes before the page's view exists.
        if (mStickerAdapter == null) {
            return;
        }
        ArrayList<TLRPC.StickerSetCovered> sets = MediaDataController.getInstance(currentAccount).getFeaturedStickerSets();
        mBannerSets.clear();
        // Example: 8 sets give banner pages 0 to 4, 3 sets give 3 pages, and no sets leave the
        // banner empty, so it is hidden below.
        mBannerSets.addAll(sets.subList(0, Math.min(5, sets.size())));
        // Together with getItemPosition returning POSITION_NONE, this rebuilds every page from the
        // new list.
        mHeaderPager.getAdapter().notifyDataSetChanged();
        mHeaderPager.setVisibility(mBannerSets.isEmpty() ? View.GONE : View.VISIBLE);
        // The rows get a fresh copy, so later changes to the controller's list do not change the
        // adapter's data behind its back.
        mStickerAdapter.setNewData(new ArrayList<>(sets));
    }

    /** The screen may not be swiped back while the finger is on the banner, which pages itself. */
    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // When the banner is missing, hidden or off screen, swipe-back is allowed anywhere on the
        // page.
        if (mHeaderPager == null || mHeaderPager.getVisibility() != View.VISIBLE || !mHeaderPager.isShown()) {
            return true;
        }
        Rect rect = new Rect();
        mHeaderPager.getGlobalVisibleRect(rect);
        // Both the raw touch point and the global visible rect are in screen coordinates, so only
        // touches inside the visible part of the banner block swipe-back.
        return !rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mBannerSets.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is reported as gone, so ViewPager destroys and recreates all pages on
            // each notifyDataSetChanged. This is needed because a page is a plain view bound only
            // when it is created.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TLRPC.StickerSetCovered set = mBannerSets.get(position);
            // The set is captured for the click, so a page opens the set it was built from, not
            // whatever now sits at that position.
            ImageView imageView = new RLottieImageView(container.getContext());
            TLRPC.Document cover = StickerAdapter.cover(set);
            if (cover != null) {
                // The cover loads at 130 dp, inside the banner's 150 dp height.
                StickerUtil.loadSticker(cover, imageView, AndroidUtilities.dp(130));
            }
            imageView.setOnClickListener(v -> openSet(set));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page view itself is the key object returned by instantiateItem, which matches
            // the identity check in isViewFromObject.
            container.removeView((View) object);
        }
    }
}
