/*
 * Binds rows for a BaseAdapter over Strings. getLayoutId names the row layout, and convert, run
 * for each shown row, sets the name text and loads the avatar into the logo image. The list only
 * decides how many rows appear.
 */
package org.telegram.ui.mvp.game.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.tgnet.TLRPC;

/**
 * The String item is ignored. Each row shows a fixed name and the current user's avatar.
 */
class TopLineAdapter extends BaseAdapter<String> {
    @Override
    protected int getLayoutId() {
        return R.layout.recy_item_game_center_top;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvName,"游戏名称");
        ImageView headView = helper.getView(R.id.ivLogo);
        // The avatar is read on every bind, so it tracks the current account.
        TLRPC.User user = UserConfig.getInstance().getCurrentUser();
        AvatarUtil.loadAvatar(user,headView);
    }
}
