/*
 * Turns call arguments and answers into the serialized stream by reflection. readArgs reads each
 * declared parameter in turn, skipping the first one when the method has NeedCache; a collection
 * is read as a VECTOR marker, then a count, then its items. writeParams writes a BoolResponse as
 * one bool, and a wrapper with no ordered fields but a TLObject result as that object. Any other
 * answer becomes its constructor id followed by its SerializedOrder fields in order, skipping a
 * field whose flag bit is clear in the last flags field written. MultyObject classes take their
 * values from the same-named superclass fields.
 */
package standin.server;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.telegram.annotations.MultyObject;
import org.telegram.annotations.NeedCache;
import org.telegram.annotations.SerializedOrder;
import org.telegram.entity.response.BoolResponse;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLClassStore;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): the server's side of the app's
 * own functions. Reads a BaseApi call's arguments by the method's declared parameter types, as
 * RequestParams writes them, and writes answers the way RequestParams reads them (fields with
 * SerializedOrder, in order, skipping those whose flag bit is clear).
 */
public final class Wire {
    private static final Map<Class<?>, Integer> constructors = new HashMap<>();

    private Wire() {
    }

    /**
     * The constructor id to write before an answer of this class, for classes whose TLdeserialize
     * picks the subclass by it (such as GeoUser.GeoUserBean); others get their static constructor
     * field, or 0 when their reader ignores it.
     */
    public static synchronized void constructorFor(Class<?> type, int constructor) {
        constructors.put(type, constructor);
    }

    private static synchronized int constructorOf(Class<?> type) {
        Integer c = constructors.get(type);
        if (c != null) {
            return c;
        }
        try {
            Field f = type.getDeclaredField("constructor");
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    static Object[] readArgs(Method method, AbstractSerializedData in) {
        Type[] types = method.getGenericParameterTypes();
        int first = method.getAnnotation(NeedCache.class) != null ? 1 : 0;
        Object[] args = new Object[types.length];
        for (int i = first; i < types.length; i++) {
            args[i] = readArg(types[i], in);
        }
        return args;
    }

    private static Object readArg(Type type, AbstractSerializedData in) {
        Class<?> c = raw(type);
        if (c == int.class || c == Integer.class) {
            return in.readInt32(true);
        } else if (c == long.class || c == Long.class) {
            return in.readInt64(true);
        } else if (c == double.class || c == Double.class) {
            return in.readDouble(true);
        } else if (c == boolean.class || c == Boolean.class) {
            return in.readBool(true);
        } else if (c == byte.class || c == Byte.class) {
            return in.readByte(true);
        } else if (c == String.class) {
            return in.readString(true);
        } else if (Collection.class.isAssignableFrom(c)) {
            if (in.readInt32(true) != TLClassStore.VECTOR) {
                throw new RpcError(400, "INPUT_VECTOR_INVALID");
            }
            int count = in.readInt32(true);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(readArg(((ParameterizedType) type).getActualTypeArguments()[0], in));
            }
            return list;
        } else if (TLObject.class.isAssignableFrom(c)) {
            int constructor = in.readInt32(true);
            Object object = TLClassStore.read(c, in, constructor, false);
            if (object == null) {
                throw new RpcError(400, "INPUT_CONSTRUCTOR_INVALID");
            }
            return object;
        }
        throw new RpcError(400, "INPUT_TYPE_UNSUPPORTED");
    }

    /**
     * Writes a handler's answer: a Boolean as TL_boolTrue/TL_boolFalse, a TLRPC object as itself, a
     * RequestParams answer as its reader expects.
     */
    static void writeAnswer(Object answer, AbstractSerializedData out) throws ReflectiveOperationException {
        if (answer instanceof Boolean) {
            answer = (Boolean) answer ? new TLRPC.TL_boolTrue() : new TLRPC.TL_boolFalse();
        }
        writeValue(answer.getClass(), answer, out);
    }

    private static void writeValue(Type type, Object value, AbstractSerializedData out) throws ReflectiveOperationException {
        Class<?> c = raw(type);
        if (c == boolean.class || c == Boolean.class) {
            out.writeBool(value != null && (Boolean) value);
        } else if (c == int.class || c == Integer.class) {
            out.writeInt32(value == null ? 0 : (Integer) value);
        } else if (c == double.class || c == Double.class) {
            out.writeDouble(value == null ? 0 : (Double) value);
        } else if (c == long.class || c == Long.class) {
            out.writeInt64(value == null ? 0 : (Long) value);
        } else if (c == String.class) {
            out.writeString((String) value);
        } else if (c == byte[].class) {
            out.writeByteArray(value == null ? new byte[0] : (byte[]) value);
        } else if (TLObject.class.isAssignableFrom(c)) {
            if (value instanceof RequestParams) {
                writeParams((RequestParams<?>) value, out);
            } else {
                ((TLObject) value).serializeToStream(out);
            }
        } else if (Collection.class.isAssignableFrom(c)) {
            Collection<?> items = value == null ? new ArrayList<>() : (Collection<?>) value;
            out.writeInt32(TLClassStore.VECTOR);
            out.writeInt32(items.size());
            Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
            for (Object o : items) {
                writeValue(item, o, out);
            }
        }
    }

    private static void writeParams(RequestParams<?> value, AbstractSerializedData out) throws ReflectiveOperationException {
        Class<?> c = value.getClass();
        if (value instanceof BoolResponse) {
            out.writeBool(((BoolResponse) value).isSuccess());
            return;
        }
        List<Field> fields = orderedFields(c);
        Field result = fields.isEmpty() ? field(c, "result") : null;
        if (result != null && TLObject.class.isAssignableFrom(result.getType())) {
            // a wrapper whose TLdeserialize hands the stream to a TLRPC type
            ((TLObject) result.get(value)).serializeToStream(out);
            return;
        }
        out.writeInt32(constructorOf(c));
        boolean multy = c.getAnnotation(MultyObject.class) != null && c.getSuperclass() != null;
        int flags = -1;
        for (Field f : fields) {
            SerializedOrder order = f.getAnnotation(SerializedOrder.class);
            if (flags != -1 && order.flags() != -1 && (flags & (1 << order.flags())) == 0) {
                continue;
            }
            Field source = multy ? c.getSuperclass().getField(f.getName()) : f;
            source.setAccessible(true);
            Object v = source.get(value);
            writeValue(f.getGenericType(), v, out);
            if (order.isFlag()) {
                flags = (Integer) v;
            }
        }
    }

    private static Field field(Class<?> c, String name) {
        try {
            return c.getField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static List<Field> orderedFields(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if (f.getAnnotation(SerializedOrder.class) != null) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        fields.sort((a, b) -> a.getAnnotation(SerializedOrder.class).order() - b.getAnnotation(SerializedOrder.class).order());
        return fields;
    }

    private static Class<?> raw(Type type) {
        return type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
    }
}
