/*
 * Binds TLRPC.Chat rows in the item_group layout: the title, a hidden member-count line and the
 * avatar. If query is non-empty, the title is replaced by StringUtil's spannable built from the
 * title and query. convertPayloads handles partial updates by reloading only the avatar, leaving
 * the text as it is.
 */
package org.telegram.ui.mvp.mychats.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.tgnet.TLRPC;

public class GroupAdapter extends BaseAdapter<TLRPC.Chat> {
    private String query;

    @Override
    protected void convert(BaseViewHolder helper, TLRPC.Chat item) {
        helper.setText(R.id.tvName, item.title)
                .setText(R.id.tvMessage, ResUtil.getS(R.string.HasFewMembers, item.participants_count))
                .setGone(R.id.tvMessage, true);
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvName = helper.getView(R.id.tvName);
        // Runs after the plain text is set, so the spannable below overrides the title only when a
        // query is present.
        AvatarUtil.loadAvatar(item, ivAvatar,4,true);
        if (!TextUtils.isEmpty(query))
            tvName.setText(StringUtil.getSpannableString(item.title, query));
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, TLRPC.Chat item, List<Object> payloads) {
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        AvatarUtil.loadAvatar(item, ivAvatar,4,true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_group;
    }
}
