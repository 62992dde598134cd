// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory
// FirebaseDatabase replacement of stubs/.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes go straight into the in-memory store, and each returned Task is already complete, whereas
 * the real database's write tasks complete only once the server has confirmed the write.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** As the real database does, refuses a null path and keys holding . # $ [ or ]. */
    public DatabaseReference child(String childPath) {
        if (childPath.matches(".*[.#$\\[\\]].*")) throw new IllegalArgumentException("Invalid key: " + childPath);
        return new DatabaseReference(database, FirebaseDatabase.join(path, childPath));
    }

    public String getKey() {
        return FirebaseDatabase.key(path);
    }

    public Task<Void> setValue(Object value) {
        Map<String, Object> update = new HashMap<>();
        update.put(path, value);
        database.write(update);
        return Tasks.forResult(null);
    }

    /** Keys are paths below this reference; all of them are written together. */
    public Task<Void> updateChildren(Map<String, Object> children) {
        Map<String, Object> updates = new HashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) {
            updates.put(FirebaseDatabase.join(path, e.getKey()), e.getValue());
        }
        database.write(updates);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(database.read(path));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueListener(path, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readOnce(path, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(path, listener);
    }
}
