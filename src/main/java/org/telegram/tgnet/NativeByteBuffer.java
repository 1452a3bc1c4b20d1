/*
 * Adapts a little-endian java.nio.ByteBuffer to AbstractSerializedData. The typed readers and
 * writers reach the buffer through writeRaw and readRaw, while length, position and remaining map
 * straight onto the buffer's limit, position and remaining.
 */
package org.telegram.tgnet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * TL data in a java.nio.ByteBuffer (little-endian), used for file parts.
 */
public class NativeByteBuffer extends AbstractSerializedData {
    public ByteBuffer buffer;

    public NativeByteBuffer() {
    }

    public NativeByteBuffer(int size) {
        // A fresh buffer's limit equals its capacity, so length() reports size before anything has
        // been written.
        buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static NativeByteBuffer wrap(byte[] data) {
        NativeByteBuffer b = new NativeByteBuffer();
        b.buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        return b;
    }

    /**
     * The bytes from 0 to the limit, whatever the position.
     */
    public byte[] toByteArray() {
        byte[] b = new byte[buffer.limit()];
        // The duplicate shares the bytes but has its own position, so the caller's read or write
        // position is left untouched.
        ByteBuffer copy = buffer.duplicate();
        copy.position(0);
        copy.get(b);
        return b;
    }

    @Override
    protected void writeRaw(byte[] b, int offset, int count) {
        // The buffer never grows; a write past the limit makes ByteBuffer throw
        // BufferOverflowException.
        buffer.put(b, offset, count);
    }

    @Override
    protected boolean readRaw(byte[] b, int offset, int count) {
        // Returns false instead of letting ByteBuffer throw BufferUnderflowException, and the
        // position stays where it was.
        if (buffer.remaining() < count) {
            return false;
        }
        buffer.get(b, offset, count);
        return true;
    }

    @Override
    public int length() {
        return buffer.limit();
    }

    @Override
    public int getPosition() {
        return buffer.position();
    }

    @Override
    public int remaining() {
        return buffer.remaining();
    }

    @Override
    public void skip(int count) {
        // The new position is clamped to the limit: with position 10 and limit 12, skip(5) ends at
        // 12.
        buffer.position(Math.min(buffer.limit(), buffer.position() + count));
    }

    public void position(int position) {
        buffer.position(position);
    }

    public int limit() {
        return buffer.limit();
    }

    public void rewind() {
        buffer.rewind();
    }

    public void reuse() {
        buffer = null;
    }
}
