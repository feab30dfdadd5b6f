package com.obbenor.scc.web.client;

public class MFTConstants {
    
    /**
     * Accept Encoding accepted headers, comma delimited.
     */
    public static final String HTTP_HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    
    /**
     * Header which indicates compression method WAS uses for servlet filter.
     */
    public static final String WAS_SECRET_RESPONSE_ENCODING_HEADER_NAME = "$WSZIP";
    
    /**
     * ImageServlet sets the same header name with a literal when a download is requested.
     */
    public static final String HTTP_HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    
}
