package com.obbenor.hadrian.client.gui.models;

import com.obbenor.component.common.gui.util.KeyValueTable;

import java.util.List;

/**
 * The key/value rows (each a list of the property name and its value) of one certificate
 * extension.
 */
public class EACertExtPropKeyValueModel extends KeyValueTable.KeyValueModel {

    public EACertExtPropKeyValueModel(List rows) {
        super(rows);
    }
}
