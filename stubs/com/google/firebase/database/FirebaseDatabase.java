// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which the registry
// does not serve. Only the members the app calls. There is no server here: the tree is kept in this
// process, so values written are read back until the process ends.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Values by their full path ("a/b/c"). */
    final Map<String, Object> values = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
