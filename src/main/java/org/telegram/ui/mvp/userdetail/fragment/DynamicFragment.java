/*
 * Shows a user's moments in a two-column staggered grid on a profile page and opens them in a
 * full-screen viewer when tapped. initParams reads the user id from the arguments, decides through
 * UserUtil.isOwner whether the profile is the owner's, and looks up the cached user. startRequest
 * asks the presenter for that user's moments, and each loaded page enters through showDynamic,
 * which stores it and hands it to the base class's list logic. The empty, loading, error and
 * no-network views are replaced by custom ones sized to fill the space below the profile header.
 * Tapping a moment raises its view count locally, publishes the whole adapter list on an event bus
 * and then opens the viewer at that position.
 */
package org.telegram.ui.mvp.userdetail.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import org.telegram.base.RootFView;
import org.telegram.entity.VideoPos;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LoadStateHelper;
import org.telegram.ui.mvp.dynamic.activity.TiktokActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;
import org.telegram.ui.mvp.userdetail.adapter.UserDetailDynamic3Adapter;
import org.telegram.ui.mvp.userdetail.presenter.DynamicPresenter;

public class DynamicFragment extends RootFView<DynamicPresenter, UserDetailDynamic3Adapter> {

    @BindView(R.id.fileBg)
    FrameLayout fileBg;
    /**
     * User whose moments are listed, read from the "chat_id" argument; it is 0 when the argument
     * is missing.
     */
    private int mUserId;
    private boolean mIsOwner;
    /**
     * Latest page and its paging cursor, kept together so showData can pass both to
     * addOrRefreshList.
     */
    private List<Moment> moments;
    private long lastId;
    private boolean showData = true;
    /**
     * Cached user looked up in initParams; its first_name titles the viewer when the profile is
     * not the owner's.
     */
    private TLRPC.User mUser;

    public DynamicFragment(Bundle arg) {
        super(arg);

    }

    @Override
    protected void initParams() {
        // The key "chat_id" matches the one written by instance(), even though the value is a user
        // id.
        mUserId = mArguments.getInt("chat_id", 0);
        mIsOwner = UserUtil.isOwner(mUserId);
        mUser = MessagesController.getInstance().getUser(mUserId);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two vertical columns; each item goes into whichever column is currently shorter, so
        // tiles of different heights pack without gaps.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRootView.mBaseRecycler;
    }

    @Override
    protected void initViewAndData() {
        // Turns on load-more paging, with a footer layout that has no fixed height.
        setEnableLoadMore(R.layout.base_loading_more_no_height, null);
        // Keeps the header and footer visible while the empty view is shown.
        mAdapter.setHeaderFooterEmpty(true, true);
        mAdapter.setRxPresenter(mPresenter);
        // Each request asks for 20 moments.
        mPresenter.setCountPerPage(20);
        mAdapter.setSpanSizeLookup((gridLayoutManager, i) -> 2);
        // Zero offsets on every side, so tiles sit flush with no spacing between the columns.
        mRootView.mBaseRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = 0;
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.right = 0;

            }
        });
    }

    /**
     * Pushes the stored page into the list through the base class, then tells scrollDelegate
     * whether the list can still scroll up, which is true when it is not at its top.
     */
    private void showData() {
        addOrRefreshList(moments, lastId);

        if (scrollDelegate != null) {
            scrollDelegate.scroll(mRootView.mBaseRecycler.canScrollVertically(-1));
        }
    }

    @Override
    public void startRequest() {
        mPresenter.requestDynamic(mUserId);
    }

    /**
     * Stores the page and its cursor before drawing, so showData always reads a matching pair.
     */
    public void showDynamic(List<Moment> moments, long lastId) {
        this.moments = moments;
        this.lastId = lastId;
        showData();
    }

    @Override
    public void setStateView(LoadStateHelper loadStateHelper, ViewGroup baseView) {
        // Each callback inflates into container with attachment, so inflate returns container
        // itself; the new status view is then fetched as the container's last child.
        loadStateHelper.setCreateStatusView(new LoadStateHelper.CreateStatusView() {


            @Override
            public View getEmptyView(ViewGroup container, int layoutId, String msg) {

                View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_group_files, container);
                ImageView iv = emptyView.findViewById(R.id.iv_logo);
                TextView title = emptyView.findViewById(R.id.tv_title);
                TextView tip = emptyView.findViewById(R.id.tv_tip);
                iv.setImageResource(R.drawable.icon_group_files_null_voice);
                // Logo and tip are hidden with INVISIBLE rather than GONE, so they keep their
                // space and the title does not shift.
                iv.setVisibility(View.INVISIBLE);
                title.setText(ResUtil.getS(R.string.NoDynamics));
                tip.setText(ResUtil.getS(R.string.NoDynamicsTip));
                tip.setVisibility(View.INVISIBLE);

                int[] location = new int[2];
                mRootView.mBaseRecycler.getLocationOnScreen(location);

                // fill the screen below the status bar and the profile header
                int height = ScreenUtils.getAppScreenHeight() - BarUtils.getStatusBarHeight() - SizeUtils.dp2px(155 + 75);
                // Applies the fixed height to the empty box; for example, a 2000px app screen with
                // a 60px status bar at density 3 gives 2000 − 60 − 690 = 1250px.
                LinearLayout llEmpty = emptyView.findViewById(R.id.llEmpty);
                ViewGroup.LayoutParams layoutParams = llEmpty.getLayoutParams();
                layoutParams.height = height;
                llEmpty.setLayoutParams(layoutParams);
                return container.getChildAt(container.getChildCount() - 1);
            }

            @Override
            public View getLoadingView(ViewGroup container, int layoutId) {
                // The loading view uses the same fixed height as the empty view and sets it when
                // the view is created, without waiting for layout.
                View loadingView = LayoutInflater.from(mActivity).inflate(R.layout.loading_dynamic_files, container);

                TextView title = loadingView.findViewById(R.id.tvDynamicLoading);
                title.setText(ResUtil.getS(R.string.NoDynamics));

                int[] location = new int[2];
                mRootView.mBaseRecycler.getLocationOnScreen(location);
                int height = ScreenUtils.getAppScreenHeight() - BarUtils.getStatusBarHeight() - SizeUtils.dp2px(155 + 75);
                LinearLayout llLoading = loadingView.findViewById(R.id.llLoading);
                ViewGroup.LayoutParams layoutParams = llLoading.getLayoutParams();
                layoutParams.height = height;
                llLoading.setLayoutParams(layoutParams);

                return container.getChildAt(container.getChildCount() - 1);
            }

            @Override
            public View getErrorView(ViewGroup container, int layoutId) {
                View errorView = LayoutInflater.from(mActivity).inflate(R.layout.loading_dynamic_files, container);

                TextView title = errorView.findViewById(R.id.tvDynamicLoading);
                title.setText(ResUtil.getS(R.string.NoDynamics));
                // The height is measured in a post because the recycler's screen position is known
                // only after layout; it stretches the box from the recycler's top to the screen
                // bottom, so a top at 700px on a 2000px screen gives 1300px.
                errorView.post(() -> {
                    int[] location = new int[2];
                    mRootView.mBaseRecycler.getLocationOnScreen(location);
                    int height = ScreenUtils.getAppScreenHeight() - location[1];
                    LinearLayout llLoading = errorView.findViewById(R.id.llLoading);
                    ViewGroup.LayoutParams layoutParams = llLoading.getLayoutParams();
                    layoutParams.height = height;
                    llLoading.setLayoutParams(layoutParams);
                });

                return container.getChildAt(container.getChildCount() - 1);
            }

            @Override
            public View getNoNetView(ViewGroup container, int layoutId) {
                // Same layout and post-layout sizing as the error view.
                View errorView = LayoutInflater.from(mActivity).inflate(R.layout.loading_dynamic_files, container);

                TextView title = errorView.findViewById(R.id.tvDynamicLoading);
                title.setText(ResUtil.getS(R.string.NoDynamics));
                errorView.post(() -> {
                    int[] location = new int[2];
                    mRootView.mBaseRecycler.getLocationOnScreen(location);
                    int height = ScreenUtils.getAppScreenHeight() - location[1];
                    LinearLayout llLoading = errorView.findViewById(R.id.llLoading);
                    ViewGroup.LayoutParams layoutParams = llLoading.getLayoutParams();
                    layoutParams.height = height;
                    llLoading.setLayoutParams(layoutParams);
                });

                return container.getChildAt(container.getChildCount() - 1);
            }
        });
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Raises the tapped moment's view count in the adapter data before posting, so the
                // posted list carries the new count.
                ++mAdapter.getData().get(position).view_num;
                // The whole adapter list goes out under the key "tiktok_detail_data", while the
                // viewer itself is given only a position and type, so this post comes before the
                // viewer is opened.
                LiveEventBus.get("tiktok_detail_data", Object.class).post(mAdapter.getData());
                VideoPos pos = new VideoPos();
                pos.setPos(position);
                pos.setType(3);

                // The owner gets the "my dynamic" title and the me flag; any other user gets a
                // title built from mUser.first_name, and the flag is left unset.
                if (mIsOwner) {
                    pos.setMe(mIsOwner);
                    mBaseFragment.presentFragment(TiktokActivity.instance(pos, ResUtil.getS(R.string.mydynamic)));
                } else {
                    mBaseFragment.presentFragment(TiktokActivity.instance(pos, ResUtil.getS(R.string.WhoDynamic, mUser.first_name)));

                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the name label open a profile, using the author id stored on that
                // moment.
                if (view.getId() == R.id.tvName) {
                    mBaseFragment.presentFragment(UserDetail3Activity.instance(mAdapter.getData().get(position).user.id));
                }
            }
        });

    }

    /**
     * Stores userId under "chat_id", the key that initParams reads back.
     */
    public static DynamicFragment instance(int userId) {
        Bundle arg = new Bundle();
        arg.putInt("chat_id", userId);
        return new DynamicFragment(arg);
    }

    @Override
    protected int getLayoutById() {
        // Same layout resource as GroupFragment, which also supplies the fileBg view.
        return R.layout.fragment_group_files;
    }
}
