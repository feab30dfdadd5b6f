package com.obbenor.scc.client.gui.laf;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The scrolling popup list of the console's combo boxes. The list of a CCCombo is made as wide
 * as its longest item, so long items are not cut off by a narrow combo box.
 */
public class CCComboPopup extends BasicComboPopup {

    public CCComboPopup(JComboBox combo) {
        super(combo);
    }

    @Override
    protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
        if (comboBox instanceof CCCombo)
            pw = Math.max(pw, ((CCCombo) comboBox).getPopupWidth());
        return super.computePopupBounds(px, py, pw, ph);
    }
}
