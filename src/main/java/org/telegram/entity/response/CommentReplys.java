/*
 * Pairs a list of CommentReply entries at position 1 with the left_commentreply_num count at
 * position 2.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class CommentReplys extends RequestParams<CommentReplys> {
    @SerializedOrder(order = 1)
    public List<CommentReply> commentreplys;
    @SerializedOrder(order = 2)
    public int left_commentreply_num;
}
