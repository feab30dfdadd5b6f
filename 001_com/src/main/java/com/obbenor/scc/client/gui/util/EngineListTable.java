package com.obbenor.scc.client.gui.util;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The list of engines that the reconnection dialog shows. While the console tries the engines
 * one after the other, the row of the engine being tried is highlighted.
 */
public class EngineListTable extends JTable {

    public EngineListTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setEnabled(false);
    }

    /**
     * The table is made tall enough to show the given number of rows.
     */
    public void setTableHeight(int rows) {
        Dimension size = getPreferredSize();
        setPreferredScrollableViewportSize(new Dimension(size.width, Math.max(rows, 1) * getRowHeight()));
    }

    /**
     * Highlights the given row across its columns (the engine now being tried).
     */
    public void paintLine(int row, int columnCount) {
        if (row < 0 || row >= getRowCount())
            return;
        setRowSelectionInterval(row, row);
        if (columnCount > 0)
            setColumnSelectionInterval(0, Math.min(columnCount, getColumnCount()) - 1);
        scrollRectToVisible(getCellRect(row, 0, true));
        paintImmediately(getVisibleRect());
    }
}
