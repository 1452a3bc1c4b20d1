/*
 * Holds the list of NewUserMsg entries as its single ordered field.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class NewUserMsgList  extends RequestParams<NewUserMsgList> {
    @SerializedOrder(order = 1)
    public List<NewUserMsg> list;
}
