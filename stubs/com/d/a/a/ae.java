package com.d.a.a;

import java.util.LinkedHashMap;

/**
 * Stand-in for the request-parameter class the app names by its shortened library name (no
 * served package has it): form fields in insertion order, sent as a multipart body by
 * Models.network.ImageUploader.
 */
public class ae extends LinkedHashMap<String, String> {

    public void a(String key, Object value) {
        put(key, String.valueOf(value));
    }
}
