/*
 * Wraps one parsed channel-participant TL object in a RequestParams subtype, as the sibling
 * wrappers do for other TL results.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class TLChannelsChannelParticipant extends RequestParams<TLChannelsChannelParticipant> {
    public TLRPC.TL_channels_channelParticipant result;
    /**
     * Parses with the TLRPC factory, passing on the constructor id and exception flag unchanged,
     * then stores whatever it returns, including null, in the new wrapper's field.
     */
    public static TLChannelsChannelParticipant TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception){
        TLRPC.TL_channels_channelParticipant result = TLRPC.TL_channels_channelParticipant.TLdeserialize(stream, constructor, exception);
        TLChannelsChannelParticipant participant = new TLChannelsChannelParticipant();
        participant.result = result;
        return participant;
    }
}
