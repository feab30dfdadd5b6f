package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.event.ActionEvent;

/**
 * <code>windowTileVert</code> menu item
 * select Window > Tile Vertically.
 *
 */
public class TileVerticalAction extends BaseAction {
    /**
     * No permission or selection check is made. actionPerformed always tiles the main panel's
     * windows vertically.
     */
    public TileVerticalAction() {
        super("windowTileVert");
    }

    /**
     * Tile the snapshot windows vertically...
     */
    public void actionPerformed(ActionEvent event) {        
        ((ControlCenterMainApp)ControlCenterMain.getMainApp()).getCcPanel().tileVertically(); 
    }
}
