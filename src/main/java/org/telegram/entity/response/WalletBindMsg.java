/*
 * Holds two separate lists, bank cards first and then AliPay entries, tagged in that order.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class WalletBindMsg extends RequestParams<WalletBindMsg> {
    @SerializedOrder(order = 1)
    public List<BankCard> bankcards;
    @SerializedOrder(order = 2)
    public List<AliPay> alipays;
}
