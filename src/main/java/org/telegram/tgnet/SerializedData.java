/*
 * Backs AbstractSerializedData's raw hooks with one of three modes, fixed by the constructor:
 * appending to a ByteArrayOutputStream, reading a given array with its own cursor, or only
 * counting bytes. Every method chooses its behaviour by testing in and justCalc.
 */
package org.telegram.tgnet;

import java.io.ByteArrayOutputStream;

/**
 * TL data in a byte array: written into a growing array, read from a given one. Made with
 * calculate = true, it only counts the bytes written (for sizes).
 */
public class SerializedData extends AbstractSerializedData {
    private ByteArrayOutputStream out;
    private byte[] in;
    private int position;
    /**
     * When set, writes only add to calcLength and out stays null.
     */
    private final boolean justCalc;
    private int calcLength;

    public SerializedData() {
        this(32);
    }

    public SerializedData(int size) {
        out = new ByteArrayOutputStream(size);
        justCalc = false;
    }

    public SerializedData(boolean calculate) {
        justCalc = calculate;
        if (!calculate) {
            out = new ByteArrayOutputStream();
        }
    }

    public SerializedData(byte[] data) {
        in = data;
        justCalc = false;
    }

    @Override
    protected void writeRaw(byte[] b, int offset, int count) {
        if (justCalc) {
            calcLength += count;
        } else {
            out.write(b, offset, count);
        }
    }

    @Override
    protected boolean readRaw(byte[] b, int offset, int count) {
        // Fails on a writing instance, where in is null, and when fewer than count bytes are left.
        // The position moves only when the read succeeds.
        if (in == null || position + count > in.length) {
            return false;
        }
        System.arraycopy(in, position, b, offset, count);
        position += count;
        return true;
    }

    @Override
    public int length() {
        if (justCalc) {
            return calcLength;
        }
        return in != null ? in.length : out.size();
    }

    @Override
    public int getPosition() {
        // While writing, the position is the number of bytes written so far.
        return in != null ? position : length();
    }

    @Override
    public int remaining() {
        return in != null ? in.length - position : 0;
    }

    @Override
    public void skip(int count) {
        if (in != null) {
            position = Math.min(in.length, position + count);
        } else if (count > 0) {
            // While writing, skipping appends count zero bytes, or just adds count when only
            // counting. For example, skip(3) adds three zero bytes.
            writeRaw(new byte[count], 0, count);
        }
    }

    public byte[] toByteArray() {
        // A reading instance returns its own input array, not a copy. A counting instance returns
        // an empty array.
        return in != null ? in : out != null ? out.toByteArray() : new byte[0];
    }

    public void cleanup() {
        out = null;
        in = null;
    }
}
