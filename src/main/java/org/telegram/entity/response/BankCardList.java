/*
 * Wraps a list of BankCard entries as its only field, at SerializedOrder position 1.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class BankCardList extends RequestParams<BankCardList> {
    @SerializedOrder(order = 1)
    public List<BankCard> list;
}
