/*
 * Shows two versions of one node's configuration of a given type side by side in a table whose two
 * column headers are combo boxes for picking versions. init formats each version's added time into
 * versionIds, and build creates the combo boxes, the table and the editable header. A change in
 * either combo box calls refreshModel, which finds the configurations whose formatted time matches
 * the selection and reloads the table model. Versions are shown and matched only by formatted
 * added time, and configurations are used as they are found in the node's version list.
 */
package com.obbenor.scc.client.gui.node.config;

import com.obbenor.scc.client.gui.node.config.util.CompareConfigObjectVersionsTableModel;
import com.obbenor.scc.client.gui.renderer.CompareConfigObjectVersionsTableRenderer;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.EditableHeader;
import com.obbenor.scc.client.gui.util.EditableHeaderTableColumn;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.common.DateTimePreference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * View more than one CCConfig object of same type.
 * The view allows viewing CCConfig objects of two versions side by side.
 * 
 * 
 */
public class CompareConfigObjectsVersionView extends JPanel {

    CCJComboBox version1;

    CCJComboBox version2;

    CCNode node;

    CCConfig config1;

    CCConfig config2;

    /**
     * All versions of this configuration type for the node, loaded once in init and scanned again
     * on every version change.
     */
    CCOrderedList versions;

    int type;

    /**
     * Formatted added times in the version list's own order; they serve both as the combo entries
     * and as the keys refreshModel compares.
     */
    String[] versionIds;

    JTable table;

    CompareConfigObjectVersionsTableModel model;

    public CompareConfigObjectsVersionView(CCNode node, CCConfig config1, CCConfig config2, int type) {
        this.node = node;
        this.config1 = config1;
        this.config2 = config2;
        this.type = type;
        init();
        // build fills the combo boxes from versionIds, so init must run first.
        build();
    }

    protected void init() {
        versions = node.getConfigVersionsList(type);
        ArrayList children = versions.getChildren();
        versionIds = new String[children.size()];
        for (int i = 0; i < children.size(); i++) {
            String addedTime = ((CCConfig) children.get(i)).getAddedTime();
            // A time that fails to parse leaves its slot null.
            try {
                String pref = DateTimePreference.getInstance().utc2PrefGUIShortFormat(addedTime);
                versionIds[i] = pref;
            } catch (ParseException e) {
            }
        }
    }

    protected void build() {
        version1 = new CCJComboBox(versionIds);
        version2 = new CCJComboBox(versionIds);
        try {
            // The starting choices come from the two configs passed in, formatted like versionIds
            // so that setSelectedItem can match them by string equality.
            String item1 = DateTimePreference.getInstance().utc2PrefGUIShortFormat(config1.getAddedTime());
            String item2 = DateTimePreference.getInstance().utc2PrefGUIShortFormat(config2.getAddedTime());
            version1.setSelectedItem(item1);
            version2.setSelectedItem(item2);
        } catch (ParseException e1) {
        }
        version1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Each change works out both sides again, not only the one whose combo box
                // changed.
                refreshModel();
            }
        });
        version2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                refreshModel();
            }
        });
        model = new CompareConfigObjectVersionsTableModel(config1, config2, type);
        table = new JTable(model);
        table.setRowSelectionAllowed(false);
        // Cell selection with SINGLE_SELECTION lets a single cell be picked, and getSelectedObject
        // reads its column.
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        CompareConfigObjectVersionsTableRenderer cellrenderer = new CompareConfigObjectVersionsTableRenderer();
        TableColumnModel colmodel = table.getColumnModel();
        for (Enumeration e = colmodel.getColumns(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof TableColumn) {
                ((TableColumn) o).setCellRenderer(cellrenderer);
            }
        }
        TableColumnModel columnModel = table.getColumnModel();
        // Create the editable table header
        table.setTableHeader(new EditableHeader(columnModel));
        // One renderer draws both column headers, and it is also added as a mouse listener on the
        // header.
        ComboRenderer renderer = new ComboRenderer(versionIds);
        EditableHeaderTableColumn col = (EditableHeaderTableColumn) table.getColumnModel().getColumn(0);
        col.setHeaderValue(version1.getSelectedItem());
        col.setHeaderRenderer(renderer);
        // version1 edits the header of column 0, so a choice made there fires version1's listener;
        // column 1 pairs with version2.
        col.setHeaderEditor(new DefaultCellEditor(version1));
        col = (EditableHeaderTableColumn) table.getColumnModel().getColumn(1);
        col.setHeaderValue(version2.getSelectedItem());
        col.setHeaderRenderer(renderer);
        col.setHeaderEditor(new DefaultCellEditor(version2));
        table.getTableHeader().addMouseListener(renderer);
        JScrollPane scroll = new JScrollPane(table);
        setLayout(new BorderLayout());
        add(scroll, BorderLayout.CENTER);
    }

    protected void refreshModel() {
        String ver1 = (String) version1.getSelectedItem();
        String ver2 = (String) version2.getSelectedItem();
        ArrayList children = versions.getChildren();
        // Later matches overwrite earlier ones, so when two versions share a formatted time, the
        // last one in the list is used.
        for (int i = 0; i < children.size(); i++) {
            String addedTime = ((CCConfig) children.get(i)).getAddedTime();
            try {
                String pref = DateTimePreference.getInstance().utc2PrefGUIShortFormat(addedTime);
                if (pref.equals(ver1)) {
                    // The list entry is used as it is, with no fetch for entries that are not yet
                    // loaded.
                    config1 = ((CCConfig) children.get(i));
                }
                if (pref.equals(ver2)) {
                    config2 = ((CCConfig) children.get(i));
                }
            } catch (ParseException e) {
            }
        }
        // If neither selection matches, the model is refreshed with the current configs unchanged.
        model.refresh(config1, config2);
    }

    class ComboRenderer
            extends JComboBox
            implements TableCellRenderer, MouseListener {

        ComboRenderer(String[] items) {
            super(items);
        }

        /**
         * Paints a header by selecting its value in this one combo box, and returns the same
         * component for both headers.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            setSelectedItem(value);
            return this;
        }

        public void mouseClicked(MouseEvent e) {
            System.out.println("mouse clicked");
            return;
        }

        public void mouseEntered(MouseEvent e) {
            return;
        }

        public void mouseExited(MouseEvent e) {
            return;
        }

        public void mousePressed(MouseEvent e) {
            return;
        }

        public void mouseReleased(MouseEvent e) {
            return;
        }
    }

    public JTable getTable() {
        return table;
    }

    public CCObject[] getSelectedObjects() {
        return model.getCCObjects(table.getSelectedRow());
    }

    public CCObject getSelectedObject() {
        int col = table.getSelectedColumn();
        // Uses the selected column as the index into the row's object array.
        return model.getCCObjects(table.getSelectedRow())[col];
    }
}
