/*
 * Amounts are kept as decimal text. Defaults of "0" and an empty list mean unset values read as
 * zero and nothing.
 */
package org.telegram.entity.json;

import java.util.ArrayList;
import java.util.List;

/**
 * Payments received through the payment QR code, with their total (decimal text).
 */
public class PayListBean {

    /**
     * The total arrives as its own value and is not summed here from list.
     */
    public String totalIncome = "0";
    public List<ListBean> list = new ArrayList<>();

    /**
     * One payment: the paying user (0 for the system) and the amount (decimal text).
     */
    public static class ListBean {
        public int opUserId;
        public String amount = "0";

        public int getOpUserId() {
            return opUserId;
        }

        public String getAmount() {
            return amount;
        }
    }
}
