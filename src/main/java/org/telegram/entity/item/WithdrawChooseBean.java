/*
 * Choice entry for a withdrawal target that holds either an Alipay account or a bank card.
 */
package org.telegram.entity.item;

import org.telegram.entity.response.AliPay;
import org.telegram.entity.response.BankCard;

public class WithdrawChooseBean {
    public AliPay aliPay;
    public BankCard bankCard;

    /**
     * Each constructor sets only one source, so exactly one of aliPay and bankCard is non-null
     * when the argument is non-null.
     */
    public WithdrawChooseBean(AliPay aliPay) {
        this.aliPay = aliPay;
    }

    public WithdrawChooseBean(BankCard bankCard) {
        this.bankCard = bankCard;
    }
}
