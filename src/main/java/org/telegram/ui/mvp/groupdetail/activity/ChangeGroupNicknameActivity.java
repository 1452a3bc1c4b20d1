/*
 * Edits the current user's nickname in one group. The starting nickname comes from the argument
 * bundle, the current user's avatar is shown, and a text watcher shows the clear icon only while
 * the field has text. Confirm sends the trimmed nickname to the presenter only when it differs
 * from the starting value, and otherwise just closes the screen; the presenter reports back
 * through onChangeNickname. The instance factory builds the needed bundle.
 */
package org.telegram.ui.mvp.groupdetail.activity;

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

/**
 * @Describe 修改群组昵称
 */
public class ChangeGroupNicknameActivity extends BaseActivity<ChangeGroupNicknamePresenter>
        implements ChangeGroupNicknameContract.View {

    @BindView(R.id.civ_avatar)
    ImageView mCivAvatar;
    @BindView(R.id.et_group_nickname)
    EditText mEtGroupNickname;
    @BindView(R.id.iv_clean)
    ImageView mIvClean;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    //群聊id
    private int mChatId;
    //群聊实体类
    private TLRPC.Chat mChat;
    //群聊详细信息
    private TLRPC.ChatFull mChatFull;
    //昵称
    private String mNickname;

    public ChangeGroupNicknameActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
        mChatFull = getMessagesController().getChatFull(mChatId);
        // Bundle.getString with a default gives "" for a missing or null value, so setSelection
        // and equals below always get a non-null string.
        mNickname = arguments.getString("group_nickname", "");
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_group_nickname;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(ResUtil.getC(R.color.white));
    }

    @Override
    protected void initViewAndData() {
        // Shows the current user's avatar, not the group's.
        AvatarUtil.loadAvatar(getUserConfig().getCurrentUser(), mCivAvatar);
        mEtGroupNickname.setText(mNickname);
        // Puts the caret after the last character of the starting nickname.
        mEtGroupNickname.setSelection(mNickname.length());
        // Set here because the watcher only reacts to later edits.
        mIvClean.setVisibility(mEtGroupNickname.length() > 0
                ? View.VISIBLE : View.GONE);

        mEtGroupNickname.requestFocus();
        // Shows the keyboard through the presenter's timer after 200 ms.
        mPresenter.timer(200, () -> AndroidUtilities.showKeyboard(mEtGroupNickname));
    }

    @Override
    protected void initEvent() {
        mEtGroupNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the raw, untrimmed length, so a spaces-only field keeps the icon visible.
                // Confirm is never disabled in this screen, so an empty nickname can be submitted.
                mIvClean.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 清除群组昵称
     */
    @OnClick(R.id.iv_clean)
    public void cleanNickName() {
        // Setting empty text fires the watcher, which hides the clear icon.
        mEtGroupNickname.setText("");
    }

    /**
     * 修改群组昵称
     */
    @OnClick(R.id.tv_confirm)
    public void changeNickName() {
        // The stored nickname is compared untrimmed against the trimmed input, so with stored
        // "Tom", typing " Tom " closes the screen with no request.
        if (!mNickname.equals(mEtGroupNickname.getText().toString().trim())) {
            mPresenter.changeGroupNickname(mChatId, mEtGroupNickname.getText().toString().trim());
        } else {
            finishFragment();
        }
    }

    @Override
    public void onChangeNickname(boolean editSuccess) {
        // On failure the screen stays open for another try.
        if (editSuccess) {
            MyToastUtil.showShort(R.string.Edited);
            finishFragment();
        } else {
            MyToastUtil.showShort(R.string.EditFailure);
        }
    }

    /**
     * 初始化实例
     *
     * @param chatId 聊天id
     * @param name   群组昵称
     */
    public static ChangeGroupNicknameActivity instance(int chatId, String name) {
        // Stores the chat id and the starting nickname under the keys initParams reads.
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        args.putString("group_nickname", name);
        return new ChangeGroupNicknameActivity(args);
    }
}
