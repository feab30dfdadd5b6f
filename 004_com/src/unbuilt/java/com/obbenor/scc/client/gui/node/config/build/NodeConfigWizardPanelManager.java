package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.util.Map;

/**
 * Node config wizard panel manager; specifies components specific
 * to the wizard
 */
public abstract class NodeConfigWizardPanelManager extends WizardPanelManager {
	
    /**
     * Set by the constructor after super() returns and read by subclasses when building and
     * saving.
     */
    public 	boolean isTemplate = false;
    public int objectType;
    
    /**
     * Create the wizard panel
     * @param name level string for descriptor
     * @param dialog Actual Swing dialog for our wizard panel
     * @param attribs any passed in information we are to use
     */
    public NodeConfigWizardPanelManager(String name, CCDialog dialog, Map attribs, int objectType, boolean isTemplate) {
        super(name, dialog, attribs, objectType);
        this.isTemplate = isTemplate;
        // Kept here as well as being passed to super, because onHelp builds its help id from it.
        this.objectType=objectType;
    }

    /**
     * Creates the subpanels that will be used in this panel; all of
     * these must be tracked since they each can have specific
     * properties that only they know.
     */
    protected abstract void createSubPanels();

    /**
     * Special processing for these wizards -- create a special Help
     * identifier from the CRUD mode and the object type.
     * @param ev The original Help button ActionEvent
     */
    public void onHelp(ActionEvent ev) {
        // create special HelpID
        if (currentSubPanel != null) {
            String helpId = currentSubPanel.getHelpId();
            // The mode defaults to 0 when "_crudMode" is absent; a stored value that is not an
            // Integer fails the cast.
            int mode = 0;
            if (values.get("_crudMode")!=null) {
            	mode=(Integer)values.get("_crudMode");
            }
            // The help id is the operation help for the mode followed by the config help for the
            // object type; the subpanel's own help id is not part of it.
            helpId = NodeConfigUtils.getConfigOpHelp(Integer.valueOf(mode))+"" + NodeConfigUtils.getConfigHelp(Integer.valueOf(objectType));
            ControlCenterMainApp.getMainApp().displayHelp(helpId, ev);
        }
    }
    
    public abstract void doSave(Map values) throws CCException;
    
    public boolean isTemplate() {
    	return isTemplate;
    }
}
