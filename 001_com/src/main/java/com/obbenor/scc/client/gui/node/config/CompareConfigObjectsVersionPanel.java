/*
 * Shows two versions of one node's configuration of a given type side by side in a table, where
 * each column header is a combo box that picks the version for that column. init reads the node's
 * version list and builds display strings from each version's added time. build creates the combo
 * boxes, the table and the editable header. A change in either combo box calls refreshModel, which
 * finds the matching configurations and reloads the table model. The showDiff flag is kept on the
 * panel so it can be applied to the model again after each reload.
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
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.Version;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *View more than one CCConfig object of same versions. 
 * 
 * 
 */
public class CompareConfigObjectsVersionPanel extends JPanel {

    /**
     * Picks the version shown in column 0; version2 does the same for column 1.
     */
    CCJComboBox version1;

    CCJComboBox version2;

    CCNode node;

    CCConfig config1;

    CCConfig config2;

    /**
     * All versions of this configuration type for the node, loaded once in init and searched again
     * on every version change.
     */
    CCOrderedList versions;

    int type;

    /**
     * Plain formatted added times, in reverse list order; refreshModel compares the combo values
     * against this same form.
     */
    String[] versionIds;

    /**
     * The same strings as versionIds, except that the node's current version carries the
     * NodeConfigUtils.ASTRICK prefix.
     */
    String[] versionLabels;
    
    JTable table;

    CompareConfigObjectVersionsTableModel model;

    /**
     * The last value passed to showDiff; it is false until showDiff is first called.
     */
    boolean showDiff;

    public CompareConfigObjectsVersionPanel(CCNode node, CCConfig config1, CCConfig config2, int type) {
        this.node = node;
        this.config1 = config1;
        this.config2 = config2;
        this.type = type;
        // init must run before build, because build fills the combo boxes from the arrays that
        // init creates.
        init();
        build();
    }

    /**
     * initialize the version id combo box
     *  
     */
    protected void init() {
        versions = node.getConfigVersionsList(type);
        ArrayList children = versions.getChildren();
        versionIds = new String[children.size()];
        versionLabels = new String[children.size()];
        // Walks the list backwards, so the arrays hold its entries in reverse order: with three
        // children, slot 0 gets child 2 and slot 2 gets child 0.
        for (int i = children.size() - 1, k = 0; i >= 0; i--, k++) {
            Version v = ((CCConfig) children.get(i)).getConfigVersion();
            // If the added time cannot be parsed, both slots for this version stay null.
            try {
                String pref = DateTimePreference.getInstance().utc2PrefGUIShortFormat(v.getAddedTime());
                versionIds[k] = pref;
                // Only the label gets the prefix, so the id stays equal to the plain formatted
                // time that refreshModel produces.
                if (node.isThisCurrentVersion(type, v.getVersionID().toString())) {
                    pref = NodeConfigUtils.ASTRICK + pref;
                }
                versionLabels[k] = pref;
            } catch (ParseException e) {
            }
        }
    }

    /**
     * Build the panel
     * 
     */
    protected void build() {
        version1 = new CCJComboBox(versionLabels, versionIds);
        version2 = new CCJComboBox(versionLabels, versionIds);
        try {
            // The starting choices come from the two configs passed in, formatted the same way as
            // versionIds.
            String item1 = DateTimePreference.getInstance().utc2PrefGUIShortFormat(config1.getConfigVersion().getAddedTime());
            String item2 = DateTimePreference.getInstance().utc2PrefGUIShortFormat(config2.getConfigVersion().getAddedTime());
            version1.setValue(item1);
            version2.setValue(item2);
        } catch (ParseException e1) {
        }
        version1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                refreshModel();
                // refreshModel reloads the model, so the stored diff flag is passed to it again to
                // keep the highlighting choice.
                showDiff(showDiff);
            }
        });
        version2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                refreshModel();
                showDiff(showDiff);
            }
        });
        model = new CompareConfigObjectVersionsTableModel(config1, config2, type);
        table = new JTable(model);
        table.setRowSelectionAllowed(false);
        // Cell selection with SINGLE_SELECTION lets one cell, not a whole row, be picked, which
        // getSelectedObject relies on.
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        CompareConfigObjectVersionsTableRenderer cellrenderer = new CompareConfigObjectVersionsTableRenderer();
        TableColumnModel colmodel = table.getColumnModel();
        // A single renderer instance draws the cells of every column.
        for (Enumeration e = colmodel.getColumns(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof TableColumn) {
                ((TableColumn) o).setCellRenderer(cellrenderer);
            }
        }
        TableColumnModel columnModel = table.getColumnModel();
        // Create the editable table header
        table.setTableHeader(new EditableHeader(columnModel));
        // One ComboRenderer draws both headers, and it is also added as a mouse listener on the
        // header.
        ComboRenderer renderer = new ComboRenderer(versionLabels);
        EditableHeaderTableColumn col = (EditableHeaderTableColumn) table.getColumnModel().getColumn(0);
        col.setHeaderValue(version1.getSelectedItem());
        col.setHeaderRenderer(renderer);
        // version1 is the header editor for column 0, so a choice made in that header fires
        // version1's listener; column 1 pairs with version2 in the same way.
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

    /**
     * Reload the selected configuration object and set to CompareConfigObjectVersionsTableModel
     *  
     */
    protected void refreshModel() {
        String ver1 = version1.getValue();
        String ver2 = version2.getValue();
        ArrayList children = versions.getChildren();
        // Scans every version; if two versions format to the same string, the later one in the
        // list wins.
        for (int i = 0; i < children.size(); i++) {
            Version v = ((CCConfig) children.get(i)).getConfigVersion();
            try {
                String pref = DateTimePreference.getInstance().utc2PrefGUIShortFormat(v.getAddedTime());
                if (pref.equals(ver1)) {
                    config1 = ((CCConfig) children.get(i));
                    // A configuration that is not yet loaded is fetched through the proxy, and the
                    // fetched object becomes that side's config.
                    if (!config1.isRetreived()) {
                        config1 = ControlCenterProxy.getInstance().getNodeConfiguratonObjects(node, type, config1);
                    }
                }
                if (pref.equals(ver2)) {
                    config2 = ((CCConfig) children.get(i));
                    if (!config2.isRetreived()) {
                        config2 = ControlCenterProxy.getInstance().getNodeConfiguratonObjects(node, type, config2);
                    }
                }
            } catch (ParseException e) {
            } catch (Exception e) {
                // A failed fetch shows an error dialog and the scan goes on, leaving that side set
                // to the list entry that was not loaded.
                JOptionPane.showMessageDialog(this, String.valueOf(e.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        // When nothing matches, the model is refreshed with the configurations it already had.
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
         * component for every header.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            setSelectedItem(value);
            return this;
        }

        public void mouseClicked(MouseEvent e) {
            System.out.println("mouse clicked");
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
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

    /**
     * showDiff to compare the column cell value
     * @param showDiff
     */
    public void showDiff(boolean showDiff) {
        this.showDiff = showDiff;
        model.showDiff(showDiff);
    }

}
