/*
 * Drives a five-step wizard that gathers a message list's attributes and creates the list on the
 * server. createSubPanels fixes the step order, ending with confirm and finish, and keeps that
 * array in allSubPanels. doSave turns the collected attribute map into a CCMessageList and passes
 * it to the agent. It then keeps the list's id so that getId can return it afterwards.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMessageList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements a wizard for editing
 * a SLA Message List.
 *
 *
 */
public class AddMessageListWizard extends WizardPanelManager {
	
	String id = null;
	SubPanel [] allSubPanels;
    
	/**
	 * Constructor
	 * @param dialog
	 * @param attribsMap
	 */
	public AddMessageListWizard(CCDialog dialog, Map attribsMap) {
		super ("addMessageList", dialog, attribsMap);
	}

	/**
	 * @see com.obbenor.scc.client.gui.build.WizardPanelManager#createSubPanels()
	 */
	protected void createSubPanels() {
	    
		// Added in the order the user pages through them: general details, messages, user roles,
		// then confirm and finish.
		addSubPanel(new MessageListGeneralSubPanel(this));
		addSubPanel(new MessageListMessagesSubPanel(this));
		addSubPanel(new UserRolesSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));	

		allSubPanels = getSubPanels();

	}
	
    
    /**
     * @see com.obbenor.scc.client.gui.build.PanelManager#doSave(java.util.Map)
     */
    public void doSave(Map attribsMap) throws CCException {
	    // Reuses the map when it is already a HashMap and copies it into a new one otherwise, so
	    // the rest of the method always works with a HashMap.
	    HashMap values = (attribsMap instanceof HashMap) ? (HashMap)attribsMap : new HashMap(attribsMap);
	    IControlCenterAgent agent = ControlCenterProxy.getInstance().getAgent();
	    CCMessageList messageList = new CCMessageList(values);
	    agent.createMessageList(messageList);
	    // Read only after createMessageList returns, so getId stays null until a save succeeds; if
	    // the agent throws, id keeps its previous value.
	    id = messageList.getId();
    }
	
    /**
     * Method getId.
     * @return String
     */
    public String getId() {
    	return(id);
    }
	
	
}
