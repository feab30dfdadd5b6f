// Stand-in for IBM JSON4J's JSONArray (com.ibm.json.java, not served by any registry): a JSON array as a
// java.util.ArrayList; writing is handed on to org.json.
package com.ibm.json.java;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class JSONArray extends ArrayList<Object> implements JSONArtifact {

    private static final long serialVersionUID = 1L;

    public String serialize() throws IOException {
        try {
            return new org.json.JSONArray(this).toString();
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
