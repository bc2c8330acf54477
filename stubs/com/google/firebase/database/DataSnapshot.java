package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for Firebase Realtime Database's DataSnapshot, over a parsed JSON value. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** child: the snapshot at a key or slash path; a missing one has a null value. */
    public DataSnapshot child(String path) {
        Object v = value;
        for (String key : path.split("/")) {
            v = v instanceof JSONObject ? ((JSONObject) v).opt(key) : null;
        }
        return new DataSnapshot(v);
    }

    /** getValue: null, String, Long, Double, Boolean, Map or List. */
    public Object getValue() {
        return plain(value);
    }

    private static Object plain(Object v) {
        if (v instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) v).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) v).opt(key)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                list.add(plain(((JSONArray) v).opt(i)));
            }
            return list;
        }
        if (v instanceof Integer) {
            return ((Integer) v).longValue();
        }
        return v == JSONObject.NULL ? null : v;
    }
}
