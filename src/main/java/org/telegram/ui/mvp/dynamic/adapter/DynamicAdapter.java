/*
 * Binds each moment row from a Moment: a header, the text, the media (a pager of photos or a
 * single video cell) and a bottom block with likes and the comment thread. Every action is sent as
 * an HTTP subscription on mRxPresenter. On success, DynamicUtil.loadDynamic fetches the moment
 * again, and the LoadDynamicEvent subscription swaps the new copy into mData and redraws its row.
 * Deleting a moment posts a DeleteDynamicEvent instead, and every adapter subscribed to it drops
 * the row. follow and the delete dialogs use mRxPresenter directly, so setRxPresenter must be
 * called before rows can be tapped.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.RxPresenter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.DeleteDynamicEvent;
import org.telegram.entity.eventbus.DynamicLikeEvent;
import org.telegram.entity.eventbus.LoadDynamicEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.Comment;
import org.telegram.entity.response.CommentReply;
import org.telegram.entity.response.CommonInt;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Support;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.DynamicUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.TimeUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Cells.VideoCell4;
import org.telegram.ui.mvp.dynamic.CommentView;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/**
 * A list of moments one below the other (a user's moments, similar moments, a moment's detail):
 * author, text with #topics, photos (a pager) or a video, place, like, comments with their replies,
 * and delete for one's own. Likes, comments and deletes go to the server through the presenter;
 * the moment is then loaded again (LoadDynamicEvent) and rebound.
 */
public class DynamicAdapter extends BaseAdapter<Moment> {
    protected BaseFragment mBaseFragment;
    protected RxPresenter mRxPresenter;
    /** Where the list is shown; handed on to the profile screen that a name opens. */
    protected int mSource;
    private boolean mShowFollow;
    private CommentView mCommentView;
    /** Moments deleted here; a list that comes later from a cache must not bring them back. */
    public final List<Long> deleteIds = new ArrayList<>();

    @Override
    public void registerItemProvider() {
        // There is a single provider for every row. convertPayloads does the same full bind as
        // convert, so the payload 1 sent after a reload still redraws the whole row.
        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(-255, R.layout.item_dynamic) {
            @Override
            public void convert(BaseViewHolder helper, Moment data, int position) {
                DynamicAdapter.this.convert(helper, data);
            }

            @Override
            public void convertPayloads(BaseViewHolder helper, Moment data, int position, List<Object> payloads) {
                DynamicAdapter.this.convert(helper, data);
            }
        });
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
    }

    public void setSource(int source) {
        mSource = source;
    }

    public void setShowFollow(boolean showFollow) {
        mShowFollow = showFollow;
    }

    public void setRxPresenter(RxPresenter rxPresenter, CommentView commentView) {
        setRxPresenter(rxPresenter);
        mCommentView = commentView;
        if (commentView != null) {
            // Text sent from the plain comment bar always goes to sendComment, so from this bar it
            // becomes a new comment on the moment.
            commentView.setOnSendCommentListener(this::sendComment);
        }
    }

    /** Follows the deletes and reloads of moments that any screen posts. */
    protected void setRxPresenter(RxPresenter rxPresenter) {
        mRxPresenter = rxPresenter;
        // The event may come from deleteMoment in this adapter or from any other screen that posts
        // it. Either way removeMoment drops the row and records the id.
        mRxPresenter.addRxBusSubscribe(DeleteDynamicEvent.class, event -> removeMoment(((DeleteDynamicEvent) event).momentId));
        mRxPresenter.addRxBusSubscribe(LoadDynamicEvent.class, event -> {
            // updateMoment gives the moment's index in mData, or -1 when this list doesn't hold
            // it. In that case nothing is redrawn.
            int i = DynamicUtil.updateMoment(mData, ((LoadDynamicEvent) event).moment);
            if (i != -1) {
                // Adding the header count turns a data index into an adapter position. With one
                // header, the moment at index 2 is redrawn at position 3.
                notifyItemChanged(i + getHeaderLayoutCount(), 1);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Moment item) {
        boolean isMine = item.user != null && UserObject.isUserSelf(item.user);
        BackupImageViewUtil.setUserImage(helper.getView(R.id.biv_avatar), item.user, 40);
        // setGone shows a view when its flag is true. A moment_id of 0 marks a moment that is
        // still being sent: it shows "Sending" in place of a time, and it has no delete button, no
        // like bar and no comment button.
        helper.setText(R.id.tv_nickname, StringUtil.getFirstNameFromCache(item.user))
                .setText(R.id.tv_create_time, item.moment_id == 0 ? ResUtil.getS(R.string.Sending) : TimeUtil.formatDynamicTime(item.time))
                .setGone(R.id.tv_content, !TextUtils.isEmpty(item.message))
                .setGone(R.id.tv_position, !TextUtils.isEmpty(item.position_name))
                .setText(R.id.tv_position, item.position_name)
                .setGone(R.id.tv_follow, mShowFollow && !isMine)
                .setGone(R.id.tv_delete, isMine && item.moment_id != 0);
        if (!TextUtils.isEmpty(item.message)) {
            DynamicUtil.setDynamicContent(helper.getView(R.id.tv_content), item.message, mBaseFragment);
        }
        // The click handlers read item.user.id, so a moment whose user is null must never get a
        // tap on its avatar, name or follow button.
        View.OnClickListener openUser = v -> mBaseFragment.presentFragment(UserDetail3Activity.instance(item.user.id, mSource));
        helper.getView(R.id.biv_avatar).setOnClickListener(openUser);
        helper.getView(R.id.tv_nickname).setOnClickListener(openUser);
        // Listeners are set again on every bind because holders are reused; each lambda captures
        // the moment bound this time, not an earlier one.
        helper.getView(R.id.tv_delete).setOnClickListener(v -> deleteMoment(item.moment_id));
        helper.getView(R.id.tv_follow).setOnClickListener(v -> follow(item.user.id));
        setMedia(helper, item);
        setBottom(helper, item);
    }

    private void setMedia(BaseViewHolder helper, Moment item) {
        // A null media list counts as empty, which hides both the pager and the video cell.
        List<TLRPC.MessageMedia> medias = item.medias == null ? new ArrayList<>() : item.medias;
        // The moment is treated as a video only when its first media is a document. In that case
        // only that first item is shown, in the video cell.
        boolean isVideo = !medias.isEmpty() && medias.get(0) instanceof TLRPC.TL_messageMediaDocument;
        helper.setGone(R.id.vp_media, !medias.isEmpty() && !isVideo).setGone(R.id.vc_video, isVideo);
        VideoCell4 videoCell = helper.getView(R.id.vc_video);
        if (isVideo) {
            videoCell.setMediaItem(medias.get(0));
            videoCell.setOnClickListener(v -> onMediaClick(helper, item, 0));
        } else if (!medias.isEmpty()) {
            ViewPager2 pager = helper.getView(R.id.vp_media);
            // Each bind builds a new page adapter. setPosition gives it the moment's data index,
            // which is the layout position minus the headers.
            DynamicPhotoAdapter adapter = new DynamicPhotoAdapter();
            adapter.setPosition(helper.getLayoutPosition() - getHeaderLayoutCount());
            adapter.setOnMediaClickListener(new DynamicPhotoAdapter.OnMediaClickListener() {
                @Override
                public void onMediaClick(View view, int position, int page) {
                    DynamicAdapter.this.onMediaClick(helper, item, page);
                }

                @Override
                public void onMediaDoubleClick(View view, android.view.MotionEvent event) {
                    // A double tap can only add a like, never remove one; removing a like takes
                    // the like button.
                    if (!UserUtil.alreadyLike(item.supports)) {
                        like(helper, item);
                    }
                }

                @Override
                void onMediaLongClick(View view, android.view.MotionEvent event) {
                }
            });
            pager.setAdapter(adapter);
            adapter.setNewData(medias);
        }
    }

    /** A tap on a photo or the video; the lists that open a full-screen pager override it. */
    protected void onMediaClick(BaseViewHolder helper, Moment item, int page) {
        VideoCell4 videoCell = helper.getView(R.id.vc_video);
        // Only a tap on page 0 while the video cell is visible does anything here: it is handed to
        // the cell. A tap on a photo does nothing in this class.
        if (page == 0 && videoCell.getVisibility() == View.VISIBLE) {
            videoCell.onClick();
        }
    }

    /** Likes, like names, comment count and the comments with their replies. */
    protected void setBottom(BaseViewHolder helper, Moment item) {
        boolean liked = UserUtil.alreadyLike(item.supports);
        // With comment_close set to 1, only the moment's author can still comment.
        boolean canComment = item.comment_close != 1 || (item.user != null && UserObject.isUserSelf(item.user));
        // A count above zero is shown as a number; otherwise the plain label is shown. For
        // example, support_num 0 shows the Like text and support_num 4 shows "4".
        helper.setImageResource(R.id.iv_like, liked ? R.drawable.ic_dynamic_like_on : R.drawable.btn_friend_heart_nor)
                .setText(R.id.tv_like_count, item.support_num > 0 ? String.valueOf(item.support_num) : ResUtil.getS(R.string.Like))
                .setText(R.id.tv_comment_count, item.comment_num > 0 ? String.valueOf(item.comment_num) : ResUtil.getS(R.string.DynamicComment))
                .setGone(R.id.tv_comment_count, canComment && item.moment_id != 0)
                .setGone(R.id.ll_like, item.moment_id != 0)
                .setGone(R.id.tv_like, ObjectUtils.isNotEmpty(item.supports));
        helper.getView(R.id.ll_like).setOnClickListener(v -> like(helper, item));
        helper.getView(R.id.tv_comment_count).setOnClickListener(v -> showCommentInput(item.moment_id, null));

        // Joins the likers' names with commas, for example "Ann, Bo, Cy". The first name gets no
        // leading separator.
        SpanUtils likes = SpanUtils.with(helper.getView(R.id.tv_like));
        if (item.supports != null) {
            for (int i = 0; i < item.supports.size(); i++) {
                likes.append((i > 0 ? ", " : "") + StringUtil.getFirstNameFromCache(item.supports.get(i).user));
            }
        }
        likes.create();

        LinearLayout comments = helper.getView(R.id.ll_comments);
        // Rows come from a reused holder, so the old comment views must be cleared. Otherwise a
        // recycled row would keep the previous moment's comments as well as its own.
        comments.removeAllViews();
        if (item.comments != null) {
            for (Comment comment : item.comments) {
                addCommentRow(comments, item, comment, comment.user, comment.touser, comment.message);
                if (comment.replys != null) {
                    for (CommentReply reply : comment.replys) {
                        // Each reply is wrapped in a Comment so that addCommentRow and
                        // deleteComment handle one type. comment_id points back to the parent
                        // comment.
                        Comment asComment = new Comment();
                        asComment.id = reply.id;
                        asComment.comment_id = comment.id;
                        asComment.user = reply.user;
                        asComment.message = reply.message;
                        addCommentRow(comments, item, asComment, reply.user, reply.touser, reply.message);
                    }
                }
            }
        }
        // The comments block is hidden when neither comments nor replies produced a row.
        comments.setVisibility(comments.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addCommentRow(LinearLayout layout, Moment item, Comment comment, TLRPC.User user, TLRPC.User toUser, String message) {
        TextView textView = new TextView(mContext);
        textView.setTextSize(13);
        textView.setPadding(8, 4, 8, 4);
        textView.setTextColor(ResUtil.getC(R.color.font_black2));
        SpanUtils span = SpanUtils.with(textView).append(StringUtil.getFirstNameFromCache(user)).setForegroundColor(ResUtil.getC(R.color.cl_576b95));
        // "A Reply B" is shown only when there is a target user who is not the writer. A reply to
        // oneself reads just "A: text".
        if (toUser != null && (user == null || toUser.id != user.id)) {
            span.append(" " + ResUtil.getS(R.string.Reply) + " ").append(StringUtil.getFirstNameFromCache(toUser)).setForegroundColor(ResUtil.getC(R.color.cl_576b95));
        }
        span.append(": " + message).create();
        // A comment may be deleted by its writer or by the moment's author. item.user must be set
        // for the second check.
        boolean mayDelete = user != null && (UserUtil.isOwner(user.id) || UserUtil.isOwner(item.user.id));
        // Tapping your own comment opens the delete prompt. Tapping anyone else's opens the input
        // to answer it.
        textView.setOnClickListener(v -> {
            if (user != null && UserUtil.isOwner(user.id)) {
                if (mayDelete) {
                    deleteComment(item.moment_id, comment);
                }
            } else {
                showCommentInput(item.moment_id, comment);
            }
        });
        textView.setOnLongClickListener(v -> {
            if (mayDelete) {
                deleteComment(item.moment_id, comment);
            }
            // Returning true consumes the long press, so the click handler does not also run when
            // the finger lifts.
            return true;
        });
        layout.addView(textView);
    }

    /** Opens the comment bar for a comment on the moment (replyTo null) or a reply. */
    protected void showCommentInput(long momentId, Comment replyTo) {
        if (mCommentView != null) {
            mCommentView.show(momentId);
        }
    }

    /**
     * The like is shown at once, without waiting for the server. The local counts are changed now,
     * and the reload after success replaces them with the server's copy. An unsent moment (id 0)
     * can't be liked.
     */
    protected void like(BaseViewHolder helper, Moment item) {
        if (mRxPresenter == null || item.moment_id == 0) {
            return;
        }
        boolean liked = UserUtil.alreadyLike(item.supports);
        // Posts the state the like is moving to, which is true when a like is being added.
        RxBus.getDefault().post(new DynamicLikeEvent(!liked));
        mRxPresenter.addHttpSubscribe(liked ? BufferRequest.baseApi().cancelLikeMoment(item.moment_id) : BufferRequest.baseApi().likeMoment(item.moment_id),
                reloadOnSuccess(item.moment_id));
        if (item.supports == null) {
            item.supports = new ArrayList<>();
        }
        if (liked) {
            item.support_num--;
            // The loop walks backwards so that removing an entry does not shift the next one past
            // the index.
            for (int i = item.supports.size() - 1; i >= 0; i--) {
                if (UserUtil.isOwner(item.supports.get(i).user.id)) {
                    item.supports.remove(i);
                }
            }
        } else {
            item.support_num++;
            Support support = new Support();
            support.user = UserConfig.getInstance().getCurrentUser();
            item.supports.add(support);
        }
        setBottom(helper, item);
    }

    protected void sendComment(long momentId, String text, int secret) {
        // text must not be null, because it is trimmed before the check. Blank text sends nothing.
        if (mRxPresenter == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        mRxPresenter.addHttpSubscribe(BufferRequest.baseApi().sendComment(momentId, text, secret), new CommonSubscriber<RespResult<Comment>>() {
            @Override
            public void onNext(RespResult<Comment> result) {
                // The moment is reloaded whatever the result holds; the reload brings in the new
                // comment.
                DynamicUtil.loadDynamic(momentId);
            }
        });
    }

    protected void sendReply(long momentId, long commentId, long replyId, String text) {
        if (mRxPresenter == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        mRxPresenter.addHttpSubscribe(BufferRequest.baseApi().sendReply(momentId, commentId, replyId, text), new CommonSubscriber<RespResult<CommentReply>>() {
            @Override
            public void onNext(RespResult<CommentReply> result) {
                DynamicUtil.loadDynamic(momentId);
            }
        });
    }

    private void deleteComment(long momentId, Comment comment) {
        // A non-zero reply id decides whether the delete goes to the reply endpoint or the comment
        // endpoint.
        boolean isReply = comment.getReply_id() != 0;
        // The request is sent only after the user confirms in the warning dialog.
        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.DeleteCommentHint), ResUtil.getS(R.string.Delete), 0xffde3a3a, () ->
                mRxPresenter.addHttpSubscribe(isReply ? BufferRequest.baseApi().deleteReply(comment.id) : BufferRequest.baseApi().deleteComment(comment.id),
                        reloadOnSuccess(momentId)));
    }

    private void deleteMoment(long momentId) {
        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.DeleteDynamicHint), ResUtil.getS(R.string.Delete), 0xffde3a3a, () ->
                mRxPresenter.addHttpSubscribe(BufferRequest.baseApi().deleteMoment(momentId), new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> result) {
                        // The row is removed only when the server reports success, and then
                        // through the event rather than directly, so every adapter that subscribed
                        // drops the moment.
                        if (!result.isEmpty() && result.get().isSuccess()) {
                            RxBus.getDefault().post(new DeleteDynamicEvent(momentId));
                        }
                    }
                }));
    }

    private void follow(int userId) {
        mRxPresenter.addHttpSubscribe(BufferRequest.baseApi().followUser(userId), new CommonSubscriber<RespResult<CommonInt>>() {
            @Override
            public void onNext(RespResult<CommonInt> result) {
                MyToastUtil.showShort(R.string.FollowToastHint);
            }
        });
    }

    /**
     * A shared success handler for like, unlike and comment delete. It reloads the moment only
     * when the result is present and reports success.
     */
    private CommonSubscriber<RespResult<BoolResponse>> reloadOnSuccess(long momentId) {
        return new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                if (!result.isEmpty() && result.get().isSuccess()) {
                    DynamicUtil.loadDynamic(momentId);
                }
            }
        };
    }

    /** Removes a deleted moment and remembers its id. */
    public void removeMoment(long momentId) {
        // The id is recorded even when this list doesn't contain the moment, so a later list can
        // still filter it out.
        deleteIds.add(momentId);
        // Only the first match is removed, because moment ids are taken to be unique in the list.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).moment_id == momentId) {
                remove(i);
                break;
            }
        }
    }

    /**
     * Plays the video of the first moment on screen that has one and stops the others; allStop
     * stops all of them (the screen is hidden).
     */
    public void toggleVideo(boolean allStop) {
        RecyclerView recyclerView = getRecyclerView();
        // There is no RecyclerView before the adapter is attached, and then there is nothing to
        // play.
        if (recyclerView == null) {
            return;
        }
        // When allStop is true, played starts as true, so every visible video is stopped.
        // Otherwise the first visible video cell in child order plays and the rest stop. With
        // children A (video), B (photos), C (video), A plays and C stops.
        boolean played = allStop;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View video = recyclerView.getChildAt(i).findViewById(R.id.vc_video);
            if (video instanceof VideoCell4 && video.getVisibility() == View.VISIBLE) {
                VideoCell4 cell = (VideoCell4) video;
                if (!played) {
                    played = true;
                    // focus is called only when the state actually changes, so a video that is
                    // already playing is not restarted on each scroll.
                    if (!Boolean.TRUE.equals(cell.getmFocus())) {
                        cell.focus(true);
                    }
                } else if (Boolean.TRUE.equals(cell.getmFocus())) {
                    cell.focus(false);
                }
            }
        }
    }
}
