/*
 * Binds TLRPC.Chat rows in the item_my_chat layout: the title, a hidden member-count line and the
 * avatar. setSearchQuery stores the keyword that MyChatsActivity passes from searchDialog. convert
 * then renders the title through StringUtil's spannable whenever that keyword is non-empty.
 */
package org.telegram.ui.mvp.mychats.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.tgnet.TLRPC;

public class MyChatsAdapter extends BaseAdapter<TLRPC.Chat> {
    private String query;

    @Override
    protected void convert(BaseViewHolder helper, TLRPC.Chat item) {
        helper.setText(R.id.tvName, item.title)
                .setText(R.id.tvMessage, ResUtil.getS(R.string.HasFewMembers, item.participants_count))
                .setGone(R.id.tvMessage, true);
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvName = helper.getView(R.id.tvName);
        AvatarUtil.loadAvatar(item,ivAvatar);
        // A null or empty query leaves the plain title. The empty keyword sent on search collapse
        // therefore removes any highlighting.
        if (!TextUtils.isEmpty(query))
            tvName.setText(StringUtil.getSpannableString(item.title, query));
    }


    /**
     * This only stores the keyword, which takes effect when rows are next bound. That is why
     * searchDialog sets it before replacing the data.
     */
    public void setSearchQuery(String keyword) {
        query = keyword;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_chat;
    }
}
