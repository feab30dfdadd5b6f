package com.obbenor.hadrian.client.gui.models;

import com.obbenor.component.common.gui.models.GUIObjectTableModel;

/**
 * Table of the certificate extension definitions (GUIExtensionDefObject) of an ordered list; the table's columns come from its resources.
 */
public class EACertExtObjectTableModel extends GUIObjectTableModel {

    public EACertExtObjectTableModel(String tableName) {
        super(tableName);
    }
}
