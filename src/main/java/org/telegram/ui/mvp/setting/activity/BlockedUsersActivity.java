/*
 * Lists blocked users from the messages controller's cache and keeps the list current through the
 * blockedUsersDidLoad notification. The screen first shows whatever is cached, then asks for a
 * reload, and each notification rebuilds the adapter data in updateUsers. Tapping a row opens a
 * confirm dialog whose action asks the controller to unblock that user.
 */
package org.telegram.ui.mvp.setting.activity;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleActivity;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;

/**
 * The users I blocked; tapping one offers to unblock them.
 */
public class BlockedUsersActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate {

    private BaseAdapter<TLRPC.User> mAdapter;

    public static BlockedUsersActivity instance() {
        return new BlockedUsersActivity();
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered when the fragment is created and removed in onFragmentDestroy; the two calls
        // must stay paired.
        getNotificationCenter().addObserver(this, NotificationCenter.blockedUsersDidLoad);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.blockedUsersDidLoad);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_blocked_users;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.BlockedUsers));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        mAdapter = new BaseAdapter<TLRPC.User>() {
            @Override
            protected int getLayoutId() {
                return R.layout.item_privacy_user;
            }

            @Override
            protected void convert(BaseViewHolder helper, TLRPC.User user) {
                // Hides the letter header view in each row.
                helper.setGone(R.id.tv_letter, false);
                helper.setText(R.id.tv_name, UserUtil.getUserName(user));
                BackupImageViewUtil.setUserImage((ImageView) helper.getView(R.id.iv_avatar), user, 40);
            }
        };
        RecyclerView recyclerView = fragmentView.findViewById(R.id.base_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // getItem can return null for a position outside the data, hence the check.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            TLRPC.User user = mAdapter.getItem(position);
            if (user != null) {
                DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.UnblockUserTip, UserUtil.getUserName(user)),
                        ResUtil.getS(R.string.Unblock), () -> getMessagesController().unblockUser(user.id));
            }
        });
        // Filling from the cache first keeps the list from being blank while the reload runs; the
        // reload's result arrives as blockedUsersDidLoad.
        updateUsers();
        getMessagesController().getBlockedUsers(true);
    }

    private void updateUsers() {
        ArrayList<TLRPC.User> users = new ArrayList<>();
        // blockedUsers is walked by index, with keyAt giving each user id. Ids without a cached
        // user are left out, so the list can be shorter than the count.
        for (int i = 0; i < getMessagesController().blockedUsers.size(); i++) {
            TLRPC.User user = getMessagesController().getUser(getMessagesController().blockedUsers.keyAt(i));
            if (user != null) {
                users.add(user);
            }
        }
        mAdapter.setNewData(users);
        // The empty hint shows only when no user could be listed.
        fragmentView.findViewById(R.id.tv_empty).setVisibility(users.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // The observer exists from onFragmentCreate, before initViewAndData creates the adapter,
        // so a notification can arrive while mAdapter is still null.
        if (id == NotificationCenter.blockedUsersDidLoad && mAdapter != null) {
            updateUsers();
        }
    }
}
