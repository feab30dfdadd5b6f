/*
 * Shows the remote node list through the list base class, using "remoteNodes" as the list name and
 * "remoteNode" as the item name. On validate it passes the same two names to the Validator's node
 * id check.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

/**
 * Lists the remote nodes and validates their ids.
 */
public class RemoteNodesSubPanel extends LargeListSubPanel {

    public RemoteNodesSubPanel(PanelManager manager) {
        super(manager, "remoteNodes", "remoteNode");
        addXmltags = new String[] { "remoteNodes.remoteNode" };
    }
    
    @Override
    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);
        validator.checkNodeIds("remoteNodes", "remoteNode");
    }    
    
}
