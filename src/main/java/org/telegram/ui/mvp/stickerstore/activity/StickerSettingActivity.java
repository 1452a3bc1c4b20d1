/*
 * Manages the user's installed image sticker sets. It lists them under a header that links to
 * single stickers, and lets the user open a set, toggle it, or reorder the list. The list is read
 * from MediaDataController in initParams and fully replaced whenever an image stickersDidLoad
 * notification arrives. Menu item 100 switches reorder mode. Entering disables over-scroll, shows
 * a one-time hint and puts the adapter in order mode. Leaving restores over-scroll, sends the
 * adapter's current order to the server, and applies it to the local cache only after a true
 * reply. Background colours follow whether the list is empty.
 */
package org.telegram.ui.mvp.stickerstore.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.RootDraggableActivity;
import org.telegram.base.RxPresenter;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SharedConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.Components.Bulletin;
import org.telegram.ui.Components.ReorderingBulletinLayout;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.mvp.stickerstore.adapter.MyStickersAdapter;
import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;

public class StickerSettingActivity
        extends RootDraggableActivity<RxPresenter<StickerSettingActivity>, MyStickersAdapter>
        implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Installed image sets. addHeaderView and initViewAndData read its size, so it must be filled
     * in initParams before either runs.
     */
    private ArrayList<TLRPC.TL_messages_stickerSet> mMyMessagesStickerSets;
    /**
     * True while reorder mode is on; only onMenuClick flips it.
     */
    private boolean mIsOrderState = false;
    /**
     * The "my stickers" heading, visible only while at least one set is installed.
     */
    private TextView mTvTitleSticker;

    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.stickersDidLoad);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.stickersDidLoad);
    }

    @Override
    protected void initParams() {
        mMyMessagesStickerSets = getMediaDataController().getStickerSets(MediaDataController.TYPE_IMAGE);
    }

    private ActionBarMenuItem actionBarMenuItemOrder;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.MySticker));
        // Id 100 is the one onMenuClick matches to toggle reorder mode.
        actionBarMenuItemOrder = actionBar.createMenu()
                .addItem(100, ResUtil.getS(R.string.StickersReorder));
    }

    @Override
    protected void initViewAndData() {
        enableOverScroll();
        addHeaderView();
        mAdapter.setHeaderAndEmpty(true);
        // White behind a non-empty list, action-bar colour when nothing is installed.
        mRootView.mBaseRecycler.setBackgroundColor(mMyMessagesStickerSets.size() > 0 ?
                Color.WHITE : ResUtil.getC(R.color.default_action_bar));
        replaceData(mMyMessagesStickerSets);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> presentFragment(
                StickerDetailActivity.instance(mAdapter.getItem(position).set)));

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_button_add) {
                // Unlike the store screens, there is no install check here: every tap toggles the
                // row's installed set.
                getMediaDataController().toggleStickerSet(
                        mActivity, mAdapter.getItem(position), 0, this,
                        false, true);
            }
        });
    }

    private void enableOverScroll() {
        // With no sets the background stays action-bar coloured. Otherwise a pull past the top
        // (offset 12) shows action-bar colour, and offset 0 or below shows white.
        enableRecyclerViewOverScroll(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                if (mMyMessagesStickerSets.size() == 0) {
                    fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
                } else {
                    if (offset > 0) {
                        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
                    } else {
                        fragmentView.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        });
    }

    @Override
    protected void onMenuClick(int id) {
        if (id == 100) {//点击排序按钮
            // Leaving reorder mode; the adapter's current order is what gets saved.
            if (mIsOrderState) {
                enableOverScroll();
                actionBarMenuItemOrder.setText(ResUtil.getS(R.string.StickersReorder));
                mIsOrderState = false;
                mAdapter.setIsOrder(false);
                mAdapter.notifyDataSetChanged();
                getMediaDataController().calcNewHash(MediaDataController.TYPE_IMAGE);
                //发送请求结果
                TLRPC.TL_messages_reorderStickerSets req
                        = new TLRPC.TL_messages_reorderStickerSets();
                req.masks = false;
                // Ids are taken in display order, so the sequence produced by dragging is sent as
                // is; masks false targets the regular sticker list.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    req.order.add(mAdapter.getData().get(i).set.id);
                }
                // The reply arrives off the UI thread, hence the hop back. A false reply or an
                // error leaves the cached order unchanged, though the adapter already shows the
                // new one.
                getConnectionsManager().sendRequest(req, (response, error) -> {
                    if (response instanceof TLRPC.TL_boolTrue) {
                        AndroidUtilities.runOnUIThread(() ->
                                getMediaDataController().reorderStickers(
                                        MediaDataController.TYPE_IMAGE, req.order));
                    }
                });
            } else {
                // Over-scroll is off while dragging and is restored by enableOverScroll when
                // reorder mode ends.
                disableRecyclerViewOverScroll();
                // The hint shows at most once; the flag is persisted through SharedConfig before
                // the bulletin is displayed for 3250 ms.
                if (!SharedConfig.stickersReorderingHintUsed) {
                    SharedConfig.setStickersReorderingHintUsed(true);
                    String hint = ResUtil.getS(R.string.StickersReorderHint);
                    Bulletin.make(parentLayout, new ReorderingBulletinLayout(
                            mContext, hint), 3250).show();
                }
                actionBarMenuItemOrder.setText(ResUtil.getS(R.string.Done));
                mIsOrderState = true;
                mAdapter.setIsOrder(true);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.stickersDidLoad && (int) args[0] == MediaDataController.TYPE_IMAGE) {
            // The whole list is refetched and replaced. The heading visibility and background are
            // recomputed with the same rule initViewAndData uses.
            mMyMessagesStickerSets = getMediaDataController().getStickerSets(MediaDataController.TYPE_IMAGE);
            mTvTitleSticker.setVisibility(mMyMessagesStickerSets.size() > 0 ? View.VISIBLE : View.GONE);
            mRootView.mBaseRecycler.setBackgroundColor(mMyMessagesStickerSets.size() > 0 ?
                    Color.WHITE : ResUtil.getC(R.color.default_action_bar));
            replaceData(mMyMessagesStickerSets);
        }
    }

    private void addHeaderView() {
        View headerView = LayoutInflater.from(mActivity)
                .inflate(R.layout.head_sticker_setting, null, false);
        mAdapter.addHeaderView(headerView, true);

        SimpleItemView sivAddedSingleSticker = headerView.findViewById(R.id.siv_added_single_sticker);
        // Opens the single-sticker screen, which is separate from the set list below.
        sivAddedSingleSticker.setOnClickListener(v -> presentFragment(StickerSingleActivity.instance()));
        mTvTitleSticker = headerView.findViewById(R.id.tv_title_sticker);
        mTvTitleSticker.setVisibility(mMyMessagesStickerSets.size() > 0 ? View.VISIBLE : View.GONE);
    }

    public static StickerSettingActivity instance() {
        return new StickerSettingActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_sticker_setting;
    }

    @Override
    public boolean hasEmptyView() {
        // With no empty view, an empty list shows only the header, the hidden heading and the
        // action-bar-coloured background.
        return false;
    }
}
