package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.event.ActionEvent;

/**
 * <code>windowTileHorz</code> menu item
 * select Window > Tile Horizontally.
 *
 */
public class TileHorizontalAction extends BaseAction {
    /**
     * No permission or selection check is made. actionPerformed always tiles the main panel's
     * windows horizontally.
     */
    public TileHorizontalAction() {
        super("windowTileHorz");
    }

    /**
     * Tile the snapshot windows horizontally...
     */
    public void actionPerformed(ActionEvent event) {        
        ((ControlCenterMainApp)ControlCenterMain.getMainApp()).getCcPanel().tileHorizontally();        
    }
}
