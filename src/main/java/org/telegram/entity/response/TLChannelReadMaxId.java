/*
 * Holds a list of read positions, each entry pairing a user_id with a read_max_id.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class TLChannelReadMaxId extends RequestParams<TLChannelReadMaxId> {
    /**
     * The list is set only through setList or direct field access, so it stays null until one of
     * them runs.
     */
    @SerializedOrder(order = 1)
    public List<ChannelReadMaxId> list;

    public void setList(List<ChannelReadMaxId> list) {
        this.list = list;
    }

    /**
     * Nested entry type whose two int fields are tagged in the order user_id then read_max_id.
     */
    public static class ChannelReadMaxId extends RequestParams<ChannelReadMaxId> {
        @SerializedOrder(order = 1)
        public int user_id;
        @SerializedOrder(order = 2)
        public int read_max_id;
    }
}
