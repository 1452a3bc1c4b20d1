/*
 * Holds a stored packet record: its totals, remaining amount and count, refund details and the
 * list of receive entries. Each accessor reads or writes one field, except getAmountStr, which
 * turns the stored amount, kept in hundredths, into a two-decimal string.
 */
package org.telegram.entity.json;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class WalletRedPacketDB {
    private String order_id;
    private double amount;
    private int user_id;
    private double cur_amount;
    private int packet_type;
    private int dst_user_id;
    private String title;
    private int packet_num;
    private int cur_packet_num;
    private String paper;
    private String refund_order_id;


    /**
     * Goes through the double's string form, divides by 100 at three decimals, then rounds to two
     * decimals with HALF_DOWN, so an exact half rounds toward zero. For amount 1005, "1005.0"
     * becomes 10.050 and then "10.05". For amount 1.5 the division gives 0.015, which HALF_DOWN
     * turns into "0.01". A large value such as 1.0E7 arrives in exponent notation, which the
     * BigDecimal string constructor accepts, and toPlainString gives "100000.00".
     */
    public String getAmountStr() {
         return new BigDecimal(amount+"").divide(new BigDecimal("100"),3, RoundingMode.HALF_DOWN).setScale(2,RoundingMode.HALF_DOWN).toPlainString();
    }
    private int date;


    private int refund_status;
    private int refund_date;
    /**
     * Receive entries for this packet. The field stays null until it is set, and the getter
     * returns the stored list itself.
     */
    private List<WalletRedPacketReceive> wallet_receives;

    public int getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }

    public int getRefund_date() {
        return refund_date;
    }

    public void setRefund_date(int refund_date) {
        this.refund_date = refund_date;
    }

    public String getRefund_order_id() {
        return refund_order_id;
    }

    public void setRefund_order_id(String refund_order_id) {
        this.refund_order_id = refund_order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public double getCur_amount() {
        return cur_amount;
    }

    public void setCur_amount(double cur_amount) {
        this.cur_amount = cur_amount;
    }

    public int getPacket_type() {
        return packet_type;
    }

    public void setPacket_type(int packet_type) {
        this.packet_type = packet_type;
    }

    public int getDst_user_id() {
        return dst_user_id;
    }

    public void setDst_user_id(int dst_user_id) {
        this.dst_user_id = dst_user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPacket_num() {
        return packet_num;
    }

    public void setPacket_num(int packet_num) {
        this.packet_num = packet_num;
    }

    public int getCur_packet_num() {
        return cur_packet_num;
    }

    public void setCur_packet_num(int cur_packet_num) {
        this.cur_packet_num = cur_packet_num;
    }

    public String getPaper() {
        return paper;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public List<WalletRedPacketReceive> getWallet_receives() {
        return wallet_receives;
    }

    public void setWallet_receives(List<WalletRedPacketReceive> wallet_receives) {
        this.wallet_receives = wallet_receives;
    }
}
