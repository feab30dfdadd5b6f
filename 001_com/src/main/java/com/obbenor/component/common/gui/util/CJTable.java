package com.obbenor.component.common.gui.util;

import com.obbenor.component.common.gui.models.CCUserPrefTable;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The console's table. It has a name, and its columns follow the column layouts that the user
 * saves in the profile (see <CODE>UserProfile</CODE>): a layout names the tags of the columns
 * shown, in order, and their widths. The tags are those of a <CODE>CCUserPrefTable</CODE> model.
 */
public class CJTable extends JTable {
    protected String tableName;
    protected String columnLayoutName = "";
    protected Frame parentFrame;

    public CJTable(String tableName) {
        super();
        this.tableName = tableName;
        setName(tableName);
    }

    public CJTable(String tableName, TableModel model) {
        super(model);
        this.tableName = tableName;
        setName(tableName);
        if (model instanceof CCUserPrefTable) {
            ((CCUserPrefTable) model).setTable(this);
        }
        setColumnLayout(UserProfile.getLastLayoutName(tableName));
    }

    public CJTable(String tableName, CCUserPrefTable model) {
        this(tableName, (TableModel) model);
    }

    public String getTableName() {
        return tableName;
    }

    public Frame getParentFrame() {
        return parentFrame;
    }

    public void setParentFrame(Frame parentFrame) {
        this.parentFrame = parentFrame;
    }

    public String getColumnLayoutName() {
        return columnLayoutName;
    }

    public void setColumnLayoutName(String columnLayoutName) {
        this.columnLayoutName = (columnLayoutName == null) ? "" : columnLayoutName;
    }

    /**
     * The tags of all the model's columns.
     */
    protected String[] getModelColTags() {
        TableModel model = getModel();
        if (model instanceof CCUserPrefTable) {
            return ((CCUserPrefTable) model).getColTags();
        }
        String[] tags = new String[model.getColumnCount()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = model.getColumnName(i);
        }
        return tags;
    }

    /**
     * The tags of the columns shown, in order, comma separated.
     */
    public String getColTags() {
        String[] modelTags = getModelColTags();
        TableColumnModel columns = getColumnModel();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            int index = columns.getColumn(i).getModelIndex();
            if (index >= 0 && index < modelTags.length) {
                sb.append((sb.length() > 0) ? "," : "").append(modelTags[index]);
            }
        }
        return sb.toString();
    }

    /**
     * Shows the columns of the saved layout of that name; without one, every column.
     */
    public void setColumnLayout(String layoutName) {
        String[] tags = null;
        int[] widths = null;
        if (layoutName != null && layoutName.length() > 0 && UserProfile.haveLayout(tableName, layoutName)) {
            tags = UserProfile.getTableColumns(tableName, layoutName);
            widths = UserProfile.getTableColumnWidths(tableName, layoutName);
        }
        if (tags == null || tags.length == 0) {
            tags = getModelColTags();
        }
        setColumnLayout(tags, widths);
        setColumnLayoutName(layoutName);
    }

    /**
     * Shows the columns of those tags in that order, with those widths (or their own when null).
     */
    public void setColumnLayout(String[] colTags, int[] widths) {
        String[] modelTags = getModelColTags();
        TableModel model = getModel();
        TableColumnModel columns = getColumnModel();
        setAutoCreateColumnsFromModel(false);
        while (columns.getColumnCount() > 0) {
            columns.removeColumn(columns.getColumn(0));
        }
        for (int i = 0; i < colTags.length; i++) {
            for (int index = 0; index < modelTags.length; index++) {
                if (modelTags[index].equals(colTags[i].trim())) {
                    TableColumn column = new TableColumn(index);
                    column.setHeaderValue(model.getColumnName(index));
                    column.setIdentifier(modelTags[index]);
                    if (widths != null && i < widths.length && widths[i] > 0) {
                        column.setPreferredWidth(widths[i]);
                    }
                    columns.addColumn(column);
                    break;
                }
            }
        }
    }

    /**
     * Saves the columns shown and their widths under the current layout name.
     */
    public void saveColumnLayout() {
        saveColumnLayout(columnLayoutName);
    }

    /**
     * Saves the columns shown and their widths under that layout name, and makes it the last one
     * used.
     */
    public void saveColumnLayout(String layoutName) {
        if (layoutName == null) {
            return;
        }
        TableColumnModel columns = getColumnModel();
        ArrayList widths = new ArrayList();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            widths.add(Integer.valueOf(columns.getColumn(i).getWidth()));
        }
        int[] w = new int[widths.size()];
        for (int i = 0; i < w.length; i++) {
            w[i] = ((Integer) widths.get(i)).intValue();
        }
        UserProfile.saveColumnLayout(tableName, layoutName, getColTags(), w);
        UserProfile.setLastLayoutName(tableName, layoutName);
        setColumnLayoutName(layoutName);
    }
}
