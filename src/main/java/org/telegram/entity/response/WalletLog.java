/*
 * One wallet log entry: a long id, two long money values and an int change_type.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class WalletLog extends RequestParams<WalletLog> {
    @SerializedOrder(order = 1)
    public long id;
    @SerializedOrder(order = 2)
    public long change_money;
    @SerializedOrder(order = 3)
    public long after_money;
    @SerializedOrder(order = 4)
    public int change_type;
    /**
     * 收到的金额时间
     */
    @SerializedOrder(order = 5)
    public int date;

}
