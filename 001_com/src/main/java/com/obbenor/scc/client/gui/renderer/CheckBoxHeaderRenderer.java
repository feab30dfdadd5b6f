package com.obbenor.scc.client.gui.renderer;

import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Header of a check box column whose state is kept on the listed objects under an attribute.
 * The header box is checked when every listed object is checked; clicking it checks or clears
 * all of them. Registered as a model listener, it follows every change of the rows.
 */
public class CheckBoxHeaderRenderer extends JCheckBox implements TableCellRenderer, TableModelListener {

    protected CCOrderedList list;
    protected JTable table;
    protected String attribute;

    public CheckBoxHeaderRenderer(CCOrderedList list, JTable table, String attribute) {
        this.list = list;
        this.table = table;
        this.attribute = attribute;
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(true);
        JTableHeader header = table.getTableHeader();
        if (header != null) {
            header.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    JTableHeader h = (JTableHeader) e.getSource();
                    int column = h.columnAtPoint(e.getPoint());
                    if (column >= 0 && CheckBoxHeaderRenderer.this.attribute.equals(h.getColumnModel().getColumn(column).getIdentifier()))
                        setAll(!isAllChecked());
                }
            });
        }
    }

    /**
     * True when there are objects and every one of them is checked.
     */
    public boolean isAllChecked() {
        CCObject[] objects = list.getObjectArray();
        if (objects.length == 0)
            return false;
        for (int i = 0; i < objects.length; i++) {
            if (!Boolean.TRUE.equals(objects[i].getAttributes().get(attribute)))
                return false;
        }
        return true;
    }

    protected void setAll(boolean checked) {
        CCObject[] objects = list.getObjectArray();
        for (int i = 0; i < objects.length; i++)
            objects[i].getAttributes().put(attribute, Boolean.valueOf(checked));
        if (table.getModel() instanceof AbstractTableModel)
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        else
            tableChanged(null);
    }

    public void tableChanged(TableModelEvent e) {
        setSelected(isAllChecked());
        if (table.getTableHeader() != null)
            table.getTableHeader().repaint();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        JTableHeader header = table.getTableHeader();
        if (header != null) {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setSelected(isAllChecked());
        return this;
    }
}
