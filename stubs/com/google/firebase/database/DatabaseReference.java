/*
 * The Tasks returned here are already complete, where Firebase completes them only once the server
 * confirms the write.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for a Firebase Realtime Database reference: a path in the in-memory tree of
 * FirebaseDatabase ("" is the root), equal to any reference with the same path. Writes change
 * the tree at once; completion comes later on the main thread.
 */
public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static final int[] lastRandom = new int[12];
    private static long lastTime;

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    /**
     * Paths are not checked for the characters Firebase forbids, so an invalid key is stored
     * instead of throwing DatabaseException.
     */
    DatabaseReference(String path) {
        super(path.replaceAll("/+", "/").replaceAll("^/|/$", ""), false, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(this.path + "/" + path);
    }

    /** A child with a new key: 8 characters of time, then 12 random ones that count up within a millisecond. */
    public DatabaseReference push() {
        long now = Math.max(System.currentTimeMillis(), lastTime);
        if (now == lastTime) {
            int i = lastRandom.length - 1;
            while (lastRandom[i] == 63) lastRandom[i--] = 0;
            lastRandom[i]++;
        } else {
            for (int i = 0; i < lastRandom.length; i++) lastRandom[i] = random.nextInt(64);
        }
        lastTime = now;
        StringBuilder key = new StringBuilder();
        for (int i = 7; i >= 0; i--) key.append(PUSH_CHARS.charAt((int) (now >> (6 * i)) & 63));
        for (int r : lastRandom) key.append(PUSH_CHARS.charAt(r));
        return child(key.toString());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "");
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        FirebaseDatabase.write(Collections.singletonMap(path, value));
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public Task<Void> updateChildren(Map<String, Object> values) {
        Map<String, Object> writes = new HashMap<>();
        for (Map.Entry<String, Object> value : values.entrySet()) writes.put(child(value.getKey()).path, value.getValue());
        FirebaseDatabase.write(writes);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        // Gives only the path, where Firebase gives the full URL of the location.
        return "/" + path;
    }
}
