/*
 * Table header over a given column model whose column-move handling simply passes through to
 * JTableHeader.
 */
package com.obbenor.scc.client.gui.alerts;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class AlertsTableHeader extends JTableHeader {

public AlertsTableHeader(TableColumnModel cm) {
		super(cm);
	}
	
	public void columnMoved(TableColumnModelEvent e) {
		   super.columnMoved(e); 
	}


}
