package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

/**
 * Exit the Control Center.
 * 
 *
 */
public class ExitAction extends BaseAction {
    
    public static Logger logger = null;

    /**
     * Constructor
     */
    public ExitAction() {
        super("exit");
        // The static logger is replaced each time an ExitAction is built, and it is named after
        // BaseAction.
        logger = Logger.getLogger(BaseAction.class.getName());
    }

    /** 
     * This method is called when a menu or tool item is selected.
     *  
     * @param e ActionEvent causing action to perform
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        ((ControlCenterMainApp) ControlCenterMain.getMainApp()).shutDown();
    }
}
