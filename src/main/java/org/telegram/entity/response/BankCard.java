/*
 * Extends RequestParams with five card fields, numbered 1 to 5 through SerializedOrder. The long
 * id comes first, followed by four string fields.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class BankCard extends RequestParams<BankCard> {
    @SerializedOrder(order = 1)
    public long id;
    @SerializedOrder(order = 2)
    public String user_name;
    @SerializedOrder(order = 3)
    public String bank_name;
    @SerializedOrder(order = 4)
    public String bank_num;
    @SerializedOrder(order = 5)
    public String bank_deposit;
}
