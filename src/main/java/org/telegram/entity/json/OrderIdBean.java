/*
 * Carries the data of one order: three values bound to explicit JSON keys, the rest bound to their
 * own field names, and a local open flag. Every getter and setter reads or writes one field, with
 * no checks.
 */
package org.telegram.entity.json;

import com.google.gson.annotations.SerializedName;

public class OrderIdBean {
    @SerializedName(value = "biz_order_id")
    private String bizOrderId;
    @SerializedName(value = "order_id")
    private String orderId;
    /**
     * Fields without SerializedName keep Gson's default naming, so their keys are the field names
     * as written, such as packet_type and dst_user_id.
     */
    double    amount;
    int packet_type;
    int dst_user_id;
    String title;
    int packet_num;
    String paper;
    @SerializedName(value = "sign")
    private String sign;
    /**
     * Defaults to false, and setOpen and isOpen are its only accessors. Under Gson's field-name
     * mapping its key is isOpen.
     */
    boolean isOpen= false;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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

    public String getPaper() {
        return paper;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public String getBizOrderId() {
        return bizOrderId;
    }

    public void setBizOrderId(String bizOrderId) {
        this.bizOrderId = bizOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
