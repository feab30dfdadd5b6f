package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMainApp;

import java.awt.event.ActionEvent;

/**
 * Action keyed "windowTileVert" that tiles the internal frames of the shared main panel
 * vertically.
 */
public class TileVerticalAction extends BaseAction {

    public TileVerticalAction() {
        super("windowTileVert");
    }

    /*
     * Tile the internal frames of the main panel vertically
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        EAGUIMainApp.getMainApp();
        EAGUIMainApp.getPanel().tileVertically();
    }

}
