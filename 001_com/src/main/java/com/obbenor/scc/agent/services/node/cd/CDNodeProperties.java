/*
 * Builds the name/value property set that describes a node by copying the service's settings out
 * as strings, converting booleans and numbers by concatenation or Boolean.toString. Building it
 * also records the node's FASP support in the shared NodeServiceTableAdapter, and OS/400 nodes get
 * four extra database fields.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.node.NodeProperties;

import java.util.Date;

public class CDNodeProperties extends NodeProperties {
    public CDNodeProperties(CDNodeService node) {
        super(node);
        addPropertyElement("systemOS", node.getNodeOSType());
        addPropertyElement("systemVersion", node.getNodeVersion());
        addPropertyElement("hostName", node.getHostName());
        addPropertyElement("apiPort", node.getApiPort());
        addPropertyElement("sourcePort", node.getSourcePort());
        addPropertyElement("userId", node.getUserId());
        addPropertyElement("pollingRate", node.getPollRate()+"");
        Date lastPollDateTime = node.getLastPollDateTime();
        // A missing poll time is stored as the literal string "null" rather than being omitted.
        addPropertyElement("lastPollDateTime", null == lastPollDateTime ? "null" : lastPollDateTime.toString());
        // Stored inverted: a managed node gives notManaged "false".
        addPropertyElement("notManaged", ( ! node.isManaged()) +"");
        addPropertyElement("notMonitored", ( ! node.isMonitored()) +"");
        addPropertyElement("faspSupported", Boolean.toString(node.isFaspSupported()));
        
        // This has an effect outside this object: each time properties are built, the adapter
        // singleton is updated under the node's name.
        NodeServiceTableAdapter.getInstance().setFaspSupported(node.getName(), node.isFaspSupported());
        
        addPropertyElement("ignoreServerProvidedTZ", node.isIgnoreServerProvidedTZ()+"");
        
        char[] password = node.getPassword();
        addPropertyElement("password", null == password ? "null" : new String(password));
        
        addPropertyElement("protocol", node.getProtocol());
        addPropertyElement("connectionTimeout", node.getConnectionTimeout()+"");
        
        // For these nodes dbOS400Host reports the node's host name, since CDOS400NodeService keeps
        // no separate database host.
        if (node instanceof CDOS400NodeService) {
            CDOS400NodeService as400 = (CDOS400NodeService)node;
            addPropertyElement("dbOS400Name", as400.getDBOS400Name());
            addPropertyElement("dbOS400Host", as400.getDBOS400Host());
            addPropertyElement("dbOS400Port", as400.getDBOS400Port());
            addPropertyElement("dbOS400Library", as400.getDBOS400Library());
        }
        
    }

}
