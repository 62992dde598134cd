// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served here):
// a small working replacement, in memory for the life of the process. It stores what is written,
// answers reads from it and fires listeners on the main thread as Firebase does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Each write is compared with a deep copy of the tree taken before it, and only listeners whose
 * path changed are notified; unlike the real database, nothing is sent to or loaded from a server.
 */
public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final String path;
        final Object listener;

        Registration(String path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {}

    public static synchronized FirebaseDatabase getInstance(String url) {
        return instances.computeIfAbsent(url, u -> new FirebaseDatabase());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- storage ----

    static List<String> segments(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts;
    }

    static Object valueAt(Object node, String path) {
        for (String key : segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Firebase's own value types: String, Boolean, Long, Double and maps of them; empty is null. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new TreeMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) copy.put(e.getKey(), child);
            }
            return copy.isEmpty() ? null : copy;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        // Lists and plain Java objects are rejected here, while the real setValue accepts a List
        // and maps a bean's getters or public fields to children.
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass());
    }

    @SuppressWarnings("unchecked")
    private Object put(Object node, List<String> path, Object value) {
        if (path.isEmpty()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(path.get(0)), path.subList(1, path.size()), value);
        if (child == null) map.remove(path.get(0));
        else map.put(path.get(0), child);
        return map.isEmpty() ? null : map;
    }

    /** Writes every path to its value together, then raises the events the change causes. */
    synchronized void write(Map<String, Object> updates) {
        Object before = normalize(root); // a deep copy
        for (Map.Entry<String, Object> update : updates.entrySet()) {
            root = put(root, segments(update.getKey()), normalize(update.getValue()));
        }
        for (Registration reg : new ArrayList<>(registrations)) {
            Object oldValue = valueAt(before, reg.path);
            Object newValue = valueAt(root, reg.path);
            if (Objects.equals(oldValue, newValue)) continue;
            if (reg.listener instanceof ValueEventListener) {
                post(reg, new DataSnapshot(reg.path, normalize(newValue)));
            } else {
                raiseChildEvents(reg, oldValue, newValue);
            }
        }
    }

    private void raiseChildEvents(Registration reg, Object oldValue, Object newValue) {
        Map<?, ?> oldChildren = oldValue instanceof Map ? (Map<?, ?>) oldValue : new TreeMap<>();
        Map<?, ?> newChildren = newValue instanceof Map ? (Map<?, ?>) newValue : new TreeMap<>();
        for (Map.Entry<?, ?> e : oldChildren.entrySet()) {
            if (!newChildren.containsKey(e.getKey())) {
                DataSnapshot gone = new DataSnapshot(join(reg.path, (String) e.getKey()), normalize(e.getValue()));
                post(reg, () -> ((ChildEventListener) reg.listener).onChildRemoved(gone));
            }
        }
        for (Map.Entry<?, ?> e : newChildren.entrySet()) {
            DataSnapshot child = new DataSnapshot(join(reg.path, (String) e.getKey()), normalize(e.getValue()));
            if (!oldChildren.containsKey(e.getKey())) {
                // previousChildName is always null here, whereas the real database passes the key
                // of the sibling before this child, and null only for the first child.
                post(reg, () -> ((ChildEventListener) reg.listener).onChildAdded(child, null));
            } else if (!Objects.equals(oldChildren.get(e.getKey()), e.getValue())) {
                post(reg, () -> ((ChildEventListener) reg.listener).onChildChanged(child, null));
            }
        }
    }

    synchronized DataSnapshot read(String path) {
        return new DataSnapshot(path, normalize(valueAt(root, path)));
    }

    // ---- listeners ----

    synchronized void addValueListener(String path, ValueEventListener listener) {
        Registration reg = new Registration(path, listener);
        registrations.add(reg);
        post(reg, read(path));
    }

    synchronized void readOnce(String path, ValueEventListener listener) {
        DataSnapshot snapshot = read(path);
        mainThread.post(() -> listener.onDataChange(snapshot));
    }

    synchronized void addChildListener(String path, ChildEventListener listener) {
        Registration reg = new Registration(path, listener);
        registrations.add(reg);
        raiseChildEvents(reg, null, valueAt(root, path));
    }

    synchronized void removeListener(String path, Object listener) {
        registrations.removeIf(reg -> reg.path.equals(path) && reg.listener == listener);
    }

    private void post(Registration reg, DataSnapshot snapshot) {
        post(reg, () -> ((ValueEventListener) reg.listener).onDataChange(snapshot));
    }

    /** Delivers on the main thread, unless the listener was removed in the meantime. */
    private void post(Registration reg, Runnable event) {
        mainThread.post(() -> {
            if (registrations.contains(reg)) event.run();
        });
    }

    /** The last segment of a path; null for the root. */
    static String key(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static String join(String path, String child) {
        return String.join("/", segments(path + "/" + child));
    }
}
