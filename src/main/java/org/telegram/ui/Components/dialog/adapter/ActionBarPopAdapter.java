/*
 * Binds popup list rows from Item objects, setting each row's text, color and icon, and choosing a
 * background by position so the rows read as one rounded card.
 */
package org.telegram.ui.Components.dialog.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.myUtil.ResUtil;

public class ActionBarPopAdapter extends BaseAdapter<ActionBarPopAdapter.Item> {
    @Override
    protected int getLayoutId() {
        return R.layout.item_center_dialog_list;
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        // A textColor of 0 means unset and falls back to font_black2; the icon view's visibility
        // follows whether icon is non-zero.
        helper.setText(R.id.tv_text, item.content)
                .setTextColor(R.id.tv_text, item.textColor == 0 ? ResUtil.getC(R.color.font_black2) : item.textColor)//颜色特殊传
                .setGone(R.id.iv_icon, item.icon != 0)
                .setImageResource(R.id.iv_icon, item.icon);

        // With three rows, position 0 gets top rounded corners, 2 gets bottom ones and 1 the plain
        // drawable; a single row matches the first test and gets the top-corner drawable.
        if (helper.getLayoutPosition() == 0) {
            helper.itemView.setBackgroundResource(R.drawable.press_gray6_tl_tr_7);
        } else if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.itemView.setBackgroundResource(R.drawable.press_gray6_bl_br_7);
        } else {
            helper.itemView.setBackgroundResource(R.drawable.press_gray6_ff);
        }
    }

    public static class Item {
        public String content;
        public int icon;
        public int textColor;
    }

}
