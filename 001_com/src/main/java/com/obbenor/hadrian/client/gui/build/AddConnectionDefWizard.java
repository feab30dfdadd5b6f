/*
 * Drives a three-step wizard that creates a connection definition: an LDAP general panel, a
 * confirmation panel and a finish panel. When the user saves, onSave first validates every panel.
 * doSave then unwraps the connection bean from the collected values, rewraps it and hands it to a
 * progress-bar task. onSave polls that task until it is done, and then either moves on or, on a
 * socket-related error, reports a timeout and returns to the logon screen. The saved wrapper and
 * the submitted id stay readable afterwards through getData and getId.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.FinishSubPanel;
import com.obbenor.component.common.gui.build.WizardPanelManager;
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

/**
 * Connection definition creation wizard dialog class.
 */
public class AddConnectionDefWizard extends WizardPanelManager
implements Constants {
	/**
	 * Reference to Task Manager.
	 */
	GUITaskManager TM;
	/**
	 * Reference to current task.
	 */
	AbstractGUITask task;

	/**
	 * Handle to resource factory instance.
	 */
	ResourcesFactory rf = ResourcesFactory.getInstance();
	OrderedList l = null;
	private String id;
	/**
	 * Wrapper built by the most recent doSave; null until a save has run.
	 */
	GUIConnectionDefObject data = null;

	/**
	 * Constructor for this class.
	 */
	public AddConnectionDefWizard(CCDialog dialog, OrderedList list) {
		super("addconn", dialog); //$NON-NLS-1$
		l = list;
	}

	public AddConnectionDefWizard(CCDialog dialog, Map attribs, OrderedList list) {
		// Clones the attribute map before passing it on, so edits made in the wizard do not write
		// into the caller's map; the map must really be a HashMap or the cast fails.
		super("addconn", dialog, (HashMap)((HashMap)attribs).clone()); //$NON-NLS-1$
		l = list;
	}

	public AddConnectionDefWizard(CCDialog dialog, Map attribs) {
		super("addconn", dialog, attribs); //$NON-NLS-1$
		l = null;
	}

	/**
	 * Initialize sub panels.
	 */
	protected void createSubPanels() {
		addSubPanel(new ConnectionDefLDAPGeneralSubPanel(this)); // 0
		addSubPanel(new ConfirmSubPanel(this)); // 1
		addSubPanel(new FinishSubPanel(this)); // 2
	}

	/**
	 * Override onHelp to show the appropriate help based on the panel selected.
	 * 
	 * @param e
	 */
	public void onHelp(ActionEvent e) {
		if (currentSubPanel!=null) {
		    
		    // Fallback topic, used only when the current panel has no non-blank help id;
		    // ConfirmSubPanel returns "login" for this wizard, so that topic wins on the
		    // confirmation step.
		    String helpId = "CONNECT_DefWizard";
		    if (getCurrentSubPanel() != null && getCurrentSubPanel().getHelpId() != null && getCurrentSubPanel().getHelpId().trim().length() > 0) {
		        helpId = getCurrentSubPanel().getHelpId();
		    }
		    
			EAGUIMainApp.getMainApp().displayHelp(helpId,e);
		}
	}

	/**
	 * Save changes made in the wizard panels.
	 * 
	 * @param values
	 * @throws GUIException
	 */
	@SuppressWarnings("rawtypes")
	public void doSave(Map values) throws GUIException {
		Object lo = values.get("connectiondef"); //$NON-NLS-1$
		Map loAttribs = null;
		ConnectionDef loBean = null;
		// Each of the four GUI connection types wraps a ConnectionDef bean; the branch only
		// chooses which cast unwraps it.
		if ((lo != null) && (lo instanceof GUILdapConnectionDefObject)) {

            loBean = (ConnectionDef)(((GUILdapConnectionDefObject) lo)
                    .getBean());
        } else if (lo instanceof GUIHttpConnectionDefObject) {
            loBean = (ConnectionDef)(((GUIHttpConnectionDefObject) lo)
                    .getBean());
        }else if (lo instanceof GUIWebServicesConnectionDefObject) {
		    loBean = (ConnectionDef)(((GUIWebServicesConnectionDefObject) lo)
                .getBean());
        } else if (lo instanceof GUIFtpConnectionDefObject) {
            loBean = (ConnectionDef)(((GUIFtpConnectionDefObject) lo)
                    .getBean());
        } 
		// The bean is rewrapped in a plain GUIConnectionDefObject labelled with the bean's own
		// name, and this wrapper is what getData later returns.
		GUIConnectionDefObject go = new GUIConnectionDefObject(loBean, loBean.getName());
		Object bean = go.getBean();
		Map parameters = new HashMap();
		parameters.put("bean", bean); //$NON-NLS-1$
		parameters.put("guiobject", go); //$NON-NLS-1$
		parameters.put("gui", this);


		// A new task manager is created on every save, and the task it starts is kept in task so
		// that onSave can wait for it.
		TM = new GUITaskManager(0);
		TM.runProgressBarTask(getDialog(), 2,
				(HashMap) parameters, rf
						.getMessageString("msg.create")); //$NON-NLS-1$
		task = TM.getTask();
		id = (String) values.get("id"); //$NON-NLS-1$
		data = go; 
	}

	@SuppressWarnings("rawtypes")
	public GUIConnectionDefObject getData() {
		return data;
	}
	/**
	 * Handle save/finish and process related tasks based on the return object.
	 * 
	 * @param e
	 */	
public void onSave(ActionEvent e) {
	try {
		// validateAll runs before doSave, so a failed validation throws before any task is
		// started.
		validateAll();
		doSave(values);
		// Polls once a second on the calling thread until the task reports done; a null task ends
		// the wait at once.
		while(task != null && !task.done()){
			Thread.currentThread().sleep(1000);
		}
	
		//If there is no error display the summary panel
		if(getT() == null){
			// A null getT() is the success signal, and only then does the wizard advance.
			onNext();
		}else{
			Throwable t = getT();
			// Only a socket-style error message leads to the timeout dialog and the logon screen;
			// any other error keeps the current panel.
			if (EAGUIMain.isSocketError(t.getMessage())){
				JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				EAGUIMain.displayLogonScreen();
			}
		}
	} catch (GUIException ccex) {
		if (EAGUIMain.isSocketError(ccex.getMessage())){
			JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			EAGUIMain.displayLogonScreen();
		}else{
			showErrorMessage(ccex);
		}
	} catch (Throwable t) {
		if (EAGUIMain.isSocketError(t.getMessage())){
			JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			EAGUIMain.displayLogonScreen();
		}else{
			// Any other failure is wrapped in a GUIException with the same message, so
			// showErrorMessage can display it.
			this.showErrorMessage(GUIException.create(t.getMessage()));
		
		}
	}
	
	}



	/**
     * @return the id
     */
    public String getId() {
        return id;
    }


}
