// Stand-in for the tenx framework's JSONObject (IBM, not served by any registry): the saas JSONObject with
// access to its names and values.
package com.ibm.tenx.core.json;

import java.util.Set;

public class JSONObject extends com.ibm.saas.core.json.JSONObject {

	public JSONObject() {
	}

	public JSONObject(String json) {
		super(json);
	}

	public static JSONObject parse(String json) {
		return new JSONObject(json);
	}

	public Set<String> nameSet() {
		return keySet();
	}

	/** The value under the name, or null; nested objects come back as JSONObject. */
	public Object getValue(String name) {
		Object value = opt(name);
		if (value instanceof org.json.JSONObject && !(value instanceof JSONObject)) {
			return new JSONObject(value.toString());
		}
		return value == org.json.JSONObject.NULL ? null : value;
	}
}
