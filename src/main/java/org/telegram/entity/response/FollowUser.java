/*
 * Pairs a followed user with a list id and a date, in fields numbered 1 to 3 by SerializedOrder.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class FollowUser extends RequestParams<FollowUser> {
    @SerializedOrder(order = 1)
    public TLRPC.User user;
    @SerializedOrder(order = 2)
    public long listId;
    @SerializedOrder(order = 3)
    public int date;
}
