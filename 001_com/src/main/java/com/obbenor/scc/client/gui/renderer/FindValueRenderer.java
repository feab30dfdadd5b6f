package com.obbenor.scc.client.gui.renderer;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table renderer of the find panels: draws each cell as usual, through the column's own renderer
 * when the panel handed one over, and highlights the found text in the current cell.
 */
public class FindValueRenderer extends CCBaseFindValueRenderer {

    private final Map cellRenderers = new HashMap();

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        TableCellRenderer own = (TableCellRenderer) cellRenderers.get(table.getColumnModel().getColumn(column).getIdentifier());
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Clears what an earlier copied cell left on this label.
        setIcon(null);
        setHorizontalAlignment(LEADING);
        if (own == null) {
            return c;
        }
        Component o = own.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!highlight || !(o instanceof JLabel)) {
            return o;
        }
        // The column's renderer doesn't paint the highlight, so its look is copied onto this label.
        JLabel l = (JLabel) o;
        setText(l.getText());
        setIcon(l.getIcon());
        setFont(l.getFont());
        setForeground(l.getForeground());
        setBackground(l.getBackground());
        setHorizontalAlignment(l.getHorizontalAlignment());
        setBorder(l.getBorder());
        return this;
    }

    public boolean hasCellRenderer(Object identifier) {
        return cellRenderers.containsKey(identifier);
    }

    public void addTableCellRenderer(Object identifier, TableCellRenderer renderer) {
        cellRenderers.put(identifier, renderer);
    }
}
