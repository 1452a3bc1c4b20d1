/*
 * Maps constructor ids to TL classes and turns any registered TLObject into bytes and back by
 * reflection, so message classes need only fields and an id. The static block fills the id map
 * from the nested classes of TLRPC and TLUpdate. read looks a class up by id, creates it with its
 * no-argument constructor and calls readParams, which by default comes back to readFields.
 * writeFields and readFields walk the same cached field layout, and writeValue and readValue
 * recurse through lists, maps and nested objects by each field's declared generic type. The stream
 * holds no field names, only their order, so both ends must agree on that layout.
 */
package org.telegram.tgnet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.telegram.annotations.SerializedOrder;
import org.telegram.entity.response.TLUpdate;

/**
 * The TL classes by constructor id, and the field rules of their bodies: the fields of each class
 * from the topmost superclass down, each class's in SerializedOrder order and then by name; first
 * one int32 mask per 32 fields of reference type telling which are present (not null), then each
 * primitive and each present field. Lists are written as a vector (0x1cb5c415, count, items),
 * objects as their constructor id and body, maps as count and key/value strings.
 */
public final class TLClassStore {
    /**
     * Written before every list's count. readValue also accepts a list whose count comes without
     * it.
     */
    public static final int VECTOR = 0x1cb5c415;
    /**
     * These three tags come before an Integer, a Long or any other non-TL value whose declared
     * type is Object. They let readValue tell such a value from a constructor id.
     */
    private static final int BOXED_INT = 0x5a3c0e11;
    private static final int BOXED_LONG = 0x5a3c0e12;
    private static final int BOXED_STRING = 0x5a3c0e13;

    /**
     * Maps constructor id to class and is filled by register. It is a ConcurrentHashMap, so
     * register may run while lookups go on.
     */
    private static final Map<Integer, Class<?>> classes = new ConcurrentHashMap<>();
    /**
     * Caches each class's ordered list of serialized fields, built by fields() on first use.
     */
    private static final Map<Class<?>, List<Field>> layouts = new ConcurrentHashMap<>();

    static {
        // Runs on first use of TLClassStore. Nested classes that are not TLObjects, or that have
        // no static constructor field of their own, are skipped by register.
        for (Class<?> c : TLRPC.class.getDeclaredClasses()) {
            register(c);
        }
        for (Class<?> c : TLUpdate.class.getDeclaredClasses()) {
            register(c);
        }
    }

    private TLClassStore() {
    }

    /**
     * Adds a class that declares its own static int constructor; a class without one is skipped.
     */
    public static void register(Class<?> c) {
        if (!TLObject.class.isAssignableFrom(c)) {
            return;
        }
        try {
            // getDeclaredField looks only at c itself, so a class that declares no constructor
            // field of its own is skipped rather than inheriting its parent's id.
            Field f = c.getDeclaredField("constructor");
            if (Modifier.isStatic(f.getModifiers())) {
                // Registering the same class twice is allowed. A second class that claims an id
                // already in use throws.
                Class<?> old = classes.put(f.getInt(null), c);
                if (old != null && old != c) {
                    throw new IllegalStateException("constructor of " + c.getName() + " is taken by " + old.getName());
                }
            }
        } catch (NoSuchFieldException ignore) {
        } catch (IllegalAccessException e) {
            // A constructor field that reflection may not read, such as a private one, stops
            // registration with an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static Class<?> classOf(int constructor) {
        // Gives null for an id that was never registered.
        return classes.get(constructor);
    }

    public static int constructorOf(Class<?> c) {
        try {
            // Reads c's own static field, so the id written is that of the exact runtime class. A
            // class without such a field fails with IllegalArgumentException.
            return c.getDeclaredField("constructor").getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(c.getName() + " has no constructor id");
        }
    }

    /**
     * Reads the body of the object whose constructor id was just read, if that id names a subclass
     * of base; otherwise throws (exception) or gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T read(Class<T> base, AbstractSerializedData stream, int constructor, boolean exception) {
        // The id of a registered class outside base's hierarchy counts as unknown, for example a
        // Chat id where a User is expected.
        Class<?> c = classes.get(constructor);
        if (c == null || !base.isAssignableFrom(c)) {
            if (exception) {
                throw new RuntimeException(String.format("can't parse magic %x in %s", constructor, base.getSimpleName()));
            }
            return null;
        }
        try {
            // Needs a no-argument constructor; setAccessible lets a non-public one be used.
            java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            TLObject object = (TLObject) ctor.newInstance();
            // The id has already been consumed, so readParams reads only the body, by default
            // through readFields.
            object.readParams(stream, exception);
            return (T) object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static TLObject readObject(AbstractSerializedData stream, boolean exception) {
        // Reads the id first and then accepts any registered class.
        return read(TLObject.class, stream, stream.readInt32(exception), exception);
    }

    /**
     * Builds c's layout: its superclasses' layouts first, then its own instance fields, and caches
     * the result per class. For example, TL_user declares only its static id, so its layout is
     * exactly User's list.
     */
    static List<Field> fields(Class<?> c) {
        List<Field> list = layouts.get(c);
        if (list == null) {
            list = new ArrayList<>();
            // The recursion stops below TLObject, so TLObject's own isComplete field is never part
            // of any layout.
            if (c.getSuperclass() != TLObject.class && c.getSuperclass() != null && c.getSuperclass() != Object.class) {
                list.addAll(fields(c.getSuperclass()));
            }
            List<Field> own = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Leaves out the static ids, transient fields such as Message.send_state, and
                // synthetic fields.
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    // setAccessible lets private and protected fields be read and set later.
                    f.setAccessible(true);
                    own.add(f);
                }
            }
            // getDeclaredFields has no guaranteed order, so this sort fixes it. Fields go by
            // SerializedOrder value ascending, then fields without the annotation, then ties by
            // String order of name. In that order capitals sort before '_', and '_' sorts before
            // lower case.
            own.sort(Comparator.comparingInt(TLClassStore::order).thenComparing(Field::getName));
            list.addAll(own);
            layouts.put(c, list);
        }
        return list;
    }

    private static int order(Field f) {
        SerializedOrder order = f.getAnnotation(SerializedOrder.class);
        // A field without the annotation sorts after every annotated one.
        return order == null ? Integer.MAX_VALUE : order.order();
    }

    /**
     * Writes the body only, since the caller writes the id: first the presence masks, then the
     * values in layout order.
     */
    static void writeFields(TLObject object, AbstractSerializedData stream) {
        try {
            List<Field> fields = fields(object.getClass());
            int mask = 0;
            int bit = 0;
            for (Field f : fields) {
                // Only non-primitive fields take a mask bit; these include boxed types such as
                // Integer, byte[] and lists. Primitives are always written.
                if (!f.getType().isPrimitive()) {
                    if (f.get(object) != null) {
                        // Bit n of the current mask marks the nth reference field of its group of
                        // 32. User's reference fields in layout order are first_name, last_name,
                        // nick_name, phone, photo, status and username, so with only first_name
                        // and phone set the mask is 1 | 8 = 9.
                        mask |= 1 << bit;
                    }
                    // After 32 reference fields the mask is flushed and restarted. So 33 reference
                    // fields give two masks, and the second uses one bit.
                    if (++bit == 32) {
                        stream.writeInt32(mask);
                        mask = bit = 0;
                    }
                }
            }
            // Flushes a partly filled last mask. A class with no reference fields writes no mask
            // at all.
            if (bit > 0) {
                stream.writeInt32(mask);
            }
            // The second pass runs in the same order. Null reference fields are skipped here and
            // marked absent by the mask; primitive values are never null, so they are always
            // written.
            for (Field f : fields) {
                Object value = f.get(object);
                if (value != null) {
                    writeValue(stream, f.getGenericType(), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Mirrors writeFields. The layout must match the writer's exactly, or later values land in the
     * wrong fields.
     */
    static void readFields(TLObject object, AbstractSerializedData stream, boolean exception) {
        try {
            List<Field> fields = fields(object.getClass());
            List<Boolean> present = new ArrayList<>();
            int refs = 0;
            for (Field f : fields) {
                if (!f.getType().isPrimitive()) {
                    refs++;
                }
            }
            // Reads ceil(refs / 32) masks and keeps one presence flag per reference field. For
            // example, refs = 33 reads two masks, taking 32 bits of the first and bit 0 of the
            // second.
            for (int i = 0; i < refs; i += 32) {
                int mask = stream.readInt32(exception);
                for (int b = 0; b < 32 && i + b < refs; b++) {
                    present.add((mask & (1 << b)) != 0);
                }
            }
            int ref = 0;
            for (Field f : fields) {
                if (f.getType().isPrimitive()) {
                    // readValue returns a boxed value of the field's own type (Short, Byte and
                    // Float included), which Field.set unboxes.
                    f.set(object, readValue(stream, f.getGenericType(), exception));
                } else {
                    // An absent field is set to null, replacing initial values such as new
                    // ArrayList<>(). So an absent list comes back null, not empty.
                    f.set(object, present.get(ref++) ? readValue(stream, f.getGenericType(), exception) : null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> raw(Type type) {
        // Reduces a declared type to a class. A generic type gives its raw class and a wildcard
        // its first upper bound. Anything else, such as a type variable or a generic array, gives
        // Object, which then uses the tagged Object encoding.
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof WildcardType) {
            return raw(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    private static Type argument(Type type, int index) {
        // Returns the element type of a generic declaration. A raw type such as ArrayList.class
        // gives Object, so its items are written with their ids or tags.
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    /**
     * Picks the encoding from the declared type, not the value's class, so readValue can only
     * mirror it when both ends declare the same type.
     */
    public static void writeValue(AbstractSerializedData stream, Type type, Object value) {
        Class<?> c = raw(type);
        if (c == int.class || c == Integer.class || c == short.class || c == Short.class || c == byte.class || c == Byte.class) {
            // short and byte are widened to a full int32 here and narrowed again on reading.
            stream.writeInt32(((Number) value).intValue());
        } else if (c == long.class || c == Long.class) {
            stream.writeInt64((Long) value);
        } else if (c == double.class || c == Double.class || c == float.class || c == Float.class) {
            // float is widened to double on the wire and cast back when read.
            stream.writeDouble(((Number) value).doubleValue());
        } else if (c == boolean.class || c == Boolean.class) {
            stream.writeBool((Boolean) value);
        } else if (c == String.class || c == CharSequence.class) {
            // Any CharSequence goes out as its toString and comes back as a String.
            stream.writeString(value.toString());
        } else if (c == byte[].class) {
            stream.writeByteArray((byte[]) value);
        } else if (c == NativeByteBuffer.class) {
            stream.writeByteBuffer((NativeByteBuffer) value);
        } else if (TLObject.class.isAssignableFrom(c)) {
            ((TLObject) value).serializeToStream(stream);
        } else if (Collection.class.isAssignableFrom(c)) {
            Collection<?> items = (Collection<?>) value;
            // Null items are left out of the count and skipped, so the count matches the items
            // written. For example, [a, null, b] becomes VECTOR, 2, a, b.
            int count = 0;
            for (Object item : items) {
                if (item != null) {
                    count++;
                }
            }
            stream.writeInt32(VECTOR);
            stream.writeInt32(count);
            for (Object item : items) {
                if (item != null) {
                    // Each item is encoded by the list's element type. A TLObject item writes its
                    // own runtime id, so a List<User> can hold TL_user and TL_userEmpty side by
                    // side.
                    writeValue(stream, argument(type, 0), item);
                }
            }
        } else if (Map.class.isAssignableFrom(c)) {
            Map<?, ?> map = (Map<?, ?>) value;
            // A map is written as its size followed by key/value string pairs, with no vector id.
            // Every key goes through String.valueOf and every value through toString.
            stream.writeInt32(map.size());
            for (Map.Entry<?, ?> e : map.entrySet()) {
                stream.writeString(String.valueOf(e.getKey()));
                // A null value is written as an empty string, so it reads back as "" rather than
                // null.
                stream.writeString(e.getValue() == null ? "" : e.getValue().toString());
            }
        } else if (c == Object.class) {
            // For declared type Object the value's runtime class decides. A TLObject writes its
            // own id, Integer and Long get a tag, and anything else is sent as its toString after
            // BOXED_STRING and reads back as a String.
            if (value instanceof TLObject) {
                ((TLObject) value).serializeToStream(stream);
            } else if (value instanceof Integer) {
                stream.writeInt32(BOXED_INT);
                stream.writeInt32((Integer) value);
            } else if (value instanceof Long) {
                stream.writeInt32(BOXED_LONG);
                stream.writeInt64((Long) value);
            } else {
                stream.writeInt32(BOXED_STRING);
                stream.writeString(value.toString());
            }
        } else {
            // Reached for declared types that have no encoding, such as an int[] or a
            // java.util.Date field.
            throw new IllegalArgumentException("no TL encoding for " + type);
        }
    }

    public static Object readValue(AbstractSerializedData stream, Type type, boolean exception) {
        Class<?> c = raw(type);
        if (c == int.class || c == Integer.class) {
            return stream.readInt32(exception);
        } else if (c == short.class || c == Short.class) {
            return (short) stream.readInt32(exception);
        } else if (c == byte.class || c == Byte.class) {
            return (byte) stream.readInt32(exception);
        } else if (c == long.class || c == Long.class) {
            return stream.readInt64(exception);
        } else if (c == double.class || c == Double.class) {
            return stream.readDouble(exception);
        } else if (c == float.class || c == Float.class) {
            return (float) stream.readDouble(exception);
        } else if (c == boolean.class || c == Boolean.class) {
            return stream.readBool(exception);
        } else if (c == String.class || c == CharSequence.class) {
            return stream.readString(exception);
        } else if (c == byte[].class) {
            return stream.readByteArray(exception);
        } else if (c == NativeByteBuffer.class) {
            return stream.readByteBuffer(exception);
        } else if (TLObject.class.isAssignableFrom(c)) {
            // Reads the id that serializeToStream wrote and accepts only the declared class or one
            // of its subclasses. With exception false, an unknown id yields null.
            return read(c, stream, stream.readInt32(exception), exception);
        } else if (Collection.class.isAssignableFrom(c)) {
            int count = stream.readInt32(exception);
            // The leading VECTOR is optional. If the first int32 equals it, the next int32 is the
            // count; otherwise the first int32 is the count itself.
            if (count == VECTOR) {
                count = stream.readInt32(exception);
            }
            ArrayList<Object> list = new ArrayList<>();
            // The loop also stops once the stream has no bytes left. A count larger than the data
            // then yields a shorter list instead of reading past the end.
            for (int i = 0; i < count && stream.remaining() > 0; i++) {
                Object item = readValue(stream, argument(type, 0), exception);
                // Null items, such as unknown ids read with exception false, are dropped, so the
                // list may be shorter than count.
                if (item != null) {
                    list.add(item);
                }
            }
            // The result is always an ArrayList, whatever collection type was declared.
            return list;
        } else if (Map.class.isAssignableFrom(c)) {
            int count = stream.readInt32(exception);
            // The result is always a HashMap<String, String>, since writeValue reduced keys and
            // values to strings.
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < count; i++) {
                map.put(stream.readString(exception), stream.readString(exception));
            }
            return map;
        } else if (c == Object.class) {
            // Reads one int32 and dispatches on it: a boxed tag yields an Integer, Long or String,
            // and anything else is taken as a constructor id.
            int constructor = stream.readInt32(exception);
            if (constructor == BOXED_INT) {
                return stream.readInt32(exception);
            } else if (constructor == BOXED_LONG) {
                return stream.readInt64(exception);
            } else if (constructor == BOXED_STRING) {
                return stream.readString(exception);
            }
            return read(TLObject.class, stream, constructor, exception);
        }
        // Same rule as in writeValue: a type with no encoding fails here.
        throw new IllegalArgumentException("no TL encoding for " + type);
    }
}
