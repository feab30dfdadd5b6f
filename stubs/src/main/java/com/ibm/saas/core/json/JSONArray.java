// Stand-in for the com.ibm.saas framework's JSONArray (not served by any registry): a JSON array on top
// of org.json, iterated over its values.
package com.ibm.saas.core.json;

public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
    }
}
