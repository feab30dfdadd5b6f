/*
 * Sub panel for the single "osType" value: it copies that field between the values map and its
 * component, and on load also refreshes the icon and label from "serviceId" and "_type".
 */
package com.obbenor.scc.client.gui.build;

import java.util.Map;

public class ServerOSTypeSubPanel extends SubPanel {

    public ServerOSTypeSubPanel(PanelManager manager) {
        super(manager, "osType");
        addXmltags = new String[] {
                "osType"
        };
    }

    public void getValues(Map values) {
        getComponentValue("osType", values);
    }

    public void setValues(Map values) {
        setComponentValue("osType", values);
        String serviceId = (String) values.get("serviceId");
        String nodeType = (String) values.get("_type");
        setIconAndLabel(serviceId, nodeType);
    }

}
