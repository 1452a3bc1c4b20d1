/*
 * Carries a comment with its user, a target user, a list of replies, support counts, a date and a
 * state, in fourteen fields numbered in order. Flags is the one field marked isFlag.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class Comment extends RequestParams<Comment> {
    @SerializedOrder(order = 1, isFlag = true)
    public int flags;
    @SerializedOrder(order = 2)
    public long id;
    @SerializedOrder(order = 3)
    public long comment_id;
    @SerializedOrder(order = 4)
    public long reply_id;
    @SerializedOrder(order = 5)
    public String message;
    @SerializedOrder(order = 6)
    public TLRPC.User user;
    @SerializedOrder(order = 7, flags = 0)
    public TLRPC.User touser;
    @SerializedOrder(order = 8)
    public List<CommentReply> replys;
    @SerializedOrder(order = 9)
    public int left_commentreply_num;
    @SerializedOrder(order = 10)
    public int comment_support_num;
    @SerializedOrder(order = 11)
    public int is_me_support;
    @SerializedOrder(order = 12)
    public int is_creater_support;
    @SerializedOrder(order = 13)
    public int date;
    @SerializedOrder(order = 14)
    public int state;

    /**
     * Falls back to id when comment_id is 0. For example, id 7 with comment_id 0 gives 7, and id 9
     * with comment_id 7 also gives 7.
     */
    public long getComment_id() {
        return comment_id == 0L ? id : comment_id;
    }

    /**
     * Ignores the reply_id field. It returns 0 when comment_id is 0 and returns id otherwise, so
     * id 9 with comment_id 7 gives 9.
     */
    public long getReply_id() {
        return comment_id == 0L ? 0L : id;
    }
}
