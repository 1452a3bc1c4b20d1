/*
 * Drives a moment's comment screen. Each public method makes one API call through addHttpSubscribe
 * and, on a usable result, pushes the change into the view. Comment pages are flattened by
 * parseComment and parseReply into MultiItem rows of types 10, 11 and 12, so comments, their
 * replies and a trailing row with the remaining reply count share one adapter list. Empty or
 * unsuccessful results mostly change nothing on screen. The exception is an empty comment page,
 * which is still reported, with a null list and cursor -1.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.item.CommentBean;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.Comment;
import org.telegram.entity.response.CommentList;
import org.telegram.entity.response.CommentReply;
import org.telegram.entity.response.CommentReplys;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.dynamic.contract.CommentContract;

public class CommentPresenter extends RxPresenter<CommentContract.View> {

    public void requestCommentList(long momentId) {
        // The view's current page value is sent as the paging cursor, with mCountPerPage as the
        // size.
        addHttpSubscribe(mBaseApi.getDynamicCommentList(momentId, mView.getPage(), mCountPerPage)
                , new CommonSubscriber<RespResult<CommentList>>() {
                    @Override
                    public void onNext(RespResult<CommentList> listRespResult) {
                        if (listRespResult.isEmpty() || ObjectUtils.isEmpty(listRespResult.get().list)) {
                            // Reported even when empty, so the view can finish loading and stop
                            // paging.
                            mView.showCommentList(null, - 1L);
                            return;
                        }

                        // Drops any later comment whose id repeats one seen earlier in this page.
                        // If hasNextPage reports more, the next cursor is the comment_id of the
                        // last kept comment, otherwise -1. For example, kept comments with
                        // comment_id 40, 35 and 31 give cursor 31.
                        Flowable.fromIterable(listRespResult.get().list)
                                .distinct(comment -> comment.id)
                                .toList()
                                .subscribe(list -> {
                                    mView.showCommentList(parseComment(list), hasNextPage(list) ? list.get(list.size() - 1).comment_id : - 1L);
                                });
                    }
                });
    }

    public void loadReply(long momentId, Comment comment, long replyId) {
        // Requests up to 10 replies after replyId. An empty result is ignored, and replyId is
        // passed on so the view knows where the new rows go.
        addHttpSubscribe(mBaseApi.getDynamicReplyList(momentId, comment.getComment_id(), replyId, 10),
                new CommonSubscriber<RespResult<CommentReplys>>() {
                    @Override
                    public void onNext(RespResult<CommentReplys> commentReplysRespResult) {
                        if (commentReplysRespResult.isEmpty() || ObjectUtils.isEmpty(commentReplysRespResult.get().commentreplys))
                            return;

                        mView.addReplyList(parseReply(comment, commentReplysRespResult.get()), replyId);
                    }
                });
    }

    public void sendReply(long momentId, Comment comment, long repliedReplyId, String content) {
        addHttpSubscribe(mBaseApi.sendReply(momentId, comment.getComment_id(), repliedReplyId, content),
                new CommonSubscriber<RespResult<CommentReply>>() {
                    @Override
                    public void onNext(RespResult<CommentReply> commentReplyRespResult) {
                        if (commentReplyRespResult.isEmpty())
                            return;

                        // A sent reply becomes a type 11 row tied to its parent comment, the same
                        // shape parseComment gives existing replies.
                        mView.addReply(new MultiItem<>(11, new CommentBean(comment, commentReplyRespResult.get())));
                    }
                });
    }

    public void sendComment(long momentId, String content, int grade) {
        addHttpSubscribe(mBaseApi.sendComment(momentId, content, grade),
                new CommonSubscriber<RespResult<Comment>>() {
                    @Override
                    public void onNext(RespResult<Comment> commentRespResult) {
                        if (commentRespResult.isEmpty())
                            return;

                        // A new top-level comment becomes a type 10 row, matching parseComment.
                        mView.addComment(new MultiItem<>(10, new CommentBean(commentRespResult.get())));
                    }
                });
    }

    public void deleteComment(long commentId) {
        addHttpSubscribe(mBaseApi.deleteComment(commentId),
                new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                        // The comment is removed from the view only when a result exists and
                        // reports success. deleteReply, likeComment and unlikeComment apply the
                        // same check before updating the view.
                        if (boolResponseRespResult.isEmpty() || ! boolResponseRespResult.get().isSuccess())
                            return;

                        mView.removeComment(commentId);
                    }
                });
    }

    public void deleteReply(long replyId) {
        addHttpSubscribe(mBaseApi.deleteReply(replyId),
                new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                        if (boolResponseRespResult.isEmpty() || ! boolResponseRespResult.get().isSuccess())
                            return;

                        mView.removeReply(replyId);
                    }
                });
    }

    public void likeComment(long commentId) {
        addHttpSubscribe(mBaseApi.likeMomentComment(commentId),
                new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                        if (boolResponseRespResult.isEmpty() || ! boolResponseRespResult.get().isSuccess())
                            return;

                        mView.toggleLikeComment(commentId, true);
                    }
                });
    }

    public void unlikeComment(long commentId) {
        addHttpSubscribe(mBaseApi.unlikeMomentComment(commentId),
                new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                        if (boolResponseRespResult.isEmpty() || ! boolResponseRespResult.get().isSuccess())
                            return;

                        mView.toggleLikeComment(commentId, false);
                    }
                });
    }

    public void setCommentPrivacy(long commentId, int privacy) {
        addHttpSubscribe(mBaseApi.setCommentPrivacy(commentId, privacy),
                new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> booleanRespResult) {
                        // Uses BoolResponse's static check on the whole result instead of the
                        // separate empty and success tests used above.
                        if (BoolResponse.isSuccess(booleanRespResult)) {
                            mView.updateCommentPrivacy(commentId, privacy);
                        }
                    }
                });
    }

    /**
     * For each comment, adds a type 10 row, then one type 11 row per reply in order. When
     * left_commentreply_num is above 0 and at least one reply is shown, it adds a type 12 row
     * holding the last reply and that count. For example, 2 replies with 5 left give rows 10, 11,
     * 11, 12 (count 5).
     */
    private List<MultiItem<CommentBean>> parseComment(List<Comment> commentList) {
        List<MultiItem<CommentBean>> resultList = new ArrayList<>();
        for (Comment item : commentList) {
            resultList.add(new MultiItem<>(10, new CommentBean(item)));
            if (item.replys != null) {
                for (int i = 0; i < item.replys.size(); i++) {
                    resultList.add(new MultiItem<>(11, new CommentBean(item, item.replys.get(i))));
                }
            }
            // Needs a shown reply because the type 12 row is anchored to the last one.
            if (item.left_commentreply_num > 0 && item.replys != null && ! item.replys.isEmpty())
                resultList.add(new MultiItem<>(12, new CommentBean(item, item.replys.get(item.replys.size() - 1)), item.left_commentreply_num));
        }
        return resultList;
    }

    private List<MultiItem<CommentBean>> parseReply(Comment comment, CommentReplys replys) {
        List<MultiItem<CommentBean>> resultList = new ArrayList<>();
        for (CommentReply item : replys.commentreplys) {
            resultList.add(new MultiItem<>(11, new CommentBean(comment, item)));
        }
        // This type 12 row carries no count, unlike in parseComment. The list is known to be
        // non-empty because loadReply returns early on an empty result.
        if (replys.left_commentreply_num > 0)
            resultList.add(new MultiItem<>(12, new CommentBean(comment, replys.commentreplys.get(replys.commentreplys.size() - 1))));
        return resultList;
    }
}
