/*
 * Receives Swing table model change events and ignores every one of them.
 */
package com.obbenor.scc.client.proxy;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TraceTableListener implements TableModelListener {
	
	@Override
	public void tableChanged(TableModelEvent e) {
	}
}
