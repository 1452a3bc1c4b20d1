/*
 * A TLObject that works both as a request body and as a reflective response reader. On the way
 * out, the values collected through addParam are written in insertion order. On the way in, the
 * response class comes from the type argument a subclass fixes for T. Fields annotated with
 * SerializedOrder are then read in order, with an optional flags field deciding which later fields
 * are present. Collections are read as counted vectors, and nested TLObjects are built through
 * their static TLdeserialize when they have one, or else through a no-argument constructor and
 * readParams.
 */
package org.telegram.net;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.telegram.annotations.MultyObject;
import org.telegram.annotations.SerializedOrder;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.CacheMode;
import org.telegram.tgnet.TLObject;


public  class RequestParams<T extends TLObject> extends TLObject {
    /**
     * Only stored and returned here; serializeToStream does not write it.
     */
    private int constructor;

    private CacheMode cacheMode = CacheMode.NO_CACHE;

    private List<Object> params = new ArrayList<>();

    public RequestParams() {
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    /**
     * Values are written in the order they are added, and the builder style returns this for
     * chaining.
     */
    public RequestParams<T> addParam(Object param) {
        params.add(param);
         return this;
    }
    /**
     * Java picks this overload only for a List<Object>. Its elements are flattened into params and
     * later written one after another with no vector header. A List<Integer> resolves to
     * addParam(Object) instead, and is written as one vector with a header and a count.
     */
    public RequestParams<T> addParam(List<Object> param) {
        params.addAll(param);
        return this;
    }

    @Override
    public T deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
        return newInstance(stream, constructor, exception);
    }


    /**
     * T is read from the class's generic superclass, so this works only on a subclass that fixes
     * T, such as new RequestParams<Foo>(){}. On a plain RequestParams the superclass is TLObject,
     * the cast fails, the exception is printed, and the method returns null. The caller has
     * already read the constructor number, so it is passed on rather than read again.
     */
    public T newInstance(AbstractSerializedData stream, int constructor, boolean exception) {
        try {
            //通过返回类型，反射创建对象，并且读取参数
            Class<T> targetClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            T response = instanceFromTLdeserializeIfHas(targetClass, stream, exception, constructor);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //底层网络读取实体类,根据返回类型，反射出来
    @Override
    public void readParams(AbstractSerializedData stream, boolean exception) {


        try {
            //获取带 SerializedOrder 注解的属性，按顺序排列
            List<Field> fields = sortField(this.getClass().getDeclaredFields());
            if (fields.size() <= 0) {
                return;
            }
            // With MultyObject on the class, each value is written into the superclass's public
            // field of the same name. getField finds public fields only, so a non-public one
            // throws NoSuchFieldException.
            boolean multyObject = this.getClass().getAnnotation(MultyObject.class) != null &&
                    this.getClass().getSuperclass() != null;
            // -1 means no flags field has been read yet, and until then every field is read.
            int flags = -1;

            for (Field field : fields) {

                SerializedOrder order = field.getAnnotation(SerializedOrder.class);
                // Worked example: after a flags field reads 5 (binary 101), fields with flags() 0
                // and 2 are read, and a field with flags() 1 is skipped because bit 1 is clear. A
                // field with flags() of -1 is always read.
                if (flags != -1 && order.flags() != -1) {
                    if ((flags & (1 << order.flags())) == 0) {
                        continue;
                    }
                }

                if (multyObject) {
                    field = this.getClass().getSuperclass().getField(field.getName());
                }

                field.setAccessible(true);
                Type returnType = field.getGenericType();

                Object object = getObjectByType(returnType, stream, exception);
                // Only an int or Integer field gives an Integer here. Any other type fails the
                // cast and ends the loop through the catch below.
                if (order.isFlag()) {
                    flags = (int) object;
                }
                field.set(this, object);
            }
        } catch (Exception e) {
            // A failure stops reading at that field. Fields already set keep their values, and the
            // stream stays wherever the failed read left it.
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the annotated fields and sorts them ascending by order(). The sort is stable, so
     * fields with equal order() keep the order getDeclaredFields gave them, which Java does not
     * guarantee.
     */
    private List<Field> sortField(Field fields[]) {
        List<Field> fieldList = new ArrayList<>();
        if (fields.length <= 0) {
            return fieldList;
        }

        for (Field field : fields) {
            if (field.getAnnotation(SerializedOrder.class) != null) {
                fieldList.add(field);
            }
        }
        Collections.sort(fieldList, new Comparator<Field>() {
            @Override
            public int compare(Field o1, Field o2) {
                return o1.getAnnotation(SerializedOrder.class).order() - o2.getAnnotation(SerializedOrder.class).order();
            }
        });
        return fieldList;
    }


    private List<Field> replaceFromSuperClassIfNeed(List<Field> fields) throws Exception {
        if (getClass().getAnnotation(MultyObject.class) != null) {
            List<Field> superClzFields = new ArrayList<>();
            Class<?> superClz = getClass().getSuperclass();
            if (superClz == null) return superClzFields;

            for (Field field : fields) {
                Field superField = superClz.getField(field.getName());
                superClzFields.add(superField);
            }
            return superClzFields;
        }
        return fields;
    }


    //根据反射类型 获取相应的值
    private Object getObjectByType(Type returnType, AbstractSerializedData stream, boolean exception) throws Exception {
        if (returnType instanceof Class<?>) {
            Class clz = (Class<?>) returnType;

            if (clz == boolean.class || clz == Boolean.class) {
                return stream.readBool(false);
            }
            if (clz == int.class || clz == Integer.class) {
                return stream.readInt32(exception);
            }
            if ((clz == double.class || clz == Double.class)) {
                return stream.readDouble(exception);
            }
            if ((clz == long.class || clz == Long.class)) {
                return stream.readInt64(exception);
            }
            if ((clz == String.class)) {
                return stream.readString(exception);
            }
            // "[B" is the JVM name of the byte[] class.
            if (clz.getName().equals("[B")) {
                return stream.readByteArray(exception);
            }

            // A nested object's constructor number is read from the stream first, then the object
            // is built.
            if (TLObject.class.isAssignableFrom(clz)) {  //判断是否是实体类
                return instanceFromTLdeserializeIfHas(clz, stream, exception);
            }

        } else if (returnType instanceof ParameterizedType) {
            // Only parameterized Collection types are read; a parameterized type that is not a
            // Collection falls through to null.
            Class clz = (Class<?>) ((ParameterizedType) returnType).getRawType();
            if (Collection.class.isAssignableFrom(clz)) {
                return getCollection(returnType, stream, exception);
            }
        }
        return null;
    }


    private <I> I instanceFromTLdeserializeIfHas(Class<I> clz, AbstractSerializedData stream, boolean exception) throws Exception {

        int constructor = stream.readInt32(exception);
        return instanceFromTLdeserializeIfHas(clz, stream, exception, constructor);
    }


    /**
     * A static TLdeserialize(stream, constructor, exception) is preferred. Without one, the class
     * needs a public no-argument constructor, and the constructor number is consumed without being
     * checked.
     */
    private <I> I instanceFromTLdeserializeIfHas(Class<I> clz, AbstractSerializedData stream, boolean exception, int constructor) throws Exception {
        try {
            Method method = clz.getMethod("TLdeserialize", AbstractSerializedData.class, int.class, boolean.class);
            return (I) method.invoke(null, stream, constructor, exception);
        } catch (NoSuchMethodException e) {
            //没有TLdeserialize,需要  newInstance()
            I model = clz.newInstance();
            ((TLObject) model).readParams(stream, exception);
            return model;
        }


    }


    private <M> Collection<M> getCollection(Type type, AbstractSerializedData stream, boolean exception) throws Exception {
        TypeToken<?> typeToken = TypeToken.get(type);
        Type t = typeToken.getType();
        Class<?> rawType = typeToken.getRawType();


        // Gson's ConstructorConstructor picks a concrete collection for the declared type, for
        // example an ArrayList for List<X>. The element type comes from the type argument.
        ConstructorConstructor constructorConstructor = new ConstructorConstructor(new HashMap<>());
        ObjectConstructor<?> constructor = constructorConstructor.get(typeToken);

        Collection<M> list = (Collection<M>) constructor.construct();
        Type itemType = $Gson$Types.getCollectionElementType(t, rawType);

        // Worked example: a stream holding 0x1cb5c415 and then 3 yields three items. A stream that
        // starts directly with 3 also yields three items, because the first int is then used as
        // the count.
        int count = stream.readInt32(exception);
        //以 vector 构造号开头时，其后才是数量
        if (count == 0x1cb5c415) {
            count = stream.readInt32(exception);
        }
        M item;
        for (int i = 0; i < count; i++) {
            item = (M) getObjectByType(itemType, stream, exception);
            // Null items, such as elements of an unsupported type, are dropped, so the collection
            // can end up shorter than count.
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void serializeToStream(AbstractSerializedData stream) {
        // An empty parameter list writes nothing at all.
        if (ObjectUtils.isEmpty(params)) {
            return;
        }
        for (Object object : params) {
            serializeToStreamFromObject(object, stream);
        }


    }


    /**
     * Only Integer, Double, Long, Byte, Boolean, TLObject, List and String produce bytes; a value
     * of any other type writes nothing.
     */
    private void serializeToStreamFromObject(Object object, AbstractSerializedData stream) {
        if (object instanceof Integer) {
            stream.writeInt32((int) object);
        } else if (object instanceof Double) {
            stream.writeDouble((double) object);
        } else if (object instanceof Long) {
            stream.writeInt64((long) object);
        } else if (object instanceof Byte) {
            stream.writeByte((byte) object);
        } else if (object instanceof Boolean) {
            stream.writeBool((boolean) object);
        } else if (object instanceof TLObject) {
            ((TLObject) object).serializeToStream(stream);
        } else if (object instanceof List) {
            // Worked example: Arrays.asList(1, 2) added as one param writes 0x1cb5c415, then 2,
            // then the ints 1 and 2. Elements are handled recursively, so nested lists get their
            // own header and count.
            List list = (List) object;
            stream.writeInt32(0x1cb5c415);
            stream.writeInt32(list.size());
            for (Object o : list) {
                serializeToStreamFromObject(o, stream);
            }
        } else if (object instanceof String) {
            stream.writeString((String) object);
        }
    }


    public int getConstructor() {
        return constructor;
    }

    public void setConstructor(int constructor) {
        this.constructor = constructor;
    }

    public List<Object> getParams() {
        return params;
    }
}
