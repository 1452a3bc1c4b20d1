/*
 * Has only a getter; refund_status is filled when the notice is parsed.
 */
package org.telegram.entity.json;

/**
 * Red-packet refund notice; refund_status 1 means the packet expired and was refunded.
 */
public class RefundBean {

    private int refund_status;

    public int getRefund_status() {
        return refund_status;
    }
}
