package com.obbenor.scc.client.gui.util;

import javax.swing.table.TableModel;

/**
 * The read-only table of a server's license details (one property a row), named like the other
 * console tables so its column layout is kept in the user profile.
 */
public class CCJLicenseManagementTable extends CCJTable {

    public CCJLicenseManagementTable(String tableName, TableModel model) {
        super(tableName, model);
    }
}
