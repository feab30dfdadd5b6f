package com.obbenor.scc.client.gui.util;

/**
 * Keeps the address of the engine's Connect:Direct browser web application, which the proxy
 * sets after logon from the engine's answer.
 */
public class CDBrowserHelper {

    private static String uri;

    public static void setURI(String cdBrowserUri) {
        uri = cdBrowserUri;
    }
}
