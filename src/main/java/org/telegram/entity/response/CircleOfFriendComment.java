/*
 * Decodes a comment entry into one of two subclasses chosen by constructor id, then lets the
 * chosen instance read its own fields from the stream. The reply subclass has four ordered fields;
 * the moment subclass has three and lacks the target user.
 */
package org.telegram.entity.response;

import org.telegram.annotations.MultyObject;
import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class CircleOfFriendComment extends RequestParams<CircleOfFriendComment> {

    /**
     * The nested subclasses redeclare these names, which hides them. Code holding a subclass
     * reference reaches the subclass fields, while a CircleOfFriendComment reference reaches
     * these.
     */
    public long comment_id;
    public String message;
    public TLRPC.User user;
    public TLRPC.User toUser;

    /**
     * An unknown constructor id leaves the result null. In that case nothing is read from the
     * stream, and null is returned whatever the exception flag says.
     */
    public static CircleOfFriendComment TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        CircleOfFriendComment result = null;
        switch (constructor) {
            case 0x46be8c79:
                result = new circleOfFriendCommentMoment();
                break;
            case 0x4f2f5970:
                result = new CircleOfFriendCommentReply();
                break;
        }

        if (result != null) {
            result.readParams(stream, exception);
        }
        return result;
    }

    @MultyObject
    public static class CircleOfFriendCommentReply extends CircleOfFriendComment {
        @SerializedOrder(order = 1)
        public long comment_id;
        @SerializedOrder(order = 2)
        public String message;
        @SerializedOrder(order = 3)
        public TLRPC.User user;
        @SerializedOrder(order = 4)
        public TLRPC.User toUser;
    }

    @MultyObject
    public static class circleOfFriendCommentMoment extends CircleOfFriendComment {
        @SerializedOrder(order = 1)
        public long comment_id;
        @SerializedOrder(order = 2)
        public String message;
        @SerializedOrder(order = 3)
        public TLRPC.User user;
    }


}
