/*
 * Keeps the picked media and a trailing add cell in one data list. addData inserts new media ahead
 * of that cell, and checkFootView then adds or drops the cell, so the cell is always last when
 * present. getRealList strips the cell out again for anyone reading the picks. Photo and video
 * rows share one layout and one convert and differ only in the video label.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.MultiItem;
import org.telegram.messenger.MediaController;
import org.telegram.myUtil.GlideUtil;
import org.telegram.ui.mvp.dynamic.presenter.PublishDynamicPresenter;

/**
 * The media picked for a new moment: photos (item type 17) or one video (18), then an "add" cell
 * (16) while fewer than 9 photos and no video are picked. A tap on a cell's remove button is an
 * item child click.
 */
public class PublishDynamicAdapter extends BaseAdapter<MultiItem> {
    public static final int TYPE_ADD = 16;
    public static final int TYPE_PHOTO = 17;
    public static final int TYPE_VIDEO = 18;
    /**
     * Limit on picks before the add cell goes, and checkFootView counts every row that isn't the
     * add cell, photos and videos alike.
     */
    private static final int MAX_COUNT = 9;
    private PublishDynamicPresenter mPresenter;

    /**
     * Data starts empty here, so the list begins as a lone add cell.
     */
    public PublishDynamicAdapter() {
        checkFootView();
    }

    public void setRxPresenter(PublishDynamicPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected int getViewType(MultiItem item) {
        return item.type;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<MultiItem>(TYPE_ADD, R.layout.item_publish_dynamic_add));
        for (int type : new int[]{TYPE_PHOTO, TYPE_VIDEO}) {
            mProviderDelegate.registerProvider(new SimpleItemProvider<MultiItem>(type, R.layout.item_publish_dynamic_photo) {
                @Override
                public void convert(BaseViewHolder helper, MultiItem data, int position) {
                    PublishDynamicAdapter.this.convert(helper, data);
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        if (item.type == TYPE_ADD) {
            return;
        }
        MediaController.PhotoEntry entry = (MediaController.PhotoEntry) item.t;
        // Prefers the edited image, then the thumbnail, then the original file.
        String path = entry.imagePath != null ? entry.imagePath : entry.thumbPath != null ? entry.thumbPath : entry.path;
        GlideUtil.loadImage(mContext, path, helper.getView(R.id.iv_photo), 0);
        // The delete button is registered as a child click, so removing a pick goes through the
        // adapter's item child click listener.
        helper.setGone(R.id.tv_video, item.type == TYPE_VIDEO).addOnClickListener(R.id.iv_delete);
    }

    /** The picked photos and videos, in order, without the "add" cell. */
    public List<MediaController.PhotoEntry> getRealList() {
        List<MediaController.PhotoEntry> list = new ArrayList<>();
        for (MultiItem item : mData) {
            if (item.type != TYPE_ADD) {
                list.add((MediaController.PhotoEntry) item.t);
            }
        }
        return list;
    }

    /** New media go before the "add" cell, which then stays only while more may be added. */
    @Override
    public void addData(@NonNull Collection<? extends MultiItem> newData) {
        // Example: with [p1, p2, add] the size is 3 and the last row is the add cell, so new items
        // go in at index 2, giving [p1, p2, new, add].
        int at = mData.size();
        if (at > 0 && mData.get(at - 1).type == TYPE_ADD) {
            at--;
        }
        super.addData(at, newData);
        checkFootView();
    }

    /** Shows the "add" cell last while fewer than 9 media and no video are picked, else removes it. */
    public void checkFootView() {
        List<MediaController.PhotoEntry> real = getRealList();
        boolean hasVideo = false;
        for (MediaController.PhotoEntry entry : real) {
            // A video is found from entry.isVideo, not from the row type, so any video entry
            // removes the add cell whatever row it sits in.
            hasVideo |= entry.isVideo;
        }
        boolean want = real.size() < MAX_COUNT && !hasVideo;
        int last = mData.size() - 1;
        boolean has = last >= 0 && mData.get(last).type == TYPE_ADD;
        if (want && !has) {
            // Appends the cell as the very last row, which is where the has check and addData's
            // insert index look for it.
            super.addData(new MultiItem(TYPE_ADD, null));
        } else if (!want && has) {
            remove(last);
        }
    }

    /**
     * Drops the presenter reference held since setRxPresenter.
     */
    public void destroy() {
        mPresenter = null;
    }
}
