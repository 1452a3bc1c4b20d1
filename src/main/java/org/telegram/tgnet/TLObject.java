/*
 * Routes all reading, writing and sizing of TL objects through TLClassStore's reflection rules, so
 * a subclass only declares fields and a static constructor id.
 */
package org.telegram.tgnet;

/**
 * Base of every object that crosses the connection. By default an object is written as its own
 * constructor id followed by its fields (see TLClassStore), and read back by the same rules; a
 * request's answer is read by its constructor id. isComplete is false on all but the last part of
 * an answer that comes in several parts.
 */
public class TLObject {
    public boolean isComplete = true;

    public TLObject() {
    }

    /**
     * Overridden where a type has its own wire form, as Vector does.
     */
    public void readParams(AbstractSerializedData stream, boolean exception) {
        TLClassStore.readFields(this, stream, exception);
    }

    public void serializeToStream(AbstractSerializedData stream) {
        // Writes the id of the runtime class, so a TL_user held in a User field writes TL_user's
        // id.
        stream.writeInt32(TLClassStore.constructorOf(getClass()));
        TLClassStore.writeFields(this, stream);
    }

    /**
     * Ignores this object's own type: any registered id is accepted.
     */
    public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
        return TLClassStore.read(TLObject.class, stream, constructor, exception);
    }

    public int getObjectSize() {
        // Serializes into a counting SerializedData, so the size costs a full serialization pass
        // but keeps no bytes.
        SerializedData data = new SerializedData(true);
        serializeToStream(data);
        return data.length();
    }

    public void freeResources() {
    }
}
