package com.obbenor.scc.agent.services.node.ce.unix;

import com.obbenor.scc.agent.services.node.ce.CENodeProperties;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds the property list shown for a CE UNIX node from live node values and its configuration
 * bean.
 */
class CEUnixNodeProperties extends CENodeProperties {

    /**
     * Construct the node properties object from a CE UNIX node and its CEUnixNodeAttributes bean.
     * 
     * @param node
     * @param configuration
     */
    public CEUnixNodeProperties(CEUnixNodeService node, CEUnixNodeAttributes configuration) {
        super(node, configuration);
        initializeProperties(node, configuration);
    }

    /**
     * Add server side properties we are interested in.
     * 
     * @param node The node on which we look up stuff.
     * @param configuration The configuration information.
     */
    private void initializeProperties(CEUnixNodeService node, CEUnixNodeAttributes configuration) {
        
        addPropertyElement("systemOS", node.getNodeOSType());
        addPropertyElement("systemVersion", node.getNodeVersion());

        addPropertyElement("hostName", node.getHostName());
        addPropertyElement("apiPort", node.getApiPort());
        addPropertyElement("userId", node.getUserId());
        addPropertyElement("pollingRate", node.getPollRate() + "");
        // A node that has never been polled shows the literal string "null".
        addPropertyElement("lastPollDateTime", null == node.getLastPollDateTime() ? "null" : node.getLastPollDateTime().toString());
        // The password is always shown as a fixed mask, never its value.
        addPropertyElement("password", "********");
        addPropertyElement("sourcePort", node.getSourcePort());
        addPropertyElement("serviceId", node.getServiceId());
        addPropertyElement("serviceType", node.getNodeType() + "");
        addPropertyElement("contact", node.getContact());
        addPropertyElement("contactName", node.getContactName());
        addPropertyElement("contactPhone", node.getContactPhone());
        addPropertyElement("contactEMail", node.getContactEMail());
        addPropertyElement("accountList", node.getAccountList()); /* this is a configuration value, not a server value */
        
        // If there is no url in the bean, then we use a non-null default.
        URL tURL = node.getUrl(null);
        if (tURL == null) {
            try {
                tURL = new URL("http://" + "localhost:80");
            } catch (MalformedURLException ignored) {
                // Can't happen for well formed constant above
            }
        }
        addPropertyElement("browserUrl", tURL.toString());
    }

}
