/*
 * Shows the comment thread of one moment in a bottom panel and lets the user post comments, reply,
 * like, copy, delete and change a comment's privacy. initParams reads the arguments packed by
 * newInstance. initViewAndData wraps the layout in a keyboard-aware frame so the emoji panel and
 * soft keyboard share the space. initEvent wires the list, the text input and the option dialog.
 * Each action goes to CommentPresenter, which answers through the CommentContract.View callbacks
 * below; these patch the adapter data in place and call DynamicUtil.loadDynamic. mComment and
 * mReplyId decide whether the next send is a new comment or a reply.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootFragment;
import org.telegram.entity.item.CommentBean;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.Comment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.DynamicUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.Components.CustomImageView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.SizeNotifierFrameLayout;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.mvp.dynamic.CommentViewEmoji;
import org.telegram.ui.mvp.dynamic.adapter.CommentAdapter;
import org.telegram.ui.mvp.dynamic.contract.CommentContract;
import org.telegram.ui.mvp.dynamic.presenter.CommentPresenter;

/**
 * @Description: 评论
 */
public class CommentFragmentEmoji extends RootFragment<CommentPresenter, CommentAdapter> implements CommentContract.View {

    @BindView(R.id.tv_forbid_comment_hint)
    TextView mTvForbidCommentHint;
    @BindView(R.id.ll_comment)
    LinearLayout mLlComment;
    @BindView(R.id.iv_comment_avatar)
    CustomImageView mIvCommentAvatar;
    @BindView(R.id.frameLayoutSize)
    FrameLayout frameLayoutSize;
    @BindView(R.id.cb_secret)
    CheckBox mCbSecret;
    @BindView(R.id.tv_send_comment)
    TextView mTvSendComment;
    @BindView(R.id.comment_view)
    CommentViewEmoji mCommentView;
    @BindView(R.id.et_comment)
    EditText mEtComment;
    @BindView(R.id.rbSecret)
    MaterialCheckBox rbSecret;

    /**
     * Id of the moment whose comments are shown; passed to every presenter request.
     */
    private long mMomentId;
    /**
     * Author of the moment; checked with UserUtil.isOwner to offer delete and secret options on
     * other people's comments, and handed to the adapter.
     */
    private int mAuthorUserId;
    private int mCommentCount;
    /**
     * Reply being answered; 0 means the reply targets the comment itself (the type 10 click passes
     * 0).
     */
    private long mReplyId;
    /**
     * Non-null means the next send is a reply to this comment; sendComment clears it after
     * sending.
     */
    private Comment mComment;
    private BottomListDialog mBottomOption;
    /**
     * Item whose option dialog is open; the dialog's click handler reads it, so showActionItem
     * sets it before showing.
     */
    private MultiItem<CommentBean> mClickOptionItem;
    /**
     * When false, the input bar is hidden and reply, like and delete are refused with a toast.
     */
    private boolean mOpenComment;
    private CommentBottomFragment.CommentCountCallback mCommentCountCallback;
    /**
     * Set only when a top-level comment is added or removed, not for replies; onDestroy then fires
     * the count callback.
     */
    private boolean mNeedUpdate;
    /**
     * Separate bottom-sheet input; while it is showing, its own secret checkbox decides the
     * privacy of a new comment instead of rbSecret.
     */
    private CommentInputBottom mCommentInputBottom;


    /**
     * The four keys must match the ones initParams reads back.
     */
    public static CommentFragmentEmoji newInstance(long momentId, int authorUserId, int commentCount, boolean openComment) {
        Bundle args = new Bundle();
        args.putLong("momentId", momentId);
        args.putInt("authorUserId", authorUserId);
        args.putInt("commentCount", commentCount);
        args.putBoolean("openComment", openComment);

        CommentFragmentEmoji fragment = new CommentFragmentEmoji();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initParams() {
        // Assumes the fragment was built by newInstance; otherwise there are no arguments to read.
        Bundle args = getArguments();
        mMomentId = args.getLong("momentId");
        mAuthorUserId = args.getInt("authorUserId");
        mCommentCount = args.getInt("commentCount");
        mOpenComment = args.getBoolean("openComment");

        // Fields are filled before the base setup runs so later steps can use them.
        super.initParams();
    }

    @Override
    protected void initViewAndData() {
        setEnableLoadMore();

        // Must run before the layout is shown, because it moves frameLayoutSize into a new parent.
        initSize();

        mAdapter.setAuthorUserId(mAuthorUserId);
        mAdapter.setBaseFragment(mBaseFragment);

        BackupImageViewUtil.setUserImage(mIvCommentAvatar, UserConfig.getInstance().getCurrentUser(), 30);
        // One dialog is reused; showActionItem replaces its items on every open.
        mBottomOption = new BottomListDialog(mContext, null);

        mRootView.mLoadStateHelper.setEmptyResource(R.layout.base_state_empty_white_bg);
        mRootView.mLoadStateHelper.setEmptyHint(ResUtil.getS(R.string.EmptyCommentHint));

        // Uses mAdapter, so it runs after the adapter has been given the author and host fragment.
        setCommentStatus();
        // The bar's secret box is rbSecret, the one sendComment reads; the layout hides them all.
        rbSecret.setVisibility(View.VISIBLE);
        // initEvent registers the send and text callbacks on this sheet only when it already
        // exists.
        mCommentInputBottom = new CommentInputBottom(mActivity, R.style.BottomSheetStyle);
    }

    /**
     * Builds a SizeNotifierFrameLayout that shrinks its content for the keyboard or emoji panel
     * and pins the emoji popup to the bottom. It then puts this layout in place of frameLayoutSize
     * and hands it to mCommentView.
     */
    private void initSize() {
        SizeNotifierFrameLayout sizeNotifierLayout = new SizeNotifierFrameLayout(mContext, SharedConfig.smoothKeyboard) {

            // While true, requestLayout is ignored, so hiding the emoji view inside onMeasure does
            // not start a nested layout pass.
            private boolean ignoreLayout = false;
            private int lastNotifyWidth;

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);

                // With smooth keyboard on, the keyboard height is treated as 0, so the panel keeps
                // its full height and the popup is placed as if the keyboard were closed.
                int keyboardHeight = SharedConfig.smoothKeyboard ? 0 : measureKeyboardHeight();
                if (keyboardHeight != 0) { //如果键盘为打开状态
                    // With the keyboard open, the panel is 544dp minus the keyboard; at density 3
                    // that is 1632px, so a 900px keyboard leaves 732px.
                    heightSize = SizeUtils.dp2px(544) - keyboardHeight;
                }
                setMeasuredDimension(widthSize, heightSize);

                // Heights up to 20dp count as a closed keyboard, so small insets do not trigger
                // the keyboard path.
                if (keyboardHeight <= AndroidUtilities.dp(20)) { //键盘收起
                    if (!AndroidUtilities.isInMultiwindow) {
                        // The reduced heightSize is what the loop below gives to ordinary
                        // children, leaving room for the emoji panel under them.
                        heightSize -= mCommentView.getEmojiPadding();
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
                    }
                } else { //键盘打开时，隐藏 emoji
                    // The keyboard and emoji panel never show together; ignoreLayout keeps the
                    // hide from requesting layout mid-measure.
                    ignoreLayout = true;
                    mCommentView.hideEmojiView();
                    ignoreLayout = false;
                }

                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = getChildAt(i);
                    if (childAt == null || childAt.getVisibility() == GONE) {
                        continue;
                    }
                    // The emoji popup is measured apart from other children: on phones it uses the
                    // height from its layout params, otherwise the height of the space below the
                    // status bar, and tablets cap it at 200dp.
                    if (mCommentView != null && mCommentView.isPopupView(childAt)) { //emoji popupView
                        if (!AndroidUtilities.isInMultiwindow && !AndroidUtilities.isTablet()) {
                            childAt.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childAt.getLayoutParams().height, MeasureSpec.EXACTLY));
                        } else {
                            if (AndroidUtilities.isTablet()) {
                                childAt.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.min(AndroidUtilities.dp(AndroidUtilities.isTablet() ? 200 : 320), heightSize - AndroidUtilities.statusBarHeight + getPaddingTop()), MeasureSpec.EXACTLY));
                            } else {
                                childAt.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize - AndroidUtilities.statusBarHeight + getPaddingTop(), MeasureSpec.EXACTLY));
                            }
                        }
                    } else {
                        // Every other visible child fills the full width and the remaining height
                        // exactly.
                        childAt.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
                    }
                }
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                final int count = getChildCount();
                if (lastNotifyWidth != r - l) {
                    lastNotifyWidth = r - l;
                }
                int keyboardHeight = SharedConfig.smoothKeyboard ? 0 : measureKeyboardHeight();
                // Emoji padding applies only on a phone outside multi-window with the keyboard
                // closed; setBottomClip cuts drawing at that edge.
                int emojiPadding = keyboardHeight <= AndroidUtilities.dp(20) && !AndroidUtilities.isInMultiwindow && !AndroidUtilities.isTablet() ? mCommentView.getEmojiPadding() : 0;
                setBottomClip(emojiPadding);

                for (int i = 0; i < count; i++) {
                    final View child = getChildAt(i);
                    if (child.getVisibility() == GONE) {
                        continue;
                    }
                    final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

                    final int width = child.getMeasuredWidth();
                    final int height = child.getMeasuredHeight();
                    int childLeft;
                    int childTop;

                    // -1 means no gravity was set; such children are placed top-left as in a plain
                    // FrameLayout.
                    int gravity = lp.gravity;
                    if (gravity == -1) {
                        gravity = Gravity.TOP | Gravity.LEFT;
                    }

                    final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK & Gravity.HORIZONTAL_GRAVITY_MASK;

                    switch (horizontalGravity) {
                        case Gravity.CENTER_HORIZONTAL:
                            childLeft = (r - l - width) / 2 + lp.leftMargin - lp.rightMargin;
                            break;
                        case Gravity.RIGHT:
                            childLeft = (r - l) - width - lp.rightMargin - getPaddingRight();
                            break;
                        case Gravity.LEFT:
                        default:
                            childLeft = lp.leftMargin + getPaddingLeft();
                    }
                    // Vertical placement measures from b minus emojiPadding, so bottom-aligned
                    // children sit above the emoji panel. With t=0, b=1600, emojiPadding=600 and
                    // height=200, a bottom child gets childTop 800.
                    switch (verticalGravity) {
                        case Gravity.CENTER_VERTICAL:
                            childTop = ((b - emojiPadding) - t - height) / 2 + lp.topMargin - lp.bottomMargin;
                            break;
                        case Gravity.BOTTOM:
                            childTop = ((b - emojiPadding) - t) - height - lp.bottomMargin;
                            break;
                        case Gravity.TOP:
                            childTop = lp.topMargin + getPaddingTop();
                            break;
                        default:
                            childTop = lp.topMargin;
                            break;
                    }
                    // The popup is always pinned to the bottom. On phones the keyboard height is
                    // added, so while the keyboard is up the popup lies below the visible edge,
                    // where the keyboard is.
                    if (mCommentView != null && mCommentView.isPopupView(child)) {
                        if (AndroidUtilities.isTablet()) {
                            childTop = getMeasuredHeight() - child.getMeasuredHeight();
                        } else {
                            childTop = getMeasuredHeight() + keyboardHeight - child.getMeasuredHeight();
                        }
                    }
                    child.layout(childLeft, childTop, childLeft + width, childTop + height);
                }
                // Lets listeners on the size notifier react to the new height after every layout.
                notifyHeightChanged();
            }

            @Override
            public void requestLayout() {
                if (ignoreLayout) {
                    return;
                }
                super.requestLayout();
            }
        };


        // Puts the new layout into frameLayoutSize's old parent, then nests frameLayoutSize inside
        // it through a vertical LinearLayout, both filling the available space.
        ViewGroup old = (ViewGroup) frameLayoutSize.getParent();
        old.removeView(frameLayoutSize);

        old.addView(sizeNotifierLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        LinearLayout parentLayout = new LinearLayout(mContext);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        sizeNotifierLayout.addView(parentLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        parentLayout.addView(frameLayoutSize, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // mCommentView needs this layout to read keyboard height and to host its emoji popup.
        mCommentView.setSizeNotifierLayout(sizeNotifierLayout);
    }

    @Override
    protected void initEvent() {
        // Item types: 10 is a comment, 11 a reply, 12 a load-more row. Replying to a reply still
        // passes the parent comment, so the new reply joins that thread.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MultiItem<CommentBean> multiItem = mAdapter.getItem(position);
            if (multiItem == null) return;

            switch (multiItem.type) {
                case 10: // comment
                    readyReply(UserUtil.getUserName(multiItem.t.comment.user), 0, multiItem.t.comment, view);
                    break;
                case 11: // reply
                    readyReply(UserUtil.getUserName(multiItem.t.commentReply.user), multiItem.t.commentReply.getReply_id(), multiItem.t.comment, view);
                    break;
                case 12: // load more replies
                    // Passes the parent comment and the reply id held by the load-more row to
                    // fetch further replies.
                    mPresenter.loadReply(mMomentId, multiItem.t.comment, multiItem.t.commentReply.getReply_id());
                    break;
            }
        });

        // Only comment and reply rows open the option dialog and consume the long press; other
        // rows return false.
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            MultiItem<CommentBean> multiItem = mAdapter.getItem(position);
            if (multiItem == null) return false;

            switch (multiItem.type) {
                case 10:
                case 11:
                    showActionItem(multiItem);
                    return true;
            }
            return false;
        });

        // The action icon opens the same menu as a long press. The like-count area toggles the
        // like based on is_me_support, or shows a toast when commenting is closed.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MultiItem<CommentBean> multiItem = mAdapter.getItem(position);
            if (multiItem == null) return;
            if (view.getId() == R.id.iv_action) {
                showActionItem(multiItem);
            } else if (view.getId() == R.id.ll_like_count) {
                switch (multiItem.type) {
                    case 10:
                        if (ParseUtil.toBoolean(multiItem.t.comment.is_me_support)) {
                            if (mOpenComment) {
                                mPresenter.unlikeComment(multiItem.t.comment.getComment_id());
                            } else {
                                MyToastUtil.showShort(R.string.DynamicForbidUnlikeHint);
                            }
                        } else {
                            if (mOpenComment) {
                                mPresenter.likeComment(multiItem.t.comment.getComment_id());
                            } else {
                                MyToastUtil.showShort(R.string.DynamicForbidLikeHint);
                            }
                        }
                        break;
                    case 11:
                        if (ParseUtil.toBoolean(multiItem.t.commentReply.is_me_support)) {
                            if (mOpenComment) {
                                // Replies are liked and unliked by commentReply.id, while comments
                                // use getComment_id.
                                mPresenter.unlikeComment(multiItem.t.commentReply.id);
                            } else {
                                MyToastUtil.showShort(R.string.DynamicForbidUnlikeHint);
                            }
                        } else {
                            if (mOpenComment) {
                                mPresenter.likeComment(multiItem.t.commentReply.id);
                            } else {
                                MyToastUtil.showShort(R.string.DynamicForbidLikeHint);
                            }
                        }
                        break;
                }
            }
        });

        // Read once here and captured by every listener below, so a changed setting takes effect
        // only in a new fragment.
        boolean sendByEnter = MessagesController.getGlobalMainSettings().getBoolean("send_by_enter", false);
        // Whitespace-only text disables the send button. Without send-by-enter it also hides the
        // button, so "  " leaves it disabled and gone.
        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
                mTvSendComment.setEnabled(!StringUtils.isSpace(s.toString()));
                if (!sendByEnter) {
                    mTvSendComment.setVisibility(StringUtils.isSpace(s.toString()) ? View.GONE : View.VISIBLE);
                }
            }
        }, mEtComment);


        // Enter on key down sends when send-by-enter is on or a Ctrl key is held. ctrlPressed
        // follows the down and up events of either Ctrl key, and both cases consume the event.
        mEtComment.setOnKeyListener(new View.OnKeyListener() {
            boolean ctrlPressed = false;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && (ctrlPressed || sendByEnter) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendComment();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                    ctrlPressed = event.getAction() == KeyEvent.ACTION_DOWN;
                    return true;
                }
                return false;
            }
        });

        // IME_ACTION_SEND always sends; actionId 0 with a key-down event covers a hardware Enter
        // under the same rule as the key listener.
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            boolean ctrlPressed = false;

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                    return true;
                } else if (event != null && actionId == 0 && (ctrlPressed || sendByEnter) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendComment();
                    return true;
                }
                return false;
            }
        });

        // With send-by-enter the keyboard shows a send action and the field is single-line;
        // otherwise it gets the no-extract flag and wraps up to 6 lines.
        int sendType = sendByEnter ? EditorInfo.IME_ACTION_SEND : EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        mEtComment.setImeOptions(sendType);
        mEtComment.setSingleLine(sendByEnter);
        mEtComment.setHorizontallyScrolling(false);
        mEtComment.setMaxLines(6);


        // 底部弹窗点击事件
        mBottomOption.setOnItemClickListener(position -> {
            switch (position) {
                case 10: // copy
                    // Copies the comment's text for type 10, otherwise the reply's text.
                    AndroidUtilities.addToClipboard(mClickOptionItem.type == 10 ? mClickOptionItem.t.comment.message : mClickOptionItem.t.commentReply.message);
                    MyToastUtil.showShort(R.string.TextCopied);
                    break;
                case 11: // complain
                    MyToastUtil.showShort(R.string.Complain);
                    break;
                case 12: // delete
                    if (!mOpenComment) {
                        MyToastUtil.showShort(R.string.CommentForbidDelete);
                    } else {
                        if (mClickOptionItem.type == 10) {
                            mPresenter.deleteComment(mClickOptionItem.t.comment.getComment_id());
                        } else {
                            mPresenter.deleteReply(mClickOptionItem.t.commentReply.getReply_id());
                        }
                    }
                    break;
                case 13: // remove to black list
                    MyToastUtil.showShort(R.string.RemoveToBlack);
                    break;
                case 15: // set secret
                case 14: // set public
                    // Only comment items are ever offered 14 or 15; 15 sends state 1 (secret), 14
                    // sends 0 (public).
                    mPresenter.setCommentPrivacy(mClickOptionItem.t.comment.getComment_id(), position == 15 ? 1 : 0);
                    break;
            }
        });


        //评论输入框的回调处理
        if (mCommentInputBottom != null) {
            // The sheet mirrors its text into mEtComment, so sendComment always reads mEtComment.
            // Closing the sheet copies its secret choice into both inline checkboxes.
            mCommentInputBottom.setOnTextSendListener(new CommentInputBottom.OnCommentListener() {
                @Override
                public void onTextSend() {
                    sendComment();
                }

                @Override
                public void onTextChanged(String text) {
                    mEtComment.setText(text);
                }

                @Override
                public void dismiss(boolean isChecked) {
                    if (mCbSecret != null) {
                        mCbSecret.setChecked(isChecked);
                        rbSecret.setChecked(isChecked);
                    }
                }
            });
        }
    }


    @OnClick(R.id.tv_send_comment)
    public void sendComment() {
        mCommentView.hideSoftAndEmoji();

        if (mComment == null) {
            if (mCommentInputBottom != null && mCommentInputBottom.isShowing()) {
                mPresenter.sendComment(mMomentId, mEtComment.getText().toString(), ParseUtil.toInt(mCommentInputBottom.getmCbSecret().isChecked()));
            } else {
                mPresenter.sendComment(mMomentId, mEtComment.getText().toString(), ParseUtil.toInt(rbSecret.isChecked()));
            }
        } else {
            mPresenter.sendReply(mMomentId, mComment, mReplyId, mEtComment.getText().toString());
            mComment = null;
            mReplyId = 0;
            rbSecret.setVisibility(View.VISIBLE);
            mEtComment.setHint(ResUtil.getS(R.string.DynamicPublishComment));
            mTvSendComment.setText(ResUtil.getS(R.string.DynamicComment));
        }
        // After a reply is sent, the input goes back to a new top-level comment.
        mEtComment.setText("");
    }

    @Override
    public void startRequest() {
        mPresenter.requestCommentList(mMomentId);
    }

    @Override
    public void showCommentList(List<MultiItem<CommentBean>> list, long page) {
        addOrRefreshList(list, page);
        LiveEventBus.get("comment_list", Integer.class).post(mAdapter.getData().size());
    }

    @Override
    public void addReplyList(List<MultiItem<CommentBean>> list, long replyId) {
        // Inserts loaded replies under the thread identified by replyId.
        mAdapter.addReplyList(list, replyId);
    }

    @Override
    public void addComment(MultiItem<CommentBean> comment) {
        DynamicUtil.loadDynamic(mMomentId);
        mAdapter.getData().add(0, comment);
        mAdapter.notifyDataSetChanged();
        LiveEventBus.get("comment_list", Integer.class).post(mAdapter.getData().size());
        mRootView.mBaseRecycler.scrollToPosition(0);
        mNeedUpdate = true;
    }

    @Override
    public void addReply(MultiItem<CommentBean> reply) {
        DynamicUtil.loadDynamic(mMomentId);
        int position = mAdapter.getLastReplyPosition(reply.t.comment.getComment_id());
        mRootView.mBaseRecycler.scrollToPosition(position);
        mAdapter.getData().add(position, reply);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Like addComment, a removed top-level comment marks mNeedUpdate.
     */
    @Override
    public void removeComment(long commentId) {
        DynamicUtil.loadDynamic(mMomentId);
        mAdapter.removeComment(commentId);
        mNeedUpdate = true;
    }

    /**
     * Removing a reply only refreshes the moment and the adapter; it does not mark mNeedUpdate.
     */
    @Override
    public void removeReply(long replyId) {
        DynamicUtil.loadDynamic(mMomentId);
        mAdapter.removeReply(replyId);
    }

    @Override
    public void toggleLikeComment(long commentId, boolean like) {
        DynamicUtil.loadDynamic(mMomentId);
        mAdapter.toggleLikeComment(commentId, like);
    }

    @Override
    public void updateCommentPrivacy(long commentId, int state) {
        DynamicUtil.loadDynamic(mMomentId);
        mAdapter.updateCommentPrivacy(commentId, state);
    }


    /**
     * Builds the option list for one row from who wrote it and who owns the moment. For your own
     * public comment: set secret, copy, delete. The moment author viewing someone else's public
     * comment gets set secret, copy, complain, delete and blacklist. For someone else's secret
     * comment the author gets no privacy option.
     */
    private void showActionItem(MultiItem<CommentBean> multiItem) {
        if (multiItem == null) {
            return;
        }

        mClickOptionItem = multiItem;
        // The row's writer comes from the comment for type 10 and from the reply otherwise.
        int itemUserId = multiItem.type == 10 ? multiItem.t.comment.user.id : multiItem.t.commentReply.user.id;
        List<BottomListAdapter.Item> options = new ArrayList<>();

        if (multiItem.type == 10) {
            if (UserUtil.isOwner(itemUserId)) {
                if (!ParseUtil.toBoolean(multiItem.t.comment.state)) {
                    options.add(new BottomListAdapter.Item(15, 0, ResUtil.getS(R.string.SetToSecretComment)));
                } else {
                    options.add(new BottomListAdapter.Item(14, 0, ResUtil.getS(R.string.SetToPublicComment)));
                }
            } else if (UserUtil.isOwner(mAuthorUserId)) {
                if (!ParseUtil.toBoolean(multiItem.t.comment.state)) {
                    options.add(new BottomListAdapter.Item(15, 0, ResUtil.getS(R.string.SetToSecretComment)));
                }
            }
        }

        options.add(new BottomListAdapter.Item(10, 0, ResUtil.getS(R.string.Copy)));
        if (!UserUtil.isOwner(itemUserId)) {
            options.add(new BottomListAdapter.Item(11, 0, ResUtil.getS(R.string.Complain)));
        }

        if (UserUtil.isOwner(mAuthorUserId) || UserUtil.isOwner(itemUserId)) {
            options.add(new BottomListAdapter.Item(12, 0, ResUtil.getS(R.string.Delete)));
        }
        if (!UserUtil.isOwner(itemUserId)) {
            options.add(new BottomListAdapter.Item(13, 0, ResUtil.getS(R.string.RemoveToBlack)));
        }

        mBottomOption.show();
        mBottomOption.setNewItem(options);
    }


    /**
     * Ignored when commenting is closed. Hides the secret checkboxes because replies carry no
     * privacy flag, then stores the target that sendComment reads.
     */
    private void readyReply(final String name, long replyId, Comment comment, View view) {
        if (!mOpenComment) {
            return;
        }

        KeyboardUtils.showSoftInput(mEtComment);
        mCbSecret.setVisibility(View.GONE);
        rbSecret.setVisibility(View.GONE);

        mTvSendComment.setText(ResUtil.getS(R.string.Reply));
        mEtComment.setHint(ResUtil.getS(R.string.DynamicReplyTo, name));
        mReplyId = replyId;
        mComment = comment;
        scrollToView(view);
    }


    private void scrollToView(View v) {
        if (v == null) {
            return;
        }
        // getTop is relative to the list, so scrolling by it brings the tapped row to the top.
        mRootView.mBaseRecycler.smoothScrollBy(0, v.getTop());
    }

    /**
     * Shows either the input bar or the closed-comment hint, never both, and tells the adapter the
     * same state.
     */
    private void setCommentStatus() {
        ViewUtil.setGone(!mOpenComment, mLlComment);
        ViewUtil.setGone(mOpenComment, mTvForbidCommentHint);

        mAdapter.setCommentStatus(mOpenComment);
    }


    @Override
    public void onDestroy() {
        if (mCommentCountCallback != null && mNeedUpdate) {
            mCommentCountCallback.commentCountUpdate();
        }
        super.onDestroy();
    }


    @Override
    public int getLayoutById() {
        return R.layout.bottom_comment_fragment_emoji;
    }

    /**
     * Must be set before the fragment is destroyed, or the count change is not reported.
     */
    public void setCommentCountCallback(CommentBottomFragment.CommentCountCallback callback) {
        mCommentCountCallback = callback;
    }
}
