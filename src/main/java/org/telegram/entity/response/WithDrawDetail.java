package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

/**
 * Describes one withdrawal: an optional alipay or bankCard target selected by flags, then amounts,
 * an order number, a state and two int timestamps.
 */
public class WithDrawDetail extends RequestParams<WithDrawDetail> {

    /**
     * Marked isFlag at order 1, so it comes before the fields that refer to it by flags index.
     */
    @SerializedOrder(isFlag = true, order = 1)
    public int flags;

    /**
     * alipay is tied to flags index 0 and bankCard to index 1; in TL-style flag fields these
     * indices are bit positions, so flags 1 marks alipay, 2 marks bankCard and 3 marks both.
     */
    @SerializedOrder(order = 2, flags = 0)
    public AliPay alipay;
    @SerializedOrder(order = 3, flags = 1)
    public BankCard bankCard;

    /**
     * 提现金额
     */
    @SerializedOrder(order = 4)
    public long change_money;
    /**
     * 当前金额
     */
    @SerializedOrder(order = 5)
    public long after_money;
    /**
     * 提现单号
     */
    @SerializedOrder(order = 6)
    public String order_num;
    /**
     * 提现申请状态
     */
    @SerializedOrder(order = 7)
    public int state;
    /**
     * 申请提现时间戳
     */
    @SerializedOrder(order = 8)
    public int req_date;
    /**
     * 处理提现申请时间戳
     */
    @SerializedOrder(order = 9)
    public int handle_date;

}
