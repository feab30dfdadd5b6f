package com.obbenor.scc.client.gui.util;

/**
 * Combo box whose list items show their help text as a tool tip. The ids name each item's help
 * entry (see CCHelpUtil.getTooltipIds) and, until setIds gives other ones, are the items' ids
 * for getValue and setValue. A "SEPARATOR" item is drawn as a line.
 */
public class CCJComboBoxWithTooltip extends CCJComboBox {

    public CCJComboBoxWithTooltip(Object[] items, String[] tooltipIds) {
        super(items, tooltipIds);
        setRenderer(CCHelpUtil.getCCListCellRenderer(tooltipIds == null ? new String[0] : tooltipIds));
    }
}
