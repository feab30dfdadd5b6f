/*
 * Moves the host name, listener host name and listener port between the values map and the panel's
 * components, and refreshes the icon and label from serviceId and _type. validate requires a host
 * name and checks its format. The listener host name is only format-checked, so it may be left
 * empty. The listener port is required and checked as an SNMP port.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

public class SnmpConnectionSubPanel extends SubPanel {

    public SnmpConnectionSubPanel(PanelManager manager) {
        super(manager, "snmpConnection");
        addXmltags = new String[] { "hostName", "listenerHostName", "listenerPort" };
    }

    public void setValues(Map values) {
        setComponentValue("hostName", values);
        setComponentValue("listenerHostName", values);
        setComponentValue("listenerPort", values);

        // Keep icon and label current
        String serviceId = (String)values.get("serviceId");
        String nodeType = (String)values.get("_type");
        setIconAndLabel(serviceId, nodeType);
    }

    public void getValues(Map values) {
        getComponentValue("hostName", values);
        getComponentValue("listenerHostName", values);
        getComponentValue("listenerPort", values);
    }

    public void validate(Map values) throws CCException {
        // values must be a HashMap for this cast to succeed.
        Validator validator = new Validator((HashMap)values);
        validator.checkRequired("hostName");
        validator.checkHostName("hostName");
        validator.checkHostName("listenerHostName");
        // The port is checked for presence before the SNMP port rule is applied.
        validator.checkRequired("listenerPort");
        validator.checkSNMPPort("listenerPort");
    }
}
