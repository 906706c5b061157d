// Part of the Firebase Realtime Database stand-in: turns the app's values into nodes of the
// in-memory tree and nodes back into values.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Values {

    private Values() {
    }

    /**
     * Strings and booleans stay; whole numbers become Long and the others Double; maps and lists
     * become maps of their children (a list's keyed "0", "1"...); any other object is a map of
     * its bean properties, its public fields and getters (not those of the platform's types).
     * Null children are left out, and a map with no children is null.
     */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                if (d == Math.rint(d) && Math.abs(d) < 0x1p63) return (long) d;
                return d;
            }
            return ((Number) value).longValue();
        }
        Map<String, Object> children = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object element : (Collection<?>) value) children.put(String.valueOf(index++), element);
        } else {
            children = properties(value);
        }
        TreeMap<String, Object> node = new TreeMap<>(ServerTree.KEY_ORDER);
        for (Map.Entry<String, Object> child : children.entrySet()) {
            Object childNode = toNode(child.getValue());
            if (childNode != null) node.put(child.getKey(), childNode);
        }
        return node.isEmpty() ? null : node;
    }

    private static Map<String, Object> properties(Object bean) {
        Map<String, Object> properties = new HashMap<>();
        try {
            for (Field field : bean.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                properties.put(field.getName(), field.get(bean));
            }
            for (Method method : bean.getClass().getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                        || platform(method.getDeclaringClass()) || method.isAnnotationPresent(Exclude.class)) continue;
                String name = method.getName();
                Class<?> type = method.getReturnType();
                String property;
                if (name.startsWith("get") && name.length() > 3 && type != void.class) {
                    property = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class)) {
                    property = name.substring(2);
                } else {
                    continue;
                }
                properties.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), method.invoke(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot read " + bean.getClass().getName(), e);
        }
        return properties;
    }

    /** Getters of Object and of the platform's types (such as Parcelable's) are no properties. */
    private static boolean platform(Class<?> type) {
        return type.getName().startsWith("java.") || type.getName().startsWith("android.");
    }

    /**
     * A map node whose keys are all whole numbers from 0, with at most as many missing as
     * present, is an ArrayList (nulls where keys are missing); other map nodes are HashMaps.
     */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> children = (Map<String, Object>) node;
        int max = -1;
        for (String key : children.keySet()) {
            Integer index = ServerTree.integer(key);
            if (index == null || index < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max < 2 * children.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> child : children.entrySet()) {
                list.set(Integer.parseInt(child.getKey()), toJava(child.getValue()));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> child : children.entrySet()) map.put(child.getKey(), toJava(child.getValue()));
        return map;
    }

    /**
     * The node as the class: Object gives what toJava gives; strings, booleans and numbers as
     * their class; any other class is made with its no-argument constructor, each child set
     * through its setter (children with none are skipped).
     */
    static Object convert(Object node, Class<?> type) {
        if (node == null) return null;
        if (type == Object.class) return toJava(node);
        if (type == String.class) return expect(node, String.class, type);
        if (type == Boolean.class || type == boolean.class) return expect(node, Boolean.class, type);
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) return number((Number) expect(node, Number.class, type), type);
        Map<String, Object> children = (Map<String, Object>) expect(node, Map.class, type);
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> child : children.entrySet()) {
                String key = child.getKey();
                Method setter = setter(type, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
                if (setter != null) setter.invoke(bean, convert(child.getValue(), setter.getParameterTypes()[0]));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make " + type.getName(), e);
        }
    }

    private static Object expect(Object node, Class<?> kind, Class<?> type) {
        if (!kind.isInstance(node)) {
            throw new IllegalArgumentException("a " + node.getClass().getSimpleName() + " is not a " + type.getName());
        }
        return node;
    }

    private static Object number(Number number, Class<?> type) {
        if (type == Integer.class || type == int.class) return number.intValue();
        if (type == Long.class || type == long.class) return number.longValue();
        if (type == Double.class || type == double.class) return number.doubleValue();
        if (type == Float.class || type == float.class) return number.floatValue();
        if (type == Short.class || type == short.class) return number.shortValue();
        if (type == Byte.class || type == byte.class) return number.byteValue();
        return number;
    }

    private static Method setter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1
                    && !Modifier.isStatic(method.getModifiers())) return method;
        }
        return null;
    }
}
