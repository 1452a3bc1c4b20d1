/*
 * Wires a page's refresh widgets and list to its presenter and to an IRootView callback object,
 * which supplies the RecyclerView, the layout manager, the empty-view choice and the actual
 * request. onViewCreated binds whichever of three refresh layouts the view contains and then sets
 * up the list. Every pull goes through onRefreshData to initRequest, which resets mPage to 0 and
 * asks the IRootView to start a request. Responses come back through addList, replaceData or
 * addOrRefreshList, which store the next page in mPage and drive the adapter's load-more footer,
 * while finishLoading stops every refresh indicator. The state methods forward to a
 * LoadStateHelper that exists only once setStateView has run.
 */
package org.telegram.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.guoliao.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.telegram.myUtil.SystemUtil;
import org.telegram.ui.Components.CommonLoadMoreView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.LetterSideBar;
import org.telegram.ui.Components.LoadStateHelper;
import org.telegram.ui.Components.flexiblerefresh.FlexibleLayout;
import org.telegram.ui.Components.flexiblerefresh.callback.OnRefreshListener;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollBounceEffectDecoratorBase;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

/**
 * 基础页面
 */
public class RootView<T extends BasePresenter, M extends BaseAdapter> implements BaseView {

    /** 当前页数 */
    public long mPage = 0;

    /** 上下文 */
    private Context mContext;
    /** 当前view */
    private View mView;
    /** P层 */
    private T mPresenter;

    /**
     * Assigned in initRecyclerView, which is only reached when a RecyclerView was found; while it
     * is null, addList and addOrRefreshList return without doing anything.
     */
    public M mAdapter;
    public RecyclerView mBaseRecycler;
    public LetterSideBar mLetterSideBar;
    /**
     * Created only by setStateView; while it is null, every state method here does nothing and
     * isNoNetState reports false.
     */
    public LoadStateHelper mLoadStateHelper;
    public RecyclerView.LayoutManager mLayoutManager;

    /** 下拉刷新控件 */
    public SwipeRefreshLayout mSwipeRefresh;
    public SmartRefreshLayout mSmartRefresh;
    public FlexibleLayout mFlexibleRefresh;
    /**
     * Created by setEnableLoadMore; while it is null, setNextPage and handleError leave the
     * adapter's load-more state untouched.
     */
    public CommonLoadMoreView mCommonLoadMoreView;

    // IRootView
    private IRootView mIRootView;

    /**
     * Only stores its collaborators; no views are looked up until onViewCreated is called.
     */
    public RootView(Context context, T presenter, View view, IRootView iRootView) {
        mView = view;
        mContext = context;
        mPresenter = presenter;
        mIRootView = iRootView;
    }

    /**
     * Each refresh widget is looked up by its own id and set up only if the layout contains it, so
     * a page may carry none, one or several. A RecyclerView supplied by IRootView takes precedence
     * over one found by the shared base_recycler id.
     */
    protected void onViewCreated(M adapter) {
        /* 下拉刷新控件 */
        mSwipeRefresh = mView.findViewById(R.id.base_refresh);
        if (mSwipeRefresh != null) {
            initSwipeRefresh();
        }
        mSmartRefresh = mView.findViewById(R.id.base_refresh_smart);
        if (mSmartRefresh != null) {
            initSmartRefresh();
        }
        mFlexibleRefresh = mView.findViewById(R.id.flexible_refresh);
        if (mFlexibleRefresh != null) {
            initFlexibleRefresh();
        }

        /* RecyclerView */
        mBaseRecycler = getRecyclerView();
        if (mBaseRecycler == null) {
            mBaseRecycler = (RecyclerView) mView.findViewById(R.id.base_recycler);
        }
        if (mBaseRecycler != null) {
            initRecyclerView(adapter);
        }
    }

    /**
     * The given container becomes the place where the loading, empty, error and no-network states
     * are drawn, and IRootView is told about it so it can adjust that container.
     */
    public void setStateView(ViewGroup baseView) {
        mLoadStateHelper = new LoadStateHelper(baseView);
        mIRootView.setStateView(mLoadStateHelper, baseView);
    }

    /**
     * 初始化smart刷新控件
     */
    private void initSmartRefresh() {
        mSmartRefresh.setOnRefreshListener((RefreshLayout refreshlayout) -> {
            onRefreshData();
        });
    }

    /**
     * 初始化swipe控件
     */
    private void initSwipeRefresh() {
        mSwipeRefresh.setColorSchemeResources(R.color.primaryColor);
        mSwipeRefresh.setOnRefreshListener(() -> {
            onRefreshData();
        });
    }

    /**
     * 初始化弹性刷新控件
     */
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
     * Expects mBaseRecycler to be non-null, which onViewCreated checks before calling. The adapter
     * is stored before the null check, so mAdapter always reflects what was passed in.
     */
    protected void initRecyclerView(M adapter) {
        // 绑定数据
        mAdapter = adapter;
        if (adapter == null) return;
        mLetterSideBar = mView.findViewById(R.id.base_letter_bar);

        // 设置空布局
        if (hasEmptyView()) {
            // One full-size FrameLayout serves both as the adapter's empty view and as the
            // LoadStateHelper container, so the state screens appear inside the list area while it
            // has no items.
            FrameLayout view = new FrameLayout(mContext);
            view.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setStateView(view);
            mAdapter.setEmptyView(view);
        }

        // 布局管理器
        mLayoutManager = getLayoutManager();
        mBaseRecycler.setLayoutManager(mLayoutManager);
        mAdapter.bindToRecyclerView(mBaseRecycler);
        // Keeps the side bar's highlighted letter in step with the first visible row. Only a
        // LinearLayoutManager, or a subclass such as GridLayoutManager, can report that position.
        mBaseRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mLayoutManager instanceof LinearLayoutManager) {
                    int firstPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                    if (mLetterSideBar != null) {
                        mLetterSideBar.updateSelectLetter(mAdapter.getLetterWithPosition(firstPosition));
                    }
                }
            }
        });
        if (mLetterSideBar != null) {
            mLetterSideBar.setDelegate(new LetterSideBar.LetterSideBarDelegate() {
                @Override
                public void scrollToLetter(String letter) {
                    if (mLayoutManager instanceof LinearLayoutManager) {
                        int position = mAdapter.getPositionWithLetter(letter);
                        // -1 means the adapter has no row for that letter, so the list stays where
                        // it is.
                        if (position != -1) {
                            ((LinearLayoutManager) mLayoutManager).scrollToPositionWithOffset(position, 0);
                        }
                    }
                }
            });
        }
    }

    protected boolean hasEmptyView() {
        return mIRootView.hasEmptyView();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return mIRootView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return mIRootView.getRecyclerView();
    }

    /**
     * A user pull turns off the full-page loading state, so only the refresh widget shows
     * progress. RxPresenter shows stateLoading only when both the init-request flag and the
     * show-loading-page flag are true.
     */
    protected void onRefreshData() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(true);
        }
        SystemUtil.vibrate();
        mPresenter.setNeedShowLoadingPage(false);
        initRequest();
    }

    /**
     * Unlike a refresh, this does not reset mPage, so the request uses the page stored by the last
     * setNextPage.
     */
    protected void onLoadMoreData() {
        startRequest();
    }

    protected void setEnableLoadMore() {
        setEnableLoadMore(0, null);
    }

    /**
     * type is passed to CommonLoadMoreView, and a non-null title replaces its no-more hint. This
     * needs mAdapter and mBaseRecycler already set by initRecyclerView, so it must be called after
     * onViewCreated.
     */
    public void setEnableLoadMore(int type, String title) {
        mCommonLoadMoreView = new CommonLoadMoreView(type);
        if (title != null) {
            mCommonLoadMoreView.setNoMoreHint(title);
        }
        mAdapter.setLoadMoreView(mCommonLoadMoreView);
        mAdapter.setEnableLoadMore(true);
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMoreData();
            }
        }, mBaseRecycler);
    }

    /**
     * Stops the indicator of every refresh widget that was found, whichever one started the load.
     */
    @Override
    public void finishLoading() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
        if (mSmartRefresh != null) {
            mSmartRefresh.finishRefresh(true);
        }
        if (mFlexibleRefresh != null) {
            mFlexibleRefresh.onRefreshComplete();
        }
    }

    @Override
    public void initRequest() {
        // The init-request flag is raised only around startRequest. Subscriptions made
        // synchronously inside it are marked as the first request, and later load-more requests
        // are not.
        mPage = 0;
        mPresenter.setNeedInitRequest(true);
        startRequest();
        mPresenter.setNeedInitRequest(false);
    }

    /**
     * Null or empty data becomes an empty list, so the adapter falls back to its empty view. The
     * letter bar is hidden when the new data yields no letters.
     */
    public void replaceData(List data) {
        stateEmpty();
        mAdapter.replaceData(ObjectUtils.isEmpty(data) ? new ArrayList() : data);

        if (mLetterSideBar != null) {
            String[] letters = mAdapter.getLetters();
            mLetterSideBar.setLetters(mAdapter.getLetters());
            mLetterSideBar.setVisibility(letters.length == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Appends rows without changing the state views; it is meant for pages after the first.
     */
    public void addList(List data, long page) {
        if (mAdapter == null) return;
        if (!ObjectUtils.isEmpty(data)) {
            mAdapter.addData(data);
        }
        setNextPage(page);
    }

    /**
     * An mPage of 0 means the data answers initRequest, so it replaces the list; otherwise it is
     * appended. Example: after initRequest mPage is 0, so a reply carrying page 1 replaces the
     * list and sets mPage to 1, and the next reply is then appended.
     */
    public void addOrRefreshList(List data, long page) {
        if (mAdapter == null) return;
        if (mPage == 0) {
            replaceData(data);
        } else {
            stateEmpty();
            if (!ObjectUtils.isEmpty(data)) {
                mAdapter.addData(data);
            }
        }
        setNextPage(page);
    }

    protected void startRequest() {
        mIRootView.startRequest();
    }

    /**
     * A page of -1 marks the last page and puts the footer into its end state; any other page
     * returns the footer to idle for the next scroll. A footer in its failed state is left as it
     * is, so the failure stays visible.
     */
    protected void setNextPage(long page) {
        this.mPage = page;
        if (mCommonLoadMoreView != null) {
            if (page == -1) {
                if (mCommonLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_FAIL) {
                    mAdapter.loadMoreEnd();
                }
            } else {
                if (mCommonLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_FAIL) {
                    mAdapter.loadMoreComplete();
                }
            }
        }
    }

    @Override
    public long getPage() {
       return this.mPage;
    }

    @Override
    public boolean isNoNetState() {
        if (mLoadStateHelper != null) {
            return mLoadStateHelper.isNoNetState();
        }
        return false;
    }

    @Override
    public void stateError() {
        if (mLoadStateHelper != null) {
            mLoadStateHelper.stateError();
        }
    }

    public void stateEmpty() {
        if (mLoadStateHelper != null) {
            mLoadStateHelper.stateEmpty();
        }
    }

    /**
     * Only a load-more that is still in progress is marked as failed; errors from other requests
     * leave the footer alone.
     */
    @Override
    public void handleError(Exception e) {
        if (mCommonLoadMoreView != null) {
            if (mCommonLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_LOADING) {
                mAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void stateLoading() {
        if (mLoadStateHelper != null) {
            mLoadStateHelper.stateLoading();
        }
    }

    /**
     * The page that owns this view closes itself; the view has nothing to close.
     */
    @Override
    public void finishView() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void stopProgress() {

    }

    @Override
    public void showNoNetView() {
        if (mLoadStateHelper != null) {
            mLoadStateHelper.stateNoNet();
        }
    }

    /**
     * 开启RecyclerView弹性滑动
     */
    public void enableRecyclerViewOverScroll() {
        enableRecyclerViewOverScroll(null);
    }

    /**
     * 开启RecyclerView弹性滑动
     */
    public void enableRecyclerViewOverScroll(IOverScrollUpdateListener listener) {
        // Does nothing when no RecyclerView was found. When a listener is given, it receives the
        // bounce updates from the decorator.
        if (mBaseRecycler != null) {
            final OverScrollBounceEffectDecoratorBase decor = new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(mBaseRecycler), 2f, 1f, -2f);
            if (listener != null) {
                decor.setOverScrollUpdateListener(listener);
            }
        }
    }
}
