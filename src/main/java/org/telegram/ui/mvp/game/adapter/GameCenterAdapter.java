/*
 * Fills each game-center list row from a GameUrl: the title and description go into two text
 * views, and the logo comes from the item's photo. Each row inflates recy_item_game_center, and
 * nothing is fetched or cached here.
 */
package org.telegram.ui.mvp.game.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.response.GameUrl;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.tgnet.TLRPC;

public class GameCenterAdapter  extends BaseAdapter<GameUrl> {
    @Override
    protected int getLayoutId() {
        return R.layout.recy_item_game_center;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameUrl item) {
        // The holder's setters return the holder, so both text fields are set in one chain.
        helper.setText(R.id.tvTitle,item.title).setText(R.id.tvDesc,item.description);
        ImageView headView = helper.getView(R.id.ivLogo);
        TLRPC.Photo headUrl = item.photo;
        // The image helper receives the photo object itself rather than a URL string.
        BackupImageViewUtil.setImage(headView, headUrl, 50);
    }
}
