/*
 * A bottom-anchored dialog for typing a comment or a reply. The constructor inflates view_comment,
 * wires the input field and buttons, then sizes the window to full width and asks for the
 * keyboard. Typed text toggles the send button and is forwarded to the OnCommentListener. Sending
 * notifies the listener, clears the field and hides the keyboard. setState switches between
 * comment mode (10) and reply mode, and dismiss reports the rbSecret state to the listener before
 * closing.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.Components.CustomImageView;

public class CommentInputBottom extends AppCompatDialog {

    private EditText mEtComment;

    private LinearLayout mLlComment;

    private CustomImageView mCivAvatar;

    private TextView mTvSendComment;

    /**
     * mCbSecret is hidden in reply mode and never shown again here; rbSecret is the toggle whose
     * state dismiss reports.
     */
    private CheckBox mCbSecret, rbSecret;

    private OnCommentListener mOnCommentListener;

    // 10 = comment mode, any other state = reply mode
    private int mState = 10;

    /**
     * Despite its name, this returns rbSecret, not mCbSecret.
     */
    public CheckBox getmCbSecret() {
        return rbSecret;
    }

    /**
     * Field initialisers run before the constructor body, so both toggles start unchecked when
     * initView reads this.
     */
    private boolean checked = false;

    public CommentInputBottom(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // initView must run before setLayout and before any setState call, because both rely on
        // the views it finds.
        initView();
        setLayout();
    }

    private Context mContext;

    private void initView() {
        setContentView(R.layout.view_comment);
        mLlComment = findViewById(R.id.ll_comment);
        mEtComment = findViewById(R.id.et_comment);
        // Focus is requested so that the keyboard, asked for in setLayout, types into this field.
        mEtComment.requestFocus();
        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count, EditText editText) {
                // Empty or whitespace-only text keeps send disabled: "  " leaves it off, while "
                // a" turns it on. mTvSendComment is assigned further down, which works only
                // because no text change happens before initView finishes.
                mTvSendComment.setEnabled(!StringUtils.isSpace(charSequence.toString()));
                if (mOnCommentListener != null) {
                    mOnCommentListener.onTextChanged(charSequence.toString());
                }
            }
        }, mEtComment);

        mCivAvatar = findViewById(R.id.iv_comment_avatar);
        mCivAvatar.setVisibility(View.GONE);

        // The image is loaded even though the avatar stays hidden in every state.
        BackupImageViewUtil.setUserImage(mCivAvatar, UserConfig.getInstance().getCurrentUser(), 30);

        mCbSecret = findViewById(R.id.cb_secret);
        rbSecret = findViewById(R.id.rbSecret);
        mCbSecret.setChecked(checked);
        rbSecret.setChecked(checked);

        mTvSendComment = findViewById(R.id.tv_send_comment);
        mTvSendComment.setOnClickListener(this::sendComment);

        // Starts in comment mode with no reply target.
        setState(10, "");
    }

    private void setLayout() {
        // Bottom gravity, full width and wrap-content height make the dialog a strip along the
        // bottom of the screen.
        this.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        this.setCancelable(true);
        // STATE_VISIBLE asks for the keyboard to open when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Without a listener, a tap does nothing and the text is kept. With one, clearing the field
     * afterwards fires onTextChanged with an empty string, so the listener must read the text
     * during onTextSend.
     */
    private void sendComment(View v) {
        if (null != mOnCommentListener) {
            mOnCommentListener.onTextSend();
            mEtComment.setText("");
            KeyboardUtils.hideSoftInput(getWindow());

        }
    }

    public void setOnTextSendListener(OnCommentListener onTextSendListener) {
        mOnCommentListener = onTextSendListener;
    }

    /**
     * Every dismissal, including a cancel, reports rbSecret's checked state first, and it does so
     * whichever mode is active.
     */
    @Override
    public void dismiss() {
        if (null != mOnCommentListener) {
            mOnCommentListener.dismiss(rbSecret.isChecked());
        }
        super.dismiss();
    }

    public interface OnCommentListener {
        void dismiss(boolean sendCommentState);

        void onTextSend();

        void onTextChanged(String text);
    }

    /**
     * State 10 shows the secret toggle that dismiss reports (rbSecret) with the comment hint. Any
     * other value hides the toggles and shows "reply to" forUserName. The avatar is hidden in both
     * cases.
     */
    public void setState(int state, String forUserName) {
        mState = state;

        if (mState == 10) {
            rbSecret.setVisibility(View.VISIBLE);
            mCivAvatar.setVisibility(View.GONE);
            mEtComment.setHint(ResUtil.getS(R.string.DynamicPublishComment));
            mTvSendComment.setText(ResUtil.getS(R.string.DynamicComment));
        } else {
            // Reply mode hides both toggles, but comment mode re-shows only rbSecret, so mCbSecret
            // stays hidden once reply mode has been used.
            mCbSecret.setVisibility(View.GONE);
            rbSecret.setVisibility(View.GONE);
            mEtComment.setHint(ResUtil.getS(R.string.DynamicReplyTo, forUserName));
            mTvSendComment.setText(ResUtil.getS(R.string.Reply));
        }

        mCivAvatar.setVisibility(View.GONE);
    }
}
