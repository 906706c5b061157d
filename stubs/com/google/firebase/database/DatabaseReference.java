// Stand-in for a Firebase Realtime Database reference: a path of the in-memory database that can
// be read, listened to and written.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(ServerTree tree, List<String> path) {
        super(tree, path, false);
    }

    /**
     * The path may hold several segments split by "/".
     */
    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        return new DatabaseReference(tree, ServerTree.path(path, pathString));
    }

    /**
     * Replaces the value here: a map, list, string, boolean, number or bean (its public fields and
     * getters); null removes it.
     */
    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(path, Values.toNode(value));
        tree.write(writes);
        return new Task<>(null, null);
    }

    /**
     * Sets each child named by a key (which may be a path) to its value, all in one change; the
     * other children stay.
     */
    @NonNull
    public Task<Void> updateChildren(@NonNull Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(ServerTree.path(path, entry.getKey()), Values.toNode(entry.getValue()));
        }
        tree.write(writes);
        return new Task<>(null, null);
    }

    @NonNull
    public Task<Void> removeValue() {
        return setValue(null);
    }
}
