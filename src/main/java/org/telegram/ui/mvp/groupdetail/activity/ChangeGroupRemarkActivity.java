/*
 * Lets the current user set a remark name for a group. initParams reads the existing remark.
 * initViewAndData shows it with the caret at its end, then opens the keyboard. initEvent wires a
 * clear icon that tracks whether the field has text, plus a confirm button. changeRemark sends
 * only changed text to the presenter, whose outcome returns through onChangeRemark.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.ChangeGroupRemarkContract;
import org.telegram.ui.mvp.groupdetail.presenter.ChangeGroupRemarkPresenter;

/**
 * @Describe 群备注名: a name for the group that only the current user sees (empty: the title).
 */
public class ChangeGroupRemarkActivity extends BaseActivity<ChangeGroupRemarkPresenter>
        implements ChangeGroupRemarkContract.View {

    private int mChatId;
    /**
     * Remark at open, never null: a missing chat or remark_name becomes an empty string, so
     * length() and equals() below need no null check.
     */
    private String mRemark;

    private EditText mEtRemark;
    private ImageView mIvClean;

    public ChangeGroupRemarkActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mChatId = arguments.getInt("chat_id", 0);
        TLRPC.Chat chat = getMessagesController().getChat(mChatId);
        mRemark = chat == null || chat.remark_name == null ? "" : chat.remark_name;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_group_remark;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.RemarkName));
    }

    @Override
    protected void initViewAndData() {
        mEtRemark = fragmentView.findViewById(R.id.et_group_remark);
        mIvClean = fragmentView.findViewById(R.id.iv_clean);
        AvatarUtil.loadAvatar(getMessagesController().getChat(mChatId), (ImageView) fragmentView.findViewById(R.id.civ_avatar));
        mEtRemark.setText(mRemark);
        // Caret after the last character: a remark of 4 characters sets selection 4.
        mEtRemark.setSelection(mRemark.length());
        // Clear icon shows only when there is text; onTextChanged keeps it in step afterwards.
        mIvClean.setVisibility(mRemark.isEmpty() ? View.GONE : View.VISIBLE);
        mEtRemark.requestFocus();
        // Focus is requested first, and the keyboard is opened through the presenter's timer with
        // 200 rather than at once.
        mPresenter.timer(200, () -> AndroidUtilities.showKeyboard(mEtRemark));
    }

    @Override
    protected void initEvent() {
        mEtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires for the clear icon's setText(""), so the icon hides itself when the
                // field empties.
                mIvClean.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clearing only empties the field; nothing is sent until confirm is tapped.
        mIvClean.setOnClickListener(v -> mEtRemark.setText(""));
        fragmentView.findViewById(R.id.tv_confirm).setOnClickListener(v -> changeRemark());
    }

    /**
     * An unchanged remark closes the screen without sending it again.
     */
    private void changeRemark() {
        // Trimmed before comparing: with a stored "Team", typing " Team " closes without a
        // request, while an emptied field sends an empty remark.
        String remark = mEtRemark.getText().toString().trim();
        if (remark.equals(mRemark)) {
            finishFragment();
        } else {
            mPresenter.changeGroupRemark(mChatId, remark);
        }
    }

    @Override
    public void onChangeRemark(boolean editSuccess) {
        // Success only toasts and closes, and changes no local chat data here. Failure keeps the
        // typed text for another try.
        if (editSuccess) {
            MyToastUtil.showShort(R.string.Edited);
            finishFragment();
        } else {
            MyToastUtil.showShort(R.string.EditFailure);
        }
    }

    /**
     * Builds the screen with the chat_id that initParams reads.
     */
    public static ChangeGroupRemarkActivity instance(int chatId) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        return new ChangeGroupRemarkActivity(args);
    }
}
