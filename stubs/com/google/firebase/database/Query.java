// Stand-in for a Firebase Realtime Database query: a path of the in-memory database, its
// children ordered by key, or by value after orderByValue.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.List;

public class Query {
    final ServerTree tree;
    final List<String> path;
    final boolean byValue;

    Query(ServerTree tree, List<String> path, boolean byValue) {
        this.tree = tree;
        this.path = path;
        this.byValue = byValue;
    }

    /**
     * The listener gets the current value, then the value again after each change at or under
     * this path, until it is removed.
     */
    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        tree.listen(this, listener, false);
        return listener;
    }

    /**
     * The listener gets the current value once.
     */
    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        tree.listen(this, listener, true);
    }

    /**
     * Removes the listener from this path, whichever query of the path added it.
     */
    public void removeEventListener(@NonNull ValueEventListener listener) {
        tree.unlisten(path, listener);
    }

    @NonNull
    public Query orderByValue() {
        return new Query(tree, path, true);
    }
}
