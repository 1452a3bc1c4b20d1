/*
 * Fills each hot-topic row with the topic text, its count and a rank that starts at 1. Ranks 1 to
 * 3 get a different font and color from the rest. A label icon is chosen from the item's label
 * code.
 */
package org.telegram.ui.mvp.topic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.response.MomentTopic;
import org.telegram.myUtil.FontUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;

public class HotTopicAdapter extends BaseAdapter<MomentTopic> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_hot_topic;
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentTopic item) {
        helper.setText(R.id.tv_content, item.topic_conversation)
                .setText(R.id.tv_dynamic_count, String.valueOf(item.count));
        // Subtracting the header count keeps rank 1 on the first data row; e.g. with one header,
        // layout position 1 gives index 1.
        int index = helper.getLayoutPosition() - getHeaderLayoutCount() + 1;// 下标从 1，开始
        TextView tv_top_num = helper.getView(R.id.tv_top_num);
        tv_top_num.setText(String.valueOf(index));
        // Index 3 still gets the bold font, while index 4 and above get the medium one.
        FontUtil.setTypeface(tv_top_num, index <= 3 ? "fonts/DIN-BlackItalic.otf" : "fonts/DIN-MediumItalic.otf");// 前三的加粗
        tv_top_num.setTextColor(ResUtil.getC(index <= 3 ? R.color.cl_e46362 : R.color.cl_eea55b));// 前三是红色，其它是橙色
        setHotLabelImage(helper.getView(R.id.iv_hot_label), item.label);
    }

    private void setHotLabelImage(ImageView iv_hot_label, int label) {
        // Label 0 hides the icon. Codes 1, 2 and 3 each pick a drawable. Any other nonzero code
        // keeps the view visible without setting an image.
        ViewUtil.setGone(label == 0, iv_hot_label);
        switch (label) {
            case 1:
                iv_hot_label.setImageResource(R.drawable.ic_boil_topic);
                break;
            case 2:
                iv_hot_label.setImageResource(R.drawable.ic_hot_topic);
                break;
            case 3:
                iv_hot_label.setImageResource(R.drawable.ic_new_topic);
                break;
        }
    }
}
