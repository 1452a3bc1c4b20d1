/*
 * Checks the wire format in both directions against byte streams built by hand. readComment writes
 * a comment's fields in server order and parses them back with CommentFull.deserializeResponse.
 * The second test chains addParam calls into a request and compares its serialized bytes with an
 * expected stream written one field at a time. Both depend on SerializedData writing and reading
 * the same layout, so a change in field order or width shows up as a byte mismatch or as bytes
 * left unread.
 */
package org.telegram.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.CommentFull;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLRPC;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    private static TLRPC.User user(int id) {
        TLRPC.User user = new TLRPC.TL_user();
        user.id = id;
        return user;
    }

    /** A comment as the server writes it; touser is there only when flag bit 0 is set. */
    private static CommentFull readComment(int flags) {
        SerializedData out = new SerializedData();
        out.writeInt32(flags);
        out.writeInt64(11);
        out.writeInt64(12);
        out.writeInt64(13);
        out.writeString("nice");
        user(21).serializeToStream(out);
        // The second user goes into the stream only when bit 0 is set. With flags 1 one extra user
        // sits between the first user and the date; with flags 0 the date follows the first user
        // directly.
        if ((flags & 1) != 0) {
            user(22).serializeToStream(out);
        }
        out.writeInt32(1600000000);
        out.writeInt64(99);
        SerializedData in = new SerializedData(out.toByteArray());
        CommentFull comment = new CommentFull().deserializeResponse(in, 0, true);
        // Zero remaining bytes proves the parser read exactly what was written. If it read touser
        // while the bit was clear, it would not end at the last byte.
        assertEquals(0, in.remaining());
        return comment;
    }

    @Test
    public void fieldsWithAClearFlagBitAreSkipped() {
        CommentFull with = readComment(1);
        assertEquals(22, with.touser.id);
        assertEquals(21, with.user.id);
        assertEquals(99, with.moment_id);

        // With flags 0 the parser must skip touser and still land message, date and moment_id on
        // their own values.
        CommentFull without = readComment(0);
        assertNull(without.touser);
        assertEquals("nice", without.message);
        assertEquals(1600000000, without.date);
        assertEquals(99, without.moment_id);
    }

    @Test
    public void paramsAreWrittenInOrderWithListsAsVectors() {
        // The cast to Object picks the addParam(Object) overload, the same path an ordinary
        // request parameter takes.
        RequestParams<BoolResponse> req = new BoolResponse().addParam(0x12345678).addParam("a").addParam(5L)
                .addParam((Object) new ArrayList<>(Arrays.asList(1, 2))).addParam(true);
        SerializedData got = new SerializedData();
        req.serializeToStream(got);

        SerializedData want = new SerializedData();
        want.writeInt32(0x12345678);
        want.writeString("a");
        want.writeInt64(5);
        // A list is expected as a fixed header int, then its element count of 2, then each Integer
        // as a 4-byte int.
        want.writeInt32(0x1cb5c415);
        want.writeInt32(2);
        want.writeInt32(1);
        want.writeInt32(2);
        want.writeBool(true);
        assertArrayEquals(want.toByteArray(), got.toByteArray());
    }
}
