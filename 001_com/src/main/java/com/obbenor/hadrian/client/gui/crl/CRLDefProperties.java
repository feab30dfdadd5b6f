/*
 * Edits a CRL definition whose query is either an LDAP or an HTTP query-def object, stored under
 * "querydef" in the shared values map. The constructor sets the ldap flag and records in
 * "_urloption" whether the query already has a non-blank url, and createSubPanels picks the
 * sub-panel sequence from the same two facts. onSave copies and validates the current sub-panel's
 * input, then calls doSave. doSave trims the query attributes to one addressing form, turns the
 * "mm:ss" time limit into milliseconds and starts a background progress-bar task. onSave then
 * blocks until that task ends, closes the dialog on success, or reports a socket error and returns
 * to the logon screen.
 */
package com.obbenor.hadrian.client.gui.crl;

import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.worker.AbstractGUITask;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.ConfirmSubPanel;
import com.obbenor.hadrian.client.gui.data.GUICRLDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHttpQueryDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class CRLDefProperties extends PropertiesPanelManager implements Constants{
    
    GUITaskManager TM;
    /**
     * Set by doSave to the task just started; onSave polls it to know when the update has
     * finished.
     */
    AbstractGUITask task;
    
    private String id;
    /**
     * True when the query def is a GUILdapQueryDefObject, false for a GUIHttpQueryDefObject; it
     * selects the sub-panel sequence.
     */
    private boolean ldap;
    
    ResourcesFactory rf = ResourcesFactory.getInstance();


    public CRLDefProperties(CCDialog parent, Map values) {
        super("updatecrl", parent, values);
		Object lo = values.get("querydef");
		Map loAttribs = null;
		if (lo instanceof GUILdapQueryDefObject) {
			loAttribs = ((GUILdapQueryDefObject) lo).getAttributes();
			// The same query-def object is also stored under a key named after its type, next to
			// the generic "querydef" entry.
			values.put("ldapquerydef", lo);
			ldap = true;
        }
        else if (lo instanceof GUIHttpQueryDefObject) {
			loAttribs = ((GUIHttpQueryDefObject) lo).getAttributes();
  			values.put("httpquerydef", lo);
  			ldap = false;
        }
        // "_urloption" is "true" only when the url attribute is present and non-blank after
        // trimming, so a url of "  " gives "false"; doSave reads it to decide which attributes to
        // drop.
        if (loAttribs.get("url") != null && loAttribs.get("url").toString().trim().length() != 0) {
            this.values.put("_urloption","true");
        } else {
            this.values.put("_urloption","false");
        }
    }

    /**
     * Derives the query type and attributes from "querydef" again instead of relying on state set
     * in the constructor.
     */
    protected void createSubPanels() {
		Object lo = values.get("querydef");
		Map loAttribs = null;
		if (lo instanceof GUILdapQueryDefObject) {
			loAttribs = ((GUILdapQueryDefObject) lo).getAttributes();
			ldap = true;
        }
        else if (lo instanceof GUIHttpQueryDefObject) {
			loAttribs = ((GUIHttpQueryDefObject) lo).getAttributes();
  			ldap = false;
        }
        addSubPanel(new CRLDefGeneralSubPanel(this));
        addSubPanel(new CRLQueryDefGeneralSubPanel(this));
		String url = (String) loAttribs.get("url");
		// An LDAP query with a url gets only the connection panel, one without a url gets the URL
		// panel first and then the connection panel, and an HTTP query gets a URL panel keyed
		// "httpurl"; every sequence starts with the two general panels and ends with the confirm
		// panel.
		if (ldap) {
			String connection = (String) loAttribs.get("connection");
			if (url != null && url.length() > 0) {
				addSubPanel(new CRLDefConnSubPanel(this));
			}
			else {
				addSubPanel(new CRLDefURLSubPanel(this));
				addSubPanel(new CRLDefConnSubPanel(this));
			}


        }
        else {
            addSubPanel(new CRLDefURLSubPanel(this,"httpurl"));

        }
        addSubPanel(new ConfirmSubPanel(this));
    }
    
    public void onHelp(ActionEvent e) {
        if (currentSubPanel == null) {
            return;
        }
       
        // Uses the current sub-panel's help id when it is non-blank, otherwise falls back to
        // "CRL_Properties".
        String helpId = "CRL_Properties";
        if (getCurrentSubPanel() != null && getCurrentSubPanel().getHelpId() != null
                && getCurrentSubPanel().getHelpId().trim().length() > 0) {
            helpId = getCurrentSubPanel().getHelpId();
        }
        EAGUIMainApp.getMainApp().displayHelp(helpId, e);        
    }
    
    public void doSave(Map values) throws GUIException {
        String enableCache = (String) values.get("enableCache");
        if (enableCache == null || !enableCache.toString().equals("false")) {
            String b = (String) values.get("refreshAtConfiguredInterval");
            long seconds = 0;
            String s = (String) values.get("refreshIntervalSeconds");

            
        }
        
        // determine the query def type
        Object lo = values.get("querydef");
        Map loAttribs = null;
        if (lo instanceof GUILdapQueryDefObject) {
            loAttribs = ((GUILdapQueryDefObject) lo).getAttributes();
        }
        else if (lo instanceof GUIHttpQueryDefObject) {
            loAttribs = ((GUIHttpQueryDefObject) lo).getAttributes();
        }

        // Keeps only one way of addressing the query: with the url option, every host, path and
        // search component is removed from the query def's attribute map; without it, the url is
        // removed.
        Object option = values.get("_urloption");
        if (option != null && option.toString().equals("true")) {
            loAttribs.remove("protocol");
            loAttribs.remove("host");
            loAttribs.remove("port");
            loAttribs.remove("baseDn");
            loAttribs.remove("path");
            loAttribs.remove("query");
            loAttribs.remove("returnAttrs");
            loAttribs.remove("scope");
            loAttribs.remove("matchAttrs");
        } else {
            loAttribs.remove("url");
        }
        
        // convert the "mm:ss" time limit into milliseconds
        long seconds = 0;
        String s = (String) loAttribs.get("timeLimitInMs");
        if (s != null) {
            String[] minss = s.split(":");
            if (minss.length > 0 && minss[0] != null && minss[0].length() > 0) {
                minss[0] = minss[0].replaceAll("_", "");
                if (minss[0].length() > 0) {
                    int mins = Integer.parseInt(minss[0]);
                    seconds += mins*60;
                }
            }
            if (minss.length > 1 && minss[1] != null && minss[1].length() > 0) {
                minss[1] = minss[1].replaceAll("_", "");
                if (minss[1].length() > 0) {
                    int secs = Integer.parseInt(minss[1]);
                    seconds += secs;
                }
            }
        }
        loAttribs.put("timeLimitInMs", ""+(seconds*1000));
        
        // Builds the CRL definition from the whole values map and hands its bean, the object
        // itself and this manager to a new task manager, which runs task code 3 behind a progress
        // bar titled with the update message.
        GUICRLDefObject o = new GUICRLDefObject((String) values.get("id"));
        o.setAttributes(values);
        Object bean = o.getBean();
        Map parameters = new HashMap();
        parameters.put("bean", bean);
        parameters.put("guiobject", o);
        parameters.put("gui", this);
        TM = new GUITaskManager(0);
        TM.runProgressBarTask(getDialog(), 3, (HashMap) parameters, rf.getMessageString("msg.update"));
        task = TM.getTask();
        id = (String) values.get("id");
    }

    public void onSave(ActionEvent e) {
        
        try {
            SubPanel subpanel = getCurrentSubPanel();
            subpanel.getValues(getValues());
            subpanel.validate(values);
            // getT is checked after the wait, so it is cleared first; otherwise an error from an
            // earlier attempt would stop a later successful save from closing the dialog.
            setT(null);
            validateAll();
            doSave(values);
            // Blocks the calling thread, checking once a second until the task reports done or
            // its progress window was closed, which cancels it.
            while (task != null && !task.done() && !task.getTaskCanceled()) {
                Thread.currentThread();
                Thread.sleep(1000);
            }
            // A null getT means the task reported no error, so the dialog is closed; when an
            // error's message is a socket error, a timeout message is shown and the user is sent
            // back to the logon screen.
            if (getT() == null) {
                dialog.dispose();
            } else {
                Throwable t = getT();
                if (EAGUIMain.isSocketError(t.getMessage())) {
                    JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    EAGUIMain.displayLogonScreen();
                }
            }
        } catch (GUIException ccex) {
            if (EAGUIMain.isSocketError(ccex.getMessage())) {
                JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                EAGUIMain.displayLogonScreen();
            } else {
                showErrorMessage(ccex);
            }
        } catch (Throwable t) {
            if (EAGUIMain.isSocketError(t.getMessage())) {
                JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                EAGUIMain.displayLogonScreen();
            } else {
                // Any other throwable, such as a NumberFormatException from the time limit, is
                // wrapped in a GUIException carrying only its message.
                showErrorMessage(GUIException.create(t.getMessage()));
            }
        }
    }

    
    /**
     * Closes the dialog without saving; a failure while disposing is shown as an error message.
     */
    public void onClose(ActionEvent e) {
        try {
          dialog.dispose();
        } catch (Throwable t) {
          showErrorMessage(GUIException.create(t.getMessage()));
        }
    }

}
