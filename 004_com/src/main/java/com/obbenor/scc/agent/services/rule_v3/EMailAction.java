package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.scc.agent.SCCAgentContext;

import java.util.ArrayList;
import java.util.List;

import javax.management.Notification;

/**
 * An action to send an e-mail.
 *
 *
 */
public class EMailAction implements SCCAction {

    private List toAddressList;
    private String fromAddress;
    private String subject;
    private String messageBody;
    private String actionId;
    private List emailListList = new ArrayList();
    private boolean enabled = true;

    /**
     * Creates a new e-mail action instance.
     *
     * @param id Action ID
     */
    public EMailAction(String id) {
        toAddressList = new ArrayList();  // this does not get filled in
        this.actionId = id;
    }

    /**
     * Creates a new e-mail action instance.
     *
     * @param id               Action ID
     * @param eMailAddressList List of e-mail addresses to which the e-mail will be sent
     */
    public EMailAction(String id, List eMailAddressList) {
        // The list argument itself replaces the new list, so toAddressList may be null.
        toAddressList = new ArrayList();
        this.actionId = id;
        toAddressList = eMailAddressList;
    }

    /**
     * Creates a new e-mail action instance.
     *
     * @param id                 Action ID
     * @param toAddressList      List of e-mail addresses to use.
     * @param fromAddress
     * @param subject
     * @param messageBody
     */
    public EMailAction(String id, List toAddressList, String fromAddress, String subject, String messageBody)
    {
    	// Passing null replaces the field's empty default, so getEmailListList can return null.
    	this(id, toAddressList, fromAddress, subject, messageBody, null);
    }
    
    /**
     * Creates a new e-mail action instance.
     *
     * @param id                 Action ID
     * @param toAddressList      List of e-mail addresses to use.
     * @param fromAddress
     * @param subject
     * @param messageBody
     * @param emailListList      List of e-mail lists (by name) to use.
     */
    public EMailAction(String id, List toAddressList, String fromAddress, String subject, String messageBody, List emailListList) {
        this(id, toAddressList);
        this.fromAddress = fromAddress;
        this.subject = subject;
        this.messageBody = messageBody;
        // Also replaces the empty default; a null argument leaves the field null.
        this.emailListList = emailListList;
    }

    /*
    * Executes the action.
    *
    * @param notification Notification that triggered the action.
    */

    public void execute(Notification notification) {
        // Sending is handed to the agent's e-mail service. The enabled flag is not checked here.
        SCCAgentContext.getEmailService().sendEmail(this, notification);
    }

    public String getID() {
        return actionId;
    }

    /**
     * Returns the list of e-mail addresses.
     *
     * @return The list of e-mail addresses.
     */
    public List getEmailAddressList() {
        // Same result as getToAddressList.
        return getToAddressList();
    }
    
    
    public List getToAddressList() {
    	return toAddressList;
    }
    
    public String getFromAddress() {
    	return fromAddress;
    }
    
    public String getSubject() {
    	return subject;
    }
    
    public String getMessageBody() {
    	return messageBody;
    }
    
	public void setEnabled(boolean val) {
		enabled = val;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * CompositeAction writes this flag name once the e-mail step has run.
	 */
	public String getType() {
        return "eMailFlag"; 
    }

	public List getEmailListList() {
		return emailListList;
	}

}
