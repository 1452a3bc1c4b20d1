/*
 * A comment input bar for a moment: the user writes either a new comment or a reply to an existing
 * comment, can switch the bar to owner-only visibility, and can swap the soft keyboard for an
 * emoji panel. Keyboard height reports from the hosting SizeNotifierFrameLayout are stored per
 * orientation and later size the emoji panel. emojiPadding records how much bottom space the panel
 * holds so the layout can reserve it. show or showReply picks the target, and sendComment passes
 * the text to OnSendCommentListener, then clears the field and hides the bar.
 * setSizeNotifierLayout must run before the emoji button is used, because the panel is added to
 * that layout.
 */
package org.telegram.ui.mvp.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.guoliao.im.R;

import org.telegram.entity.response.Comment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.Emoji;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.Components.CustomImageView;
import org.telegram.ui.Components.OnlyEmojiView;
import org.telegram.ui.Components.SizeNotifierFrameLayout;

/**
 * Listens to NotificationCenter so emoji can be redrawn after they load, and to the size-notifier
 * layout so it learns the keyboard height.
 */
public class CommentViewEmoji extends FrameLayout implements NotificationCenter.NotificationCenterDelegate, SizeNotifierFrameLayout.SizeNotifierFrameLayoutDelegate {

    @BindView(R.id.tv_send_comment)
    TextView mTvSendComment;
    @BindView(R.id.et_comment)
    EditText mEtComment;
    @BindView(R.id.cb_secret)
    CheckBox mCbSecret;
    @BindView(R.id.rb_secret)
    MaterialCheckBox rbSecret;
    @BindView(R.id.civ_avatar)
    CustomImageView mCivAvatar;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;
    /**
     * Null means a new comment on the moment; non-null is the comment being replied to, and it
     * selects the branch in sendComment.
     */
    private Comment comment;
    /**
     * show() resets the secret toggles only when this id changes, so reopening the bar for the
     * same moment keeps the user's choice.
     */
    private long mMomentId;
    private int mState;
    private SizeNotifierFrameLayout sizeNotifierLayout;
    /**
     * Last height and orientation reported to onSizeChanged; an identical repeat skips the
     * keyboard-state transitions.
     */
    private int lastSizeChangeValue1;
    private boolean lastSizeChangeValue2;
    /**
     * True while the last reported keyboard height was above zero.
     */
    private boolean keyboardVisible;
    private OnlyEmojiView emojiView;
    private int innerTextChange;
    private OnSendCommentListener mOnSendCommentListener;

    public interface EditTextEmojiDelegate {
        void onWindowSizeChanged(int size);
    }

    private EditTextEmojiDelegate delegate;

    /**
     * Bottom space in pixels held for the emoji panel; 0 when the panel holds no space.
     */
    private int emojiPadding;
    /**
     * Portrait and landscape keyboard heights in pixels, filled lazily in showPopup from saved
     * settings and overwritten by measured reports in onSizeChanged.
     */
    private int keyboardHeight;
    private int keyboardHeightLand;
    /**
     * Logical panel state, which can be false while the view is still VISIBLE, because showPopup
     * hides the view only under hardware input or multiwindow.
     */
    private boolean emojiViewVisible;
    private boolean waitingForKeyboardOpen;

    private boolean destroyed;

    /**
     * Lets the host pick the emoji panel out of the size-notifier layout's children, since
     * createEmojiView adds it there.
     */
    public boolean isPopupView(View view) {
        return view == emojiView;
    }

    public boolean isPopupShowing() {
        return emojiViewVisible;
    }

    public int getEmojiPadding() {
        return emojiPadding;
    }

    /**
     * Called by the size-notifier layout with the keyboard height, 0 when the keyboard is closed.
     */
    @Override
    public void onSizeChanged(int height, boolean isWidthGreater) {
        // Only heights above dp(50) that arrive while the keyboard is up, outside multiwindow and
        // off tablets, are stored; they are written under the same keys showPopup reads, so the
        // next panel opens at the measured keyboard size.
        if (height > AndroidUtilities.dp(50) && keyboardVisible && !AndroidUtilities.isInMultiwindow && !AndroidUtilities.isTablet()) {
            if (isWidthGreater) {
                keyboardHeightLand = height;
                MessagesController.getGlobalEmojiSettings().edit().putInt("kbd_height_land3", keyboardHeightLand).commit();
            } else {
                keyboardHeight = height;
                MessagesController.getGlobalEmojiSettings().edit().putInt("kbd_height", keyboardHeight).commit();
            }
        }

        // While the panel is shown it follows rotation: full display width and the current
        // orientation's stored height, with emojiPadding updated to match; the inequality check
        // skips a relayout when nothing changed.
        if (isPopupShowing()) {
            final int newHeight = isWidthGreater ? keyboardHeightLand : keyboardHeight;

            final ViewGroup.LayoutParams layoutParams = emojiView.getLayoutParams();
            if (layoutParams.width != AndroidUtilities.displaySize.x || layoutParams.height != newHeight) {
                layoutParams.width = AndroidUtilities.displaySize.x;
                layoutParams.height = newHeight;
                emojiView.setLayoutParams(layoutParams);
                if (sizeNotifierLayout != null) {
                    emojiPadding = layoutParams.height;
                    sizeNotifierLayout.requestLayout();
                    onWindowSizeChanged();
                }
            }
        }

        // A repeated identical report only re-notifies the size and leaves keyboard state alone.
        if (lastSizeChangeValue1 == height && lastSizeChangeValue2 == isWidthGreater) {
            onWindowSizeChanged();
            return;
        }

        lastSizeChangeValue1 = height;
        lastSizeChangeValue2 = isWidthGreater;

        boolean oldValue = keyboardVisible;
        // If the keyboard opens while the panel is up, showPopup(0) closes the panel and drops its
        // padding so the keyboard takes its place.
        keyboardVisible = height > 0;
        if (keyboardVisible && isPopupShowing()) {
            showPopup(0);
        }

        // The keyboard just closed and no panel replaced it, so the space kept for it is released.
        if (emojiPadding != 0 && !keyboardVisible && keyboardVisible != oldValue && !isPopupShowing()) {
            emojiPadding = 0;
            sizeNotifierLayout.requestLayout();
        }

        // The keyboard has appeared, so the retry loop in openKeyboardRunnable stops.
        if (keyboardVisible && waitingForKeyboardOpen) {
            waitingForKeyboardOpen = false;
            AndroidUtilities.cancelRunOnUIThread(openKeyboardRunnable);
        }

        onWindowSizeChanged();
    }

    /**
     * Registers this view as the layout's delegate so onSizeChanged starts firing; createEmojiView
     * and onWindowSizeChanged use this layout without a null check.
     */
    public void setSizeNotifierLayout(SizeNotifierFrameLayout layout) {
        sizeNotifierLayout = layout;
        sizeNotifierLayout.setDelegate(this);
    }

    /**
     * Usable height is the layout height minus the panel padding while the keyboard is hidden,
     * e.g. 1800 - 840 = 960.
     */
    private void onWindowSizeChanged() {
        int size = sizeNotifierLayout.getHeight();
        if (!keyboardVisible) {
            size -= emojiPadding;
        }

        if (delegate != null) {
            delegate.onWindowSizeChanged(size);
        }
    }

    /**
     * Inflates view_comment into this frame and binds the fields; the bar starts in new-comment
     * mode with the send button hidden.
     */
    public CommentViewEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_comment, this, true);
        ButterKnife.bind(this);

        mEtComment.setHint(ResUtil.getS(R.string.DynamicPublishComment));
        mTvSendComment.setText(ResUtil.getS(R.string.DynamicComment));
        mTvSendComment.setVisibility(View.GONE);
        // Read once here, so changing the setting affects only bars built afterwards.
        final boolean sendByEnter = MessagesController.getGlobalMainSettings().getBoolean("send_by_enter", false);
        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
                // Send is enabled only for text that is not all whitespace; when Enter sends, the
                // button stays GONE and the keyboard is the send path.
                mTvSendComment.setEnabled(!StringUtils.isSpace(s.toString()));
                if (!sendByEnter) {
                    mTvSendComment.setVisibility(StringUtils.isSpace(s.toString()) ? GONE : VISIBLE);
                }
            }
        }, mEtComment);
        // Enter on key down sends when Enter-to-send is on or a Ctrl key is held; Ctrl down sets
        // the flag, Ctrl up clears it, and both Ctrl events are consumed.
        mEtComment.setOnKeyListener(new OnKeyListener() {
            boolean ctrlPressed = false;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && (ctrlPressed || sendByEnter) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendComment();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                    ctrlPressed = (event.getAction() == KeyEvent.ACTION_DOWN);
                    return true;
                }
                return false;
            }
        });
        // The IME send action always sends; IME_NULL with a key-down event also sends under the
        // Enter rule.
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            boolean ctrlPressed = false;

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                    return true;
                } else if (keyEvent != null && i == EditorInfo.IME_NULL) {
                    if ((ctrlPressed || sendByEnter) && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        sendComment();
                        return true;
                    }
                }
                return false;
            }
        });
        // With Enter-to-send the field is single-line with a send action; otherwise it wraps up to
        // 6 lines and avoids the fullscreen extract editor.
        int flag = sendByEnter ? EditorInfo.IME_ACTION_SEND : EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        mEtComment.setImeOptions(flag);
        mEtComment.setSingleLine(sendByEnter);
        mEtComment.setHorizontallyScrolling(false);
        mEtComment.setMaxLines(6);
        // Both secret toggles swap the hint between the owner-only prompt and the normal prompt;
        // only rbSecret's state is sent in sendComment.
        rbSecret.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mEtComment.setHint(ResUtil.getS(R.string.DiscussOnlyOwnerSee));
            } else {
                mEtComment.setHint(ResUtil.getS(R.string.DynamicPublishComment));
            }
        });
        mCbSecret.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mEtComment.setHint(ResUtil.getS(R.string.DiscussOnlyOwnerSee));
            } else {
                mEtComment.setHint(ResUtil.getS(R.string.DynamicPublishComment));
            }
        });
        BackupImageViewUtil.setUserImage(mCivAvatar, UserConfig.getInstance().getCurrentUser(), 30);
        // Toggles between the panel and the keyboard; opening the keyboard later makes
        // onSizeChanged close the panel.
        ivEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPopupShowing()) {
                    showPopup(1);
                    mEtComment.requestFocus();
                } else {
                    openKeyboardInternal();
                }
            }
        });

    }

    /**
     * Shows the keyboard and resets the icon to the smiley; the panel itself closes when
     * onSizeChanged reports the keyboard.
     */
    private void openKeyboardInternal() {
        mEtComment.requestFocus();
        AndroidUtilities.showKeyboard(mEtComment);
        if (ivEmoji != null) {
            ivEmoji.setImageResource(R.drawable.input_smile);
        }
    }

    /**
     * The observer is held only while attached, so a detached bar gets no emoji-load callbacks.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.emojiDidLoad);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.emojiDidLoad) {
            // A local copy keeps the null check and the call on the same reference.
            OnlyEmojiView emojiView = this.emojiView;
            if (emojiView != null) {
                emojiView.invalidateViews();
            }
        }
    }

    /**
     * Builds the panel once, starting GONE, and adds it to the size-notifier layout, which must
     * already be set.
     */
    private void createEmojiView() {
        if (emojiView != null) {
            return;
        }
        emojiView = new OnlyEmojiView(getContext(), false);
        emojiView.setVisibility(GONE);
        emojiView.setDelegate(new OnlyEmojiView.EmojiViewDelegate() {
            @Override
            public boolean onBackspace() {
                // Returns false on an empty field so the panel knows nothing was deleted;
                // otherwise a DEL key event lets the EditText delete as if typed.
                if (mEtComment.length() == 0) {
                    return false;
                }
                mEtComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                return true;
            }

            @Override
            public void onEmojiSelected(String symbol) {
                // Inserts at the selection end, clamped to 0 when there is none; the symbol
                // becomes emoji spans sized dp(20), and the caret moves past them, e.g. 5 plus a
                // length of 2 gives 7.
                int i = mEtComment.getSelectionEnd();
                if (i < 0) {
                    i = 0;
                }
                try {
                    innerTextChange = 2;
                    CharSequence localCharSequence = Emoji.replaceEmoji(symbol, mEtComment.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                    mEtComment.setText(mEtComment.getText().insert(i, localCharSequence));
                    int j = i + localCharSequence.length();
                    mEtComment.setSelection(j, j);
                } catch (Exception e) {
                    FileLog.e(e);
                } finally {
                    innerTextChange = 0;
                }
            }

            @Override
            public void onClearEmojiRecent() {

            }
        });
        sizeNotifierLayout.addView(emojiView);
    }

    /**
     * Hides a panel view left VISIBLE after showPopup closed it logically on the soft-keyboard
     * path.
     */
    public void hideEmojiView() {
        if (!emojiViewVisible && emojiView != null && emojiView.getVisibility() != GONE) {
            emojiView.setVisibility(GONE);
        }
    }

    /**
     * 1 shows the panel; any other value closes it logically, and only 0 also clears emojiPadding.
     */
    private void showPopup(int show) {
        if (show == 1) {
            if (emojiView == null) {
                createEmojiView();
            }
            emojiView.setVisibility(VISIBLE);
            emojiViewVisible = true;
            View currentView = emojiView;
            // Defaults: dp(150) on tablets, otherwise the saved value or dp(280).
            if (keyboardHeight <= 0) {
                if (AndroidUtilities.isTablet()) {
                    keyboardHeight = AndroidUtilities.dp(150);
                } else {
                    keyboardHeight = MessagesController.getGlobalEmojiSettings().getInt("kbd_height", AndroidUtilities.dp(280));
                }
            }
            if (keyboardHeightLand <= 0) {
                if (AndroidUtilities.isTablet()) {
                    keyboardHeightLand = AndroidUtilities.dp(150);
                } else {
                    keyboardHeightLand = MessagesController.getGlobalEmojiSettings().getInt("kbd_height_land3", AndroidUtilities.dp(280));
                }
            }
            // Width greater than height counts as landscape, e.g. a 2400x1080 display uses
            // keyboardHeightLand.
            int currentHeight = AndroidUtilities.displaySize.x > AndroidUtilities.displaySize.y ? keyboardHeightLand : keyboardHeight;

            FrameLayout.LayoutParams layoutParams = (LayoutParams) currentView.getLayoutParams();
            layoutParams.height = currentHeight;
            currentView.setLayoutParams(layoutParams);


            // The keyboard is hidden so the panel takes its space, except in multiwindow or on
            // tablets.
            if (!AndroidUtilities.isInMultiwindow && !AndroidUtilities.isTablet()) {
                AndroidUtilities.hideKeyboard(mEtComment);
            }
            if (sizeNotifierLayout != null) {
                emojiPadding = currentHeight;
                sizeNotifierLayout.requestLayout();
                if (ivEmoji != null) {
                    ivEmoji.setImageResource(R.drawable.input_keyboard);
                }
                onWindowSizeChanged();
            }
        } else {
            if (ivEmoji != null) {
                ivEmoji.setImageResource(R.drawable.input_smile);
            }
            if (emojiView != null) {
                emojiViewVisible = false;
                // With the soft keyboard the view stays VISIBLE behind it until hideEmojiView,
                // hideSoftAndEmoji or hide.
                if (AndroidUtilities.usingHardwareInput || AndroidUtilities.isInMultiwindow) {
                    emojiView.setVisibility(GONE);
                }
            }
            if (sizeNotifierLayout != null) {
                if (show == 0) {
                    emojiPadding = 0;
                }
                sizeNotifierLayout.requestLayout();
                onWindowSizeChanged();
            }
        }
    }

    /**
     * Opens in new-comment mode for momentId and clears any reply target.
     */
    public void show(long momentId) {
        comment = null;
        setVisibility(VISIBLE);
        KeyboardUtils.showSoftInput(mEtComment);
        setState(10, "");
        if (mMomentId != momentId) {
            mMomentId = momentId;
            mCbSecret.setChecked(false);
            rbSecret.setChecked(false);
        }
    }

    /**
     * comment must be non-null, since its user supplies the name shown in the reply hint; the
     * secret toggles are left as they were.
     */
    public void showReply(long momentId, Comment comment) {
        this.comment = comment;
        mMomentId = momentId;
        setVisibility(VISIBLE);
        KeyboardUtils.showSoftInput(mEtComment);
        setState(11, UserUtil.getUserName(comment.user));
    }

    // state 10: new comment on the moment, any other value: reply to a user
    public void setState(int state, String name) {
        mState = state;
        if (state == 10) {
            rbSecret.setVisibility(VISIBLE);
            mCivAvatar.setVisibility(GONE);
            mEtComment.setHint(ResUtil.getS(R.string.DynamicPublishComment));
            mTvSendComment.setText(ResUtil.getS(R.string.DynamicComment));
        } else {
            rbSecret.setVisibility(GONE);
            mCivAvatar.setVisibility(VISIBLE);
            mEtComment.setHint(ResUtil.getS(R.string.DynamicReplyTo, name));
            mTvSendComment.setText(ResUtil.getS(R.string.Reply));
        }
        mCivAvatar.setVisibility(GONE);
    }

    /**
     * Closes keyboard and panel but keeps the bar visible, unlike hide().
     */
    public void hideSoftAndEmoji() {
        showPopup(0);
        KeyboardUtils.hideSoftInput(mEtComment);
        if (emojiView != null) {
            emojiView.setVisibility(GONE);
        }
    }

    public void hide() {
        showPopup(0);
        KeyboardUtils.hideSoftInput(mEtComment);
        setVisibility(GONE);
        if (emojiView != null) {
            emojiView.setVisibility(GONE);
        }
    }

    /**
     * New comments carry the rbSecret state converted by ParseUtil.toInt; replies carry the
     * comment and reply ids and no secret flag.
     */
    @OnClick(R.id.tv_send_comment)
    public void sendComment() {
        if (mOnSendCommentListener != null) {
            if (comment == null) {
                mOnSendCommentListener.onSendComment(mMomentId, mEtComment.getText().toString(), ParseUtil.toInt(rbSecret.isChecked()));
            } else {
                mOnSendCommentListener.onSendCommentReply(mMomentId, comment.getComment_id(), comment.getReply_id(), mEtComment.getText().toString());
            }
        }
        // The field is cleared and the bar hidden even when no listener is set.
        mEtComment.setText("");
        hide();
    }

    public void setOnSendCommentListener(OnSendCommentListener onSendCommentListener) {
        mOnSendCommentListener = onSendCommentListener;
    }

    /**
     * On tablets only, retries showing the keyboard every 100 ms until onSizeChanged reports it
     * visible; cancelling before reposting keeps a single pending copy.
     */
    private Runnable openKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            if (!destroyed && mEtComment != null && waitingForKeyboardOpen && !keyboardVisible && !AndroidUtilities.usingHardwareInput && !AndroidUtilities.isInMultiwindow && AndroidUtilities.isTablet()) {
                mEtComment.requestFocus();
                AndroidUtilities.showKeyboard(mEtComment);
                AndroidUtilities.cancelRunOnUIThread(openKeyboardRunnable);
                AndroidUtilities.runOnUIThread(openKeyboardRunnable, 100);
            }
        }
    };


    /**
     * Receives sends from sendComment; the text is passed as typed.
     */
    public interface OnSendCommentListener {
        void onSendComment(long momentId, String text, int anonymous);

        void onSendCommentReply(long momentId, long commentId, long replyId, String text);
    }
}
