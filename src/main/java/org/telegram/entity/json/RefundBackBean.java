/*
 * Holds the single order id returned by the query.
 */
package org.telegram.entity.json;

/**
 * Answer of the red-packet refund query: the order whose receive list is then loaded.
 */
public class RefundBackBean {

    public String payOrderId;
}
