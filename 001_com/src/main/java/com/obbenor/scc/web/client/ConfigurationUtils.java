package com.obbenor.scc.web.client;

import org.apache.commons.lang.StringUtils;

/**
 * Internal Util Class for Configuration issues.
 * 
 */
public class ConfigurationUtils {

    private static final String DEFAULT_SCHEME = "http";
    private static final String DEFAULT_HOST = "localhost"; 
    private static final int DEFAULT_PORT = 9080;
    
    /**
     * Values taken from requests. They start at the defaults and are replaced only by a non-blank
     * scheme or host and a positive port.
     */
    private static String requestScheme = DEFAULT_SCHEME;
    private static String requestHost = DEFAULT_HOST;
    private static int requestPort = DEFAULT_PORT;
    
    /**
     * Overrides from system properties. Null, or -1 for the port, means unset, so the request
     * value is used instead.
     */
    private static String configuredScheme = null;
    private static String configuredHost = null;
    private static int configuredPort = -1;
    
    static {
        // Runs once at class load, so system properties changed later are not seen.
        readConfiguration();
    }
    
    /**
     * Updates the host seen on the request, ignoring blank values.
     * 
     * @param newHost
     */
    public static void updateRequestHost(String newHost) {
        // Whitespace-only input is ignored, and accepted values are stored trimmed.
        newHost = StringUtils.trimToNull(newHost);
        if (newHost != null) {
            requestHost = newHost;
        }
    }

    /**
     * Updates the port seen on the request, ignoring non-positive values.
     * 
     * @param newPort
     */
    public static void updateRequestPort(int newPort) {
        if (newPort > 0) {
            requestPort = newPort;
        }
    }

    /**
     * Updates the scheme seen on the request, ignoring blank values.
     * 
     * @param newScheme
     */
    public static void updateRequestScheme(String newScheme) {
        newScheme = StringUtils.trimToNull(newScheme);
        if (newScheme != null) {
            requestScheme = newScheme;
        }
    }

    /**
     * Reads explicit overrides of scheme, host and port from system properties.
     *
     */
    private static void readConfiguration() {

        configuredHost = System.getProperty("ewas.host", null);
        configuredScheme = System.getProperty("ewas.scheme", null);
        String portString = System.getProperty("ewas.port", "-1");
        try {
            // A missing or non-numeric ewas.port leaves -1, which means no override.
            configuredPort = Integer.parseInt(portString);
        } catch (NumberFormatException nfe) {
            configuredPort = -1;
        }
    }
    
    public static String getScheme() {
        return (configuredScheme != null) ? configuredScheme : requestScheme;
    }

    public static String getHost() {
        return (configuredHost != null) ? configuredHost : requestHost;
    }

    public static int getPort() {
        // Only -1 means unset. A configured 0 or other negative port still overrides the request
        // port.
        return (configuredPort != -1) ? configuredPort : requestPort;
    }
    
    /**
     * Provides aggregated configuration in format scheme://host:port
     */
    public static String getServerUrl() {
        return getScheme() + "://" + getHost() + ":" + getPort();
    }
}
