/*
 * Maps Accept-Encoding header text to one of a fixed set of encodings, with NONE meaning no usable
 * encoding was found.
 */
package com.obbenor.scc.web.client;

public enum HttpHeaderAcceptEncodingEnum {

    NONE(""),
    GZIP("gzip"),
    XGZIP("x-gzip"),
    ZLIB("zlib"),
    DEFLATE("deflate");
    
    String headerValue;
    HttpHeaderAcceptEncodingEnum(String headerValue) {
        this.headerValue = headerValue;
    }
    
    public String getHeaderValue() {
        return headerValue;
    }
    
    public static HttpHeaderAcceptEncodingEnum fromRequestHeaderText(String headerText) {
        
        // Returns the first listed encoding that is known

        if (MFTUtil.isNullOrEmpty(headerText)) return NONE;
        // Tokens are split on commas and matched whole and case-insensitively, so "br, GZIP" gives
        // GZIP while "gzip;q=1.0" matches nothing; NONE only comes from the fallbacks because
        // empty tokens are skipped.
        for(String headerEncoding : headerText.split(",\\s*")) {
            if (!MFTUtil.isNullOrEmpty(headerEncoding)) {
                for (HttpHeaderAcceptEncodingEnum en : values()) {
                    if (en.getHeaderValue().equalsIgnoreCase(headerEncoding)) {
                        return en;
                    }
                }
            }
        }
        return NONE;
    }
}
