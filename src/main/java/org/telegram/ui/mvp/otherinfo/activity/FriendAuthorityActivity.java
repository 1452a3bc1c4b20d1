/*
 * Reads the friend once from the controller by the id in the arguments, then draws every row from
 * that user's extended state in refreshStatus. Clicks only send requests through the presenter; no
 * row changes itself. refreshStatus is also the contract's view callback, and it redraws all rows
 * from the state. The two moments rows sit in a group that is hidden while the friend is limited
 * to chats.
 */
package org.telegram.ui.mvp.otherinfo.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.entity.response.UserExtend;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.mvp.otherinfo.contract.FriendAuthorityContract;
import org.telegram.ui.mvp.otherinfo.presenter.FriendAuthorityPresenter;

/**
 * One friend's permissions: chats, moments and the rest, or chats only; whether they see my
 * moments, whether I see theirs. Each change is sent at once and shown when the server took it.
 */
public class FriendAuthorityActivity extends BaseActivity<FriendAuthorityPresenter> implements FriendAuthorityContract.View {

    private SimpleItemView mSivAllAuthority;
    private SimpleItemView mSivOnlyChat;
    private LinearLayout mLlDynamicAuthority;
    private SimpleItemView mSivDontLetHimSee;
    private SimpleItemView mSivDontLookHis;
    /**
     * Looked up once in initViewAndData; every later state is read through UserUtil.getUserExtend.
     */
    private TLRPC.User mUser;

    public FriendAuthorityActivity(Bundle args) {
        super(args);
    }

    public static FriendAuthorityActivity instance(int userId) {
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        return new FriendAuthorityActivity(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_friend_authority;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.FriendAuthority));
        mUser = getMessagesController().getUser(arguments.getInt("user_id"));
        mSivAllAuthority = fragmentView.findViewById(R.id.siv_all_authority);
        mSivOnlyChat = fragmentView.findViewById(R.id.siv_only_chat);
        mLlDynamicAuthority = fragmentView.findViewById(R.id.ll_dynamic_authority);
        mSivDontLetHimSee = fragmentView.findViewById(R.id.siv_dont_let_him_see);
        mSivDontLookHis = fragmentView.findViewById(R.id.siv_dont_look_his);
        refreshStatus();
    }

    @Override
    protected void initEvent() {
        // Grade 0 means all permissions and grade 1 chats only.
        mSivAllAuthority.setOnClickListener(v -> setAuthorityGrade(0));
        mSivOnlyChat.setOnClickListener(v -> setAuthorityGrade(1));
        // Sends the opposite of what the switch shows, as a number, without flipping the switch;
        // the new check appears on the next refreshStatus.
        mSivDontLetHimSee.setOnClickListener(v ->
                mPresenter.setSeeMyDynamicState(mUser, ParseUtil.toInt(!mSivDontLetHimSee.isCheck())));
        mSivDontLookHis.setOnClickListener(v ->
                mPresenter.setSeeHisDynamicState(mUser, ParseUtil.toInt(!mSivDontLookHis.isCheck())));
    }

    private void setAuthorityGrade(int grade) {
        // Tapping the grade already in force sends nothing.
        if (UserUtil.getUserExtend(mUser).me_user_mutual_state != grade) {
            mPresenter.setAuthorityGrade(mUser, grade);
        }
    }

    @Override
    public void refreshStatus() {
        UserExtend userExtend = UserUtil.getUserExtend(mUser);
        // The grade read as a boolean decides which row carries the selected tip and whether the
        // moments group is hidden.
        boolean onlyChat = ParseUtil.toBoolean(userExtend.me_user_mutual_state);
        mSivAllAuthority.setTip(onlyChat ? "" : ResUtil.getS(R.string.Selected));
        mSivOnlyChat.setTip(onlyChat ? ResUtil.getS(R.string.Selected) : "");
        ViewUtil.setGone(onlyChat, mLlDynamicAuthority);
        // user_see_me_state drives the don't-let-him-see row and me_see_user_state the
        // don't-look-at-his row; a true state shows a checked row.
        mSivDontLetHimSee.setCheck(ParseUtil.toBoolean(userExtend.user_see_me_state), false);
        mSivDontLookHis.setCheck(ParseUtil.toBoolean(userExtend.me_see_user_state), false);
    }
}
