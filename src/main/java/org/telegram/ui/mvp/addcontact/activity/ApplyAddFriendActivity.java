/*
 * Runs a single screen that either sends a friend request or accepts one, chosen by the type
 * argument. instance packs the user, type, source and request id into a Bundle. initParams reads
 * them back and looks up the user. initViewAndData pre-fills a greeting and a remark and draws the
 * permission rows. Permission taps go to the presenter, which calls refreshStatus once the change
 * is stored, and refreshStatus redraws every row from the user's UserExtend. onSubmit sends the
 * trimmed remark, plus the message and source when sending a request.
 */
package org.telegram.ui.mvp.addcontact.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.mvp.addcontact.contract.ApplyAddFriendContract;
import org.telegram.ui.mvp.addcontact.presenter.ApplyAddFriendPresenter;

/**
 * Sends a friend request (type 11: a message, a remark name) or accepts one (type 10: the remark
 * name), with the friend's permissions: chats, moments and the rest, or chats only; and whether
 * they see my moments and I see theirs.
 */
public class ApplyAddFriendActivity extends BaseActivity<ApplyAddFriendPresenter> implements ApplyAddFriendContract.View {

    public static final int TYPE_ACCEPT = 10;
    public static final int TYPE_APPLY = 11;

    private LinearLayout mLlMessage;
    private EditText mEtMessage;
    private EditText mEtRemark;
    private SimpleItemView mSivAllAuthority;
    private SimpleItemView mSivOnlyChat;
    private LinearLayout mLlDynamicAuthority;
    private SimpleItemView mSivDontLetHimSee;
    private SimpleItemView mSivDontLookHis;

    private int mUserId;
    private int mType;
    /**
     * Passed on only with a new request, never when accepting one.
     */
    private int mSource;
    /**
     * Read only in the accept path of onSubmit.
     */
    private long mRequestId;
    private TLRPC.User mUser;

    public ApplyAddFriendActivity(Bundle args) {
        super(args);
    }

    /**
     * @param type      10 accept the request requestId, 11 send a request
     * @param source    where the user was found (the friend's source, see UserUtil.getSource)
     */
    public static ApplyAddFriendActivity instance(int userId, int type, int source, long requestId) {
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        args.putInt("type", type);
        args.putInt("source", source);
        args.putLong("request_id", requestId);
        return new ApplyAddFriendActivity(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_apply_add_friend;
    }

    @Override
    protected void initParams() {
        mUserId = arguments.getInt("user_id");
        // Falls back to sending a request if no type was put in the arguments.
        mType = arguments.getInt("type", TYPE_APPLY);
        mSource = arguments.getInt("source");
        mRequestId = arguments.getLong("request_id");
        mUser = getMessagesController().getUser(mUserId);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(mType == TYPE_ACCEPT ? R.string.PassVerification : R.string.ApplyAddFriend));
        addSubmitButton(ResUtil.getS(mType == TYPE_ACCEPT ? R.string.Done : R.string.Send));
    }

    @Override
    protected void initViewAndData() {
        mLlMessage = fragmentView.findViewById(R.id.ll_message);
        mEtMessage = fragmentView.findViewById(R.id.et_message);
        mEtRemark = fragmentView.findViewById(R.id.et_remark);
        mSivAllAuthority = fragmentView.findViewById(R.id.siv_all_authority);
        mSivOnlyChat = fragmentView.findViewById(R.id.siv_only_chat);
        mLlDynamicAuthority = fragmentView.findViewById(R.id.ll_dynamic_authority);
        mSivDontLetHimSee = fragmentView.findViewById(R.id.siv_dont_let_him_see);
        mSivDontLookHis = fragmentView.findViewById(R.id.siv_dont_look_his);

        // The visibility of the message block follows whether this is an accept. onSubmit reads
        // the message only when sending.
        ViewUtil.setGone(mType == TYPE_ACCEPT, mLlMessage);
        TLRPC.User me = UserConfig.getInstance(currentAccount).getCurrentUser();
        // The greeting is built from the current user's name and stays editable before sending.
        mEtMessage.setText(ResUtil.getS(R.string.ApplyAddFriendHello, UserUtil.getUserName(me)));
        mEtRemark.setText(UserUtil.getUserName(mUser));
        refreshStatus();
    }

    @Override
    protected void initEvent() {
        // Grade 0 means all permissions and 1 means chats only. This matches refreshStatus, which
        // reads a nonzero me_user_mutual_state as chats only.
        mSivAllAuthority.setOnClickListener(v -> setAuthorityGrade(0));
        mSivOnlyChat.setOnClickListener(v -> setAuthorityGrade(1));
        // Sends the opposite of the current check as an int. The row is not flipped here;
        // refreshStatus sets it after the presenter has stored the change.
        mSivDontLetHimSee.setOnClickListener(v ->
                mPresenter.setSeeMyDynamicState(mUser, ParseUtil.toInt(!mSivDontLetHimSee.isCheck())));
        mSivDontLookHis.setOnClickListener(v ->
                mPresenter.setSeeHisDynamicState(mUser, ParseUtil.toInt(!mSivDontLookHis.isCheck())));
    }

    private void setAuthorityGrade(int grade) {
        // Skips the request when the tapped grade is already the stored one, so tapping the
        // selected row does nothing.
        if (UserUtil.getUserExtend(mUser).me_user_mutual_state != grade) {
            mPresenter.setAuthorityGrade(mUser, grade);
        }
    }

    @Override
    protected void onSubmit() {
        // Trimmed, so a remark of only spaces is sent as an empty string.
        String remark = mEtRemark.getText().toString().trim();
        if (mType == TYPE_ACCEPT) {
            mPresenter.agreeFriendApply(mUserId, mRequestId, remark);
        } else {
            mPresenter.applyAddFriend(mUserId, mEtMessage.getText().toString().trim(), remark, mSource);
        }
    }

    @Override
    public void refreshStatus() {
        UserExtend userExtend = UserUtil.getUserExtend(mUser);
        // Any nonzero state counts as chats only. Example: a state of 1 puts "Selected" on the
        // chats-only row and clears it from the all-permissions row.
        boolean onlyChat = ParseUtil.toBoolean(userExtend.me_user_mutual_state);
        mSivAllAuthority.setTip(onlyChat ? "" : ResUtil.getS(R.string.Selected));
        mSivOnlyChat.setTip(onlyChat ? ResUtil.getS(R.string.Selected) : "");
        ViewUtil.setGone(onlyChat, mLlDynamicAuthority);
        // user_see_me_state drives the "don't let him see" row and me_see_user_state drives the
        // "don't look at his" row.
        mSivDontLetHimSee.setCheck(ParseUtil.toBoolean(userExtend.user_see_me_state), false);
        mSivDontLookHis.setCheck(ParseUtil.toBoolean(userExtend.me_see_user_state), false);
    }
}
