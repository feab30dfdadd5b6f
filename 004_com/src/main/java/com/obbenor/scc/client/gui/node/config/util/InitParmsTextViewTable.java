/*
 * A JTable subtype that adds no behaviour of its own.
 */
package com.obbenor.scc.client.gui.node.config.util;

import javax.swing.JTable;

public class InitParmsTextViewTable extends JTable {
}
