/*
 * Exercises the binary TL encoding end to end. It covers raw SerializedData primitives, round
 * trips of object graphs through TLClassStore.readObject, reading app-defined updates, type checks
 * in a base type's TLdeserialize, and a round trip of every class declared in TLRPC. bytes
 * serializes an object and read parses it back. read insists the parser consumes every byte, so a
 * field that is written but not read, or read twice, fails even when the values happen to match.
 */
package org.telegram.tgnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.response.TLUpdate;

@RunWith(RobolectricTestRunner.class)
public class TLEncodingTest {

    private static byte[] bytes(TLObject object) {
        SerializedData data = new SerializedData();
        object.serializeToStream(data);
        return data.toByteArray();
    }

    /**
     * Asserting zero remaining bytes catches a writer and reader that disagree on length.
     */
    private static TLObject read(byte[] bytes) {
        SerializedData data = new SerializedData(bytes);
        TLObject object = TLClassStore.readObject(data, true);
        assertEquals("whole object read", 0, data.remaining());
        return object;
    }

    @Test
    public void valuesAreLittleEndianAndStringsPaddedToFourBytes() {
        SerializedData out = new SerializedData();
        out.writeInt32(0x01020304);
        out.writeInt64(-2L);
        out.writeString("abc");
        out.writeString("");
        String long300 = new String(new char[300]).replace('\0', 'x');
        out.writeString(long300);
        out.writeBool(true);
        out.writeDouble(-1.5);
        byte[] b = out.toByteArray();
        // The layout is little-endian: the lowest byte, 4, comes first.
        assertArrayEquals(new byte[]{4, 3, 2, 1}, new byte[]{b[0], b[1], b[2], b[3]});
        // -2 as a 64-bit two's complement value is 0xFE followed by seven 0xFF bytes. So byte 4 is
        // -2 and byte 11, the last byte of the long, is -1.
        assertEquals(-2, b[4]);
        assertEquals(-1, b[11]);
        // "abc": length byte + 3 bytes = 4; "": length byte + 3 padding; 300 chars: 254, 3 length
        // bytes, 300 bytes = 304
        assertArrayEquals(new byte[]{3, 'a', 'b', 'c', 0, 0, 0, 0, (byte) 254, 44, 1, 0}, java.util.Arrays.copyOfRange(b, 12, 24));
        // The 300-character string's length bytes 44, 1, 0 read as 44 + 1*256 = 300. The total is
        // 12 bytes for the int and long, the three strings, 4 bytes for the boolean and 8 for the
        // double.
        assertEquals(12 + 4 + 4 + 304 + 4 + 8, b.length);

        SerializedData in = new SerializedData(b);
        assertEquals(0x01020304, in.readInt32(true));
        assertEquals(-2L, in.readInt64(true));
        assertEquals("abc", in.readString(true));
        assertEquals("", in.readString(true));
        assertEquals(long300, in.readString(true));
        assertTrue(in.readBool(true));
        assertEquals(-1.5, in.readDouble(true), 0);
        assertEquals(0, in.remaining());
        // With the flag false, a read past the end returns 0 instead of throwing; with true it
        // throws a RuntimeException, as the next block expects.
        assertEquals(0, in.readInt32(false));
        try {
            in.readInt32(true);
            fail("read past the end");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void objectsKeepNestedSubclassesListsMapsAndNulls() {
        TLRPC.TL_message message = new TLRPC.TL_message();
        message.id = 7;
        // A dialog id outside int range checks that the field travels as 64 bits.
        message.dialog_id = -5000000000L;
        message.message = "hi";
        message.out = true;
        TLRPC.TL_messageMediaPhoto media = new TLRPC.TL_messageMediaPhoto();
        media.photo = new TLRPC.TL_photo();
        TLRPC.TL_photoSize size = new TLRPC.TL_photoSize();
        size.w = 90;
        size.bytes = new byte[]{1, 2, 3, 4, 5};
        media.photo.sizes.add(size);
        // A TL_photoSize and a TL_photoSizeEmpty share one list, which checks that each element
        // keeps its own constructor through the round trip.
        media.photo.sizes.add(new TLRPC.TL_photoSizeEmpty());
        message.media = media;
        message.params = new HashMap<>();
        message.params.put("k", "v");

        TLRPC.Message back = (TLRPC.Message) read(bytes(message));
        assertTrue(back instanceof TLRPC.TL_message);
        assertEquals(7, back.id);
        assertEquals(-5000000000L, back.dialog_id);
        assertEquals("hi", back.message);
        assertTrue(back.out);
        assertTrue(back.media instanceof TLRPC.TL_messageMediaPhoto);
        assertEquals(90, back.media.photo.sizes.get(0).w);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, back.media.photo.sizes.get(0).bytes);
        assertTrue(back.media.photo.sizes.get(1) instanceof TLRPC.TL_photoSizeEmpty);
        assertEquals("v", back.params.get("k"));
        // Fields left null before writing must come back null, not as empty default objects.
        assertNull(back.to_id);
        assertNull(back.media.document);
    }

    @Test
    public void updatesOfTheAppAreReadByTheirSerializedOrder() {
        TLUpdate.UpdateShareGeo geo = new TLUpdate.UpdateShareGeo();
        geo.user_ids = java.util.Arrays.asList(3, 4);
        geo.geos = new java.util.ArrayList<>();
        TLRPC.GeoPoint point = new TLRPC.GeoPoint();
        point.lat = 1.25;
        geo.geos.add(point);
        TLRPC.Updates updates = new TLRPC.Updates();
        updates.updates.add(geo);

        SerializedData data = new SerializedData(bytes(updates));
        // The first int32 is the constructor. It is read by hand here because
        // Updates.TLdeserialize takes it as a separate argument.
        TLRPC.Updates back = TLRPC.Updates.TLdeserialize(data, data.readInt32(true), true);
        TLUpdate.UpdateShareGeo got = (TLUpdate.UpdateShareGeo) back.updates.get(0);
        assertEquals(java.util.Arrays.asList(3, 4), got.user_ids);
        assertEquals(1.25, got.geos.get(0).lat, 0);
        assertNull(got.peer);
    }

    @Test
    public void aBaseTypeRefusesConstructorsOfOtherTypes() {
        // A chat-admin-rights constructor is handed to User.TLdeserialize. With the flag false the
        // mismatch yields null; with true it throws.
        SerializedData data = new SerializedData(bytes(new TLRPC.TL_chatAdminRights()));
        int constructor = data.readInt32(true);
        assertNull(TLRPC.User.TLdeserialize(data, constructor, false));
        try {
            TLRPC.User.TLdeserialize(data, constructor, true);
            fail("a chat right is no user");
        } catch (RuntimeException expected) {
        }
        // An int of 1 is not a valid boolean encoding, so with the flag off it reads as false.
        assertFalse(new SerializedData(new byte[]{1, 0, 0, 0}).readBool(false));
    }

    @Test
    public void everyTypeCrossesTheWire() throws Exception {
        // Every class nested in TLRPC needs an accessible no-argument constructor and must read
        // back as exactly its own class, not a base or a sibling. A new nested class that
        // readObject cannot map back to itself fails here.
        for (Class<?> c : TLRPC.class.getDeclaredClasses()) {
            TLObject object = (TLObject) c.getDeclaredConstructor().newInstance();
            assertEquals(c.getSimpleName(), c, read(bytes(object)).getClass());
        }
    }
}
