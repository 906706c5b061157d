// Stand-in for the Firebase Realtime Database, the game's server: one in-memory database tree in
// this process, which starts with the server's data from server.json beside this class on the
// class path.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.io.InputStream;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final ServerTree tree;

    private FirebaseDatabase(ServerTree tree) {
        this.tree = tree;
    }

    /**
     * The first call loads server.json.
     */
    @NonNull
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            InputStream in = FirebaseDatabase.class.getResourceAsStream("server.json");
            if (in == null) throw new IllegalStateException("server.json is not on the class path");
            instance = new FirebaseDatabase(ServerTree.load(in));
        }
        return instance;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(tree, ServerTree.path(null, ""));
    }

    /**
     * The path's segments are split at "/"; empty ones are skipped.
     */
    @NonNull
    public DatabaseReference getReference(@NonNull String path) {
        return new DatabaseReference(tree, ServerTree.path(null, path));
    }
}
