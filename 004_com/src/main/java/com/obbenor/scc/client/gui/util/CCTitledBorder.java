package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.common.constants.GUIConstants;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A titled border in the console's label font.
 */
public class CCTitledBorder extends TitledBorder {

    public CCTitledBorder(String title) {
        super(title);
        setTitleFont(GUIConstants.LABEL_FONT);
    }

    public CCTitledBorder(Border border, String title) {
        super(border, title);
        setTitleFont(GUIConstants.LABEL_FONT);
    }
}
