/*
 * Runs the system settings properties dialog: it builds the sub-panels from a list of attribute
 * maps and handles help and save. createSubPanels expects "attrList" to hold at least six maps in
 * a fixed order. onSave reads and checks the current panel, validates all panels, then saves them
 * in reverse order and waits for the last background task. It closes the dialog only when no
 * Throwable was recorded, and socket errors send the user back to the logon screen.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.worker.AbstractGUITask;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class SystemSettingPropertiesManager extends PropertiesPanelManager
{
    
	/**
	 * Set by sub-panels during doSave, as the acceptors panel does, so that onSave can wait on the
	 * last task started.
	 */
	protected GUITaskManager TM;
	protected AbstractGUITask task;
    ResourcesFactory rf = ResourcesFactory.getInstance();
    
    public SystemSettingPropertiesManager(CCDialog dialog, HashMap values)
    {
        super("systemsettings", dialog, values);
    }


    protected void createSubPanels()
    {
    	
		List attrList = (List)values.get("attrList");    	
    	
        addSubPanel(new SystemSettingAcceptorsSubPanel(this, 
		(Map)attrList.get(0)));
		
        addSubPanel(new SystemSettingsSSLSubPanel(this, (Map)attrList.get(1)));

		addSubPanel(new SystemSettingsTrustedCertSubPanel(this, (Map)attrList.get(2)));	
		
		addSubPanel(new SystemSettingsGlobalsSubPanel(this, (Map)attrList.get(3)));		
		
		Map map = (Map)attrList.get(4);
		String tokenManager = (String)map.get("tokenManager");
		// A "Custom" token manager builds the SSO panel with the extra "custToken" argument.
		if ( tokenManager != null && tokenManager.equals("Custom")) {		
			addSubPanel(new SystemSettingsSysSsoInfoSubPanel(this, (Map)attrList.get(4), "custToken"));		
		}
		else {
			addSubPanel(new SystemSettingsSysSsoInfoSubPanel(this, (Map)attrList.get(4)));
		}

		
		addSubPanel(new SystemSettingsKerberosDefSubPanel(this, (Map)attrList.get(5)));
		
		addSubPanel(new ConnectionDefSubPanel(this));


    }
    


    /**
     * Falls back to "AccepterSystemSettings" when the current panel's help id is null or blank,
     * and does nothing when there is no current panel.
     */
    public void onHelp(ActionEvent e)
    {
    	if(this.currentSubPanel != null) {
    		String helpId="AccepterSystemSettings";
    		
    		if ( this.getCurrentSubPanel() != null && this.getCurrentSubPanel().getHelpId() != null && this.getCurrentSubPanel().getHelpId().trim().length() > 0 ) {
    			helpId = this.getCurrentSubPanel().getHelpId();    		
    		}
    		EAGUIMainApp.getMainApp().displayHelp(helpId, e );
    	}
    }
       
	 /**
	  * Clears the recorded Throwable, then saves the panels from last to first. The loop stops
	  * once getT differs from its value before the previous save, so it stops after the first
	  * panel whose task records an error: with t null, a panel that sets an error ends the loop.
	  */
	 public void  doSave(Map values) throws GUIException 
	 {
	        setT(null);
	        Throwable t = null;
	        SubPanel[] panels = getSubPanels();
	        for(int i = panels.length - 1; i > -1 && getT() == t; i--) {
	        	t = getT();
	        	panels[i].doSave(values);
	        }
	}

    public void onSave(ActionEvent e)
    {
     try 
     {
    	 // get the latest values from the current panel - should be valid at this point
    	 SubPanel subpanel = getCurrentSubPanel();
    	 subpanel.getValues(getValues());
        
    	 //validate current panel
    	 subpanel.validate(this.values);

    	 // run final validation
         validateAll();

         //do the save
         this.doSave(values);
        
         // Polls once a second until the last task is done, so that getT reflects its outcome.
         while(task!= null && !task.done())
         {
             Thread.currentThread();
             Thread.sleep(1000);
         }
     
         //only dispose dialog if there is no error
         if(getT() == null)
         {
     		 dialog.dispose();        
         }
         else
         {
          	 Throwable t = getT();
             // A recorded Throwable with a socket error message shows the time-out message and
             // returns to the logon screen; any other recorded error leaves the dialog open with
             // no message from here.
             if(EAGUIMain.isSocketError(t.getMessage())){
             	JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE );
             	EAGUIMain.displayLogonScreen();
             }
         }
     } 
     catch (GUIException ccex) 
     {
     	if(EAGUIMain.isSocketError(ccex.getMessage())){
         	JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
         	EAGUIMain.displayLogonScreen();
         }
         else{
         	showErrorMessage(ccex);
         }
     }
     catch(Throwable t)
     {
     	if(EAGUIMain.isSocketError(t.getMessage())){
         	JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
         	EAGUIMain.displayLogonScreen();
         }
         else{
         	// Any other Throwable is wrapped by its message in a GUIException for display.
         	showErrorMessage(GUIException.create(t.getMessage()));
         }
     }
    }


   
}
