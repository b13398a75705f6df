package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database (a server): one in-memory tree for the process.
 * When the system property firebase.data names a JSON file, its "database" object is the
 * starting tree. Inner nodes are TreeMaps in Firebase key order, leaves String, Long, Double
 * or Boolean. A write copies the maps along its path, so a snapshot keeps the data it was
 * taken with. Live listeners get a new snapshot after every write at, under or over their path.
 * Callbacks are posted to the main looper, as the real ones arrive later.
 */
public class FirebaseDatabase {

    /** Integer keys first, in numeric order, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean x = a.matches("0|-?[1-9]\\d{0,8}"), y = b.matches("0|-?[1-9]\\d{0,8}");
            if (x && y) return Integer.valueOf(a).compareTo(Integer.valueOf(b));
            return x != y ? (x ? -1 : 1) : a.compareTo(b);
        }
    };

    static Object root;
    /** Live registrations: {Query, ValueEventListener}. */
    static final List<Object[]> live = new ArrayList<>();
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("firebase.data");
            if (file != null) {
                try {
                    root = toTree(new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8")).opt("database"));
                } catch (Exception e) {
                    throw new RuntimeException("firebase.data: " + file, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    static TreeMap<String, Object> newMap() {
        return new TreeMap<>(KEY_ORDER);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static Object find(Object node, String path) {
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map) node).get(key) : null;
        }
        return node;
    }

    /** Returns node with value at keys[i..], copying the maps on the way; empty maps vanish. */
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> map = newMap();
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Applies the writes (path to value as written) and tells the live listeners at, under or over a written path. */
    static void write(Map<String, Object> writes) {
        for (Map.Entry<String, Object> write : writes.entrySet()) {
            String path = write.getKey();
            root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, toTree(write.getValue()));
        }
        for (Object[] entry : new ArrayList<>(live)) {
            Query query = (Query) entry[0];
            for (String path : writes.keySet()) {
                if (path.isEmpty() || query.path.isEmpty() || (path + "/").startsWith(query.path + "/")
                        || (query.path + "/").startsWith(path + "/")) {
                    query.fire((ValueEventListener) entry[1]);
                    break;
                }
            }
        }
    }

    /** A written value or a JSON value as it is stored: objects and lists become maps, numbers Long or Double. */
    static Object toTree(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof String || value instanceof Boolean) return value;
        if (value instanceof CharSequence) return value.toString();
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        TreeMap<String, Object> map = newMap();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putTree(map, String.valueOf(e.getKey()), e.getValue());
            } else if (value instanceof Collection) {
                int i = 0;
                for (Object item : (Collection<?>) value) putTree(map, String.valueOf(i++), item);
            } else if (value instanceof JSONObject) {
                for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    putTree(map, key, ((JSONObject) value).get(key));
                }
            } else if (value instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) value).length(); i++) putTree(map, String.valueOf(i), ((JSONArray) value).get(i));
            } else {
                // a bean: its getters (getX, isX for booleans) and public fields
                for (Method getter : value.getClass().getMethods()) {
                    String name = getter.getName();
                    int skip = name.startsWith("get") ? 3 : name.startsWith("is") && getter.getReturnType() == boolean.class ? 2 : 0;
                    if (skip == 0 || name.length() == skip || getter.getParameterTypes().length > 0
                            || Modifier.isStatic(getter.getModifiers()) || getter.getDeclaringClass() == Object.class) continue;
                    putTree(map, Character.toLowerCase(name.charAt(skip)) + name.substring(skip + 1), getter.invoke(value));
                }
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) putTree(map, field.getName(), field.get(value));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot store " + value.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void putTree(TreeMap<String, Object> map, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) map.put(key, tree);
    }
}
