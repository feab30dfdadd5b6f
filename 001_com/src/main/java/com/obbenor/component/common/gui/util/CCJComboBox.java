package com.obbenor.component.common.gui.util;

import javax.swing.JComboBox;

/**
 * A combo box whose items show labels and may stand for ids: getValue gives the id of the
 * selected item (its text when there are no ids), setValue selects the item of an id.
 */
public class CCJComboBox extends JComboBox {
    protected String[] ids;

    public CCJComboBox() {
        super();
    }

    public CCJComboBox(Object[] items) {
        super(items);
    }

    public CCJComboBox(Object[] items, String[] ids) {
        super(items);
        this.ids = ids;
    }

    public String[] getIds() {
        return ids;
    }

    public void setIds(String[] ids) {
        this.ids = ids;
    }

    /**
     * The id of the selected item; its text without ids; "" without a selection.
     */
    public String getValue() {
        int selInd = getSelectedIndex();
        if (ids != null && ids.length > selInd) {
            return (selInd >= 0) ? ids[selInd] : "";
        }
        return (getSelectedItem() != null) ? getSelectedItem().toString() : "";
    }

    /**
     * Selects the item of that id, or without ids the item of that text. An id that the items lack
     * is added as an item of its own, so that it is shown and given back as it was set.
     */
    public void setValue(String id) {
        if (ids != null) {
            int count = getItemCount();
            for (int i = 0; i < ids.length && i < count; i++) {
                if (ids[i].equals(id)) {
                    setSelectedIndex(i);
                    return;
                }
            }
            if (id != null && id.length() > 0 && ids.length == count) {
                String[] more = new String[count + 1];
                System.arraycopy(ids, 0, more, 0, count);
                more[count] = id;
                ids = more;
                addItem(id);
                setSelectedIndex(count);
            }
        } else {
            setSelectedItem(id);
        }
    }
}
