/*
 * Connects a page's pull-to-refresh widgets and its drag-enabled list to a presenter and to a host
 * that implements IRootView. The host builds the object with a context, the presenter, the
 * inflated view and itself, then calls onViewCreated with an adapter. That call looks up each
 * optional refresh widget and the RecyclerView by id and sets up only those it finds. Every
 * refresh gesture goes through onRefreshData, which resets paging and asks the host to start the
 * request. The host then calls finishLoading to stop each indicator, and uses the state methods to
 * switch the LoadStateHelper layouts.
 */
package org.telegram.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.guoliao.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.telegram.myUtil.SystemUtil;
import org.telegram.ui.Components.CommonLoadMoreView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.LoadStateHelper;
import org.telegram.ui.Components.flexiblerefresh.FlexibleLayout;
import org.telegram.ui.Components.flexiblerefresh.callback.OnRefreshListener;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

/**
 * 跟目录view
 */
public class RootDraggableView<T extends BasePresenter, M extends BaseDraggableAdapter> implements BaseView {

    /**
     * Passed as the long-press flag to enableDragItem; nothing in this class assigns it, so it
     * keeps its default of false.
     */
    private boolean mDragOnLongPass; //是否长按拖动
    /**
     * Only handleError reads this; while it is null, load-more failures are not reported to the
     * adapter.
     */
    public CommonLoadMoreView mCommonLoadMoreView; //加载更多视图
    public RecyclerView.LayoutManager mLayoutManager; //布局
    public SwipeRefreshLayout mSwipeRefresh;
    public FlexibleLayout mFlexibleRefresh;
    public SmartRefreshLayout mSmartRefresh;
    public RecyclerView mBaseRecycler;
    /**
     * initRequest resets it to 0, and getPage reports it as the page to request.
     */
    public long mPage = 0; //接口请求页数

    public M mAdapter; //适配器
    public LoadStateHelper mLoadStateHelper; //状态布局
    private Context mContext;
    private T mPresenter;

    /**
     * Stays null until enableRecyclerViewOverScroll runs, so disabling before that does nothing.
     */
    private VerticalOverScrollBounceEffectDecorator mOverScrollDecorator; //recyclerView滚动效果

    private View mView;
    /**
     * Supplies the layout manager, the empty-view choice and the request itself, and receives the
     * state helper.
     */
    private IRootView mIRootView; //状态切换

    public RootDraggableView(Context context, T mPresenter, View mView, IRootView iRootView) {
        this.mView = mView;
        this.mContext = context;
        this.mPresenter = mPresenter;
        mIRootView = iRootView;
    }

    /**
     * A layout may contain any mix of the three refresh widgets; any that are missing stay null,
     * and every later use checks for null first.
     */
    protected void onViewCreated(M adapter) {
        mSwipeRefresh = mView.findViewById(R.id.base_refresh); //刷新控件
        if (Objects.nonNull(mSwipeRefresh)) {
            initSwipeRefresh();
        }
        mSmartRefresh = mView.findViewById(R.id.base_refresh_smart); //刷新控件
        if (Objects.nonNull(mSmartRefresh)) {
            initSmartRefresh();
        }
        mFlexibleRefresh = mView.findViewById(R.id.flexible_refresh); //刷新控件
        if (Objects.nonNull(mFlexibleRefresh)) {
            initFlexibleRefresh();
        }

        mBaseRecycler = mView.findViewById(R.id.base_recycler); //RecyclerView
        if (Objects.nonNull(mBaseRecycler)) {
            initRecyclerView(adapter);
        }
    }

    /**
     * Each call builds a new helper over the given group and replaces the previous one, then lets
     * the host customise it.
     */
    public void setStateView(ViewGroup group) {
        mLoadStateHelper = new LoadStateHelper(group);
        mIRootView.setStateView(mLoadStateHelper, group);
    }

    private void initSmartRefresh() {
        mSmartRefresh.setOnRefreshListener(refreshLayout -> {
            onRefreshData();
        });
    }

    /**
     * 初始化刷新监听
     */
    private void initSwipeRefresh() {
        // All three refresh widgets lead to the same onRefreshData path, so the kind of widget
        // does not change how requests are made.
        mSwipeRefresh.setColorSchemeResources(R.color.primaryColor);
        mSwipeRefresh.setOnRefreshListener(this::onRefreshData);
    }

    private void initFlexibleRefresh() {
        mFlexibleRefresh.setRefreshable(true);
        mFlexibleRefresh.setRefreshView();
        mFlexibleRefresh.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefreshing() {
                onRefreshData();
            }
        });
    }

    /**
     * 初始化RecyclerView
     *
     * @param adapter 适配器
     */
    protected void initRecyclerView(M adapter) {
        mAdapter = adapter;
        // A null adapter leaves the list without a layout manager, drag support or state view.
        if (Objects.isNull(mAdapter)) {
            return;
        }
        // The full-size frame becomes the adapter's empty view, so the loading, error and no-net
        // layouts show inside the list area when it has no items.
        if (hasEmptyView()) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(LayoutHelper.createFrame(-1, -1f));
            setStateView(frameLayout);
            mAdapter.setEmptyView(frameLayout);
        }
        mLayoutManager = getLayoutManager();
        mBaseRecycler.setLayoutManager(mLayoutManager);
        mAdapter.bindToRecyclerView(mBaseRecycler);
        // The adapter serves as the drag callback; its toggle view id picks the child view that
        // starts a drag.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mBaseRecycler);
        mAdapter.enableDragItem(itemTouchHelper, mAdapter.getToggleViewId(), mDragOnLongPass);

    }

    protected boolean hasEmptyView() {
        return mIRootView.hasEmptyView();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return mIRootView.getLayoutManager();
    }

    /**
     * 刷新数据回调
     */
    protected void onRefreshData() {
        // Only the SwipeRefreshLayout is switched to refreshing here; the other two widgets are
        // not touched.
        if (Objects.nonNull(mSwipeRefresh)) {
            mSwipeRefresh.setRefreshing(true);
        }
        SystemUtil.vibrate();
        // The presenter is told not to show its full loading page, so a pull refresh shows only
        // the refresh indicator.
        mPresenter.setNeedShowLoadingPage(false);
        initRequest();
    }

    @Override
    public void finishLoading() {
        // Every widget that exists is stopped, whichever one started the refresh.
        if (Objects.nonNull(mSwipeRefresh)) {
            mSwipeRefresh.setRefreshing(false);
        }

        if (Objects.nonNull(mSmartRefresh)) {
            mSmartRefresh.finishRefresh(true);
        }
        if (Objects.nonNull(mFlexibleRefresh)) {
            mFlexibleRefresh.onRefreshComplete();
        }
    }

    /**
     * 初始化请求
     */
    public void initRequest() {
        mPage = 0;
        // The flag is true only while startRequest runs synchronously; code that checks it later,
        // after the call returns, sees false.
        mPresenter.setNeedInitRequest(true);
        startRequest();
        mPresenter.setNeedInitRequest(false);
    }


    public void replaceData(List data) {
        // The empty state is set first. A null or empty list is replaced by a new ArrayList, so
        // for data == null the adapter gets an empty list rather than null.
        stateEmpty();
        mAdapter.replaceData(ObjectUtils.isEmpty(data) ? new ArrayList() : data);
    }

    protected void startRequest() {
        mIRootView.startRequest();
    }

    /**
     * The page that owns this view closes itself; the view has nothing to close.
     */
    @Override
    public void finishView() {

    }

    /**
     * 加载更多中的下一页
     */
    @Override
    public long getPage() {
        return mPage;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void stopProgress() {

    }

    public boolean isNoNetState() {
        // Reports false while no state helper exists, that is, when the host asked for no empty
        // view.
        return Objects.nonNull(mLoadStateHelper) && mLoadStateHelper.isNoNetState();
    }

    /**
     * 错误状态
     */
    @Override
    public void stateError() {
        if (Objects.nonNull(mLoadStateHelper)) {
            mLoadStateHelper.stateError();
        }
    }

    /**
     * 空布局
     */
    public void stateEmpty() {
        if (Objects.nonNull(mLoadStateHelper)) {
            mLoadStateHelper.stateEmpty();
        }
    }

    @Override
    public void handleError(Exception e) {
        // The adapter is marked as failed only while the load-more footer is loading; other errors
        // change no state here.
        if (Objects.nonNull(mCommonLoadMoreView) && mCommonLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_LOADING) {
            mAdapter.loadMoreFail();
        }
    }

    /**
     * 正在加载
     */
    @Override
    public void stateLoading() {
        if (Objects.nonNull(mLoadStateHelper)) {
            mLoadStateHelper.stateLoading();
        }
    }

    /**
     * 无网
     */
    @Override
    public void showNoNetView() {
        if (Objects.nonNull(mLoadStateHelper)) {
            mLoadStateHelper.stateNoNet();
        }
    }

    /**
     * 启用recyclerView摇晃效果
     */
    public void enableRecyclerViewOverScroll(IOverScrollUpdateListener listener) {
        if (Objects.nonNull(mBaseRecycler)) {
            // Each call makes a new decorator and overwrites the field, so
            // disableRecyclerViewOverScroll can detach only the latest one.
            RecyclerViewOverScrollDecorAdapter adapter = new RecyclerViewOverScrollDecorAdapter(mBaseRecycler);
            mOverScrollDecorator = new VerticalOverScrollBounceEffectDecorator(adapter, 2f, 1f, -2f);
            if (Objects.nonNull(listener)) {
                mOverScrollDecorator.setOverScrollUpdateListener(listener);
            }
        }
    }

    /**
     * 禁用recyclerView摇晃效果
     */
    public void disableRecyclerViewOverScroll() {
        // Detaching leaves the field set, so calling this a second time calls detach again on the
        // same decorator.
        if (Objects.nonNull(mOverScrollDecorator)) {
            mOverScrollDecorator.detach();
        }
    }
}
