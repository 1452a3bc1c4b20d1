/*
 * Lists recommended sticker sets in pages of 40, with load-more enabled. The base class calls
 * startRequest, which asks the presenter for featured sets. The result is then handed to
 * addOrRefreshList together with the offset of the next page. Tapping a row opens
 * StickerDetailActivity for that set, and its add button installs the set if it is missing. A
 * stickersDidLoad observer redraws the list after image-sticker changes.
 */
package org.telegram.ui.mvp.stickerstore.activity;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.RootActivity;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.stickerstore.adapter.StickerAdapter;
import org.telegram.ui.mvp.stickerstore.contract.StickerStoreContract;
import org.telegram.ui.mvp.stickerstore.presenter.StickerStorePresenter;

public class StickerNewActivity
        extends RootActivity<StickerStorePresenter, StickerAdapter>
        implements StickerStoreContract.View, NotificationCenter.NotificationCenterDelegate {

    @Override
    public boolean onFragmentCreate() {
        // super runs first, but this method returns true whatever super reports.
        super.onFragmentCreate();
        // Registered for the current account only; removed again in onFragmentDestroy.
        NotificationCenter.getInstance(currentAccount)
                .addObserver(this, NotificationCenter.stickersDidLoad);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance(currentAccount)
                .removeObserver(this, NotificationCenter.stickersDidLoad);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.NewRecommendation));
    }

    @Override
    protected void initViewAndData() {
        enableRecyclerViewOverScroll();
        setEnableLoadMore();
    }

    @Override
    public void startRequest() {
        mPresenter.loadFeaturedStickers(2);
    }

    @Override
    protected void initEvent() {
        // Each row opens the detail screen for the set wrapped by that row's covered item.
        mAdapter.setOnItemClickListener((adapter, view, position) ->
                presentFragment(StickerDetailActivity
                        .instance(mAdapter.getItem(position).set)));
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_button_add) {
                // The install check keeps taps on an already-installed set from toggling it again.
                boolean isAdded = MediaDataController.getInstance(currentAccount)
                        .isStickerPackInstalled(mAdapter.getItem(position).set.id);
                if (!isAdded) {
                    MediaDataController.getInstance(currentAccount)
                            .toggleStickerSet(mActivity,
                                    mAdapter.getItem(position), 2, this, false, true);
                }
            }
        });
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_good_stickers;
    }

    public static StickerNewActivity instance() {
        return new StickerNewActivity();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Every row is rebound after an image-sticker reload, so each add button is redrawn after
        // installs made here or elsewhere.
        if (id == NotificationCenter.stickersDidLoad && (int) args[0] == MediaDataController.TYPE_IMAGE) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFeaturedStickersResult(TLRPC.messages_FeaturedStickers result) {
        // The result is read as TL_messages_featuredStickers to reach its sets. Next offset: at
        // getPage() 40, 40 sets give 80; 12 sets give -1.
        ArrayList<TLRPC.StickerSetCovered> sets =
                ((TLRPC.TL_messages_featuredStickers) result).sets;
        // a page with fewer than 40 sets is the last one
        addOrRefreshList(sets, sets.size() < 40 ? -1 : getPage() + 40);
    }
}
