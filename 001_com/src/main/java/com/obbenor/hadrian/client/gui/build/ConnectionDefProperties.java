/*
 * Runs the properties dialog for updating an existing connection definition, choosing sub-panels
 * from the type of the "connectiondef" entry in the inherited values map. Saving gathers and
 * validates the current sub-panel, validates all panels, then doSave wraps the definition's bean
 * in a new GUIConnectionDefObject and starts a progress-bar task with it. onSave waits for that
 * task and closes the dialog only when getT reports no error; socket errors send the user back to
 * the logon screen.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.worker.AbstractGUITask;
import com.obbenor.hadrian.api.ConnectionDef;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIFtpConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHttpConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIWebServicesConnectionDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class ConnectionDefProperties extends PropertiesPanelManager implements Constants {
	
	private OrderedList l;
	private GUITaskManager TM;
	private AbstractGUITask task;

	private String id;

	/**
	 * Set by doSave to the object handed to the update task, and returned by getData.
	 */
	private GUIConnectionDefObject data = null;
	private ResourcesFactory rf = ResourcesFactory.getInstance();

	public ConnectionDefProperties(CCDialog parent, Map values, OrderedList list) {
		super("updateconn", parent, values);
		l = list;

	}
	
	protected void createSubPanels() {
		// if it is webservices display the wizard
		Object lo = values.get("connectiondef");
		// Each definition type gets the general sub-panel with its own type key, web services add
		// request and response panels, and a missing or unrecognised object falls back to the LDAP
		// form; ConfirmSubPanel is always added last.
		if(lo instanceof GUILdapConnectionDefObject)
		{
	   		addSubPanel(new ConnectionDefLDAPGeneralSubPanel(this));
		}
		else if(lo instanceof GUIHttpConnectionDefObject)
		{
	   		addSubPanel(new ConnectionDefLDAPGeneralSubPanel(this, "http"));
		}
		else if(lo instanceof GUIWebServicesConnectionDefObject)
		{
	   		addSubPanel(new ConnectionDefLDAPGeneralSubPanel(this, "http-wsMain"));
	   		addSubPanel(new ConnectionWSRequestSubPanel(this));
	   		addSubPanel(new ConnectionWSResponseSubPanel(this));
		}
		else if(lo instanceof GUIFtpConnectionDefObject)
		{
	   		addSubPanel(new ConnectionDefLDAPGeneralSubPanel(this, "ftp"));
		}
		else
		{
	   		addSubPanel(new ConnectionDefLDAPGeneralSubPanel(this));			
		}

   		addSubPanel(new ConfirmSubPanel(this));
	}
    
	// Callback event for the HELP button
	public void onHelp(ActionEvent e) {
		// only if there is a current subpanel
		if (currentSubPanel != null) 
		{
	    	// Falls back to this generic topic when the current sub-panel has no help id or one
	    	// that is only whitespace.
	    	String helpId = "CONNECT_Properties";
			if	( 
					(getCurrentSubPanel() != null) && 
					(getCurrentSubPanel().getHelpId() != null) && 
					(getCurrentSubPanel().getHelpId().trim().length() > 0)
				)
			{
				helpId = getCurrentSubPanel().getHelpId();
			}
			
			EAGUIMainApp.getMainApp().displayHelp(helpId, e);
		}
	}
		
	// Callback event for the ESC button
	public void onClose(ActionEvent e) {
      		
	    try
	    {
	    		// close the dialog
				dialog.dispose();
	    }
	    catch(Throwable t)
	    {
	    		// A failure while disposing is shown as an error message rather than propagated.
	    		showErrorMessage(GUIException.create(t.getMessage()));
	    }
	}
	
	// Callback event for the SAVE button
	public void doSave(Map values) throws GUIException {
		
		// Retrieve the bean of the connection definition GUI object
	    Object lo       = values.get("connectiondef");
		Map           loAttribs = null;
		ConnectionDef loBean = null;
		
		// Each branch pulls the bean from its own type; when none matches, loBean stays null and
		// the getName call below throws NullPointerException.
		if	(
				(lo != null) &&
				(lo instanceof GUILdapConnectionDefObject)
			)
		{
	        loBean = (ConnectionDef)((GUILdapConnectionDefObject)lo).getBean();
		}
		else if(lo instanceof GUIHttpConnectionDefObject)
		{
	        loBean = (ConnectionDef)((GUIHttpConnectionDefObject)lo).getBean();
		}
		else if(lo instanceof GUIWebServicesConnectionDefObject)
		{
	        loBean = (ConnectionDef)((GUIWebServicesConnectionDefObject)lo).getBean();
		}
		else if(lo instanceof GUIFtpConnectionDefObject)
		{
	        loBean = (ConnectionDef)((GUIFtpConnectionDefObject)lo).getBean();
		}

		// Try to update the GUI object
		GUIConnectionDefObject go = new GUIConnectionDefObject(loBean, loBean.getName());
		Object bean = go.getBean();

		Map parameters = new HashMap();		
		// The task receives the bean, the new GUI object and this manager under these keys.
		parameters.put("bean", bean);
		parameters.put("guiobject", go);
		parameters.put("gui", this);
		TM = new GUITaskManager(0);
		TM.runProgressBarTask(getDialog(), 3,
		  					(HashMap)parameters, rf.getMessageString("msg.update"));
		// The task is kept so onSave can poll it until it finishes.
		task = TM.getTask();

		id = (String)values.get("id");
		this.data = go;
	}
	
	public GUIConnectionDefObject getData() {
		return this.data;
	}

	public void onSave(ActionEvent e) {
		
	    try
	    {
			SubPanel subpanel = getCurrentSubPanel();
			subpanel.getValues(getValues());
			subpanel.validate(values);
			
			// The stored error is cleared before saving, so a value read back after the task
			// belongs to this attempt.
			setT(null);
			validateAll();
			doSave(values);
			
			// Blocks the calling thread, checking once a second, until the task reports done; a
			// null task skips the wait.
			while ((task != null) && (!task.done())) {
				Thread.currentThread().sleep(1000);
			}
			// With no error the dialog closes; an error that is not a socket error leaves it open
			// with no message shown here.
			if (getT() == null) {
				dialog.dispose();
			}
			else
			{
				Throwable t = getT();
				if	(EAGUIMain.isSocketError(t.getMessage()))
				{	
					JOptionPane.showMessageDialog(EAGUIMain.mainApp, 
												rf.getMessageString("msg.connection.timedout"),
												rf.getString("error.title"), 
												JOptionPane.ERROR_MESSAGE);
				
					EAGUIMain.displayLogonScreen();
				}
			}
	    }
	    catch(GUIException ccex)
	    {
	    		// A socket error detected from the message shows the timed-out notice and returns
	    		// to logon; any other GUIException is shown as it is.
	    		if	(EAGUIMain.isSocketError(ccex.getMessage()))
			{	
				JOptionPane.showMessageDialog(EAGUIMain.mainApp, 
											rf.getMessageString("msg.connection.timedout"),
											rf.getString("error.title"), 
											JOptionPane.ERROR_MESSAGE);
			
				EAGUIMain.displayLogonScreen();
			}
			else
			{
	    			showErrorMessage(ccex);
			}
	    }
	    catch(Throwable t)
	    {
	    		// Any other failure is handled the same way, with its message wrapped in a new
	    		// GUIException for display.
	    		if	(EAGUIMain.isSocketError(t.getMessage()))
			{	
				JOptionPane.showMessageDialog(EAGUIMain.mainApp, 
											rf.getMessageString("msg.connection.timedout"),
											rf.getString("error.title"), 
											JOptionPane.ERROR_MESSAGE);
			
				EAGUIMain.displayLogonScreen();
			}
			else
			{
	    			showErrorMessage(GUIException.create(t.getMessage()));
			}
	    }
	}		
}
