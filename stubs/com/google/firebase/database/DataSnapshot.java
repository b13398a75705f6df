/*
 * Conversion failures throw RuntimeException here, where Firebase throws DatabaseException, and
 * properties without a setter or field are dropped without the warning Firebase logs.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Firebase Realtime Database snapshot: the data at a key when it was read.
 * getValue() gives it as Firebase does (HashMap, ArrayList when the keys are 0..n-1, Long,
 * Double, String, Boolean); getValue(Class) fills a bean through its setters and public fields.
 */
public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public Object getValue() {
        return convert(node, Object.class);
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) convert(node, valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        return (T) convert(node, ((ParameterizedType) typeIndicator.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    /** Stored data as the given type: numbers to the number type, maps to lists, maps or beans. */
    private static Object convert(Object value, Type type) {
        if (value == null) return null;
        Class<?> c = raw(type);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[] {Object.class, Object.class};
        String name = c.getSimpleName().toLowerCase();
        if (value instanceof Number && (c.isPrimitive() || Number.class.isAssignableFrom(c))) {
            Number n = (Number) value;
            return name.startsWith("int") ? n.intValue() : name.equals("long") ? n.longValue()
                    : name.equals("float") ? n.floatValue() : name.equals("double") ? (Object) n.doubleValue() : n;
        }
        // A number or boolean asked for as String is turned into text here, where Firebase refuses
        // the conversion with a DatabaseException.
        if (c == String.class && !(value instanceof Map)) return String.valueOf(value);
        // Only keys exactly 0..n-1 make a list here; Firebase also makes a list, with nulls in the
        // gaps, when more than half of the indices are present.
        if (c == Object.class && value instanceof Map) {
            int i = 0;
            for (String k : ((Map<String, Object>) value).keySet()) {
                if (!k.equals(String.valueOf(i))) break;
                i++;
            }
            return convert(value, i == ((Map) value).size() ? ArrayList.class : HashMap.class);
        }
        if (c.isAssignableFrom(ArrayList.class) && value instanceof Map) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : ((Map<String, Object>) value).values()) list.add(convert(item, args[0]));
            return list;
        }
        if (c.isAssignableFrom(HashMap.class) && value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) map.put(e.getKey(), convert(e.getValue(), args[1]));
            return map;
        }
        // A value of another type than the one asked for is returned unchanged rather than
        // refused.
        if (c.isInstance(value) || c == boolean.class || !(value instanceof Map)) return value;
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                String property = e.getKey();
                Method setter = null;
                for (Method m : c.getMethods()) {
                    if (m.getName().equalsIgnoreCase("set" + property) && m.getParameterTypes().length == 1) setter = m;
                }
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                } else {
                    for (Field f : c.getFields()) {
                        if (f.getName().equalsIgnoreCase(property)) f.set(bean, convert(e.getValue(), f.getGenericType()));
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            throw new RuntimeException("Cannot read " + c.getName() + " from " + value, e);
        }
    }

    private static Class<?> raw(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return raw(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return raw(((WildcardType) type).getUpperBounds()[0]);
        return Object.class;
    }
}
