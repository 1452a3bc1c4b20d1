/*
 * Carries one reply with its author, target user, date and support counts. Its first seven
 * positions match those of Comment, from flags through touser.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class CommentReply extends RequestParams<CommentReply> {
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
    public int date;
    @SerializedOrder(order = 9)
    public int support_num;
    @SerializedOrder(order = 10)
    public int is_me_support;
    @SerializedOrder(order = 11)
    public int is_creater_support;

    /**
     * Returns 0 when comment_id is 0 and id otherwise, never the reply_id field. For example, id
     * 12 with comment_id 5 gives 12.
     */
    public long getReply_id() {
        return comment_id == 0L ? 0L : id;
    }
}
