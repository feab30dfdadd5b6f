/*
 * Builds the property list reported for a Connect:Express node service. The superclass constructor
 * runs first, then each connection setting and piece of polling state is read through the
 * service's getters and added under a fixed element name.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.scc.agent.services.node.NodeProperties;

import java.util.Date;

public class CXNodeProperties extends NodeProperties
{
    public CXNodeProperties(CXNodeService cxNode)
    {
        super( cxNode );
        initializeProperties( cxNode );
    }

    private void initializeProperties(CXNodeService cxNode)
    {
        addPropertyElement( "systemOS", cxNode.getNodeOSType() );
        addPropertyElement( "systemVersion", cxNode.getNodeVersion() );
        addPropertyElement( "sourcePort", cxNode.getSourcePort() );
        addPropertyElement( "userId", cxNode.getUserId() );
        addPropertyElement( "ignoreServerProvidedTZ", node.isIgnoreServerProvidedTZ() + "" );
        char[] password = cxNode.getPassword();
        // A null password is recorded as an empty string, so the element is always present.
        addPropertyElement( "password", ( null == password ? "" : new String( password ) ) );
        addPropertyElement( "hostName", cxNode.getHostName() );
        addPropertyElement( "apiPort", cxNode.getPort() );
        addPropertyElement( "pollingRate", cxNode.getPollRate() );
        Date date = cxNode.getLastPollDateTime();
        // With no completed poll yet, the element holds the literal text "null" rather than an
        // empty value.
        addPropertyElement( "lastPollDateTime", ( null == date ? "null" : date.toString() ) );
        addPropertyElement( "connectionTimeout", cxNode.getConnectionTimeout() );
    }
}
