/*
 * Fills a contact's social info screen from the messages controller's cached user and full-user
 * data, keyed by the user id passed in the arguments.
 */
package org.telegram.ui.mvp.otherinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.NestedScrollingScaleParent3Layout;
import org.telegram.ui.Components.SimpleItemView;

/**
 * A contact's social information: where the friendship came from and how many groups we share.
 */
public class SocialInfoActivity extends SimpleActivity {

    NestedScrollingScaleParent3Layout mNestedParent;
    FrameLayout mMediaFrameLayout;
    LinearLayout mInfoLinerarLayout;
    SimpleItemView mSivSource;

    public SocialInfoActivity(Bundle args) {
        super(args);
    }

    public static SocialInfoActivity instance(int userId) {
        Bundle args = new Bundle();
        // Stored under "user_id", the key initViewAndData reads back.
        args.putInt("user_id", userId);
        return new SocialInfoActivity(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_social_info;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.SocialInfo));
        int userId = arguments.getInt("user_id");
        TLRPC.User user = getMessagesController().getUser(userId);
        // May be null when the full profile is not in the cache; the group count then falls back
        // to 0.
        TLRPC.UserFull userFull = getMessagesController().getUserFull(userId);
        mSivSource.setContextText(ResUtil.getS(R.string.FriendSource));
        mSivSource.setTip(UserUtil.getSource(user));
        // The common-groups row is built in code and appended to the info layout, with its arrow
        // hidden and no click handler.
        SimpleItemView commonGroups = new SimpleItemView(mContext);
        commonGroups.setContextText(ResUtil.getS(R.string.SocialInfoTogetherGroup, UserUtil.getUserName(user)));
        commonGroups.setOpenImgVisibility(View.GONE);
        commonGroups.setTip(ResUtil.getS(R.string.GroupNumber, userFull != null ? userFull.common_chats_count : 0));
        mInfoLinerarLayout.addView(commonGroups);
        // The media area is hidden on this screen.
        mMediaFrameLayout.setVisibility(View.GONE);
    }
}
