/*
 * Edits an existing message list under the manager name "updateMessageList"; that name is what
 * makes MessageListGeneralSubPanel lock the id and skip its duplicate check. createSubPanels adds
 * the general, messages, user roles and confirm panels in that order and keeps the resulting
 * array. doSave wraps the collected map in a CCMessageList and sends it to the agent.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMessageList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel manager for updating message lists.
 */
public class MessageListPropertiesManager extends PropertiesPanelManager {

    /**
     * Snapshot of the sub panels taken at the end of createSubPanels.
     */
    SubPanel[] allSubPanels;

    public MessageListPropertiesManager(CCDialog aDialog, Map values) {
        super("updateMessageList", aDialog, values); //$NON-NLS-1$
    }

    @Override
	protected void createSubPanels() {

        // The returned user is discarded.
        ControlCenterProxy.getInstance().getUser();

        addSubPanel(new MessageListGeneralSubPanel(this));

        // add table/panel containing message ids
        addSubPanel(new MessageListMessagesSubPanel(this));
        
        addSubPanel(new UserRolesSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));

        allSubPanels = getSubPanels();
    }

    /**
     * @see PanelManager#doSave(Map)
     */
    @Override
	public void doSave(Map values) throws CCException {

        // A HashMap is passed through as is, and any other Map is copied into one.
        HashMap attribs =
                (values instanceof HashMap) ? (HashMap) values : new HashMap(values);

        ControlCenterProxy.getInstance();
        IControlCenterAgent agent = ControlCenterProxy.getAgent();

        CCMessageList messageList = new CCMessageList(attribs);

        // A CCException from the agent propagates to the caller of doSave.
        agent.updateMessageList(messageList);

    }
    
}
