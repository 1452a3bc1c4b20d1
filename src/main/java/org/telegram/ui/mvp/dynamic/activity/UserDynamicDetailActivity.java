/*
 * Shows a scrolling list of moments in a DynamicAdapter, filled either from a list the caller
 * hands over or from a presenter request. A caller builds the page through instance(...), which
 * stores type, user id, source and query in the arguments Bundle and passes moments and scroll
 * position through setters. For type 3, setPageInfo supplies the page size and first next-page
 * key. initViewAndData reads the Bundle and wires the adapter. startRequest then either shows the
 * given list once and derives the next page key from it, or asks the presenter, whose results come
 * back through showList.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.ObjectUtils;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.UploadDynamicEvent;
import org.telegram.entity.response.Moment;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.mvp.dynamic.CommentView;
import org.telegram.ui.mvp.dynamic.adapter.DynamicAdapter;
import org.telegram.ui.mvp.dynamic.contract.UserDynamicDetailContract;
import org.telegram.ui.mvp.dynamic.presenter.UserDynamicDetailPresenter;

/**
 * Describe: 用户动态详情
 */

public class UserDynamicDetailActivity extends RootActivity<UserDynamicDetailPresenter, DynamicAdapter> implements UserDynamicDetailContract.View {

    @BindView(R.id.comment_view)
    CommentView             mCommentView;
    /**
     * List mode: 2 pages by collectId, 0, 1 and 4 page by moment_id, 3 pages from a given key with
     * a custom page size, and 5 only shows the given list; it also picks the title.
     */
    private int                   mType;
    private int                   mUserId;
    /**
     * Next page key from setPageInfo, used as the paging start only for type 3.
     */
    private long                  mOriginalNextPage;
    // 数据集合
    private List<Moment>          mSrcMoments;
    private int                   mPosition;
    // Dynamic 每页请求的数量
    private int                   mCountPerPage;
    /**
     * Set once the given list has been shown, so any later startRequest call goes to the presenter
     * instead.
     */
    private boolean               mInitMoment;
    // 来源
    private int                   mSource;
    private String                mQuery;

    public UserDynamicDetailActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initViewAndData() {
        parentLayout.setCM(0);
        mType = arguments.getInt("type");
        mUserId = arguments.getInt("user_id");
        mSource = arguments.getInt("source");
        mQuery = arguments.getString("query");
        // 动态详情标题
        actionBar.setTitle(getTitleStr());
        // Type 5 fills the list here because startRequest returns early for it.
        if (mType != 5) {
            setEnableLoadMore();
        } else {
            // 不需要刷新加载
            mRootView.mSwipeRefresh.setEnabled(false);
            mAdapter.setEnableLoadMore(false);
            // 设置数据
            replaceData(mSrcMoments);
        }
        mAdapter.setRxPresenter(mPresenter, mCommentView);
        mAdapter.setBaseFragment(this);
        mAdapter.setSource(mSource);
        // Type 3 titles the page with the query between # marks, cut to 10 characters plus "...";
        // e.g. "abcdefghijkl" becomes "#abcdefghij...#". mQuery must be non-null for this type.
        if (mType == 3) {
            mPresenter.setCountPerPage(mCountPerPage);
            actionBar.setTitle("#" + (mQuery.length() > 10 ? mQuery.substring(0, 10) + "..." : mQuery) + "#");
        }
    }

    @Override
    protected void initEvent() {
        // Any UploadDynamicEvent posted on the RxBus reloads the list.
        mPresenter.addRxBusSubscribe(UploadDynamicEvent.class, event -> {
            onRefreshData();
        });
    }

    @Override
    public int getLayoutById() {
        return R.layout.activity_user_dynamic_detail;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is checked because these lifecycle calls can arrive when no adapter exists;
        // resume and pause pass opposite flags to toggleVideo.
        if (mAdapter != null) {
            mAdapter.toggleVideo(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.toggleVideo(true);
        }
    }

    @Override
    public void startRequest() {
        // 不需要自己刷新
        if (mType == 5) {
            return;
        }
        // 这里直接设置数据,不请求网络
        if (!mInitMoment && !ObjectUtils.isEmpty(mSrcMoments)) {
            mInitMoment = true;
            replaceData(mSrcMoments);
            // Posted to the RecyclerView's queue, so it runs after this method returns and after
            // replaceData.
            mRootView.mBaseRecycler.post(() -> mAdapter.toggleVideo(false));
            // 滚动到指定item(指定位置)
            ViewUtil.MoveToPosition((LinearLayoutManager) mRootView.mLayoutManager, mRootView.mBaseRecycler, mPosition);
            // 设置加载更多的page值
            if (mType == 2) {
                // 收藏的动态按收藏id分页
                setNextPage(mSrcMoments.get(mSrcMoments.size() - 1).collectId);
            } else if (mType == 0
                    || mType == 1
                    || mType == 4) {
                setNextPage(mSrcMoments.get(mSrcMoments.size() - 1).moment_id);
            } else if (mType == 3) {
                setNextPage(mOriginalNextPage);
            }
        } else {
            // 请求网络
            mPresenter.requestDynamic(mType, mUserId, mQuery);
        }
    }

    @Override
    public void showList(List<Moment> beans, long next_page) {
        // Called by the presenter with one page of moments and the key of the page after it; the
        // RecyclerView post runs toggleVideo after this method returns.
        addOrRefreshList(beans, next_page);
        mRootView.mBaseRecycler.post(() -> mAdapter.toggleVideo(false));
    }

    private String getTitleStr() {
        // Types 3 and 4 use the generic detail title. Other types get the "I" string first when
        // mUserId is the current user, then wording for collected (2), liked (1), interaction (5)
        // or published (any other) moments.
        if (mType == 3 || mType == 4) {
            return ResUtil.getS(R.string.DynamicDetail);
        } else {
            StringBuilder sb = new StringBuilder();
            if (UserUtil.isOwner(mUserId)) {
                sb.append(ResUtil.getS(R.string.I));
            }
            if (mType == 2) {
                sb.append(ResUtil.getS(R.string.UserDynamicDetailCollectDynamic));
            } else if (mType == 1) {
                sb.append(ResUtil.getS(R.string.UserDynamicDetailLikeDynamic));
            } else if (mType == 5) {
                sb.append(ResUtil.getS(R.string.UserDynamicDetailInteractionDynamic));
            } else {
                sb.append(ResUtil.getS(R.string.UserDynamicDetailPublishDynamic));
            }
            return sb.toString();
        }
    }

    /**
     * 用来设置已经获取的动态及滚动到的位置
     */
    public void setSrcMoments(List<Moment> srcMoments, int position) {
        mSrcMoments = srcMoments;
        mPosition = position;
    }

    /**
     * 用来设置已经获取的动态
     */
    public void setSrcMoments(List<Moment> srcMoments) {
        this.mSrcMoments = srcMoments;
    }

    /**
     * next_page is kept for type 3 paging, and countPerPage goes to the presenter in
     * initViewAndData.
     */
    public void setPageInfo(long next_page, int countPerPage) {
        mOriginalNextPage = next_page;
        mCountPerPage = countPerPage;
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // 返回该手势是否可滑动
        RecyclerView.LayoutManager layoutManager = mRootView.mLayoutManager;
        // Returns false, so swipe-back is blocked, only when the touch lies inside a visible
        // item's vp_media pager that is not on its first page. For example, a touch inside a pager
        // on page 2 returns false, and one on page 0 returns true. The first visible pager
        // containing the point decides; with no such pager the result is true.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                RecyclerView.ViewHolder holder = mRootView.mBaseRecycler.findViewHolderForLayoutPosition(i);
                if (holder == null) {
                    continue;
                }
                ViewPager2 viewPager2 = holder.itemView.findViewById(R.id.vp_media);
                if (viewPager2 == null) {
                    continue;
                }
                // The pager's on-screen position and size give the box that the event coordinates
                // are tested against.
                int[] location = new int[2];
                viewPager2.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                if (!(event.getX() >= x && event.getX() <= (x + viewPager2.getWidth()) &&
                        event.getY() >= y && event.getY() <= (y + viewPager2.getHeight()))) {
                    continue;
                }
                int currentItem = viewPager2.getCurrentItem();
                if (currentItem == 0) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the page for the paged types; the moments and scroll position go into fields, not the
     * Bundle.
     */
    public static UserDynamicDetailActivity instance(int type, int userId, List<Moment> srcMoments, int position, int source, String query) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("user_id", userId);
        bundle.putInt("source", source);
        bundle.putString("query", query);
        UserDynamicDetailActivity activity = new UserDynamicDetailActivity(bundle);
        activity.setSrcMoments(srcMoments, position);
        return activity;
    }

    /**
     * Only type is stored, so user id and source read back as 0 and query as null.
     */
    public static UserDynamicDetailActivity instance(int type, List<Moment> srcMoments) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        UserDynamicDetailActivity activity = new UserDynamicDetailActivity(bundle);
        activity.setSrcMoments(srcMoments);
        return activity;
    }

}
