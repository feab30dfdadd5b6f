package com.obbenor.scc.client.gui.renderer;

import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Renders a table's column headings in the look of the table header. Column headings are read
 * from the resources under tableName + ".columnHeading." + tag.
 */
public class HeaderRenderer extends DefaultTableCellRenderer {

    public HeaderRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * The heading of the column with the given tag in the named table.
     */
    public static String getColName(String tableName, String colTag) {
        return ResourcesFactory.getInstance().getString(tableName + ".columnHeading." + colTag);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        JTableHeader header = (table != null) ? table.getTableHeader() : null;
        if (header != null) {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setText(value == null ? "" : value.toString());
        return this;
    }
}
