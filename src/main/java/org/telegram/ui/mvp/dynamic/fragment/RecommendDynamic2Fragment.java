/*
 * Loads recommended moments into a two-column staggered grid whose header is a horizontal strip of
 * topic links. startRequest asks the presenter for the list. Results return through showList,
 * which hands them and their page to addOrRefreshList, and through showTopics, which rebuilds the
 * strip. A grid tap hands the whole loaded list and the tapped position to TiktokActivity.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import org.telegram.base.RootFView;
import org.telegram.base.RxPresenter;
import org.telegram.entity.VideoPos;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopic;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.dynamic.activity.TiktokActivity;
import org.telegram.ui.mvp.dynamic.adapter.SearchDynamicAdapter;
import org.telegram.ui.mvp.dynamic.contract.RecommendDynamic2Contract;
import org.telegram.ui.mvp.dynamic.presenter.RecommendDynamic2Presenter;
import org.telegram.ui.mvp.search.activity.SearchTopicActivity;

/**
 * The "recommended" page of the older moments home: a strip of topics (a tap lists the topic's
 * moments) above a two-column grid of recommended moments (a tap opens them full screen).
 */
public class RecommendDynamic2Fragment extends RootFView<RecommendDynamic2Presenter, SearchDynamicAdapter> implements RecommendDynamic2Contract.View {
    /**
     * Created in initViewAndData and added as the adapter's header, so showTopics relies on that
     * having run.
     */
    private LinearLayout mTopics;

    public static RecommendDynamic2Fragment instance() {
        return new RecommendDynamic2Fragment();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.base_list_layout;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected void initViewAndData() {
        setEnableLoadMore();
        mAdapter.setRxPresenter((RxPresenter) mPresenter);
        mTopics = new LinearLayout(mContext);
        mTopics.setOrientation(LinearLayout.HORIZONTAL);
        mAdapter.addHeaderView(mTopics, true);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Posted before presentFragment, so the list is on the bus by the time TiktokActivity
            // starts.
            LiveEventBus.get("tiktok_detail_data", Object.class).post(mAdapter.getData());
            VideoPos videoPos = new VideoPos();
            videoPos.setType(3);
            videoPos.setPos(position);
            mBaseFragment.presentFragment(TiktokActivity.instance(videoPos, ResUtil.getS(R.string.DynamicDetail)));
        });
    }

    @Override
    public void startRequest() {
        mPresenter.requestRecommendList();
    }

    @Override
    public void showList(List<Moment> momentList, long page) {
        addOrRefreshList(momentList, page);
    }

    @Override
    public void showTopics(List<MomentTopic> topicList) {
        // Clearing first keeps repeated calls from stacking duplicate links, and a null list
        // leaves the strip empty.
        mTopics.removeAllViews();
        if (topicList == null) {
            return;
        }
        for (MomentTopic topic : topicList) {
            TextView textView = new TextView(mContext);
            // setPadding takes pixels, so this spacing doesn't scale with screen density.
            textView.setPadding(16, 12, 16, 12);
            textView.setTextColor(ResUtil.getC(R.color.cl_576b95));
            textView.setText("#" + topic.topic_conversation);
            // Each lambda captures its own topic, since the loop variable is new on every pass.
            // The query repeats the shown text, so topic "food" shows and searches "#food".
            textView.setOnClickListener(v -> {
                Bundle params = new Bundle();
                params.putInt("type", 16);
                params.putString("query", "#" + topic.topic_conversation);
                mBaseFragment.presentFragment(SearchTopicActivity.instance(params));
            });
            mTopics.addView(textView);
        }
    }
}
