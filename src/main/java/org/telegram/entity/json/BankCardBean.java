/*
 * Parsed list of payout methods. The list starts empty, so callers can iterate it without a null
 * check when the parsed data leaves it unset.
 */
package org.telegram.entity.json;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's payout methods.
 */
public class BankCardBean {

    public List<ListBean> list = new ArrayList<>();

    /**
     * One payout method; type 1 bank card, 2 Alipay, 3 WeChat. recvCode is the receiving QR code
     * image (Base64) of Alipay and WeChat.
     */
    public static class ListBean {
        public long id;
        public int type;
        /**
         * String fields default to empty rather than null, so an unset one can be shown or
         * compared without a null check.
         */
        public String name = "";
        public String account = "";
        public String cardNum = "";
        public String bankName = "";
        public String branchName = "";
        public String recvCode = "";

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getAccount() {
            return account;
        }

        public String getCardNum() {
            return cardNum;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
