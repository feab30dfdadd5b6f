package com.obbenor.scc.client.gui.util;

import javax.swing.JList;

/**
 * A list whose items can carry ids, index for index, as CCJComboBox does.
 */
public class CCJList extends JList {

    private Object[] ids;

    public void setIds(Object[] ids) {
        this.ids = ids;
    }

    /**
     * The id of the selected item; the item itself when no id covers it, and null when nothing is
     * selected.
     */
    public Object getSelectedId() {
        int index = getSelectedIndex();
        if (index < 0) {
            return null;
        }
        return ids != null && ids.length > index ? ids[index] : getSelectedValue();
    }
}
