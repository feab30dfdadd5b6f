package com.obbenor.scc.client.gui.renderer;

import com.obbenor.scc.client.gui.node.config.build.InitparmsDetailsSubPanel;
import com.obbenor.scc.client.gui.node.config.util.InitParmsTableViewTableModel;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCObject;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of the init parameters table view other than the value and check box: a
 * section row is bold, and a parameter that the file does not hold yet (added by "show all
 * parameters") is italic.
 */
public class InitParmParameterTableViewRenderer extends DefaultTableCellRenderer {

    InitParmsTableViewTableModel model;

    public InitParmParameterTableViewRenderer(InitParmsTableViewTableModel model) {
        this.model = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        CCObject obj = model.getObject(row);
        int style = Font.PLAIN;
        if (obj instanceof CCInitParmObject) {
            if (((CCInitParmObject) obj).isSection()) {
                style = Font.BOLD;
            } else if (obj.getAttribute(InitparmsDetailsSubPanel.NEW_PARM) != null) {
                style = Font.ITALIC;
            }
        }
        setFont(table.getFont().deriveFont(style));
        return this;
    }
}
