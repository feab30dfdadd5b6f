package com.obbenor.cdbrowser.servlet;

import com.obbenor.cd.sdk.Node;

/**
 * The session's signed-on Connect:Direct node, with the folder of the browser's pages.
 */
public class CDAPIWrapper {
    private final Node node;
    private final String jspPath;

    public CDAPIWrapper(Node node, String jspPath) {
        this.node = node;
        this.jspPath = jspPath;
    }

    public Node getNode() {
        return node;
    }

    /** The folder of the JSP pages, ending in "/", that a page name is appended to. */
    public String getJSPPath() {
        return jspPath;
    }
}
