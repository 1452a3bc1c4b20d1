/*
 * Holds a single SerializedOrder-tagged list of WalletLog entries.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class WalletLogList extends RequestParams<WalletLogList> {
    @SerializedOrder(order = 1)
    public List<WalletLog> list;
}
