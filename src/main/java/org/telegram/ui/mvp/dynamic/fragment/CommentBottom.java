/*
 * A bottom sheet that lists one moment's comments and replies and lets the user post, reply to,
 * like, copy, delete or change the privacy of them. User actions call mPresenter, and the
 * presenter's view callbacks (showCommentList, addComment, addReply, removeComment and others)
 * update the adapter and the title count. Text is typed in CommentInputBottom, whose changes are
 * mirrored into mEtComment, and sendComment reads mEtComment. The reply target (mComment,
 * mReplyId) is set by readyReply and cleared by setToComment. mNeedUpdate records count changes so
 * that dismiss can notify the optional CommentCountCallback.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootBottom;
import org.telegram.entity.item.CommentBean;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.Comment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.Components.CustomImageView;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.mvp.dynamic.adapter.CommentAdapter;
import org.telegram.ui.mvp.dynamic.contract.CommentContract;
import org.telegram.ui.mvp.dynamic.presenter.CommentPresenter;

public class CommentBottom extends RootBottom<CommentPresenter, CommentAdapter>
        implements CommentContract.View {

    @BindView(R.id.cb_secret)
    CheckBox mCbSecret;
    @BindView(R.id.tv_send_comment)
    TextView mTvSendComment;
    @BindView(R.id.et_comment)
    EditText mEtComment;
    @BindView(R.id.iv_comment_avatar)
    CustomImageView mIvCommentAvatar;
    @BindView(R.id.tv_forbid_comment_hint)
    TextView mTvForbidCommentHint;
    @BindView(R.id.ll_comment)
    LinearLayout mLlComment;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Id of the moment being shown; every list, comment and reply request sends it.
     */
    private long mMomentId;

    /**
     * User id of the moment's author; it decides who may mark others' comments secret or delete
     * any comment, and it is also handed to the adapter.
     */
    private int mAuthorUserId;

    /**
     * Count shown in the title; addComment increments it and removeComment decrements it, while
     * replies leave it unchanged.
     */
    private int mCommentCount;

    /**
     * Reply target with mComment: 0 when answering the comment itself, otherwise the reply_id of
     * the reply being answered.
     */
    private long mReplyId;

    /**
     * When null, sendComment posts a top-level comment; otherwise it posts a reply under this
     * comment.
     */
    private Comment mComment;

    /**
     * Item whose option sheet is open; the option click handler reads it, so showActionItem sets
     * it before showing the sheet.
     */
    private MultiItem<CommentBean> mClickOptionItem;

    private BottomListDialog mBottomOption;

    /**
     * When false, the input row is hidden, and replies, likes and deletes are refused with a
     * toast.
     */
    private boolean mOpenComment;

    /**
     * Set by addComment and removeComment so dismiss knows the list outside must refresh its
     * count.
     */
    private boolean mNeedUpdate;

    public CommentBottom(Context context, long momentId, int authorUserId, int count, boolean openComment) {
        super(context);
        mMomentId = momentId;
        mAuthorUserId = authorUserId;
        mCommentCount = count;
        mOpenComment = openComment;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.bottom_comment;
    }

    @Override
    protected void initViewAndData() {
        setEnableLoadMore();

        mAdapter.setAuthorUserId(mAuthorUserId);
        mAdapter.setBaseFragment(mBaseFragment);

        mIsRetain = true;

        BackupImageViewUtil.setUserImage(mIvCommentAvatar, UserConfig.getInstance().getCurrentUser(), 30);

        mTvTitle.setText(ResUtil.getS(R.string.CommentPageTitle, mCommentCount));

        // One option dialog is reused; showActionItem replaces its items on every open.
        mBottomOption = new BottomListDialog(mContext, null);

        mRootView.mLoadStateHelper.setEmptyHint(ResUtil.getS(R.string.EmptyCommentHint));

        setCommentStatus();

        // The sheet where text is really typed; mEtComment only mirrors its text.
        mCommentInputBottom = new CommentInputBottom(mActivity, R.style.BottomSheetStyle);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItem<CommentBean> item = mAdapter.getItem(position);
                if (item == null) return;

                int type = item.type;
                // Type 10 is a comment (reply with replyId 0), type 11 is a reply (reply to that
                // reply under its parent comment), and type 12 asks the presenter to load more
                // replies for the comment.
                if (type == 10) {
                    readyReply(UserUtil.getUserName(item.t.comment.user), 0, item.t.comment, view);
                } else if (type == 11) {
                    readyReply(UserUtil.getUserName(item.t.commentReply.user), item.t.commentReply.reply_id, item.t.comment, view);
                } else if (type == 12) {
                    mPresenter.loadReply(mMomentId, item.t.comment, item.t.commentReply.reply_id);
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItem<CommentBean> item = mAdapter.getItem(position);
                if (item == null) return false;

                int type = item.type;
                // Only comments and replies get the option sheet; returning false leaves other
                // long presses unhandled.
                if (type == 10 || type == 11) {
                    showActionItem(item);
                    return true;
                }
                return false;
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItem<CommentBean> item = mAdapter.getItem(position);
                if (item == null) return;

                if (view.getId() == R.id.iv_action) {
                    showActionItem(item);
                } else if (view.getId() == R.id.ll_like_count) {
                    // is_me_support true means the user already liked it, so the tap unlikes; both
                    // directions are blocked when commenting is closed.
                    if (ParseUtil.toBoolean(item.t.comment.is_me_support)) {
                        if (mOpenComment) {
                            mPresenter.unlikeComment(item.t.comment.comment_id);
                        } else {
                            MyToastUtil.showShort(R.string.DynamicForbidUnlikeHint);
                        }
                    } else {
                        if (mOpenComment) {
                            mPresenter.likeComment(item.t.comment.comment_id);
                        } else {
                            MyToastUtil.showShort(R.string.DynamicForbidLikeHint);
                        }
                    }
                }
            }
        });

        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
                // Send is enabled only for non-blank text, so whitespace alone keeps it disabled.
                mTvSendComment.setEnabled(!StringUtils.isSpace(s.toString()));
            }
        }, mEtComment);

        KeyboardUtils.registerSoftInputChangedListener(mActivity, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Height 0 means the keyboard closed: the input sheet is dismissed, and if nothing
                // was typed the reply target is dropped so the next send is a plain comment.
                if (height == 0) {
                    if (mCommentInputBottom != null) {
                        mCommentInputBottom.dismiss();
                    }
                    if (StringUtils.isSpace(mEtComment.getText().toString())) {
                        setToComment();
                    }
                }
            }
        });

        // option ids: 10 copy, 11 complain, 12 delete, 13 blacklist, 14 make public, 15 make secret
        mBottomOption.setOnItemClickListener(id -> {
            switch (id) {
                case 15:
                    // Option 15 sets state 1 (secret) and 14 sets state 0 (public), matching
                    // showActionItem, which offers 15 only when state is false.
                    mPresenter.setCommentPrivacy(mClickOptionItem.t.comment.comment_id, 1);
                    break;
                case 14:
                    mPresenter.setCommentPrivacy(mClickOptionItem.t.comment.comment_id, 0);
                    break;
                case 10:
                    int type = mClickOptionItem.type;
                    // Copies the comment text for type 10, otherwise the reply text.
                    AndroidUtilities.addToClipboard(type == 10 ? mClickOptionItem.t.comment.message : mClickOptionItem.t.commentReply.message);
                    MyToastUtil.showShort(R.string.TextCopied);
                    break;
                case 11:
                    MyToastUtil.showShort(R.string.Complain);
                    break;
                case 12:
                    // Deletion is refused while commenting is closed; type 10 deletes the comment,
                    // anything else deletes the reply by reply_id.
                    if (mOpenComment) {
                        if (mClickOptionItem.type == 10) {
                            mPresenter.deleteComment(mClickOptionItem.t.comment.comment_id);
                        } else {
                            mPresenter.deleteReply(mClickOptionItem.t.commentReply.reply_id);
                        }
                    } else {
                        MyToastUtil.showShort(R.string.CommentForbidDelete);
                    }
                    break;
                case 13:
                    MyToastUtil.showShort(R.string.RemoveToBlack);
                    break;
            }
        });

        if (mCommentInputBottom != null) {
            // Sending from the input sheet goes through sendComment, and each text change is
            // copied into mEtComment, which sendComment reads.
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
                public void dismiss(boolean indeed) {

                }
            });
        }

        // Not focusable, so tapping does not open the keyboard on the inline field; the tap opens
        // the input sheet instead.
        mEtComment.setFocusable(false);
        mEtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentInputBottom != null) {
                    mCommentInputBottom.show();
                }
            }
        });
    }

    @OnClick
    public void sendComment() {
        // The secret checkbox (converted to 1 or 0) applies only to top-level comments; replies
        // carry the parent comment and mReplyId.
        if (mComment == null) {
            mPresenter.sendComment(mMomentId, mEtComment.getText().toString(), ParseUtil.toInt(mCbSecret.isChecked()));
        } else {
            mPresenter.sendReply(mMomentId, mComment, mReplyId, mEtComment.getText().toString());
        }
        // Clearing the field also disables the send button via the text listener; the reply target
        // stays until setToComment runs.
        mEtComment.setText("");
    }

    @Override
    public void startRequest() {
        mPresenter.requestCommentList(mMomentId);
    }

    @Override
    public void showCommentList(List<MultiItem<CommentBean>> beanList, long page) {
        // Page handling is done by the inherited addOrRefreshList.
        addOrRefreshList(beanList, page);
    }

    @Override
    public void addReplyList(List<MultiItem<CommentBean>> beanList, long commentId) {
        mAdapter.addReplyList(beanList, commentId);
    }

    @Override
    public void addComment(MultiItem<CommentBean> commentBean) {
        // New comments go to the end of the list, which is scrolled into view.
        mAdapter.getData().add(commentBean);
        mAdapter.notifyDataSetChanged();

        mRootView.mBaseRecycler.scrollToPosition(mAdapter.getData().size() - 1);

        mTvTitle.setText(ResUtil.getS(R.string.CommentPageTitle, ++mCommentCount));

        mNeedUpdate = true;
    }

    @Override
    public void addReply(MultiItem<CommentBean> itemList) {
        // A new reply is inserted after the comment's last reply, at the position the adapter
        // reports; the comment count is not changed.
        int position = mAdapter.getLastReplyPosition(itemList.t.comment.comment_id);

        mRootView.mBaseRecycler.scrollToPosition(position);

        mAdapter.getData().add(position, itemList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeComment(long commentId) {
        // Only top-level removals change the title count; removeReply leaves it.
        mAdapter.removeComment(commentId);

        mTvTitle.setText(ResUtil.getS(R.string.CommentPageTitle, --mCommentCount));

        mNeedUpdate = true;
    }

    @Override
    public void removeReply(long replyId) {
        mAdapter.removeReply(replyId);
    }

    @Override
    public void toggleLikeComment(long commentId, boolean like) {
        mAdapter.toggleLikeComment(commentId, like);
    }

    @Override
    public void updateCommentPrivacy(long commentId, int status) {
        mAdapter.updateCommentPrivacy(commentId, status);
    }

    /**
     * Returns to comment mode: the secret checkbox shows again because privacy applies only to
     * top-level comments.
     */
    private void setToComment() {
        mComment = null;
        mReplyId = 0;
        mIvCommentAvatar.setVisibility(View.GONE);
        mCbSecret.setVisibility(View.VISIBLE);
        mEtComment.setHint(ResUtil.getS(R.string.DynamicPublishComment));
        mTvSendComment.setText(ResUtil.getS(R.string.DynamicComment));
    }

    /**
     * Options depend on ownership. Example: another user's public comment on the current user's
     * own moment gives 15, 10, 11, 12, 13; the user's own secret comment gives 14, 10, 12.
     */
    private void showActionItem(MultiItem<CommentBean> item) {
        if (item == null) return;

        mClickOptionItem = item;

        int userId = item.type == 10 ?
                item.t.comment.user.id : item.t.commentReply.user.id;

        List<BottomListAdapter.Item> list = new ArrayList<>();

        if (item.type == 10) {
            if (UserUtil.isOwner(userId)) {
                if (!ParseUtil.toBoolean(item.t.comment.state)) {
                    list.add(new BottomListAdapter.Item(15, 0, ResUtil.getS(R.string.SetToSecretComment)));
                } else {
                    list.add(new BottomListAdapter.Item(14, 0, ResUtil.getS(R.string.SetToPublicComment)));
                }
            } else if (UserUtil.isOwner(mAuthorUserId) && !ParseUtil.toBoolean(item.t.comment.state)) {
                list.add(new BottomListAdapter.Item(15, 0, ResUtil.getS(R.string.SetToSecretComment)));
            }
        }

        list.add(new BottomListAdapter.Item(10, 0, ResUtil.getS(R.string.Copy)));

        if (!UserUtil.isOwner(userId)) {
            //TODO 拉黑、投诉
            list.add(new BottomListAdapter.Item(11, 0, ResUtil.getS(R.string.Complain)));
        }

        if (UserUtil.isOwner(mAuthorUserId) || UserUtil.isOwner(userId)) {
            list.add(new BottomListAdapter.Item(12, 0, ResUtil.getS(R.string.Delete)));
        }

        if (!UserUtil.isOwner(userId)) {
            //TODO 拉黑
            list.add(new BottomListAdapter.Item(13, 0, ResUtil.getS(R.string.RemoveToBlack)));
        }

        mBottomOption.show();
        mBottomOption.setNewItem(list);
    }

    private void readyReply(String name, long replyId, Comment comment, View view) {
        // Does nothing when commenting is closed, so taps on rows are ignored.
        if (!mOpenComment) return;

        mIvCommentAvatar.setVisibility(View.VISIBLE);
        mCbSecret.setVisibility(View.GONE);
        mTvSendComment.setText(ResUtil.getS(R.string.Reply));
        mEtComment.setHint(ResUtil.getS(R.string.DynamicReplyTo, name));

        mReplyId = replyId;
        mComment = comment;

        if (mCommentInputBottom != null) {
            // Puts the input sheet in state 11 with the target's name before showing it.
            mCommentInputBottom.setState(11, name);
            mCommentInputBottom.show();
        }

        // The tapped row is scrolled toward the top so it stays visible above the input sheet.
        scrollToView(view);
    }

    private void scrollToView(View view) {
        if (view == null) return;
        // Scrolling by the row's top offset inside the list moves that row to the list's top edge.
        mRootView.mBaseRecycler.smoothScrollBy(0, view.getTop());
    }

    private void setCommentStatus() {
        // Exactly one of the input row and the closed-comment hint is visible; the adapter is told
        // the status as well.
        ViewUtil.setGone(!mOpenComment, mLlComment);
        ViewUtil.setGone(mOpenComment, mTvForbidCommentHint);

        mAdapter.setCommentStatus(mOpenComment);
    }

    @Override
    public void dismiss() {
        //评论数可能有修改，通一下列表
        if (mCommentCountCallback != null && mNeedUpdate) {
            // The callback fires only if the comment count changed while the sheet was open.
            mCommentCountCallback.commentCountUpdate();
        }
        super.dismiss();
    }

    @OnClick
    public void delete() {
        // The close control just dismisses the sheet, so the count callback still runs.
        dismiss();
    }

    @Override
    protected int getPeekHeight() {
        // Peek height is the app screen height minus 150dp, e.g. a 2000px screen at density 3
        // gives 2000 - 450 = 1550px.
        return ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(150);
    }

    /**
     * 用于同步页面的数据与服务器
     *
     * @param momentId     帖子Id
     * @param userId       所有者id
     * @param commentCount 当前评论数
     * @param openComment  是否开放评论
     */
    public void reset(long momentId, int userId, int commentCount, boolean openComment) {
        // Reuses this sheet for another moment by restoring every piece of per-moment state before
        // reloading.
        setToComment();

        mMomentId = momentId;
        mAuthorUserId = userId;
        mAdapter.setAuthorUserId(userId);

        mOpenComment = openComment;
        setCommentStatus();

        mCommentCount = commentCount;
        mTvTitle.setText(ResUtil.getS(R.string.CommentPageTitle, commentCount));

        mEtComment.setText("");

        // Page and data are reset before initRequest so the new moment's first page does not mix
        // with the old list.
        mRootView.mPage = 0;
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        initRequest();
    }

    public void setCommentCountCallback(CommentCountCallback commentCountCallback) {
        mCommentCountCallback = commentCountCallback;
    }

    /**
     * Optional; dismiss checks it for null.
     */
    private CommentCountCallback mCommentCountCallback;
    private CommentInputBottom mCommentInputBottom;

    /**
     * Implemented by the owner to refresh its comment count when the sheet closes after a change.
     */
    public interface CommentCountCallback {
        void commentCountUpdate();
    }

}
