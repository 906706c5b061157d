// Stand-in for a Firebase Realtime Database snapshot: the value at a path of the in-memory
// database as it was when the event was made.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;
    private final boolean byValue;

    DataSnapshot(DatabaseReference ref, Object node, boolean byValue) {
        this.ref = ref;
        this.node = node;
        this.byValue = byValue;
    }

    /**
     * A String, Boolean, Long (whole numbers), Double, ArrayList (children keyed 0, 1, 2...) or
     * HashMap, made anew on each call; null when nothing is here.
     */
    @Nullable
    public Object getValue() {
        return Values.toJava(node);
    }

    /**
     * The value converted to the class; a bean is made with its no-argument constructor and
     * filled through its setters.
     */
    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        return valueType.cast(Values.convert(node, valueType));
    }

    /**
     * Ordered by key (integer keys first), or by value for an orderByValue query.
     */
    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : ServerTree.children(node, byValue)) {
            children.add(new DataSnapshot(ref.child(child.getKey()), child.getValue(), false));
        }
        return children;
    }

    public boolean exists() {
        return node != null;
    }

    /**
     * The last segment of the path; null at the root.
     */
    @Nullable
    public String getKey() {
        return ref.path.isEmpty() ? null : ref.path.get(ref.path.size() - 1);
    }

    @NonNull
    public DatabaseReference getRef() {
        return ref;
    }
}
