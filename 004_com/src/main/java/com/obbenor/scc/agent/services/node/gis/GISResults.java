/*
 * Bundles a DOM document with the host, port and dashboard it came from and a syncSoap flag. The
 * constructor is package-private and there are no setters, so only this package creates results,
 * and values stay as given.
 */
package com.obbenor.scc.agent.services.node.gis;

import org.w3c.dom.Document;

public class GISResults {

    private Document document;
    private String host;
    private String port;
    private String dashboard;
    private boolean syncSoap;
 
    GISResults(Document document, String host, String port, String dashboard, boolean syncSoap) {
        this.document = document;
        this.host = host;
        this.port = port;
        this.dashboard = dashboard;
        this.syncSoap = syncSoap;
    }

    public Document getDocument() {
        return document;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }
    
    public String getDashboard() {
        return dashboard;
    }
    
    public boolean isSyncSoap() {
    	return syncSoap;
    }
}
