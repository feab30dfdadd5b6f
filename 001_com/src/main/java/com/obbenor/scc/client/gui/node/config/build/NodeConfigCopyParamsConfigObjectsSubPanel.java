/*
 * Builds a checkbox table of configuration object IDs gathered from a list of servers and reports
 * which ones the user ticked. setValues fetches the IDs from each server once, counts how often
 * each ID occurs and builds one row per ID. It sorts the rows, keeps earlier ticks and installs
 * the table model with checkbox renderers and an editor. Rows and the header checkbox share the
 * "selected" attribute of the CCObject rows in data. getValues turns that attribute into the
 * "configIds" list, which validate checks with checkRequiredList.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class NodeConfigCopyParamsConfigObjectsSubPanel extends SubPanel {

    int manageType;
    String[] servers;
    CCNode node;
    /**
     * Rows currently shown in the table; the header renderer holds the same array, so ticking in
     * either place updates these objects.
     */
    CCObject[] data;
    boolean isTemplate;
    boolean isConfigObjectIDsRetrieved = false; // Create bool process table only first time.
    /**
     * Raw IDs with one entry per occurrence per server, so an ID found on two servers appears
     * twice; this is what the occurrence counts in setValues rely on.
     */
    ArrayList config_objects = new ArrayList();

    public NodeConfigCopyParamsConfigObjectsSubPanel(PanelManager manager, boolean isTemplate) {

        super(manager, "config_objects");
        this.isTemplate = isTemplate;
        setIconAndLabel((String) manager.getValues().get("id"), null);
        addXmltags = new String[] { "configIds" };

    }

    public void init() {

        super.init();
        // A "isTemplate" string in the manager values overrides the constructor flag; if absent
        // the constructor value stays.
        String temp = (String) manager.values.get("isTemplate");
        if (temp != null) {
            isTemplate = Boolean.parseBoolean(temp);
        }

    }

    /**
     * Leaves "configIds" unset when setValues has never built rows, so validation then sees no
     * list.
     */
    public void getValues(Map values) {
        // Collect the ids of all selected config objects.
        if (data != null) {
            ArrayList idList = new ArrayList();
            for (int i = 0; i < data.length; i++) {
                String sel = data[i].getAttribute("selected");
                if (sel != null && sel.equals("true")) {
                    idList.add(data[i].getId());
                }
            }
            values.put("configIds", idList);
        }
    }

    public void setValues(Map values) {

        servers = (String[]) values.get("servers");
        // When "manageType" is missing, the value from the previous call (initially 0) is kept.
        Object manageTypeValue = manager.values.get("manageType");
        if (manageTypeValue != null) {
            manageType = ((Integer) manageTypeValue).intValue();
        }
        // The target's ID decides which row is preselected and moved to the bottom, so "_obj" must
        // be present.
        CCObject target = (CCObject) manager.values.get("_obj");
        List configIDs = new ArrayList();
        List<String> serversList = new ArrayList<>();
        // Do not re-create the config objects list once it has been retrieved.
        if (servers != null && !isConfigObjectIDsRetrieved) {
            for (int i = 0; i < servers.length; i++) {
                CCNode node = cc.getNode(servers[i]);
                if (node != null) {
                    try {
                        // A node with no last-synch date has its configuration refreshed first so
                        // it has IDs to report; a CCException here is ignored and the node is
                        // still queried below.
                        Date dt = ControlCenterProxy.getAgent().getLastSynch(node.getId(), manageType);
                        if (dt == null) {
                            NodeConfigUtils.refreshNodeConfiguration(node, manageType);
                        }
                    } catch (CCException e){ }
                    serversList.add(node.getId());
                }
            }
            if (!serversList.isEmpty()) {
                // Type 10 reads IDs one server at a time through getSecurePlusNodeIDs; every other
                // type uses one batched lookup keyed by node ID.
                if (manageType != 10) {
                    Map<String, List<String>> configIDsMap = NodeConfigUtils.getConfigObjectsIDs(serversList, manageType);
                    for (String server : serversList) {
                        List<String> configIDs2 = configIDsMap.get(server);
                        if (configIDs2 != null && !configIDs2.isEmpty()) {
                            config_objects.addAll(configIDs2);
                        }
                    }

                    // The flag is only set when at least one server resolved to a node, so if none
                    // do, a later call tries again.
                    isConfigObjectIDsRetrieved = true; // Create bool process table only first time.
                }

                else {
                    // Have to manually get the Node List for Secure Plus.
                    for (String server : serversList) {
                        configIDs = new ArrayList();
                        try {
                            configIDs = ControlCenterProxy.getAgent().getSecurePlusNodeIDs(server);
                            if (configIDs != null && !configIDs.isEmpty()) {
                                config_objects.addAll(configIDs);
                            }
                        } catch (CCException e) {  }

                    }
                    isConfigObjectIDsRetrieved = true; // Create bool process table only first time.
                }
            }
        }

        // Count how many servers each config object id was found on.
        HashMap map = new HashMap();
        Iterator iter = config_objects.iterator();
        while (iter.hasNext()) {
            String id = (String) iter.next();
            // For type 3 every ID is counted as "text", so the table gets a single row; for
            // example three collected IDs give "text (found on 3/N servers)".
            if (manageType == 3) {
                id = "text";
            }
            if (map.containsKey(id)) {
                int count = ((Integer) map.get(id)).intValue();
                count++;
                map.put(id, count);
            } else {
                map.put(id, 1);
            }
        }

        CCOrderedList main = new CCOrderedList("configobjects");
        Set keys = map.keySet();
        Iterator keyIter = keys.iterator();
        while (keyIter.hasNext()) {
            String id = (String) keyIter.next();
            Map attribs = new HashMap();
            // The target row starts ticked; for templates every row starts ticked.
            if (id.equals(target.getId())) {
                attribs.put("selected", "true");
            }
            attribs.put("id", id);
            if (isTemplate) {
                attribs.put("selected", "true");
            }
            int count = ((Integer) map.get(id)).intValue();
            String text = id;
            // Counts are occurrences, so an ID seen on 2 of 3 servers is labelled "X (found on 2/3
            // servers)"; IDs seen once show just the ID.
            if (count > 1) {
                text = id + " (found on " + map.get(id) + "/" + servers.length + " servers)";
            }
            attribs.put("_text", text);
            CCObject configObj = new CCObject(null, attribs);
            main.add(configObj);
        }

        // Extract Selected Standard from Unsorted List and Add At Bottom.
        ArrayList mainList = main.getChildren();
        CCObject currentObj = null;
        Iterator mainIter = mainList.iterator();
        while (mainIter.hasNext()) {
            CCObject child = (CCObject)mainIter.next();
            // The target row is taken out before sorting and appended after it, so it always ends
            // up as the last row.
            if (child.getId().equals(target.getId())) {
                currentObj = child;
                break;
            }
        }

        if (currentObj != null) {
            main.remove(currentObj);
        }

        // Sort Table Objects
        main.sortBy(compareById);
        if (currentObj != null) {
            main.add(currentObj);
        }

        // Preserve Previous Selections.
        CCObject[] sortedData = (CCObject[])main.getChildren().toArray(CCObject.EMPTY_OBJECT_ARRAY);
        // Ticks from the previous rows override the preselection above, even when the previous
        // value was unset.
        if (data != null) {
            for (int i = 0; i < sortedData.length; i++) {
                CCObject sortedObj = sortedData[i];
                for (int j = 0; j < data.length; j++) {
                    if (data[j].getId().equals(sortedObj.getId())) {
                        sortedObj.setAttribute("selected", data[j].getAttribute("selected"));
                    }
                }
            }
        }

        data = sortedData;
        // The table is only rebuilt when the named component is a CCScrollPane; otherwise data
        // changes but no table shows it.
        Object tableObj = panel.getComponentByName("config_objects");
        if (tableObj instanceof CCScrollPane) {
            CCJTable table = (CCJTable)((CCScrollPane)tableObj).getComp();
            // Only the checkbox column can be edited; the text column is read-only.
            CCObjectTableModel model = new CCObjectTableModel("table.config_objects", main) {
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    if (columnIndex == 0) {
                        return true;
                    } // Only Allow Checkbox to be Editable.
                    else {
                        return false;
                    }
                }
            };

            table.setModel(model);
            table.getColumnModel().getColumn(0).setMaxWidth(25);
            table.getColumnModel().getColumn(0).setCellRenderer(new CheckBoxRenderer(table));
            table.getColumnModel().getColumn(0).setCellEditor(new CheckBoxEditor(new JCheckBox(), table));
            // The header renderer adds itself as a header mouse listener, so old ones are removed
            // first; otherwise each call would stack another listener toggling an older data
            // array.
            MouseListener[] headerListeners = table.getTableHeader().getMouseListeners();
            for (int i = 0; i < headerListeners.length; i++) {
                if (headerListeners[i] instanceof CheckBoxRenderer) {
                    table.getTableHeader().removeMouseListener(headerListeners[i]);
                }
            }
            table.getColumnModel().getColumn(0).setHeaderRenderer(new CheckBoxRenderer(table, true, this.data));
        }

    }

    public void validate(Map values) throws CCException {

        Validator validator = new Validator(values);
        validator.checkRequiredList("configIds");

    }

    /**
     * Draws the tick state of a row, or in header mode draws one checkbox for the whole table and
     * toggles every row when clicked.
     */
    class CheckBoxRenderer extends DefaultTableCellRenderer implements MouseListener {

        JCheckBox checkBox = new JCheckBox();
        boolean headerRend = false;
        CCObject data[];
        JTable table;

        /**
         * Cell-mode constructor; it keeps no table or data and uses the table passed to each
         * render call.
         */
        public CheckBoxRenderer(JTable table) {
            checkBox.setHorizontalAlignment(JLabel.CENTER);
        }

        /**
         * Header-mode constructor; it registers this renderer as a mouse listener on the header,
         * which setValues relies on when removing old ones.
         */
        public CheckBoxRenderer(JTable table, boolean headerRend, CCObject data[]) {
            this.headerRend = headerRend;
            this.data = data;
            this.table = table;
            JTableHeader header = table.getTableHeader();
            checkBox.setOpaque(true);
            checkBox.setHorizontalAlignment(JLabel.CENTER);
            checkBox.setBackground(header.getBackground());
            header.addMouseListener((MouseListener)this);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            String x = "";
            CCObject obj = ((CCObjectTableModel)table.getModel()).getObject(row);

            if (headerRend) {
                x = value.toString();
            } else {
                x = obj.getAttribute("selected");
            }
            // An unset or empty selection counts as unticked.
            if (x == null || x.length() == 0) {
                x = "false";
            }
            if (x != null) {
                if (headerRend) {
                    // Header box is checked only when every row is selected.
                    boolean b = true;
                    for (int i = 0; i < data.length; i++) {
                        String sel = data[i].getAttribute("selected");
                        if (sel == null) {
                            sel = "";
                        }
                        if (sel != null && Boolean.parseBoolean(sel) == false) {
                            b = false;
                            break;
                        }
                    }
                    checkBox.setSelected(b);
                } else {
                    boolean b = Boolean.parseBoolean(x.toString());
                    checkBox.setSelected(b);
                }
            }

            return checkBox;

        }

        /**
         * A click on the first column's header flips the header box and writes the new state to
         * every row.
         */
        public void mouseClicked(MouseEvent e) {
            // Only a click on the first column's header toggles the rows.
            if (table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint())) != 0)
                return;

            this.checkBox.setSelected(!this.checkBox.isSelected());
            boolean b = this.checkBox.isSelected();
            for (int i = 0; i < data.length; i++) {
                data[i].setAttribute("selected", "" + b);
            }
            // Both the rows and the header are repainted so the cell ticks and the header box
            // match the new state.
            table.repaint();
            table.getTableHeader().repaint();

        }

        public void mouseEntered(MouseEvent arg0) {
        }

        public void mouseExited(MouseEvent arg0) {
        }

        public void mousePressed(MouseEvent arg0) {
        }

        public void mouseReleased(MouseEvent arg0) {
        }

    }

    /**
     * Sorts CCObjects by ID and other objects by toString, in reverse, ignoring case; equals is
     * identity-based.
     */
    public static Comparator compareById = new Comparator() {

        public int compare(Object o1, Object o2) {

            String s1 = (o1 instanceof CCObject) ? ((CCObject)o1).getId() : o1.toString();
            String s2 = (o2 instanceof CCObject) ? ((CCObject)o2).getId() : o2.toString();
            return s2.compareToIgnoreCase(s1);

        }

        public boolean equals(Object obj) {
            return this == obj;
        }

    };

    /**
     * Checkbox editor that copies each edit straight into the row object, so getValues sees it
     * without other model updates.
     */
    class CheckBoxEditor extends DefaultCellEditor {

        JCheckBox checkBox = new JCheckBox();
        CCJTable table;

        public CheckBoxEditor(JCheckBox checkBox, CCJTable table) {

            super(checkBox);
            this.checkBox = checkBox;
            this.table = table;
            checkBox.setHorizontalAlignment(JLabel.CENTER);

        }

        public boolean stopCellEditing() {
            return delegate.stopCellEditing();
        }

        /**
         * Writes the value to the row at table.getSelectedRow(), which assumes the clicked row is
         * also the selected one. It repaints the header so the tick-all box reflects the change.
         */
        public Object getCellEditorValue() {
            Object x = delegate.getCellEditorValue();
            CCObject tmp = ((CCObjectTableModel)table.getModel()).getObject(table.getSelectedRow());
            tmp.setAttribute("selected", x.toString());
            table.repaint();
            table.getTableHeader().repaint();
            return x;
        }

    }

}
