/*
 * Declares what the comment sheet's presenter can ask its view to do: load or page comments, add
 * replies under a comment, and add, remove, like or change the privacy of single entries.
 */
package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.item.CommentBean;
import org.telegram.entity.item.MultiItem;

public interface CommentContract {
    /**
     * View callbacks for the comment sheet; comments and replies arrive as MultiItem rows whose type
     * says which kind of row each is.
     */
    interface View extends BaseView {

        void showCommentList(List<MultiItem<CommentBean>> beanList, long page);

        /**
         * The replies come with the commentId they go under.
         */
        void addReplyList(List<MultiItem<CommentBean>> beanList, long commentId);

        void addComment(MultiItem<CommentBean> itemList);

        void addReply(MultiItem<CommentBean> itemList);

        void removeComment(long commentId);

        void removeReply(long replyId);

        void toggleLikeComment(long commentId, boolean like);

        void updateCommentPrivacy(long commentId, int state);
    }
}
