/*
 * Holds one receive entry of a packet. The lucky flag defaults to false, and the amount is
 * formatted from hundredths into a two-decimal string, as in the packet record.
 */
package org.telegram.entity.json;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class WalletRedPacketReceive {
    private int user_id;
    private String order_id;
    private String biz_order_id;
    private int date;
    private boolean isLucky = false;
    private double amount;

    /**
     * Uses the same steps as the packet record's formatter. For amount 250, "250.0" becomes 2.500
     * and then "2.50". An exact half at the third decimal, such as 0.125 from 12.5, rounds down to
     * "0.12".
     */
    public String getAmountStr() {
        return new BigDecimal(amount+"").divide(new BigDecimal("100"),3, RoundingMode.HALF_DOWN).setScale(2,RoundingMode.HALF_DOWN).toPlainString();
    }

    public boolean isLucky() {
        return isLucky;
    }

    public void setLucky(boolean lucky) {
        isLucky = lucky;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBiz_order_id() {
        return biz_order_id;
    }

    public void setBiz_order_id(String biz_order_id) {
        this.biz_order_id = biz_order_id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

}
