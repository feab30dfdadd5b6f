package com.obbenor.scc.agent.services.jdbc;

import java.io.Serializable;

/**
 * An XML text kept as an audit log value; audit values are stored serialized.
 */
public class StringData1 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String xmlData;

    public String getXmlData() {
        return xmlData;
    }

    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }

    public String toString() {
        return xmlData;
    }
}
