/*
 * Request-parameter entity with three fields, numbered 1 to 3 by SerializedOrder: a long id
 * followed by two strings.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class AliPay extends RequestParams<AliPay> {
    @SerializedOrder(order = 1)
    public long id;
    @SerializedOrder(order = 2)
    public String alipay_name;
    @SerializedOrder(order = 3)
    public String alipay_account;
}
