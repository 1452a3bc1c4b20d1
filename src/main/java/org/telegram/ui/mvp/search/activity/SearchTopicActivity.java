/*
 * Shows topic search results for a query passed in the arguments bundle under "query", in a
 * two-column staggered grid with load-more paging. The query fills the title and, if it is not
 * empty, is handed to the adapter while the grid layout is installed. startRequest then asks the
 * presenter for results with the '#' characters stripped, and onSearchResult feeds each page into
 * the list on the UI thread. Tapping an item opens the moment's detail feed, and tapping its name
 * opens the author's profile.
 */
package org.telegram.ui.mvp.search.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.VideoPos;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.dynamic.activity.TiktokActivity;
import org.telegram.ui.mvp.search.adapter.SearchSingleAdapter;
import org.telegram.ui.mvp.search.contract.SearchContract;
import org.telegram.ui.mvp.search.presenter.SearchSinglePresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class SearchTopicActivity extends RootActivity<SearchSinglePresenter, SearchSingleAdapter> implements SearchContract.View {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTopicTitle)
    TextView tvTopicTitle;
    @BindView(R.id.llTop)
    RelativeLayout llTop;

    /**
     * Starts empty so startRequest and the isEmpty check still work when no arguments were given.
     */
    private String mQuery = "";

    public SearchTopicActivity(Bundle args) {
        super(args);
    }

    public static SearchTopicActivity instance(Bundle bundle) {
        return new SearchTopicActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_search_topic;
    }

    @Override
    protected void initParams() {
        // Relies on the bound title view already existing; with null arguments the query stays
        // empty and the title is left unchanged.
        if (arguments != null) {
            mQuery = arguments.getString("query", "");
            tvTopicTitle.setText(mQuery);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setAddToContainer(false);
        fragmentView.setBackgroundColor(Color.WHITE);
        BarUtils.addMarginTopEqualStatusBarHeight(llTop);
        setStatusBarColor(0);
        ivBack.setOnClickListener(v -> finishFragment());
    }

    @Override
    protected void initViewAndData() {
        setEnableLoadMore();
        // Results are requested 15 at a time once load-more is enabled.
        mPresenter.setCountPerPage(15);
        mRootView.mLoadStateHelper.setEmptyHint(LocaleController.getString("SearchNoContents",R.string.SearchNoContents));
        // With an empty query the adapter gets no query and the grid layout from covertTopic is
        // not installed.
        if (!TextUtils.isEmpty(mQuery)){
            mAdapter.setQuery(mQuery);
            covertTopic();
        }
        mAdapter.setRxPresenter(mPresenter);
    }

    @Override
    public View createView(Context context) {
        fragmentView = super.createView(context);
        return fragmentView;
    }

    @Override
    public void onSearchResult(List<?> fileListBeans, long time) {
        // Posts to the UI thread because the list and the recycler's visibility may only be
        // changed there, whichever thread delivers the result; time is passed on unchanged with
        // the list.
        AndroidUtilities.runOnUIThread(() -> {
            addOrRefreshList(fileListBeans,time);
            mRootView.mBaseRecycler.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, scrolling vertically; items of different heights are placed in whichever
        // column is currently shorter.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            VideoPos pos = new VideoPos();
            pos.setType(4);
            // The list item is cast to Moment, so the adapter data must hold only Moment objects
            // here; its moment_id is narrowed to int for VideoPos.
            pos.setMomentId((int) ((Moment) mAdapter.getData().get(position)).moment_id);
            presentFragment(TiktokActivity.instance(pos,ResUtil.getS(R.string.DynamicDetail)));
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            // Only the name child is handled; clicks on any other child view do nothing.
            if (id == R.id.tvName) {
                presentFragment(UserDetail3Activity.instance(((Moment) mAdapter.getData().get(position)).user.id));
            }
        });
    }
    public void covertTopic(){
        // Clears earlier results before swapping in the grid layout manager, and adds 2.5 dp of
        // side padding so the two columns sit slightly in from the edges.
        mAdapter.replaceData(new ArrayList<>());
        mRootView.mBaseRecycler.setLayoutManager(getLayoutManager());
        mRootView.mBaseRecycler.setPadding(SizeUtils.dp2px(2.5f), 0, SizeUtils.dp2px(2.5f), 0);
    }
    @Override
    public void startRequest() {
        // Every '#' is removed, so a query of "#travel" searches for "travel"; 16 is passed to the
        // presenter as given.
        mPresenter.search(16,mQuery.replace("#",""));
    }


}
