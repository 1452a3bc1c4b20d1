/*
 * Resolves reflection Type objects into what call adapters need. getParameterUpperBound picks one
 * type argument and strips a wildcard to its bound. getRawType reduces any Type to a Class,
 * recursing through array components and wildcard bounds.
 */
package org.telegram.myUtil;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Reflection helpers for the call adapters in org.telegram.net.rx.
 */
public class TypeUtil {

    /**
     * The index-th type argument of type; a wildcard gives its upper bound (List<? extends X>
     * gives X).
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        if (index < 0 || index >= types.length) {
            // Thrown for an index outside the arguments, for example index 1 of List<String>,
            // which has only one.
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        if (paramType instanceof WildcardType) {
            // A wildcard always has at least one upper bound, Object for a bare ?, so index 0
            // exists; ? super X therefore gives Object.
            return ((WildcardType) paramType).getUpperBounds()[0];
        }
        return paramType;
    }

    /**
     * The class a type stands for: List<String> gives List, T gives Object, String[] gives
     * String[].
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            // An empty array of the component's raw class is made only to get its array class. So
            // T[] gives Object[], and List<String>[] gives List[].
            return Array.newInstance(getRawType(componentType), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            // Any bound is ignored, so T extends Number also gives Object.
            return Object.class;
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Unexpected type " + type);
    }
}
