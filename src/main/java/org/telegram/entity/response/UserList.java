/*
 * Holds a single SerializedOrder-tagged list of TLRPC.User objects.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class UserList extends RequestParams<UserList> {
    @SerializedOrder(order = 1)
    public List<TLRPC.User> list;
}
