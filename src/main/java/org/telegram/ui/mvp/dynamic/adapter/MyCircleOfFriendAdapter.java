/*
 * Binds a moment to an album row with a day label, its text, a thumbnail of its first media and a
 * count when there are several.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.Moment;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.TimeUtil;
import org.telegram.tgnet.TLRPC;

/**
 * One user's moments as an album: item type 16 starts a new day (its date shows), 17 continues
 * the day above.
 */
public class MyCircleOfFriendAdapter extends BaseAdapter<MultiItem<Moment>> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_dynamic;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem<Moment> item) {
        Moment moment = item.t;
        boolean hasMedia = ObjectUtils.isNotEmpty(moment.medias);
        // Rows of type 17 get an empty day label instead of being left alone, so a recycled row
        // drops its old date. The count shows only with two or more media: three media give "3"
        // followed by the R.string.Paper text.
        helper.setText(R.id.tv_day, item.type == 16 ? TimeUtil.millis2String(moment.time, TimeUtil.FORMAT_M_D_1) : "")
                .setText(R.id.tv_content, moment.message)
                .setGone(R.id.iv_media, hasMedia)
                .setGone(R.id.tv_photo_num, hasMedia && moment.medias.size() > 1)
                .setText(R.id.tv_photo_num, hasMedia ? moment.medias.size() + ResUtil.getS(R.string.Paper) : "");
        if (hasMedia) {
            // Only the first media is drawn, at size 72, from its photo when it has one and else
            // from its document.
            TLRPC.MessageMedia media = moment.medias.get(0);
            if (media.photo != null) {
                BackupImageViewUtil.setImage(helper.getView(R.id.iv_media), media.photo, 72);
            } else if (media.document != null) {
                BackupImageViewUtil.setImage(helper.getView(R.id.iv_media), media.document, 72, null);
            }
        }
    }
}
