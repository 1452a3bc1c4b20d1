/*
 * Wraps a list of FollowUser entries as its only field, at SerializedOrder position 1.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class FollowUserList extends RequestParams<FollowUserList> {
    @SerializedOrder(order = 1)
    public List<FollowUser> list;
}
