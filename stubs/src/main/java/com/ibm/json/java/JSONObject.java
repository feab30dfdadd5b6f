// Stand-in for IBM JSON4J's JSONObject (com.ibm.json.java, not served by any registry): a JSON object as
// a java.util.HashMap whose values are strings, numbers, booleans, null, JSONObject and JSONArray;
// parsing and writing are handed on to org.json.
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONTokener;

public class JSONObject extends HashMap<String, Object> implements JSONArtifact {

    private static final long serialVersionUID = 1L;

    public static JSONObject parse(String json) throws IOException {
        return parse(new JSONTokener(json));
    }

    /** Parses the UTF-8 JSON text that the stream holds. */
    public static JSONObject parse(InputStream in) throws IOException {
        return parse(new JSONTokener(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    private static JSONObject parse(JSONTokener tokener) throws IOException {
        try {
            return (JSONObject) fromOrgJson(new org.json.JSONObject(tokener));
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    static Object fromOrgJson(Object value) {
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject o = (org.json.JSONObject) value;
            JSONObject result = new JSONObject();
            for (String key : o.keySet()) {
                result.put(key, fromOrgJson(o.get(key)));
            }
            return result;
        } else if (value instanceof org.json.JSONArray) {
            JSONArray result = new JSONArray();
            for (Object item : (org.json.JSONArray) value) {
                result.add(fromOrgJson(item));
            }
            return result;
        }
        return org.json.JSONObject.NULL.equals(value) ? null : value;
    }

    public String serialize() throws IOException {
        try {
            return new org.json.JSONObject(this).toString();
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** The JSON text. */
    @Override
    public String toString() {
        try {
            return serialize();
        } catch (IOException e) {
            return super.toString();
        }
    }
}
