/*
 * Bundles moment updates with the current user; its order values start at 0, and updates begins as
 * an empty list rather than null.
 */
package org.telegram.entity.response;

import java.util.ArrayList;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class MomentUpdate  extends RequestParams<MomentUpdate> implements java.io.Serializable {

    //更新动态id
    @SerializedOrder(order = 0)
    public ArrayList<MomentUpdateData> updates = new ArrayList<>();

    //自己信息
    @SerializedOrder(order = 1)
    public TLRPC.User user;


}
