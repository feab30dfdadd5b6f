// Stand-in for the com.ibm.saas framework's ContentType (not served by any registry): media types.
package com.ibm.saas.core.http;

public enum ContentType {
    JSON("application/json");

    private final String type;

    ContentType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
