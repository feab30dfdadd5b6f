package com.obbenor.component.common.gui.renderer;

import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.ResourcesFactory;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a column header of a console table: the column's label (resource
 * tableName + ".columnHeading." + colTag) on the look and feel's header border.
 */
public class HeaderRenderer extends DefaultTableCellRenderer {
    public HeaderRenderer() {
        setHorizontalAlignment(CENTER);
    }

    /**
     * The label of a column of a table.
     */
    public static String getColName(String tableName, String colTag) {
        return ResourcesFactory.getInstance().getString(tableName + ".columnHeading." + colTag);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        String text = (value == null) ? "" : value.toString();
        if (table instanceof CJTable && table.getColumnModel().getColumn(column).getIdentifier() instanceof String) {
            String tag = (String) table.getColumnModel().getColumn(column).getIdentifier();
            String name = getColName(((CJTable) table).getTableName(), tag);
            if (!name.endsWith(".columnHeading." + tag)) {
                text = name;
            }
        }
        setText(text);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        if (table != null && table.getTableHeader() != null) {
            setFont(table.getTableHeader().getFont());
            setForeground(table.getTableHeader().getForeground());
            setBackground(table.getTableHeader().getBackground());
        }
        return this;
    }
}
