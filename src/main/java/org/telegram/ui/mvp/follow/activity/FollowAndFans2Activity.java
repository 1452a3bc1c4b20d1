/*
 * Lists a user's follows or fans, chosen by the type argument, and opens a user's detail screen
 * when a row is tapped. instance packs the type and user id into a Bundle. initViewAndData reads
 * them back, configures the adapter and asks the presenter for the user's details. The presenter
 * then calls back into showUserDetailInfo to set the count title, into showList to fill the list,
 * and into setFollowStatus to update rows. startRequest forwards paging requests with the same
 * type and user id.
 */
package org.telegram.ui.mvp.follow.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.base.RxPresenter;
import org.telegram.entity.response.FollowUser;
import org.telegram.entity.response.UserDetailInfo;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.follow.adapter.FollowAndFansAdapter;
import org.telegram.ui.mvp.follow.contract.FollowAndFansContractF;
import org.telegram.ui.mvp.follow.presenter.FollowAndFansPresenterF;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class FollowAndFans2Activity extends RootActivity<FollowAndFansPresenterF, FollowAndFansAdapter> implements FollowAndFansContractF.View {
    /**
     * 1 selects fans for the title; the adapter receives 0 for type 0 and 1 for any other value.
     */
    private int mType;
    private int mUserId;

    @Override
    protected void initViewAndData() {
        // Keys match those written in instance; Bundle.getInt returns 0 for a missing key, which
        // would select the follow list.
        mType = arguments.getInt("type");
        mUserId = arguments.getInt("user_id");
        // For example, type 2 becomes adapter type 1, while the title for type 2 falls to the
        // follow branch.
        mAdapter.setType(mType == 0 ? 0 : 1);
        // isOwner is checked against the listed user's id, not the row users.
        mAdapter.setIsOwner(UserUtil.isOwner(mUserId));
        mAdapter.setRxPresenter((RxPresenter) mPresenter);
        setEnableLoadMore();

        // The title stays unset until the presenter answers through showUserDetailInfo.
        mPresenter.getUserDetailInfo(mUserId);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TLRPC.User user = mAdapter.getItem(position).user;

                // Opens the tapped row's user, passing 12 when this list has type 0 and 11
                // otherwise.
                presentFragment(UserDetail3Activity.instance(user.id, mType == 0 ? 12 : 11));
            }
        });
    }

    private void setTitle(UserDetailInfo info) {
        if (mType == 1) {
            actionBar.setTitle(ResUtil.getS(R.string.Fans) + " " + info.follow_from_num);
        } else {
            actionBar.setTitle(ResUtil.getS(R.string.Follow) + " " + info.follow_to_num);
        }

    }

    @Override
    public void startRequest() {
        mPresenter.requestList(mType, mUserId);
    }

    @Override
    public void showList(List<FollowUser> followUsers, long time) {
        // The time value goes to the base class alongside the page.
        addOrRefreshList(followUsers, time);
    }

    @Override
    public void setFollowStatus(int follow, int userId) {
        mAdapter.updateFollowStatus(follow, userId);
    }

    @Override
    public void showUserDetailInfo(UserDetailInfo info) {
        setTitle(info);
    }

    public FollowAndFans2Activity(Bundle args) {
        super(args);
    }

    public static FollowAndFans2Activity instance(int type, int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("user_id", userId);

        return new FollowAndFans2Activity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_follow_and_fans_2;
    }

}
