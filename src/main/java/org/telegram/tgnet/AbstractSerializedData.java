/*
 * Base for TL readers and writers. The concrete methods build every TL primitive from the raw
 * hooks, so a subclass only moves bytes and tracks the position. Writers compose upward: int64
 * from two int32s, double from the int64 bits, and string from a length-prefixed byte array.
 * Readers mirror them in the same order.
 */
package org.telegram.tgnet;

import java.nio.charset.StandardCharsets;

/**
 * A stream of TL data: little-endian int32/int64/double, bool as the TL_boolTrue/TL_boolFalse
 * constructor ids, strings and byte arrays with a 1- or 4-byte length and padding to 4 bytes.
 * Subclasses supply the raw bytes. With exception set, a read past the end throws; otherwise it
 * gives 0, false or null.
 */
public abstract class AbstractSerializedData {

    protected abstract void writeRaw(byte[] b, int offset, int count);

    /**
     * Fills b[offset, offset + count) and returns true, or returns false when fewer bytes are left.
     */
    protected abstract boolean readRaw(byte[] b, int offset, int count);

    public abstract int length();

    public abstract int getPosition();

    public abstract int remaining();

    public abstract void skip(int count);

    public void writeInt32(int x) {
        // Low byte first, so 0x01020304 is written as 04 03 02 01.
        byte[] b = {(byte) x, (byte) (x >> 8), (byte) (x >> 16), (byte) (x >> 24)};
        writeRaw(b, 0, 4);
    }

    public void writeInt64(long x) {
        // Low 32 bits first, then the high 32; with little-endian int32 halves this gives a
        // little-endian int64.
        writeInt32((int) x);
        writeInt32((int) (x >> 32));
    }

    public void writeBool(boolean value) {
        writeInt32(value ? TLRPC.TL_boolTrue.constructor : TLRPC.TL_boolFalse.constructor);
    }

    public void writeByte(byte b) {
        writeRaw(new byte[]{b}, 0, 1);
    }

    public void writeByte(int b) {
        writeByte((byte) b);
    }

    public void writeBytes(byte[] b) {
        writeRaw(b, 0, b.length);
    }

    public void writeBytes(byte[] b, int offset, int count) {
        writeRaw(b, offset, count);
    }

    public void writeByteArray(byte[] b) {
        writeByteArray(b, 0, b.length);
    }

    public void writeByteArray(byte[] b, int offset, int count) {
        int header;
        // A length up to 253 fits the single length byte. Otherwise 254 marks a 3-byte
        // little-endian length after it, so 300 is written as 254, 44, 1, 0.
        if (count <= 253) {
            writeByte(count);
            header = 1;
        } else {
            writeByte(254);
            writeByte(count);
            writeByte(count >> 8);
            writeByte(count >> 16);
            header = 4;
        }
        writeRaw(b, offset, count);
        // Pads header plus data to a multiple of 4. Five bytes give 1 + 5 = 6 and two zero bytes;
        // 300 bytes give 4 + 300 = 304 and no padding; an empty array gives 1 and three zero
        // bytes.
        int pad = (4 - (header + count) % 4) % 4;
        if (pad > 0) {
            writeRaw(new byte[pad], 0, pad);
        }
    }

    public void writeString(String s) {
        // null is written as an empty string, and the length counts UTF-8 bytes, not chars.
        writeByteArray((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
    }

    public void writeDouble(double d) {
        // Raw bits keep each NaN's exact pattern, so readDouble gets back the same bits.
        writeInt64(Double.doubleToRawLongBits(d));
    }

    public void writeByteBuffer(NativeByteBuffer buffer) {
        writeByteArray(buffer.toByteArray());
    }

    private boolean fail(String what, boolean exception) {
        if (exception) {
            throw new RuntimeException("read " + what + " past the end at " + getPosition());
        }
        return false;
    }

    public int readInt32(boolean exception) {
        byte[] b = new byte[4];
        if (!readRaw(b, 0, 4)) {
            // fail throws when exception is set; otherwise the 0 below is returned.
            fail("int32", exception);
            return 0;
        }
        // Masking each byte with 0xff stops sign extension, so a byte of -1 adds 0xff rather than
        // all ones.
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    public long readInt64(boolean exception) {
        // The low half is widened unsigned. Without the mask, a low int of -1 would set all 32
        // high bits before the OR.
        long low = readInt32(exception) & 0xffffffffL;
        long high = readInt32(exception);
        return high << 32 | low;
    }

    public boolean readBool(boolean exception) {
        int value = readInt32(exception);
        if (value == TLRPC.TL_boolTrue.constructor) {
            return true;
        } else if (value != TLRPC.TL_boolFalse.constructor && exception) {
            throw new RuntimeException("not a bool: " + Integer.toHexString(value));
        }
        return false;
    }

    public byte readByte(boolean exception) {
        byte[] b = new byte[1];
        if (!readRaw(b, 0, 1)) {
            fail("byte", exception);
            return 0;
        }
        return b[0];
    }

    public void readBytes(byte[] b, boolean exception) {
        if (!readRaw(b, 0, b.length)) {
            fail("bytes", exception);
        }
    }

    public byte[] readData(int count, boolean exception) {
        byte[] b = new byte[count];
        readBytes(b, exception);
        return b;
    }

    public byte[] readByteArray(boolean exception) {
        // The first byte is read unsigned, and both 254 and 255 switch to the long form, whose
        // length is the next three bytes, lowest first.
        int count = readByte(exception) & 0xff;
        int header = 1;
        if (count >= 254) {
            count = (readByte(exception) & 0xff) | (readByte(exception) & 0xff) << 8 | (readByte(exception) & 0xff) << 16;
            header = 4;
        }
        // The length is checked against remaining() before anything is allocated, so a bad length
        // of up to 2^24 - 1 fails here.
        if (count > remaining()) {
            fail("byte array", exception);
            return null;
        }
        byte[] b = readData(count, exception);
        // Skips exactly the padding the writer adds, so the next read continues after the padded
        // array.
        skip((4 - (header + count) % 4) % 4);
        return b;
    }

    public String readString(boolean exception) {
        byte[] b = readByteArray(exception);
        // A failed read without exception gives null, not an empty string.
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public double readDouble(boolean exception) {
        return Double.longBitsToDouble(readInt64(exception));
    }

    public NativeByteBuffer readByteBuffer(boolean exception) {
        byte[] b = readByteArray(exception);
        return b == null ? null : NativeByteBuffer.wrap(b);
    }
}
