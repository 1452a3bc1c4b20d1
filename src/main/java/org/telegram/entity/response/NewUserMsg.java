/*
 * A friend-request entry for the message center; its fields are read by order value, not by
 * declaration.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

/**
 * @description: 消息中心的好友请求消息项
 */
public class NewUserMsg  extends RequestParams<NewUserMsg> {
    //请求id
    @SerializedOrder(order = 1)
    public long request_id;
    //请求用户信息
    @SerializedOrder(order = 2)
    public TLRPC.User req_user;
    /**
     * Declared third but given order 5, so date is read last, after messages and state.
     */
    @SerializedOrder(order = 5)
    public int date;
    //留言
    @SerializedOrder(order = 3)
    public List<String> messages;
    //状态
    @SerializedOrder(order = 4)
    public int state;
}
