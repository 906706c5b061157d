// Part of the Firebase Realtime Database stand-in: the server's data as one in-memory tree, the
// value listeners on its paths and the events they are given on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * A node of the tree is a String, Boolean, Long or Double, or a TreeMap of its children in key
 * order. Nodes are never changed once made: a write makes new maps along its path, so a
 * snapshot keeps the value it was given. Empty maps are not kept.
 */
final class ServerTree {

    private static final Pattern INTEGER = Pattern.compile("-?(0|[1-9][0-9]{0,9})");

    /** Keys that are 32-bit integers first, by number, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = integer(a);
        Integer ib = integer(b);
        if (ia != null && ib != null) return ia.equals(ib) ? a.compareTo(b) : ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    /** false, true, then numbers, strings and maps; equal values by key. */
    private static final Comparator<Map.Entry<String, Object>> VALUE_ORDER = (a, b) -> {
        Object va = a.getValue();
        Object vb = b.getValue();
        int byRank = Integer.compare(rank(va), rank(vb));
        if (byRank != 0) return byRank;
        int byValue = 0;
        if (va instanceof Boolean) byValue = ((Boolean) va).compareTo((Boolean) vb);
        else if (va instanceof Number) byValue = Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue());
        else if (va instanceof String) byValue = ((String) va).compareTo((String) vb);
        return byValue != 0 ? byValue : KEY_ORDER.compare(a.getKey(), b.getKey());
    };

    private Object root;
    /** What .info answers: the client is connected. */
    private final Object info;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private ServerTree(Object root) {
        this.root = root;
        Map<String, Object> connected = new LinkedHashMap<>();
        connected.put("connected", true);
        this.info = Values.toNode(connected);
    }

    /**
     * Reads the starting data, a JSON object in UTF-8.
     */
    static ServerTree load(InputStream in) {
        try (InputStream stream = in) {
            Object json = new JSONTokener(new String(stream.readAllBytes(), StandardCharsets.UTF_8)).nextValue();
            return new ServerTree(Values.toNode(plain(json)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("server data not readable", e);
        }
    }

    /** JSON objects and arrays as maps and lists; JSON null as null. */
    private static Object plain(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(plain(array.get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * The segments of base (none when null) followed by those of more, split at "/"; empty
     * segments are skipped.
     */
    static List<String> path(List<String> base, String more) {
        List<String> path = base == null ? new ArrayList<>() : new ArrayList<>(base);
        for (String segment : more.split("/")) {
            if (!segment.isEmpty()) path.add(segment);
        }
        return Collections.unmodifiableList(path);
    }

    /** The children of a node, by key or by value; none for a leaf or null. */
    static List<Map.Entry<String, Object>> children(Object node, boolean byValue) {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) children.add(child);
        }
        if (byValue) Collections.sort(children, VALUE_ORDER);
        return children;
    }

    /** The key as a 32-bit integer when it is written as one, else null. */
    static Integer integer(String key) {
        if (!INTEGER.matcher(key).matches() || key.equals("-0")) return null;
        long value = Long.parseLong(key);
        return value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? null : (int) value;
    }

    private static int rank(Object value) {
        if (value instanceof Boolean) return 0;
        if (value instanceof Number) return 1;
        if (value instanceof String) return 2;
        return 3;
    }

    private static Object at(Object node, List<String> path, int from) {
        for (int i = from; i < path.size() && node != null; i++) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(path.get(i)) : null;
        }
        return node;
    }

    /** A copy of node with value at the path; empty maps on the way are dropped. */
    private static Object with(Object node, List<String> path, int from, Object value) {
        if (from == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = with(map.get(path.get(from)), path, from + 1, value);
        if (child == null) map.remove(path.get(from));
        else map.put(path.get(from), child);
        return map.isEmpty() ? null : map;
    }

    synchronized Object read(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) return at(info, path, 1);
        return at(root, path, 0);
    }

    /**
     * Applies the writes, path to node (null removes), as one change, then gives each listener
     * whose value changed the new value.
     */
    void write(Map<List<String>, Object> writes) {
        synchronized (this) {
            Object before = root;
            Object after = before;
            for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
                after = with(after, write.getKey(), 0, write.getValue());
            }
            root = after;
            for (Registration registration : registrations) {
                Object now = at(after, registration.query.path, 0);
                if (!Objects.equals(at(before, registration.query.path, 0), now)) {
                    deliver(registration, now, false);
                }
            }
        }
    }

    void listen(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener);
        synchronized (this) {
            if (!once) registrations.add(registration);
            deliver(registration, read(query.path), once);
        }
    }

    void unlisten(List<String> path, ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener && registration.query.path.equals(path));
    }

    /** Posted to the main looper; a listener removed before then is not called. */
    private void deliver(Registration registration, Object node, boolean once) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (once || registrations.contains(registration)) {
                DatabaseReference ref = new DatabaseReference(this, registration.query.path);
                registration.listener.onDataChange(new DataSnapshot(ref, node, registration.query.byValue));
            }
        });
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
