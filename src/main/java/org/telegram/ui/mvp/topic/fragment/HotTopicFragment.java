/*
 * Shows one category of hot topics. The category comes from the "type" argument, the presenter is
 * set to 50 items per page and asked for that type, and the list it returns replaces the adapter's
 * data. Tapping a row hands the topic text to the OnSelectTopic callback when one is set.
 * Otherwise it opens a search screen for that topic.
 */
package org.telegram.ui.mvp.topic.fragment;

import android.os.Bundle;

import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.RootFView;
import org.telegram.entity.response.MomentTopic;
import org.telegram.ui.mvp.search.activity.SearchSingleActivity;
import org.telegram.ui.mvp.topic.OnSelectTopic;
import org.telegram.ui.mvp.topic.adapter.HotTopicAdapter;
import org.telegram.ui.mvp.topic.contract.HotTopicContract;
import org.telegram.ui.mvp.topic.presenter.HotTopicPresenter;

public class HotTopicFragment extends RootFView<HotTopicPresenter, HotTopicAdapter> implements HotTopicContract.View {

    private int mType;
    private OnSelectTopic mOnSelectTopic;

    public HotTopicFragment(Bundle arguments) {
        super(arguments);
    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_hot_topic;
    }

    @Override
    protected void initViewAndData() {
        // Bundle.getInt returns 0 when the key is absent, which is the same type the first tab
        // uses.
        mType = mArguments.getInt("type");
        mPresenter.setCountPerPage(50);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The field is read at tap time, so a callback set any time before the tap takes
            // effect.
            if (mOnSelectTopic == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 16);
                bundle.putString("query", mAdapter.getItem(position).topic_conversation);
                mBaseFragment.presentFragment(SearchSingleActivity.instance(bundle));
            } else {
                mOnSelectTopic.onSelectTopic(mAdapter.getItem(position).topic_conversation);
            }
        });
    }

    @Override
    public void startRequest() {
        mPresenter.requestHotTopic(mType);
    }

    @Override
    public void showList(List<MomentTopic> list) {
        replaceData(list);
    }

    public void setOnSelectTopic(OnSelectTopic onSelectTopic) {
        mOnSelectTopic = onSelectTopic;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Stores the type under the same "type" key that initViewAndData reads back.
     */
    public static HotTopicFragment instance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return new HotTopicFragment(bundle);
    }
}
