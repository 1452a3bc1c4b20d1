/*
 * Field names mirror the JSON keys. amount is a double, and owner_id and receive_id hold the two
 * user ids.
 */
package org.telegram.entity.json;

/**
 * A red packet or transfer was received: who sent it, who took it, the amount and the order.
 */
public class NotifyBean {

    public double amount;
    public String order_id;
    public int owner_id;
    public int receive_id;
    public int packet_type;
}
