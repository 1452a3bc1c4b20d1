/*
 * Lists groups on a profile page in a vertical list: the owner sees their own chats, and any other
 * profile shows the chats shared with that user. startRequest picks the presenter call,
 * onLoadDialogs stores the result, and showData replaces the whole list at once with no further
 * pages. Rendering can be held back: while refreshNow is false, loaded data waits until animateEnd
 * is called. Tapping a row opens that chat if MessagesController allows it.
 */
package org.telegram.ui.mvp.userdetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ScreenUtils;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.RootFView;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.LoadStateHelper;
import org.telegram.ui.mvp.mychats.adapter.GroupAdapter;
import org.telegram.ui.mvp.userdetail.presenter.GroupPresenter;

public class GroupFragment extends RootFView<GroupPresenter, GroupAdapter> {

    @BindView(R.id.fileBg)
    FrameLayout fileBg;
    /**
     * When false, showData does nothing; animateEnd sets it to true and shows any data that
     * arrived in the meantime.
     */
    private boolean refreshNow = true;


    private int mUserId;
    private boolean mIsOwner;
    /**
     * Last loaded chats; null until the first load, and showData treats null as nothing to show.
     */
    private ArrayList<TLRPC.Chat> dialogs;
    private TLRPC.User mUser;

    public GroupFragment(Bundle arg) {
        super(arg);
    }

    public GroupFragment setRefreshNow(boolean refreshNow) {
        this.refreshNow = refreshNow;
        return this;
    }

    @Override
    protected void initParams() {
        mUserId = mArguments.getInt("chat_id", 0);
        mIsOwner = UserUtil.isOwner(mUserId);

        mUser = MessagesController.getInstance().getUser(mUserId);

    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected void initViewAndData() {
        setEnableLoadMore(R.layout.base_loading_more_no_height, null);
        mAdapter.setHeaderFooterEmpty(true, true);
        // A page size of Integer.MAX_VALUE makes one request return every chat, and
        // setNextPage(-1) in showData keeps the list to that single page.
        mPresenter.setCountPerPage(Integer.MAX_VALUE);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRootView.mBaseRecycler;
    }

    @Override
    public void startRequest() {
        if (mIsOwner) {
            mPresenter.loadChats();
        } else {
            mPresenter.loadCommonChats(mUserId);
        }
    }

    /**
     * Does nothing when refreshNow is already true, so repeated calls render at most once for each
     * deferral.
     */
    public void animateEnd() {
        if (!refreshNow) {
            refreshNow = true;
            showData();
        }
    }

    public void showData() {
        if (refreshNow && dialogs != null) {
            // Replaces the data rather than appending it, so each load shows the full set;
            // setNextPage(-1) marks that no further page follows.
            replaceData(dialogs);
            setNextPage(-1);
            if (scrollDelegate != null) {
                scrollDelegate.scroll(mRootView.mBaseRecycler.canScrollVertically(-1));
            }
        }
    }

    public void onLoadDialogs(ArrayList<TLRPC.Chat> dialogs) {
        this.dialogs = dialogs;
        showData();
    }

    @Override
    public void setStateView(LoadStateHelper loadStateHelper, ViewGroup baseView) {
        loadStateHelper.setCreateStatusView(new LoadStateHelper.CreateStatusView() {
            @Override
            public View getEmptyView(ViewGroup container, int layoutId, String msg) {

                View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_group_files, container);
                ImageView iv = emptyView.findViewById(R.id.iv_logo);
                TextView title = emptyView.findViewById(R.id.tv_title);
                TextView tip = emptyView.findViewById(R.id.tv_tip);
                iv.setImageResource(R.drawable.icon_group_files_null_voice);
                iv.setVisibility(View.INVISIBLE);
                title.setText("暂无群组");
                tip.setVisibility(View.INVISIBLE);
                // stretch the empty view down to the bottom of the screen once laid out
                emptyView.post(() -> {
                    int[] location = new int[2];
                    mRootView.mBaseRecycler.getLocationOnScreen(location);
                    // Height runs from the recycler's top to the screen bottom; for example, a top
                    // at 900px on a 2000px screen gives 1100px.
                    int height = ScreenUtils.getAppScreenHeight() - location[1];
                    LinearLayout llEmpty = emptyView.findViewById(R.id.llEmpty);
                    ViewGroup.LayoutParams layoutParams = llEmpty.getLayoutParams();
                    layoutParams.height = height;
                    llEmpty.setLayoutParams(layoutParams);
                });
                return container.getChildAt(container.getChildCount() - 1);
            }

        });
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores any position outside the data list.
            if (position < mAdapter.getData().size()) {
                TLRPC.Chat chat = mAdapter.getData().get(position);
                Bundle args = new Bundle();
                args.putInt("chat_id", chat.id);
                // Opens the chat only when checkCanOpenChat accepts the args; otherwise the tap
                // has no effect here.
                if (MessagesController.getInstance().checkCanOpenChat(args, mBaseFragment)) {
                    mBaseFragment.presentFragment(new ChatActivity(args));
                }
            }
        });

    }

    /**
     * The id is stored under "chat_id", and initParams reads it back as a user id.
     */
    public static GroupFragment instance(int chatId) {
        Bundle arg = new Bundle();
        arg.putInt("chat_id", chatId);
        return new GroupFragment(arg);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_group_files;
    }
}
