package com.obbenor.scc.client.gui.util;

/**
 * A choice of a list or combo box: the id that a criterion sends ("|" separates several) and the
 * label that is shown.
 */
public class ListItem {

    private final String id;
    private final String label;

    public ListItem(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String toString() {
        return label;
    }

}
