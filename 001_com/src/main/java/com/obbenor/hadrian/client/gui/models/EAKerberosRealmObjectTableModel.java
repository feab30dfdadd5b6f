package com.obbenor.hadrian.client.gui.models;

import com.obbenor.component.common.gui.models.GUIObjectTableModel;

/**
 * Table of the Kerberos realm definitions (GUIKerberosRealmDefObject) of an ordered list; the table's columns come from its resources.
 */
public class EAKerberosRealmObjectTableModel extends GUIObjectTableModel {

    public EAKerberosRealmObjectTableModel(String tableName) {
        super(tableName);
    }
}
