// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of one node of the
// in-memory FirebaseDatabase replacement of stubs/.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value;
    }

    public String getKey() {
        return FirebaseDatabase.key(path);
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String childPath) {
        return new DataSnapshot(FirebaseDatabase.join(path, childPath),
                FirebaseDatabase.valueAt(value, childPath));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) children.add(child((String) key));
        }
        return children;
    }

    /** String, Boolean, Long, Double, or a Map for a node with children. */
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
