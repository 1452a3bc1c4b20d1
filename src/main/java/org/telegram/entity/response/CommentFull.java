/*
 * Holds one comment with its author, a target user, a date and a moment id. Flags is the one field
 * marked isFlag, and touser is annotated with flags 0.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class CommentFull extends RequestParams<CommentFull> {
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
    public long moment_id;
}
