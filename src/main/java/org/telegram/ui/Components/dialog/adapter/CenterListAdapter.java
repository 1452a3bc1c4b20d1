/*
 * Binds centered-dialog list rows from Item objects, setting text, color and icon and picking a
 * background by position so the first row rounds its top corners and the last its bottom.
 */
package org.telegram.ui.Components.dialog.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.myUtil.ResUtil;

public class CenterListAdapter extends BaseAdapter<CenterListAdapter.Item> {
    @Override
    protected int getLayoutId() {
        return R.layout.item_center_dialog_list;
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        // A textColor of 0 falls back to font_black2; icon visibility follows whether icon is
        // non-zero.
        helper.setText(R.id.tv_text, item.content)
                .setTextColor(R.id.tv_text, item.textColor == 0 ? ResUtil.getC(R.color.font_black2) : item.textColor)//颜色特殊传
                .setGone(R.id.iv_icon, item.icon != 0)
                .setImageResource(R.id.iv_icon, item.icon);

        // Example with four rows: 0 gets top corners, 1 and 2 plain, 3 bottom corners; one row
        // alone takes the first branch.
        if (helper.getLayoutPosition() == 0) {
            helper.itemView.setBackgroundResource(R.drawable.press_gray6_tl_tr_7);
        } else if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.itemView.setBackgroundResource(R.drawable.press_gray6_bl_br_7);
        } else {
            helper.itemView.setBackgroundResource(R.drawable.press_gray6_ff);
        }
    }

    public static class Item {
        /**
         * Caller-defined code for the chosen row; convert does not read it.
         */
        public int action;
        public int icon;
        public String content;
        public int textColor;

        /**
         * textColor stays 0 here, selecting the default color.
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
