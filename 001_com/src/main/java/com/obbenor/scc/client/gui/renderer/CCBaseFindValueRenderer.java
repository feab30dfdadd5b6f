package com.obbenor.scc.client.gui.renderer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Base of the console's find-aware cell renderers: the cell at rowNum and colNum is drawn with
 * the found text highlighted, starting the search for it at cellIndex. Being a CCRenderer, a
 * column renderer built on it can be taken over by a find panel's FindValueRenderer.
 */
public class CCBaseFindValueRenderer extends DefaultTableCellRenderer implements CCRenderer {

    private String currentFindStr = "";
    private int rowNum = -1;
    private int colNum = -1;
    private int cellIndex = -1;
    protected boolean highlight;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        highlight = isFoundCell(row, column);
        return c;
    }

    protected boolean isFoundCell(int row, int column) {
        return row == rowNum && column == colNum && currentFindStr.length() > 0;
    }

    protected void paintComponent(Graphics g) {
        if (highlight) {
            g = NodeTreeCellRenderer.setupGraphicsForFind(g, this, getText(), currentFindStr, cellIndex);
        }
        super.paintComponent(g);
    }

    public String getCurrentFindStr() {
        return currentFindStr;
    }

    public void setCurrentFindStr(String currentFindStr) {
        this.currentFindStr = currentFindStr != null ? currentFindStr : "";
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public int getColNum() {
        return colNum;
    }

    public void setColNum(int colNum) {
        this.colNum = colNum;
    }

    public int getCellIndex() {
        return cellIndex;
    }

    public void setCellIndex(int cellIndex) {
        this.cellIndex = cellIndex;
    }
}
