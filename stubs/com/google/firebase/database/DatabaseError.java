// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory replacement in stubs/
// never fails a read, so nothing creates one; the listeners name the type.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {}
}
