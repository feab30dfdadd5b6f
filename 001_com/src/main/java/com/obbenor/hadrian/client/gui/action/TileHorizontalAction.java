/*
 * Action registered under windowTileHorz that, when fired, asks the main application's panel to
 * tile its internal frames horizontally.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMainApp;

import java.awt.event.ActionEvent;

public class TileHorizontalAction extends BaseAction {

    public TileHorizontalAction() {
        super("windowTileHorz");
    }

    /*
     * Tile the internal frames of the main panel horizontally
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        EAGUIMainApp.getMainApp();
        EAGUIMainApp.getPanel().tileHorizontally();
    }
}
