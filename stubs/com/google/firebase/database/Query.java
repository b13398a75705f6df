package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for a Firebase Realtime Database query: a path, optionally ordered by key or by value
 * and narrowed with equalTo. Its snapshots come from the in-memory tree of FirebaseDatabase.
 */
public class Query {
    final String path;
    private final boolean byValue;
    private final Object equal;

    Query(String path, boolean byValue, Object equal) {
        this.path = path;
        this.byValue = byValue;
        this.equal = equal;
    }

    public Query orderByKey() {
        return new Query(path, false, equal);
    }

    public Query orderByValue() {
        return new Query(path, true, equal);
    }

    public Query equalTo(String value) {
        return new Query(path, byValue, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        fire(listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.live.add(new Object[] {this, listener});
        fire(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        for (Object[] entry : FirebaseDatabase.live.toArray(new Object[0][])) {
            if (entry[1] == listener && ((Query) entry[0]).path.equals(path)) FirebaseDatabase.live.remove(entry);
        }
    }

    /** The data this query sees in the tree: the node at its path, or the children that equal the value. */
    Object select(Object root) {
        Object node = FirebaseDatabase.find(root, path);
        if (equal == null) return node;
        TreeMap<String, Object> hits = FirebaseDatabase.newMap();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
                if (equal.equals(byValue ? child.getValue() : child.getKey())) hits.put(child.getKey(), child.getValue());
            }
        }
        return hits.isEmpty() ? null : hits;
    }

    /** Posts a snapshot of the data now. */
    void fire(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1),
                select(FirebaseDatabase.root));
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
