package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

/**
 * Wraps a parsed messages_Chats object, like TLMessageChats, and also gives the result a getter
 * and a setter.
 */
public class TestResponse extends RequestParams<TestResponse> {

    public TLRPC.messages_Chats result;

    /**
     * Stores the parsed object through setResult, which does the same as assigning the public
     * field, so both routes leave the wrapper in the same state.
     */
    public static TestResponse TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        TLRPC.messages_Chats result = TLRPC.messages_Chats.TLdeserialize(stream, constructor, exception);
        TestResponse  testResponse = new TestResponse();
        testResponse.setResult(result);
        return testResponse;
    }

    public TLRPC.messages_Chats getResult() {
        return result;
    }

    public void setResult(TLRPC.messages_Chats result) {
        this.result = result;
    }
}
