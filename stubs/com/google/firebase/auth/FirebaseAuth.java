// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served here), a
// sign-in service: it keeps no session of its own, so signing out has nothing to clear.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public void signOut() {
    }
}
