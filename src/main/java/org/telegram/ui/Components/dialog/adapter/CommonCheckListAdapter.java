/*
 * Renders CommonDialog.CheckBean items as checkbox rows, copying each bean's tip into the label
 * and check into the box state.
 */
package org.telegram.ui.Components.dialog.adapter;

import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.ui.Components.dialog.CommonDialog;

public class CommonCheckListAdapter extends BaseAdapter<CommonDialog.CheckBean> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_check_list;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonDialog.CheckBean item) {
        helper.setText(R.id.tv_checkbox, item.tip);
        helper.setChecked(R.id.checkbox, item.check);
        // Every row but the last gets a 5dp bottom margin; the cast requires the item view's
        // layout params to be MarginLayoutParams.
        if (helper.getLayoutPosition() < getItemCount() - 1) {
            ((ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams()).setMargins(0, 0, 0, SizeUtils.dp2px(5));
        }
    }

}
