/*
 * Shows one sticker set as a header (cover, title, short name, animated marker and an add button)
 * above a four-column grid of its stickers. Stickers and the covered set are read from the
 * MediaDataController cache first. On a miss the presenter fetches them, and the answers come back
 * through onLoadStickersResult and onLoadStickerSetCoveredResult. addHeaderView must run before
 * any data step, because those steps write to the header views it looks up. A stickersDidLoad
 * observer, kept for the fragment's lifetime, refreshes the add button after installs, and tapping
 * a sticker opens it in a shared StickerDialog.
 */
package org.telegram.ui.mvp.stickerstore.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.RootActivity;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StickerUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.RLottieImageView;
import org.telegram.ui.Components.dialog.StickerDialog;
import org.telegram.ui.mvp.stickerstore.adapter.StickerDetailAdapter;
import org.telegram.ui.mvp.stickerstore.contract.StickerDetailContract;
import org.telegram.ui.mvp.stickerstore.presenter.StickerDetailPresenter;

public class StickerDetailActivity
        extends RootActivity<StickerDetailPresenter, StickerDetailAdapter>
        implements StickerDetailContract.View, NotificationCenter.NotificationCenterDelegate {

    /**
     * Set given by the caller; its id keys both the cache lookups and the presenter requests.
     */
    private final TLRPC.StickerSet mStickerSet;
    /**
     * Filled from the cache or the presenter. The title, description and add button are only
     * populated once it is non-null, since they read its set fields.
     */
    private TLRPC.StickerSetCovered mStickerSetCovered;
    private StickerDialog mStickerDialog;
    RLottieImageView mRivTitlePage;
    TextView mTvName;
    TextView mTvDes;
    ImageView mIvWord;
    TextView mTvButtonAdd;


    public StickerDetailActivity(TLRPC.StickerSet stickerSet) {
        mStickerSet = stickerSet;
    }

    @Override
    public boolean onFragmentCreate() {
        // Added here and removed in onFragmentDestroy, so notifications reach this screen only
        // between those two calls.
        getNotificationCenter().addObserver(this, NotificationCenter.stickersDidLoad);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.stickersDidLoad);
    }

    @Override
    protected void initViewAndData() {
        enableRecyclerViewOverScroll();
        // Must come first: the steps below set mIvWord and mTvButtonAdd, which stay null until the
        // header is inflated.
        addHeaderView();
        if (mStickerSet != null) {
            TLRPC.TL_messages_stickerSet localData = getMediaDataController().getStickerSetById(mStickerSet.id);
            if (localData != null) {
                // The whole set is judged by its first document: the marker shows only if that one
                // is an animated sticker.
                mIvWord.setVisibility(MessageObject.isAnimatedStickerDocument(
                        localData.documents.get(0), true) ? View.VISIBLE : View.GONE);
                mAdapter.setNewData(localData.documents);
            } else {
                // Cache miss; the grid stays empty until onLoadStickersResult delivers the
                // documents.
                mPresenter.loadStickers(mStickerSet);
            }
        }
        mStickerSetCovered = getMediaDataController().getStickerSetCovered(mStickerSet.id);
        if (mStickerSetCovered == null) {
            mPresenter.loadStickerSetCovered(mStickerSet);
        }
        // Hidden until the covered set is known, because setButtonAdd needs its id and makes the
        // button visible itself.
        mTvButtonAdd.setVisibility(View.GONE);
        if (mStickerSetCovered != null) {
            setStickerSetCovered();
        }
        // One dialog is created here and reused for every sticker tap in initEvent.
        mStickerDialog = new StickerDialog(mContext);
    }


    /**
     * Reads mStickerSetCovered without a null check, so callers only invoke it once that field is
     * set. Of the covers, only the first is drawn, at 195dp.
     */
    public void setStickerSetCovered() {
        actionBar.setTitle(mStickerSetCovered.set.title);
        ArrayList<TLRPC.Document> covers = mStickerSetCovered.covers;
        if (covers != null && !covers.isEmpty()) {
            StickerUtil.loadSticker(covers.get(0), mRivTitlePage, SizeUtils.dp2px(195));
        }
        mTvName.setText(mStickerSetCovered.set.title);
        mTvDes.setText(mStickerSetCovered.set.short_name);
        setButtonAdd();
    }

    /**
     * Install state is reread on every call. Installed gives AlreadyAdd with gray5 text on white;
     * otherwise Add with green1 text on gray7.
     */
    public void setButtonAdd() {
        mTvButtonAdd.setVisibility(View.VISIBLE);
        boolean isAdded = getMediaDataController().isStickerPackInstalled(mStickerSetCovered.set.id);
        mTvButtonAdd.setText(ResUtil.getS(isAdded ? R.string.AlreadyAdd : R.string.Add));
        mTvButtonAdd.setTextColor(ResUtil.getC(isAdded ? R.color.font_gray5 : R.color.green1));
        mTvButtonAdd.setBackgroundColor(ResUtil.getC(isAdded ? R.color.white : R.color.gray7));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext, 4);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_sticker_detail;
    }

    public static StickerDetailActivity instance(TLRPC.StickerSet stickerSet) {
        return new StickerDetailActivity(stickerSet);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // args[0] holds the sticker type, so only image-sticker reloads count. The covered set
        // must be known because setButtonAdd reads its id.
        if (id == NotificationCenter.stickersDidLoad && (int) args[0] == MediaDataController.TYPE_IMAGE
                && mStickerSetCovered != null) {
            setButtonAdd();
        }
    }

    @Override
    public void onLoadStickersResult(TLRPC.TL_messages_stickerSet result) {
        if (result != null) {
            mIvWord.setVisibility(MessageObject.isAnimatedStickerDocument(result.documents.get(0), true) ?
                    View.VISIBLE : View.GONE);
            mAdapter.setNewData(result.documents);
        } else {
            // A null result means the set was not found; the grid keeps whatever it showed and a
            // toast explains.
            MyToastUtil.showShort(R.string.AddStickersNotFound);
        }
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mStickerDialog.setSticker(mAdapter.getItem(position));
            showDialog(mStickerDialog);
        });
    }

    @Override
    public void onLoadStickerSetCoveredResult(TLRPC.StickerSetCovered result) {
        // A null result is ignored, leaving the header blank and the add button hidden.
        if (result != null) {
            mStickerSetCovered = result;
            setStickerSetCovered();
        }
    }

    private void addHeaderView() {
        View headerView = LayoutInflater.from(mActivity)
                .inflate(R.layout.head_sticker_detail, null, false);
        // The header is attached before its child views are looked up; initViewAndData depends on
        // all five fields being set here.
        mAdapter.addHeaderView(headerView, true);

        mRivTitlePage = headerView.findViewById(R.id.riv_title_page);
        mTvName = headerView.findViewById(R.id.tv_name);
        mTvDes = headerView.findViewById(R.id.tv_des);
        mIvWord = headerView.findViewById(R.id.iv_word);
        mTvButtonAdd = headerView.findViewById(R.id.tv_button_add);

        // Acts only when the set is not yet installed, so repeated taps after installing do
        // nothing. The button's look changes later, when an image stickersDidLoad notification
        // reaches didReceivedNotification.
        mTvButtonAdd.setOnClickListener(v -> {
            boolean isAdded = getMediaDataController().isStickerPackInstalled(mStickerSetCovered.set.id);
            if (!isAdded) {
                getMediaDataController().toggleStickerSet(mActivity,
                        mStickerSetCovered, 2, this, false, true);
            }
        });
    }
}
