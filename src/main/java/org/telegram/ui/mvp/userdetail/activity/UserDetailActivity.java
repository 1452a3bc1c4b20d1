/*
 * Shows one user's name and avatar, found by the user_id argument, and opens that user's avatar
 * screen on a tap.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseView;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.CustomImageView;
import org.telegram.ui.mvp.userdetail.presenter.UserDetailPresenter;

/**
 * UserDetailActivity is the user detail screen on the UserDetailPresenter base: the user's avatar
 * (a tap shows it full screen) and name.
 */
public class UserDetailActivity extends BaseActivity<UserDetailPresenter> implements BaseView {

    /**
     * Assigned by UserDetailActivity_ViewBinding, which also routes its clicks to
     * showAvatarList().
     */
    CustomImageView mIvAvatar;
    private int mUserId;

    public UserDetailActivity(Bundle args) {
        super(args);
    }

    protected int getLayoutById() {
        return R.layout.activity_user_detail;
    }

    protected void initViewAndData() {
        // Bundle.getInt gives 0 when user_id is missing, and that 0 is then used for the lookup
        // and for the avatar screen.
        mUserId = arguments.getInt("user_id");
        TLRPC.User user = getMessagesController().getUser(mUserId);
        // The same user name fills both the action bar title and the tv_name text below.
        actionBar.setTitle(UserUtil.getUserName(user));
        AvatarUtil.loadAvatar(user, mIvAvatar);
        ((TextView) fragmentView.findViewById(R.id.tv_name)).setText(UserUtil.getUserName(user));
    }

    @OnClick(R.id.iv_avatar)
    public void showAvatarList() {
        // The id and whether it belongs to the current user are both passed to the avatar screen.
        presentFragment(UserAvatarActivity.instance(mUserId, UserUtil.isOwner(mUserId)));
    }
}
