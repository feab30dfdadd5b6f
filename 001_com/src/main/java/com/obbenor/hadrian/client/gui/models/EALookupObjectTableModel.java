package com.obbenor.hadrian.client.gui.models;

import com.obbenor.component.common.gui.models.GUIObjectTableModel;

/**
 * Table of the lookup rows (GUILookupDefObject) of an ordered list; the table's columns come from its resources.
 */
public class EALookupObjectTableModel extends GUIObjectTableModel {

    public EALookupObjectTableModel(String tableName) {
        super(tableName);
    }
}
