/*
 * Shows a list of followed users or fans, one row per FollowUser, and fills in each row's
 * follow-status label from a separate per-row server request. convert draws the avatar, name and
 * gender, then starts that request through mRxPresenter. The reply goes to setFollowStatus, which
 * sets the label's text and style and installs a tap handler that calls follow or unfollow on the
 * presenter. setRxPresenter must be called before any row binds, and setType and setIsOwner should
 * be set beforehand too, because every reply reads them.
 */
package org.telegram.ui.mvp.follow.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.BaseAdapter;
import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.CommonString;
import org.telegram.entity.response.FollowUser;
import org.telegram.entity.response.UserDetailInfo;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ContactsUtil;
import org.telegram.myUtil.GsonUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.follow.presenter.FollowAndFansPresenterF;

public class FollowAndFansAdapter extends BaseAdapter<FollowUser> {
    /**
     * Runs each row's detail request. Taps cast it to FollowAndFansPresenterF, so it must be an
     * instance of that class.
     */
    private RxPresenter mRxPresenter;
    /**
     * setFollowStatus uses the follow-back layout only when this is not 0 and mIsOwner is set.
     */
    private int mType;
    private boolean mIsOwner;

    @Override
    protected int getLayoutId() {
        return R.layout.item_follow_and_fans;
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowUser item) {
        TLRPC.User user = item.user;
        AvatarUtil.loadAvatar(user, (ImageView) helper.getView(R.id.iv_avatar));
        // In this holder API, setGone's boolean means visible. So the bottom line follows
        // isNotFirstPosition, and the status label shows only for rows where
        // UserUtil.isOwner(user.id) is false.
        helper.setText(R.id.tv_nickname, user.first_name)
                .setGone(R.id.line_bottom, isNotFirstPosition(helper))
                .setGone(R.id.tv_follow_status, !UserUtil.isOwner(user.id));
        UserUtil.setGender((ImageView) helper.getView(R.id.iv_gander), user.sex);
        // Each bind starts a new request, so scrolling a row back into view or calling
        // notifyItemChanged fetches its state again.
        getUserDetailInfo(helper, item);
    }

    private void getUserDetailInfo(BaseViewHolder helper, FollowUser followUser) {
        final View statusView = helper.getView(R.id.tv_follow_status);
        // Holders are recycled, so the tag records which item this view shows right now; the reply
        // checks it before drawing.
        statusView.setTag(followUser);
        mRxPresenter.addHttpSubscribe(BufferRequest.baseApi().getUserMomentPowerAndDetail(CollectionUtils.newArrayList(followUser.user.id)), new CommonSubscriber<RespResult<CommonString>>() {
            @Override
            public void onNext(RespResult<CommonString> commonStringRespResult) {
                // The reference comparison drops a reply that arrives after this view was rebound
                // to another item, so one user's state never lands on another user's row.
                if (!commonStringRespResult.isEmpty() && statusView.getTag() == followUser) {
                    ArrayList<UserDetailInfo> userDetailInfos = GsonUtil.jsonToArrayList(commonStringRespResult.get().result, UserDetailInfo.class);
                    // Only one id was sent, so the first entry belongs to this row's user.
                    UserDetailInfo userDetailInfo = userDetailInfos.get(0);
                    setFollowStatus(followUser.user, userDetailInfo, helper.getView(R.id.tv_follow_status));
                }
            }
        });
    }

    /**
     * Re-binds the first row whose user id matches, so the label is redrawn from a fresh server
     * reply.
     */
    public void updateFollowStatus(int followStatus, int userId) {
        for (int i = 0; i < mData.size(); i++) {
            FollowUser followUser = mData.get(i);
            if (followUser.user.id == userId) {
                // Adapter positions count header views, so with one header the data index 2 maps
                // to position 3.
                notifyItemChanged(i + getHeaderLayoutCount());
                break;
            }
        }
    }

    /**
     * Contacts always show the Friend label with no click handler set here. On the owner's fans
     * list (mType not 0), a user I don't follow shows a follow-back button; other states show the
     * mutual label.
     */
    private void setFollowStatus(final TLRPC.User user, final UserDetailInfo userDetailInfo, final TextView followStatus) {
        // 0 none, 3 they follow me (UserUtil.getFollowText): I don't follow them.
        final boolean notFollowed = userDetailInfo.follow_state == 0 || userDetailInfo.follow_state == 3;
        if (ContactsUtil.isContact(user.id)) {
            followStatus.setText(ResUtil.getS(R.string.Friend));
            followStatus.setTextColor(ResUtil.getC(R.color.font_gray5));
            followStatus.setBackgroundResource(R.color.trans);
            return;
        } else if (mType != 0 && mIsOwner) {
            // For example, follow_state 3 gives notFollowed true: the follow-back text in white on
            // solid_bc_r2. State 1 gives the mutual label in cl_576b95 on a transparent
            // background.
            followStatus.setText(notFollowed ? R.string.FansListTurnFollow : R.string.FollowOnEachOther);
            followStatus.setTextColor(ResUtil.getC(notFollowed ? R.color.white : R.color.cl_576b95));
            followStatus.setBackgroundResource(notFollowed ? R.drawable.solid_bc_r2 : R.color.trans);
        } else {
            followStatus.setText(UserUtil.getFollowText(userDetailInfo));
            followStatus.setTextColor(ResUtil.getC(R.color.cl_576b95));
            followStatus.setBackgroundResource(R.color.trans);
        }
        // The listener keeps the state from this response, so a tap follows a user I don't follow
        // and unfollows any other.
        followStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks contact status at tap time, since the user may have become a contact
                // after the label was drawn.
                if (ContactsUtil.isContact(user.id)) {
                    return;
                }
                if (notFollowed) {
                    ((FollowAndFansPresenterF) mRxPresenter).followUser(user.id);
                } else {
                    ((FollowAndFansPresenterF) mRxPresenter).unfollowUser(user.id);
                }
            }
        });
    }

    /**
     * These setters are read when each reply arrives, not when the adapter is created.
     */
    public void setType(int type) {
        mType = type;
    }

    public void setIsOwner(boolean isOwner) {
        mIsOwner = isOwner;
    }

    public void setRxPresenter(RxPresenter rxPresenter) {
        mRxPresenter = rxPresenter;
    }
}
