/*
 * Edits or duplicates one authentication definition in a dialog made of sub-panels, using the
 * attribute map that AuthenDefListing built. The constructor and createSubPanels both branch on
 * the class of the "authtypedef" value, and createSubPanels chooses a set of panels for each type,
 * always ending with assertions and confirmation. onSave gathers the current panel's values,
 * validates, and calls doSave, which starts a progress-bar task through GUITaskManager; it is a
 * create task when "duplicate" is set and an update task otherwise. onSave then polls that task
 * and reads the error holder: it clears the holder with setT(null) before saving, and a null getT
 * afterwards closes the dialog, while a socket error sends the user back to the logon screen.
 */
package com.obbenor.hadrian.client.gui.auth;

import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.worker.AbstractGUITask;
import com.obbenor.hadrian.api.AuthenticationDef;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.ConfirmSubPanel;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIGisAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIJaasAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUISeaAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUISshKeyAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUITamAuthenDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * <code>{@link AuthenDefProperties} </code>
 * Authentication Definition Properties <code>{@link PropertiesPanelManager}</code> class
 */
public class AuthenDefProperties extends PropertiesPanelManager implements Constants {

    /**
     * doSave assigns both fields, and onSave polls task until it is done.
     */
    GUITaskManager TM;
    AbstractGUITask task;
    private String id;
    /**
     * Set true for the SSH key and LDAP types and false for the other recognised types.
     */
    private boolean ldap;
    ResourcesFactory rf = ResourcesFactory.getInstance();
    
	public AuthenDefProperties(CCDialog parent, Map values) {
		super("updateauth", parent, values);
		Object typedObject = values.get("authtypedef");
		Object extra = null;
		Map typedAttribs = null;

		// GUIAuthenDefObject is tested last, so an object matching a more specific class takes
		// that branch first.
		if (typedObject instanceof GUISshKeyAuthenDefObject)
		{
			typedAttribs = ((GUISshKeyAuthenDefObject) typedObject).getAttributes();
			ldap=true;
		}
		else if (typedObject instanceof GUILdapAuthenDefObject)
		{
			typedAttribs = ((GUILdapAuthenDefObject) typedObject).getAttributes();
			ldap=true;
		}
		else if (typedObject instanceof GUIJaasAuthenDefObject)
		{
			typedAttribs = ((GUIJaasAuthenDefObject) typedObject).getAttributes();
			ldap = false;
		}
		else if (typedObject instanceof GUITamAuthenDefObject)
		{
			typedAttribs = ((GUITamAuthenDefObject) typedObject).getAttributes();
			ldap = false;
		}
		else if (typedObject instanceof GUIGisAuthenDefObject)
		{
			typedAttribs = ((GUIGisAuthenDefObject) typedObject).getAttributes();
			ldap = false;
		}
		else if (typedObject instanceof GUISeaAuthenDefObject)
		{
			typedAttribs = ((GUISeaAuthenDefObject) typedObject).getAttributes();
			ldap = false;
		}
		else if (typedObject instanceof GUIAuthenDefObject)
		{
			typedAttribs = ((GUIAuthenDefObject) typedObject).getAttributes();
			ldap = false;
		}
	}

    /**
     * The panel order is the wizard order. For example, an LDAP definition gets general("ldap"),
     * connection, change-password, attribute query and lookup-app panels, then assertions and
     * confirm, seven in all; an object of none of these types gets only the last two.
     */
    protected void createSubPanels() {
		Object typedObject = values.get("authtypedef");

		if (typedObject instanceof GUISshKeyAuthenDefObject)
		{
			addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "sshkey"));
			addSubPanel(new AuthAttrQueryDefSubPanel(this));
			addSubPanel(new AuthenDefLookupAppSubPanel(this));
		}
		else if (typedObject instanceof GUILdapAuthenDefObject)
		{
			addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "ldap"));
			addSubPanel(new AuthenDefLDAPConnSubPanel(this));
			addSubPanel(new AuthenDefChgPwdSubPanel(this));
			addSubPanel(new AuthAttrQueryDefSubPanel(this));
			addSubPanel(new AuthenDefLookupAppSubPanel(this));
		}
		else if (typedObject instanceof GUIJaasAuthenDefObject)
		{
			AuthenticationDef authDef = (AuthenticationDef) ((GUIJaasAuthenDefObject) typedObject).getBean();
			// A JAAS object gets a general panel only when its auth type is exactly "JAAS" or
			// "RSA"; otherwise it shows the attribute query panel first.
			if (authDef != null && authDef.getAuthType()!=null && authDef.getAuthType().equals("JAAS"))
			{
				addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "jaas"));
			}
			else if (authDef != null && authDef.getAuthType()!=null && authDef.getAuthType().equals("RSA"))
			{
				addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "rsaa"));
			}
			addSubPanel(new AuthAttrQueryDefSubPanel(this));
		}
		else if (typedObject instanceof GUIGisAuthenDefObject)
		{
			addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "gis"));
			addSubPanel(new AuthAttrQueryDefSubPanel(this));
		}
		else if (typedObject instanceof GUITamAuthenDefObject)
		{
			addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "tam"));
			addSubPanel(new AuthenDefTamLookupSubPanel(this));
			addSubPanel(new AuthAttrQueryDefSubPanel(this));
		}
		else if (typedObject instanceof GUISeaAuthenDefObject)
		{
			addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "sea"));
			addSubPanel(new AuthenDefChgPwdSubPanel(this));
		}
		else if (typedObject instanceof GUIAuthenDefObject)
		{
			addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "auth"));
			addSubPanel(new AuthAttrQueryDefSubPanel(this));
			addSubPanel(new AuthenDefGenericLookupSubPanel(this));
		}
		addSubPanel(new AuthenDefAttrAssertionsDefSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
		
	}
    
    /**
     * Help works only while a sub-panel is showing; a blank or whitespace-only help id from the
     * panel, such as "  ", trims to length 0 and falls back to "AUTH_Properties".
     */
    public void onHelp(ActionEvent e) {
    	if (currentSubPanel != null) {
	    	String helpId = "AUTH_Properties";
	    	
	    	if (getCurrentSubPanel() != null
	    			&& getCurrentSubPanel().getHelpId() != null
	    			&& getCurrentSubPanel().getHelpId().trim().length() > 0) {
	    		helpId = getCurrentSubPanel().getHelpId();
	    	}
	    	EAGUIMainApp.getMainApp().displayHelp(helpId,e);
    	}
	}  
    
    /**
     * If "authtypedef" is none of the listed classes, typedBean stays null and typedBean.getName()
     * throws a NullPointerException, which onSave's Throwable handler turns into an error message.
     */
    @SuppressWarnings("unchecked")
    public void doSave(Map values) throws GUIException {
    	Object typedObject = values.get("authtypedef");
    	Map typedAttribs = null;
    	Object extra = null;
    	AuthenticationDef typedBean = null;
    	
    	if (typedObject != null && typedObject instanceof GUISshKeyAuthenDefObject)
		{
    		typedBean = (AuthenticationDef) ((GUISshKeyAuthenDefObject) typedObject).getBean();
		}
		else if (typedObject != null && typedObject instanceof GUILdapAuthenDefObject)
		{
			typedBean = (AuthenticationDef) ((GUILdapAuthenDefObject) typedObject).getBean();
		}
		else if (typedObject instanceof GUITamAuthenDefObject)
		{
			typedBean = (AuthenticationDef) ((GUITamAuthenDefObject) typedObject).getBean();
		}
		else if (typedObject instanceof GUIGisAuthenDefObject)
		{
			typedBean = (AuthenticationDef) ((GUIGisAuthenDefObject) typedObject).getBean();
		}
		else if (typedObject instanceof GUIJaasAuthenDefObject)
		{
			typedBean = (AuthenticationDef) ((GUIJaasAuthenDefObject) typedObject).getBean();
		}
		else if (typedObject instanceof GUISeaAuthenDefObject)
		{
			typedBean = (AuthenticationDef) ((GUISeaAuthenDefObject) typedObject).getBean();
		}
		else if (typedObject instanceof GUIAuthenDefObject)
		{
			typedBean = (AuthenticationDef) ((GUIAuthenDefObject) typedObject).getBean();
		}
    	
    	// The typed bean is re-wrapped as a plain GUIAuthenDefObject named after the bean, and
    	// that wrapper is what the task receives.
    	GUIAuthenDefObject go = new GUIAuthenDefObject(typedBean, typedBean.getName());
    	Object bean = go.getBean();
    	
    	// The task gets the bean, its GUI wrapper and this manager under the keys "bean",
    	// "guiobject" and "gui".
    	Map parameters = new HashMap();
        parameters.put("bean", bean);
        parameters.put("guiobject", go);
        parameters.put("gui", this);
    	
        /* Now create the Progress Bar and spawn task */
		TM = new GUITaskManager(0);
		// Any non-null "duplicate" value, whatever it holds, selects task 2 with the create
		// message; otherwise task 3 runs with the update message.
		boolean duplicate = (values.get("duplicate") != null) ? true : false;
		if (duplicate) {
			TM.runProgressBarTask(getDialog(), 2, (HashMap) parameters, rf.getMessageString("msg.create"));
		} else {
			TM.runProgressBarTask(getDialog(), 3, (HashMap) parameters, rf.getMessageString("msg.update"));
		}
        // The task is kept so that onSave can wait for it, and the id is read only after the task
        // has started.
        task = TM.getTask();
		id = (String) values.get("id");
    }
    public void onSave(ActionEvent e) {
    	try {
            SubPanel subpanel = getCurrentSubPanel();
            // The current panel's fields are copied into the values before validation, so its
            // unsaved edits are part of what validateAll checks and doSave sends.
            subpanel.getValues(getValues());
            subpanel.validate(values);
            // Clearing the error holder first means that a failure left over from an earlier
            // attempt cannot stop this save from closing the dialog.
            setT(null);
            validateAll();
            doSave(values);
            // Blocks the calling thread, checking once a second, until the task reports done; when
            // no task was created the loop is skipped.
            while(task != null && !task.done()) {
            	Thread.currentThread().sleep(1000);
            }
            // With no recorded error the dialog closes; for a recorded error only socket errors
            // are handled here, so any other error leaves the dialog open without a message from
            // this method.
            if (this.getT() == null) {
            	dialog.dispose();
            } else {
            	Throwable t = getT();
            	if (EAGUIMain.isSocketError(t.getMessage())) {
	    			JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"),
	    					rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
	   				EAGUIMain.displayLogonScreen();
            	}
            
            }
        } catch (GUIException ccex) {
        	// Socket errors from saving show the connection timeout message and go back to the
        	// logon screen; other GUIExceptions are shown as they are.
        	if (EAGUIMain.isSocketError(ccex.getMessage())) {
    			JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"),
    					rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
   				EAGUIMain.displayLogonScreen();
        	
        	} else
        		showErrorMessage(ccex);			
		} catch(Throwable t){
			// Catches everything else, including an InterruptedException from the sleep, and wraps
			// its message in a GUIException for display.
			if (EAGUIMain.isSocketError(t.getMessage())) {
    			JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"),
    					rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
   				EAGUIMain.displayLogonScreen();
			} else
			showErrorMessage(GUIException.create(t.getMessage()));		
		}
    }
    
    public void onClose(ActionEvent e) {
    	//Close the dialog
		try{
			// A failure while disposing the dialog is reported to the user rather than thrown out
			// of the handler.
			dialog.dispose();
		}
		catch(Throwable t){
			showErrorMessage(GUIException.create(t.getMessage()));		
		}
	}

}
