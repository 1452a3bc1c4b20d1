/*
 * Binds bottom-list rows from Item objects: the first row gets a top-rounded pressed background
 * and the rest a plain one, then text, color, divider and icon visibility are set and the icon is
 * loaded through GlideUtil.
 */
package org.telegram.ui.Components.dialog.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.myUtil.GlideUtil;
import org.telegram.myUtil.ResUtil;

public class BottomListAdapter extends BaseAdapter<BottomListAdapter.Item> {
    @Override
    protected int getLayoutId() {
        return R.layout.item_bottom_list;
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        // Only the top corners are special here; no branch rounds the last row.
        if (helper.getLayoutPosition() == 0) {
            helper.itemView.setBackgroundResource(R.drawable.press_gray6_tl_tr_10);
        } else {
            helper.itemView.setBackgroundResource(R.drawable.press_gray6_ff);
        }

        // textColor 0 falls back to font_black2; the divider's visibility follows whether the
        // layout position is below mData.size().
        helper.setText(R.id.tv_text, item.content)
                .setTextColor(R.id.tv_text, item.textColor == 0 ? ResUtil.getC(R.color.font_black2) : item.textColor)//颜色特殊传
                .setGone(R.id.view_line, helper.getLayoutPosition() < mData.size())
                .setGone(R.id.iv_icon, item.icon != 0);

        GlideUtil.loadImage(mContext, item.icon, (ImageView) helper.getView(R.id.iv_icon));
    }

    public static class Item {
        /**
         * Caller-defined action code for the row; convert never reads it.
         */
        public int action;
        public int icon;
        public String content;
        public int textColor;

        /**
         * Leaves textColor at 0, so the row uses the default color.
         */
        public Item(int action, int icon, String content) {
            this.action = action;
            this.icon = icon;
            this.content = content;
        }

        public Item(int action, int icon, String content, int textColor) {
            this.action = action;
            this.icon = icon;
            this.content = content;
            this.textColor = textColor;
        }
    }
}
