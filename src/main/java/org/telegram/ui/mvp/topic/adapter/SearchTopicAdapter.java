/*
 * Fills search result rows. The title wraps the topic in '#' marks and passes it, together with
 * mQuery, to StringUtil.getSpannableString. The subtitle is the topic count, a space, then the
 * localized FewDynamics string.
 */
package org.telegram.ui.mvp.topic.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.response.MomentTopic;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.StringUtil;

public class SearchTopicAdapter extends BaseAdapter<MomentTopic> {

    private String mQuery;

    @Override
    protected int getLayoutId() {
        return R.layout.item_search_topic;
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentTopic item) {
        helper.setText(R.id.tv_title, StringUtil.getSpannableString("#" + item.topic_conversation + '#', mQuery))
                .setText(R.id.tv_subtitle, item.count + " " + LocaleController.getString("FewDynamics", R.string.FewDynamics));
    }
}
