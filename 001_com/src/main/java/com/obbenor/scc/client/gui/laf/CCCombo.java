package com.obbenor.scc.client.gui.laf;

/**
 * A combo box that knows how wide its popup list should be to show its longest item.
 *
 * @see com.obbenor.scc.client.gui.laf.CCComboPopup
 */
public interface CCCombo {

    /**
     * The ideal width in pixels of the popup list.
     */
    int getPopupWidth();
}
