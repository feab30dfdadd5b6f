package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.models.CCUserPrefTable;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The console's table. Its name (the resource key of the table, such as "table.messages") keys
 * the user's column layouts in the user profile: when the model names its columns by tags
 * (CCUserPrefTable), the table shows the columns, order and widths of the current layout, and
 * saveColumnLayout stores what the user has arranged.
 */
public class CCJTable extends JTable {

    /** The name of the current column layout; "" is the table's unnamed layout. */
    protected String columnLayoutName = "";

    public CCJTable(String tableName) {
        super();
        setName(tableName);
        columnLayoutName = UserProfile.getLastLayoutName(tableName);
    }

    public CCJTable(String tableName, TableModel model) {
        super(model);
        setName(tableName);
        columnLayoutName = UserProfile.getLastLayoutName(tableName);
        createDefaultColumnsFromModel();
    }

    /**
     * Draws an icon value alone, centred: the look and feel may keep no Icon renderer of its own
     * (Nimbus keeps none), and the Object renderer, such as a find panel's, draws its text.
     */
    private final DefaultTableCellRenderer iconRenderer = new DefaultTableCellRenderer() {
        @Override
        protected void setValue(Object value) {
            setIcon((Icon) value);
            setHorizontalAlignment(CENTER);
        }
    };

    /**
     * A cell whose value is an icon (the models' enabled, alert and type columns) is drawn as that
     * icon, unless its column has a renderer of its own.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (getColumnModel().getColumn(column).getCellRenderer() == null && getValueAt(row, column) instanceof Icon) {
            return iconRenderer;
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new CCJTableHeader();
    }

    /**
     * Columns follow the current layout when the table is named and the model has column tags;
     * otherwise every model column is shown.
     */
    @Override
    public void createDefaultColumnsFromModel() {
        if (getName() == null || getName().length() == 0 || !(getModel() instanceof CCUserPrefTable)) {
            super.createDefaultColumnsFromModel();
            return;
        }
        setColumnLayout(UserProfile.getTableColumns(getName(), columnLayoutName),
                        UserProfile.getTableColumnWidths(getName(), columnLayoutName));
    }

    public String getColumnLayoutName() {
        return columnLayoutName;
    }

    public void setColumnLayoutName(String layoutName) {
        columnLayoutName = (layoutName == null) ? "" : layoutName;
    }

    /**
     * Shows the columns of the named layout and makes it the table's last used layout.
     */
    public void setColumnLayout(String layoutName) {
        setColumnLayoutName(layoutName);
        setColumnLayout(UserProfile.getTableColumns(getName(), columnLayoutName),
                        UserProfile.getTableColumnWidths(getName(), columnLayoutName));
        UserProfile.setLastLayoutName(getName(), columnLayoutName);
    }

    /**
     * Shows the model columns with the given tags, in that order, with the given preferred widths
     * (null or missing widths keep the default width). Tags that the model does not have are
     * skipped; when none is left, every model column is shown.
     */
    public void setColumnLayout(String[] tags, int[] widths) {
        TableModel model = getModel();
        String[] allTags = (model instanceof CCUserPrefTable) ? ((CCUserPrefTable) model).getColTags() : null;
        TableColumnModel cm = getColumnModel();
        while (cm.getColumnCount() > 0)
            cm.removeColumn(cm.getColumn(0));
        int added = 0;
        for (int i = 0; tags != null && allTags != null && i < tags.length; i++) {
            int modelIndex = indexOf(allTags, tags[i]);
            if (modelIndex < 0 || modelIndex >= model.getColumnCount())
                continue;
            TableColumn column = new TableColumn(modelIndex);
            column.setIdentifier(allTags[modelIndex]);
            column.setHeaderValue(model.getColumnName(modelIndex));
            if (widths != null && i < widths.length && widths[i] > 0)
                column.setPreferredWidth(widths[i]);
            addColumn(column);
            added++;
        }
        if (added == 0)
            super.createDefaultColumnsFromModel();
    }

    /**
     * Saves the current columns and widths under the current layout name.
     */
    public void saveColumnLayout() {
        saveColumnLayout(columnLayoutName);
    }

    public void saveColumnLayout(String layoutName) {
        if (getName() == null || getName().length() == 0 || !(getModel() instanceof CCUserPrefTable))
            return;
        if (layoutName == null)
            layoutName = "";
        TableColumnModel cm = getColumnModel();
        int[] widths = new int[cm.getColumnCount()];
        for (int i = 0; i < widths.length; i++)
            widths[i] = cm.getColumn(i).getWidth();
        UserProfile.saveColumnLayout(getName(), layoutName, getColTags(), widths);
        UserProfile.setLastLayoutName(getName(), layoutName);
    }

    /**
     * The tags of the shown columns, in view order, separated by commas.
     */
    public String getColTags() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < getColumnCount(); i++) {
            if (i > 0)
                buf.append(',');
            buf.append(getColumnTagName(i));
        }
        return buf.toString();
    }

    /**
     * The tag of the model column shown at the given view column.
     */
    public String getColumnTagName(int column) {
        int modelIndex = convertColumnIndexToModel(column);
        TableModel model = getModel();
        if (model instanceof CCUserPrefTable) {
            String[] tags = ((CCUserPrefTable) model).getColTags();
            if (modelIndex >= 0 && modelIndex < tags.length)
                return tags[modelIndex];
        }
        return modelIndex >= 0 ? model.getColumnName(modelIndex) : "";
    }

    /**
     * Sets every column to the width of its widest cell or header.
     */
    public void packTable() {
        TableColumnModel cm = getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++)
            packColumn(this, cm.getColumn(i), 2, -1);
    }

    /**
     * Sets the column's preferred width to its widest cell or header plus margin on each side,
     * at most maxWidth when maxWidth is positive.
     */
    public void packColumn(JTable table, TableColumn column, int margin, int maxWidth) {
        int viewIndex = table.convertColumnIndexToView(column.getModelIndex());
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer == null && table.getTableHeader() != null)
            renderer = table.getTableHeader().getDefaultRenderer();
        int width = 0;
        if (renderer != null) {
            Component comp = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, viewIndex);
            width = comp.getPreferredSize().width;
        }
        if (viewIndex >= 0) {
            for (int row = 0; row < table.getRowCount(); row++) {
                Component comp = table.prepareRenderer(table.getCellRenderer(row, viewIndex), row, viewIndex);
                width = Math.max(width, comp.getPreferredSize().width);
            }
        }
        width += 2 * margin;
        if (maxWidth > 0)
            width = Math.min(width, maxWidth);
        column.setPreferredWidth(width);
    }

    private static int indexOf(String[] tags, String tag) {
        if (tag == null)
            return -1;
        for (int i = 0; i < tags.length; i++)
            if (tag.trim().equals(tags[i]))
                return i;
        return -1;
    }
}
