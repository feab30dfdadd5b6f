/*
 * Extends the MQ property set with the five REST settings from the node's SSPNodeAttributes. They
 * are stored under the same element names the attributes were read from. The cast requires that
 * startService has already set na from parseConfigXML.
 */
package com.obbenor.scc.agent.services.node.mq.ssp;

import com.obbenor.scc.agent.services.node.mq.MQNodeProperties;

public class SSPNodeProperties  extends MQNodeProperties {

    public SSPNodeProperties(SSPNodeService nodeService) {
        super(nodeService);
        initializeProperties(nodeService);
    }
    
    private void initializeProperties(SSPNodeService nodeService) {
        SSPNodeAttributes na = (SSPNodeAttributes) nodeService.na;
        char[] password = na.getRestPassword();
        // A null password or passphrase becomes an empty string; host, port and user id are passed
        // on as they are, nulls included.
        addPropertyElement("cmPassword", (null == password) ? "" : new String(password));
        password = na.getRestPassphrase();
        addPropertyElement("cmPassphrase", (null == password) ? "" : new String(password));
        addPropertyElement("cmHostName", na.getRestHost());
        addPropertyElement("cmApiPort", na.getRestPort());
        addPropertyElement("cmUserId", na.getRestUserID());
    }
}
