/*
 * Base class for node-configuration wizards, recording whether the wizard edits a template and
 * which config type it handles. Closing a template wizard resets the shared node-config objects in
 * NodeConfigUtils. Help is chosen from the CRUD mode in the values and the config type. Subclasses
 * supply the sub-panels and the save logic.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.util.Map;

public abstract class NodeConfigWizardPanelManager extends WizardPanelManager
{
	public boolean isTemplate = false;
	/**
	 * This is the same type passed to the superclass. It selects the help topic.
	 */
	public int objectType;

    public NodeConfigWizardPanelManager (String xmlgroupid, CCDialog ccdialog, Map values, int type, boolean isTemplate) 
    {
        super(xmlgroupid, ccdialog, values, type);
        this.isTemplate = isTemplate;
        this.objectType = type;
    }

    /**
     * Called when the dialog is closed.
     * Can be used for clean-up etc by the subClass.
     */
    public void onClose(ActionEvent e) {
    	super.onClose(e); 
    	if (isTemplate) {
    		NodeConfigUtils.resetNodeConfigObjects();
    	}
    }
    
    
    protected abstract void createSubPanels();

    /**
     * Displays the help for the current operation mode and config type.
     */
    public void onHelp (ActionEvent e) { 
         if (currentSubPanel != null)
         {
            String helpId = currentSubPanel.getHelpId();
            String key = "";
            // When no "_crudMode" is stored, the mode defaults to 0; any stored value must be an
            // Integer.
            int mode = 0;
            if (values.get("_crudMode") != null) {
            	mode = ((Integer)values.get("_crudMode")).intValue();
            }
            // The built key replaces the sub-panel's own help id. The topic therefore depends only
            // on the mode and the config type, not on which step is showing.
            key = NodeConfigUtils.getConfigOpHelp(mode)+""+NodeConfigUtils.getConfigHelp(objectType);
            helpId = key;
            ControlCenterMainApp.getMainApp().displayHelp(helpId,e);
            
         }
    }

    public abstract void doSave(Map values) throws CCException;
    
    public boolean isTemplate() {
		return isTemplate;
	}
}
