// Stand-in for the com.ibm.saas framework's JSONObject (not served by any registry): a JSON object on
// top of org.json.
package com.ibm.saas.core.json;

public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
    }

    public JSONObject(String json) {
        super(json);
    }

    /** Appends the value to the array held under the name, making the array when there is none. */
    public JSONObject add(String name, Object value) {
        append(name, value);
        return this;
    }

    /** The JSON text without any white space. */
    public String toCompactString() {
        return toString();
    }
}
