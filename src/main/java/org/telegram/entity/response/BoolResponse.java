/*
 * Turns a boolean reply into an object. The decoder looks only at the constructor id, and the
 * static helper unwraps a result holder into a plain boolean.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class BoolResponse extends RequestParams<BoolResponse> {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Reads nothing from the stream. Success is true only for the TL_boolTrue constructor, so any
     * other id, known or not, yields false.
     */
    public static BoolResponse TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        BoolResponse bool = new BoolResponse();
        bool.setSuccess(constructor == TLRPC.TL_boolTrue.constructor);
        return bool;
    }

    /**
     * Returns false when the holder is empty. The holder itself must be non-null.
     */
    public static boolean isSuccess(RespResult<BoolResponse> get) {
        boolean result = false;

        if (!get.isEmpty()) {
            result = get.get().isSuccess();
        }
        return result;
    }

}
