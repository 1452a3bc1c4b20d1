/*
 * Shows a comment thread as one flat list in which each row is either a top-level comment (type
 * 10), a reply (type 11) or an "open more replies" prompt (type 12), each drawn by its own item
 * provider. Replies and prompts sit after the comment they belong to, and the list-editing methods
 * rely on that order. Three values set from outside drive how rows look and act: the author id,
 * whether commenting is open, and the host fragment. The setters only store these values, so rows
 * drawn before a change keep their old state until they are bound again. Like changes update the
 * data in place and refresh one row with a payload, while removing comments or changing their
 * privacy redraws the whole list.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.CommentBean;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.Comment;
import org.telegram.entity.response.CommentReply;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.TimeUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.touchspan.QMUITouchableSpan;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail4Activity;

public class CommentAdapter extends BaseAdapter<MultiItem<CommentBean>> {
    /**
     * Compared with each row's user id to show the author badge; it stays 0 until setAuthorUserId
     * is called.
     */
    private int mAuthorUserId;
    /**
     * Chooses between the active and the greyed-out like icon and count colour on every bind; it
     * is false until setCommentStatus(true) is called.
     */
    private boolean mOpenComment;
    /**
     * Used to present the user detail page from avatar and name clicks, so it must be set before
     * any such click.
     */
    private BaseFragment mBaseFragment;

    @Override
    protected int getViewType(MultiItem<CommentBean> item) {
        return item.getItemType();
    }

    @Override
    public void registerItemProvider() {
        // Binds a top-level comment row. The BaseViewHolder setGone(id, visible) call shows the
        // view when given true and hides it when given false, so the secret label and the action
        // icon are always hidden here.
        mProviderDelegate.registerProvider(new SimpleItemProvider<MultiItem<CommentBean>>(10, R.layout.item_dynamic_comment) {
            @Override
            public void convert(BaseViewHolder holder, MultiItem<CommentBean> item, int i) {
                holder.setGone(R.id.view_divide_line, isNotFirstPosition(holder))
                        .setText(R.id.tv_nickname, item.t.comment.user.first_name)
                        .setGone(R.id.tv_author, isAuthor(item.t.comment.user))
                        .setGone(R.id.tv_author_like, item.t.comment.is_creater_support == 1)
                        .setGone(R.id.tv_secret, false)
                        .setText(R.id.tv_create_time, TimeUtil.formatDynamicTime(item.t.comment.date))
                        .setText(R.id.tv_like_count, String.valueOf(item.t.comment.comment_support_num))
                        .setGone(R.id.tv_like_count, item.t.comment.comment_support_num > 0)
                        .setGone(R.id.iv_action, false)
                        .addOnClickListener(R.id.iv_action, R.id.ll_like_count);
                // Set only in the full bind, not in convertPayloads, because a payload refresh
                // reuses the view that has already been set up.
                holder.itemView.setBackgroundResource(R.drawable.press_gray8);

                final ImageView iv_like = holder.getView(R.id.iv_like);
                TextView tv_like_count = holder.getView(R.id.tv_like_count);
                // The like colour and icon follow the adapter-wide commenting flag, not the
                // comment itself, so flipping that flag needs a rebind to take effect.
                if (mOpenComment) {
                    tv_like_count.setTextColor(mContext.getResources().getColorStateList(R.color.sel_red1_black2));
                    iv_like.setImageResource(R.drawable.ic_comment_like);
                } else {
                    tv_like_count.setTextColor(ResUtil.getC(R.color.font_gray4));
                    iv_like.setImageResource(R.drawable.ic_forbid_comment_like);
                }

                // A selected like container marks a comment the current user has liked, and that
                // state drives the colour state list set above.
                holder.getView(R.id.ll_like_count).setSelected(item.t.comment.is_me_support == 1);

                // touser is passed as null, so this row never gets a "Reply <name> :" prefix, and
                // the index in the data decides whether the hot icon may be drawn.
                setTextContent(holder, item.t.comment.message, null, item.t.comment, getData().indexOf(item));
                AvatarUtil.loadAvatar(item.t.comment.user, (ImageView) holder.getView(R.id.iv_avatar));
                // The listener is attached only in the full bind; it posts 1 on the
                // "comment_close" channel before opening the user page with code 12.
                holder.getView(R.id.iv_avatar).setOnClickListener(v -> {
                    LiveEventBus.get("comment_close", Integer.class).post(1);
                    UserDetail4Activity activity = UserDetail3Activity.instance(item.t.comment.user.id, 12);
                    mBaseFragment.presentFragment(activity);

                });
            }

            // Runs when a row is refreshed with a payload, as toggleLikeComment does, and redraws
            // text, counts and like state without loading the avatar again or replacing its click
            // listener.
            @Override
            public void convertPayloads(BaseViewHolder holder, MultiItem<CommentBean> item, int position, List<Object> payloads) {
                super.convertPayloads(holder, item, position, payloads);
                holder.setGone(R.id.view_divide_line, isNotFirstPosition(holder))
                        .setText(R.id.tv_nickname, item.t.comment.user.first_name)
                        .setGone(R.id.tv_author, isAuthor(item.t.comment.user))
                        .setGone(R.id.tv_author_like, item.t.comment.is_creater_support == 1)
                        .setGone(R.id.tv_secret, false)
                        .setText(R.id.tv_create_time, TimeUtil.formatDynamicTime(item.t.comment.date))
                        .setText(R.id.tv_like_count, String.valueOf(item.t.comment.comment_support_num))
                        .setGone(R.id.tv_like_count, item.t.comment.comment_support_num > 0)
                        .setGone(R.id.iv_action, false)
                        .addOnClickListener(R.id.iv_action, R.id.ll_like_count);

                final ImageView iv_like = holder.getView(R.id.iv_like);
                TextView tv_like_count = holder.getView(R.id.tv_like_count);
                if (mOpenComment) {
                    tv_like_count.setTextColor(mContext.getResources().getColorStateList(R.color.sel_red1_black2));
                    iv_like.setImageResource(R.drawable.ic_comment_like);
                } else {
                    tv_like_count.setTextColor(ResUtil.getC(R.color.font_gray4));
                    iv_like.setImageResource(R.drawable.ic_forbid_comment_like);
                }
                holder.getView(R.id.ll_like_count).setSelected(item.t.comment.is_me_support == 1);

                setTextContent(holder, item.t.comment.message, null, item.t.comment, getData().indexOf(item));
            }
        });
        // Binds a reply row, reading everything from item.t.commentReply and using support_num
        // rather than the comment's count field.
        mProviderDelegate.registerProvider(new SimpleItemProvider<MultiItem<CommentBean>>(11, R.layout.item_dynamic_reply) {
            @Override
            public void convert(BaseViewHolder holder, MultiItem<CommentBean> item, int i) {
                holder.setText(R.id.tv_nickname, item.t.commentReply.user.first_name)
                        .setGone(R.id.tv_author, isAuthor(item.t.commentReply.user))
                        .setText(R.id.tv_create_time, TimeUtil.formatDynamicTime(item.t.commentReply.date))
                        .setText(R.id.tv_like_count, String.valueOf(item.t.commentReply.support_num))
                        .setGone(R.id.tv_like_count, item.t.commentReply.support_num > 0)
                        .addOnClickListener(R.id.ll_like_count);

                final ImageView iv_like = holder.getView(R.id.iv_like);
                TextView tv_like_count = holder.getView(R.id.tv_like_count);
                if (mOpenComment) {
                    tv_like_count.setTextColor(mContext.getResources().getColorStateList(R.color.sel_red1_black2));
                    iv_like.setImageResource(R.drawable.ic_comment_like);
                } else {
                    tv_like_count.setTextColor(ResUtil.getC(R.color.font_gray4));
                    iv_like.setImageResource(R.drawable.ic_forbid_comment_like);
                }
                holder.getView(R.id.ll_like_count).setSelected(item.t.commentReply.is_me_support == 1);

                // Uses the reply overload, which adds the hot or whisper icon from item.t.comment
                // with no position check, plus the "Reply <name> :" prefix.
                setTextContent(holder, item.t);
                AvatarUtil.loadAvatar(item.t.commentReply.user, (ImageView) holder.getView(R.id.iv_avatar));
                holder.getView(R.id.iv_avatar).setOnClickListener(v -> {
                    LiveEventBus.get("comment_close", Integer.class).post(1);
                    // Reply avatars open the user page with code 14, the same code used by the
                    // clickable name span in setSpanUser.
                    UserDetail4Activity activity = UserDetail3Activity.instance(item.t.commentReply.user.id, 14);
                    mBaseFragment.presentFragment(activity);

                });
            }

            @Override
            public void convertPayloads(BaseViewHolder holder, MultiItem<CommentBean> item, int position, List<Object> payloads) {
                // Unlike the full bind, this does not register the like click again and does not
                // reload the avatar.
                super.convertPayloads(holder, item, position, payloads);
                holder.setText(R.id.tv_nickname, item.t.commentReply.user.first_name)
                        .setGone(R.id.tv_author, isAuthor(item.t.commentReply.user))
                        .setText(R.id.tv_create_time, TimeUtil.formatDynamicTime(item.t.commentReply.date))
                        .setText(R.id.tv_like_count, String.valueOf(item.t.commentReply.support_num))
                        .setGone(R.id.tv_like_count, item.t.commentReply.support_num > 0);

                final ImageView iv_like = holder.getView(R.id.iv_like);
                TextView tv_like_count = holder.getView(R.id.tv_like_count);
                if (mOpenComment) {
                    tv_like_count.setTextColor(mContext.getResources().getColorStateList(R.color.sel_red1_black2));
                    iv_like.setImageResource(R.drawable.ic_comment_like);
                } else {
                    tv_like_count.setTextColor(ResUtil.getC(R.color.font_gray4));
                    iv_like.setImageResource(R.drawable.ic_forbid_comment_like);
                }
                holder.getView(R.id.ll_like_count).setSelected(item.t.commentReply.is_me_support == 1);

                setTextContent(holder, item.t);
            }
        });
        // A prompt row holding only a hint: with a null item.obj it shows the generic "open more
        // replies" text, otherwise item.obj is formatted into the counted-reply string.
        mProviderDelegate.registerProvider(new SimpleItemProvider<MultiItem<CommentBean>>(12, R.layout.item_dynamic_open_reply) {
            @Override
            public void convert(BaseViewHolder holder, MultiItem<CommentBean> item, int i) {
                holder.setText(R.id.tv_open_hint, item.obj == null ? ResUtil.getS(R.string.DynamicCommentOpenMoreReply) : ResUtil.getS(R.string.DynamicCommentOpenCountReply, item.obj));
            }
        });
    }

    /**
     * Builds a reply's text in tv_content as an optional icon, then an optional "Reply <name> : "
     * prefix, then the message. For example, a reply with reply_id 5 to a user named Ann, whose
     * comment has state 1, shows the whisper icon, then "Reply Ann : " with Ann clickable, then
     * the message text.
     */
    private void setTextContent(BaseViewHolder helper, CommentBean item) {
        SpanUtils spanUtils = SpanUtils.with((TextView) helper.getView(R.id.tv_content));
        Comment comment = item.comment;
        CommentReply commentReply = item.commentReply;
        // commentReply must not be null here; only the comment may be null, and a null comment
        // simply skips the icons.
        TLRPC.User touser = commentReply.touser;
        String s = commentReply.message;
        if (comment != null) {
            if (comment.state == 2) {
                spanUtils.appendImage(R.drawable.ic_hot);
                spanUtils.append(" ");
            }
            if (comment.state == 1) {
                spanUtils.appendImage(R.drawable.ic_whisper);
                spanUtils.append(" ");
            }
        }

        // Both conditions are needed: a non-zero reply_id alone gives no prefix without a target
        // user.
        if (item.commentReply.reply_id != 0 && touser != null) {
            spanUtils.append(ResUtil.getS(R.string.Reply)).append(" ");
            setSpanUser(spanUtils, touser);
            spanUtils.append(" : ");
        }

        // create() applies the built spans to the TextView that SpanUtils.with was given,
        // replacing the text left from the previous bind.
        spanUtils.append(s).create();
    }

    /**
     * Comment-row version of the text builder; the hot icon is added only when pos is 0, which is
     * the item's index in the data, so only the first entry in the list can show it.
     */
    private void setTextContent(BaseViewHolder helper, String content, TLRPC.User touser, Comment comment, int pos) {
        SpanUtils spanUtils = SpanUtils.with((TextView) helper.getView(R.id.tv_content));
        if (comment != null) {
            // pos comes from getData().indexOf(item), so a header count does not change it.
            if (pos == 0 && comment.state == 2) {
                spanUtils.appendImage(R.drawable.ic_hot);
                spanUtils.append(" ");
            }
            if (comment.state == 1) {
                spanUtils.appendImage(R.drawable.ic_whisper);
                spanUtils.append(" ");
            }
        }

        if (comment.reply_id != 0 && touser != null) {
            spanUtils.append(ResUtil.getS(R.string.Reply)).append(" ");
            setSpanUser(spanUtils, touser);
            spanUtils.append(" : ");
        }
        spanUtils.append(content).create();
    }

    /**
     * Adds the user's cached first name as a touchable span in the same colour for normal and
     * pressed text, with the primary colour as the pressed background; tapping it opens that
     * user's page.
     */
    private void setSpanUser(SpanUtils spanUtils, TLRPC.User user) {
        spanUtils.append(StringUtil.getFirstNameFromCache(user))
                .setClickSpan(new QMUITouchableSpan(ResUtil.getC(R.color.cl_576b95), ResUtil.getC(R.color.cl_576b95), 0, ResUtil.getC(R.color.primaryColor)) {
                    @Override
                    public void onSpanClick(View widget) {
                        LiveEventBus.get("comment_close", Integer.class).post(1);
                        UserDetail4Activity activity = UserDetail3Activity.instance(user.id, 14);
                        mBaseFragment.presentFragment(activity);
                    }
                });
    }

    //是否是作者
    private boolean isAuthor(TLRPC.User user) {
        return user!=null&&user.id == mAuthorUserId;
    }

    /**
     * Only stores the id; rows already on screen keep their author badge until they are bound
     * again.
     */
    public void setAuthorUserId(int authorUserId) {
        mAuthorUserId = authorUserId;
    }

    /**
     * Replaces the first type-12 prompt whose commentReply reply_id equals commentId with the
     * loaded reply items at the same index. Prompt items must therefore carry a commentReply, and
     * if no prompt matches, nothing is added.
     */
    public void addReplyList(List<MultiItem<CommentBean>> multiItemList, long commentId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 12 && mData.get(i).t.commentReply.getReply_id() == commentId) {
                remove(i);
                addData(i, multiItemList);
                break;
            }
        }
    }

    //返回评论最后一条回复之后的下标
    public int getLastReplyPosition(long comment_id) {

        // First finds the index of the type-10 comment with this comment_id, then scans forward
        // from it.
        int replyPosition = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 10 && mData.get(i).t.comment.getComment_id() == comment_id) {
                replyPosition = i;
                break;
            }
        }

        if (replyPosition != -1) {
            for (int i = replyPosition + 1; i < mData.size(); i++) {
                // The scan stops at the first prompt row or the first row whose comment id
                // differs. For the data [C1, R(C1), R(C1), C2] and C1's id, it checks indexes 1
                // and 2, then returns 3. Replies therefore need item.t.comment set to their parent
                // comment.
                if (mData.get(i).type == 12 || mData.get(i).t.comment.getComment_id() != comment_id) {
                    return i;
                }
            }
        }
        // Reached when the comment is not found or when its replies run to the end of the list; in
        // both cases new rows go at the end.
        return mData.size();
    }

    /**
     * Removes every row whose item.t.comment has this id, which takes out the comment together
     * with its replies and prompt, so every row must carry a comment.
     */
    public void removeComment(long comment_id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).t.comment.getComment_id() == comment_id) {
                mData.remove(i);
                // Steps the index back so that the row moved into slot i by the removal is also
                // checked.
                i--;
            }
        }
        // mData is changed directly rather than through remove(i), so the whole list has to be
        // redrawn here.
        notifyDataSetChanged();
    }

    /**
     * Writes the new state onto every row sharing the comment; state 1 then draws the whisper icon
     * and state 2 the hot icon the next time the rows are bound.
     */
    public void updateCommentPrivacy(long comment_id, int type) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).t.comment.getComment_id() == comment_id) {
                mData.get(i).t.comment.state = type;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first type-11 row with this reply_id, using the adapter's remove, which
     * also refreshes the list.
     */
    public void removeReply(long reply_id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 11 && mData.get(i).t.commentReply.getReply_id() == reply_id) {
                remove(i);
                break;
            }
        }
    }

    /**
     * Matches comments and replies by their id field, not by comment_id, and stops at the first
     * match in either kind.
     */
    public void toggleLikeComment(long commentId, boolean like) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 10 && mData.get(i).t.comment.id == commentId) {
                MultiItem<CommentBean> multiItem = mData.get(i);
                // The count is clamped at zero: unliking a comment that shows 0 gives max(-1, 0) =
                // 0.
                multiItem.t.comment.comment_support_num = Math.max(like ? multiItem.t.comment.comment_support_num + 1 : multiItem.t.comment.comment_support_num - 1, 0);
                multiItem.t.comment.is_me_support = ParseUtil.toInt(like);

                // When UserUtil.isOwner accepts the author id, the creator-like flag follows the
                // like, which shows or hides the tv_author_like label on comment rows.
                if (UserUtil.isOwner(mAuthorUserId)) {
                    multiItem.t.comment.is_creater_support = ParseUtil.toInt(like);
                }
                // mData indexes leave out header views, so the header count is added to get the
                // adapter position. The payload 1 sends the refresh through convertPayloads.
                notifyItemChanged(i + getHeaderLayoutCount(), 1);
                break;
            } else if (mData.get(i).type == 11 && mData.get(i).t.commentReply.id == commentId) {
                MultiItem<CommentBean> multiItem = mData.get(i);

                multiItem.t.commentReply.support_num = Math.max(like ? multiItem.t.commentReply.support_num + 1 : multiItem.t.commentReply.support_num - 1, 0);
                multiItem.t.commentReply.is_me_support = ParseUtil.toInt(like);

                if (UserUtil.isOwner(mAuthorUserId)) {
                    multiItem.t.commentReply.is_creater_support = ParseUtil.toInt(like);
                }
                notifyItemChanged(i + getHeaderLayoutCount(), 1);
                break;
            }
        }
    }

    /**
     * Only stores the flag and does not notify, so the caller must refresh the rows for the new
     * icons to appear.
     */
    public void setCommentStatus(boolean open) {
        mOpenComment = open;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.mBaseFragment = baseFragment;
    }
}
