/*
 * Holds a long money value and, as an int rather than a boolean, a has_password field.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class Wallet extends RequestParams<Wallet> {
    @SerializedOrder(order = 1)
    public long money;
    @SerializedOrder(order = 2)
    public int has_password;
}
