package com.obbenor.scc.client.gui.util;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * The console's panel line border: a line of the given color and thickness, with rounded
 * corners when asked.
 */
public class ControlCenterPanelLineBorder extends LineBorder {

    public ControlCenterPanelLineBorder(Color color, int thickness, boolean roundedCorners) {
        super(color, thickness, roundedCorners);
    }
}
