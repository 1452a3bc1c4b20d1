/*
 * Builds, by reflection, the object that a generic ancestor names as a type argument. For a
 * subclass declared as X extends Parent<P, A>, getInstance(this, 0) gives a new P and
 * getInstance(this, 1) gives a new A, so the subclass never creates them itself.
 */
package org.telegram.myUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates the presenter or adapter that a Base or Root class names as its i-th type argument.
 */
public class InstanceUtil {

    /**
     * Walks up from o's class to the first generic superclass that has an i-th type argument and
     * instantiates that argument with its no-argument constructor. Returns null when there is none
     * or it cannot be instantiated (an interface, an abstract class, a type variable).
     */
    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Object o, int i) {
        Class<?> clazz = o.getClass();
        // Climbs one class per pass and stops before Object. A level whose superclass is not
        // generic, or has i or fewer arguments, is passed over, so the nearest ancestor with
        // enough arguments decides the result.
        while (clazz != null && clazz != Object.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (args.length > i) {
                    Type arg = args[i];
                    // For an argument such as Holder<String>, the raw class Holder is what gets
                    // instantiated.
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    // The search ends here with null rather than climbing further, even if a
                    // higher ancestor names a concrete class at i.
                    if (!(arg instanceof Class)) {
                        return null;
                    }
                    try {
                        java.lang.reflect.Constructor<?> constructor = ((Class<?>) arg).getDeclaredConstructor();
                        // setAccessible lets a private no-argument constructor be used; a class
                        // without one throws NoSuchMethodException, which the catch turns into
                        // null.
                        constructor.setAccessible(true);
                        return (T) constructor.newInstance();
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
