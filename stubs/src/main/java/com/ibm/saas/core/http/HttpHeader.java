// Stand-in for the com.ibm.saas framework's HttpHeader (not served by any registry): HTTP header names.
package com.ibm.saas.core.http;

public enum HttpHeader {
    CACHE_CONTROL("Cache-Control"),
    PRAGMA("Pragma"),
    STRICT_TRANSPORT_SECURITY("Strict-Transport-Security");

    private final String name;

    HttpHeader(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
