/*
 * Shows a source moment at the top of a list, followed by pages of similar moments loaded by
 * SimilarDynamicPresenter. The first startRequest call only puts the source moment in the adapter,
 * and each later call asks the presenter for similar moments by its moment_id. Results arrive
 * through addList, which appends them and records the next page. The screen also pauses and
 * resumes video with the screen's lifecycle, retitles itself as the list scrolls, and blocks
 * swipe-back while a touch lands on a media pager that is past its first item.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.base.RxPresenter;
import org.telegram.component.CusOnScrollListener;
import org.telegram.entity.response.Moment;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.dynamic.CommentView;
import org.telegram.ui.mvp.dynamic.adapter.DynamicAdapter;
import org.telegram.ui.mvp.dynamic.contract.SimilarDynamicContract;
import org.telegram.ui.mvp.dynamic.presenter.SimilarDynamicPresenter;

public class SimilarDynamicActivity extends RootActivity<SimilarDynamicPresenter, DynamicAdapter> implements SimilarDynamicContract.View {

    @BindView(R.id.comment_view)
    CommentView mCommentView;

    private Moment mSrcMoment;
    /**
     * False until the first startRequest has shown the source moment; this lets one entry point
     * both seed the list and load more.
     */
    private boolean mInitMoment;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_similar_dynamic;
    }

    @Override
    protected void initViewAndData() {
        setEnableLoadMore();

        actionBar.setTitle(ResUtil.getS(R.string.dynamic));
        mAdapter.setBaseFragment(this);
        mAdapter.setRxPresenter((RxPresenter) mPresenter, mCommentView);
        mAdapter.setShowFollow(true);
        mAdapter.setSource(13);
    }

    @Override
    protected void initEvent() {
        // The title switches to the similar-moments text once the listener reports more than 300
        // dp, converted to pixels, and switches back below that.
        mRootView.mBaseRecycler.addOnScrollListener(new CusOnScrollListener(i -> {
            actionBar.setTitle(ResUtil.getS(i > SizeUtils.dp2px(300) ? R.string.SimilarDynamicTitle : R.string.SimilarDynamicRecommend));
        }));
    }

    @Override
    public void startRequest() {
        if (mInitMoment) {
            // mSrcMoment must have been set, normally through instance, or this line and the
            // addData below fail.
            mPresenter.requestSimilarList(mSrcMoment.moment_id);
        } else {
            mInitMoment = true;
            mAdapter.addData(mSrcMoment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null)
            mAdapter.toggleVideo(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null)
            mAdapter.toggleVideo(true);
    }

    @Override
    public void addList(List<Moment> data, long nextPage) {
        // Empty or null pages are skipped, but the next-page marker is still updated so paging
        // state follows the server.
        if (!ObjectUtils.isEmpty(data))
            mAdapter.addData(data);
        setNextPage(nextPage);
        // Posted so that video toggling runs after the RecyclerView has laid out the new rows.
        mRootView.mBaseRecycler.post(() -> {
            mAdapter.toggleVideo(false);
        });
    }

    public void setSrcMoment(Moment srcMoment) {
        mSrcMoment = srcMoment;
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // Checks each visible row for a vp_media pager that contains the touch point, using its
        // on-screen position and size.
        if (mRootView.mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRootView.mLayoutManager;
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            for (; firstPosition <= lastPosition; firstPosition++) {
                RecyclerView.ViewHolder holder = mRootView.mBaseRecycler.findViewHolderForLayoutPosition(firstPosition);
                if (holder == null)
                    continue;
                ViewPager2 vpMedia = holder.itemView.findViewById(R.id.vp_media);
                if (vpMedia != null) {
                    int[] location = new int[2];
                    vpMedia.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    if (event.getX() >= x
                            && event.getX() <= x + vpMedia.getWidth()
                            && event.getY() >= y
                            && event.getY() <= y + vpMedia.getHeight()) {
                        // Swipe-back is allowed only when the touched media pager shows its first
                        // item, so swiping on later items pages the media instead.
                        return vpMedia.getCurrentItem() == 0;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Builds the screen around srcMoment, which startRequest needs before its first call.
     */
    public static SimilarDynamicActivity instance(Moment srcMoment) {
        SimilarDynamicActivity activity = new SimilarDynamicActivity();
        activity.setSrcMoment(srcMoment);
        return activity;
    }

}
