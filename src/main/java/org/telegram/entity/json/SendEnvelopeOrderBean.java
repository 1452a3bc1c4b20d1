/*
 * Holds the values of one outgoing packet order as snake-case fields with plain accessors. The
 * class has no serialization annotations, so a field-name mapper such as Gson's default uses these
 * names as keys.
 */
package org.telegram.entity.json;

public class SendEnvelopeOrderBean {
    int    amount;
    int packet_type;
    int dst_user_id;
    String title;
    int packet_num;
    String paper;
    String order_id;


    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Widens the int field to double. The setter below takes only int, so a value with a
     * fractional part cannot be stored here.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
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


}
