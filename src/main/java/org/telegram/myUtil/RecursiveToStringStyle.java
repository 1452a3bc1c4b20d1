/*
 * Builds a debug string by recursing from the root with a depth counter and an identity map of the
 * objects on the current path. Leaf values print with their own toString. Iterables, maps and
 * arrays print their elements. Any other object prints every instance field found by reflection up
 * its superclass chain. The depth limit and the path map both end recursion, so cycles and very
 * deep graphs print as Name{...} instead of overflowing the stack.
 */
package org.telegram.myUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Readable dump of an object for the logs: its class and fields, going into nested objects, lists,
 * maps and arrays, e.g. TL_inputGeoPoint{lat=39.9, _long=116.4}.
 */
public class RecursiveToStringStyle {

    /**
     * The root has depth 0 and anything at depth 6 or more is elided, so at most six nested levels
     * are expanded.
     */
    private static final int MAX_DEPTH = 6;

    public static String toString(Object object) {
        StringBuilder sb = new StringBuilder();
        append(sb, object, 0, new IdentityHashMap<>());
        return sb.toString();
    }

    private static void append(StringBuilder sb, Object o, int depth, Map<Object, Boolean> seen) {
        // Strings, boxed numbers, characters, enums and any other java.lang class are printed
        // whole, with no depth or cycle check. A null value prints as "null".
        if (o == null || o instanceof CharSequence || o instanceof Number || o instanceof Boolean
                || o instanceof Character || o instanceof Enum || o.getClass().getName().startsWith("java.lang.")) {
            sb.append(o);
            return;
        }
        // The identity map compares references, so two equal but distinct objects are both
        // expanded. Only the same instance reappearing under itself is elided.
        if (depth >= MAX_DEPTH || seen.containsKey(o)) {
            sb.append(o.getClass().getSimpleName()).append("{...}");
            return;
        }
        seen.put(o, Boolean.TRUE);
        if (o instanceof Iterable) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Iterable<?>) o) {
                if (!first) sb.append(", ");
                first = false;
                append(sb, item, depth + 1, seen);
            }
            sb.append(']');
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(", ");
                first = false;
                append(sb, entry.getKey(), depth + 1, seen);
                sb.append('=');
                append(sb, entry.getValue(), depth + 1, seen);
            }
            sb.append('}');
        } else if (o.getClass().isArray()) {
            sb.append('[');
            for (int i = 0; i < Array.getLength(o); i++) {
                if (i > 0) sb.append(", ");
                // Array.get boxes primitive elements, so an int[] value reaches the leaf branch as
                // an Integer.
                append(sb, Array.get(o, i), depth + 1, seen);
            }
            sb.append(']');
        } else {
            sb.append(o.getClass().getSimpleName()).append('{');
            boolean first = true;
            // Superclass fields follow the class's own, up to but excluding Object.
            for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static and synthetic fields are skipped, which leaves out constants and, for
                    // example, an inner class's hidden reference to its outer instance.
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                    try {
                        field.setAccessible(true);
                        Object value = field.get(o);
                        // The separator and the name are written only after get succeeds, so a
                        // field that cannot be read is left out entirely.
                        if (!first) sb.append(", ");
                        first = false;
                        sb.append(field.getName()).append('=');
                        append(sb, value, depth + 1, seen);
                    } catch (Exception ignore) {
                    }
                }
            }
            sb.append('}');
        }
        // Removing the object after printing limits the check to ancestors. An object shared by
        // two siblings is printed in full both times, while a true cycle still ends.
        seen.remove(o);
    }
}
