/*
 * Wraps the TLRPC channel participants result in a RequestParams type.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class ChannelsChannelParticipants extends RequestParams<ChannelsChannelParticipants> {
    public TLRPC.channels_ChannelParticipants result;

    /**
     * Hands the stream, constructor id and exception flag straight to the TLRPC parser, then
     * stores whatever it returns without a null check.
     */
    public static ChannelsChannelParticipants TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        TLRPC.channels_ChannelParticipants channels = TLRPC.channels_ChannelParticipants.TLdeserialize(stream, constructor, exception);
        ChannelsChannelParticipants result = new ChannelsChannelParticipants();
        result.result = channels;
        return result;
    }
}
