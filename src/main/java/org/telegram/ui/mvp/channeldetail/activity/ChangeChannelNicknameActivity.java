/*
 * Lets the user edit their nickname within a channel, prefilled from the "group_nickname"
 * argument. The screen shows the current user's avatar and opens the keyboard shortly after setup.
 * A text watcher shows the clean icon whenever the field is non-empty. On confirm, a changed
 * trimmed nickname goes to the presenter, and onChangeNickname shows a toast and closes the screen
 * on success. An unchanged value closes the screen without a request. The confirm button is never
 * disabled, so an empty nickname can be submitted.
 */
package org.telegram.ui.mvp.channeldetail.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.ChangeGroupNicknameContract;
import org.telegram.ui.mvp.groupdetail.presenter.ChangeGroupNicknamePresenter;

public class ChangeChannelNicknameActivity extends BaseActivity<ChangeGroupNicknamePresenter> implements ChangeGroupNicknameContract.View {

    @BindView(R.id.et_group_nickname)
    EditText mEtGroupNickname;
    @BindView(R.id.iv_clean)
    ImageView mIvClean;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.civ_avatar)
    ImageView mCivAvatar;

    private int mChatId;
    private TLRPC.Chat mChat;
    private TLRPC.ChatFull mChatFull;
    private String mNickname;

    public ChangeChannelNicknameActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
        mChatFull = getMessagesController().getChatFull(mChatId);
        // Defaults to "" when the key is absent or null, so the length and equals calls below
        // always have a string.
        mNickname = arguments.getString("group_nickname", "");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(ResUtil.getC(R.color.white));
    }

    @Override
    protected void initViewAndData() {
        AvatarUtil.loadAvatar(getUserConfig().getCurrentUser(), mCivAvatar);
        mEtGroupNickname.setText(mNickname);
        mEtGroupNickname.setSelection(mNickname.length());
        // This covers the prefilled text, and the watcher in initEvent handles later edits.
        mIvClean.setVisibility(mEtGroupNickname.length() > 0 ? View.VISIBLE : View.GONE);

        mEtGroupNickname.requestFocus();
        // The keyboard is shown 200 ms later through the presenter's timer, after focus is
        // requested.
        mPresenter.timer(200, () -> AndroidUtilities.showKeyboard(mEtGroupNickname));
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_channel_nickname;
    }

    @Override
    protected void initEvent() {
        mEtGroupNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the untrimmed length, so whitespace-only text still shows the clean icon.
                mIvClean.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.iv_clean)
    public void cleanNickName() {
        mEtGroupNickname.setText("");
    }

    @OnClick(R.id.tv_confirm)
    public void changeNickName() {
        // The trimmed input is compared with the original. For example, original "Amy" and input
        // "Amy " match, so the screen closes with no request.
        if (!mNickname.equals(mEtGroupNickname.getText().toString().trim()))
            mPresenter.changeGroupNickname(mChatId, mEtGroupNickname.getText().toString().trim());
        else finishFragment();
    }

    @Override
    public void onChangeNickname(boolean success) {
        if (success) {
            MyToastUtil.showShort(R.string.Edited);
            finishFragment();
        } else {
            MyToastUtil.showShort(R.string.EditFailure);
        }
    }

    /**
     * The nickname passed here is both the prefill and the baseline for change detection.
     */
    public static ChangeChannelNicknameActivity instance(int chatId, String nickname) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        bundle.putString("group_nickname", nickname);
        return new ChangeChannelNicknameActivity(bundle);
    }
}
