/*
 * Edits the settings of one connection in a dialog: provider, node type, host names and ports,
 * user, password, topic, client, channel and queue manager. Values pass through the shared map
 * from manager.getValues(); setValues copies the map into the components and getValues copies them
 * back. When the panel name contains "sspClusterConnection", host/port pairs are also kept as rows
 * in orderedList, shown in an editable table. moveValuesFromSingleToNonSingle and
 * moveValuesFromNonSingleToSingle convert between those rows and comma-joined "hostName"/"port"
 * strings in the map, with the direction chosen by mqNodeType. A test button validates the map,
 * builds node XML and runs a connection test on a background thread.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.renderer.HeaderRenderer;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel whose name comes from the constructor argument; getName() results containing
 * "sspClusterConnection" turn on the host/port table and the node-type switch check.
 */
public class SSPConnectionSubPanel extends SubPanel {

    /**
     * Separator used when joining table rows into the map strings and when splitting them back;
     * setupTable and getNumRowsEntered split on the same character written literally.
     */
    public static final String COMMA = ",";

    /**
     * Component name of the scroll pane that holds the host/port table, also used as the name of
     * the ordered list behind it.
     */
    public static final String ADDRESSES_PORTS = "_addressesAndPorts";

    /**
     * Name of the main panel.
     */
    public static final String SSP_CONNECTION = "sspConnection";
    /**
     * Values of the "mqNodeType" combo; getValues and translateValues treat any value other than
     * SSPNODETYPE_NOTSINGLE as single.
     */
    public static final String SSPNODETYPE_SINGLE = "single";
    public static final String SSPNODETYPE_NOTSINGLE = "notsingle";

    /**
     * Rows of the host/port table, one CCObject per row; stays null unless init builds the cluster
     * table, and the move methods then do nothing.
     */
    private CCOrderedList orderedList;
    String name = SSP_CONNECTION;

    /**
     * Provider combo; init finds it and setValues uses it directly.
     */
    private CCJComboBox combo;
    private CCJComboBox comboNodeType;
    private ItemListener itemListener;
    private ItemListener itemListenerNodeType;

    private CCJTable table;

    /**
     * Thread of the most recent connection test; each click of the test button replaces it.
     */
    Thread run;

    /**
     * The second argument becomes the panel name; addXmltags is set only for the plain connection
     * panel.
     */
    public SSPConnectionSubPanel(PanelManager manager, String us) {
        super(manager, us);
        name = us;
        if (us.equals(SSP_CONNECTION)) {
            addXmltags = new String[] { "_mqNodeType", "provider", "hostName", "port", "userId", "password", "topic",
                    "client", "channel", "queueManager" };
        }
    }

    /**
     * set up the panel, and listeners.
     */
    @Override
    public void init() {
        super.init();

        // The provider combo is shown but neither editable nor enabled, so the user cannot change
        // it directly.
        Object o = panel.getComponentByName("provider");
        if (o instanceof CCJComboBox) {
            combo = (CCJComboBox) o;
            combo.setEditable(false);
            combo.setEnabled(false);

            itemListener = new ItemListener() {
                // Guard against re-entry: getValues and onItemChanged can change the selection
                // again, and a nested event arriving while this is true is ignored.
                boolean inItemListener = false;

                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (!inItemListener && e.getStateChange() == ItemEvent.SELECTED) {
                        inItemListener = true;
                        // The selection is read first because getValues is called with
                        // includeJmsProvider false and does not write "provider", so it is put
                        // back by hand afterwards.
                        String selectedItemString = combo.getValue();

                        // preserve edits
                        getValues(manager.getValues(), false, false);

                        // put back combo selection
                        manager.getValues().put("provider", selectedItemString);

                        // determine which panel to show next and fire
                        manager.onItemChanged();
                    }
                    // Reset after every event, including DESELECTED ones, so the next selection is
                    // handled.
                    inItemListener = false;
                }
            };
            combo.addItemListener(itemListener);
        }

        o = panel.getComponentByName("mqNodeType");
        if (o instanceof CCJComboBox) {
            comboNodeType = (CCJComboBox) o;
            itemListenerNodeType = new ItemListener() {

                boolean inItemListenerNodeType = false;

                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Same re-entry guard as the provider listener, for the node-type combo.
                    if (!inItemListenerNodeType && e.getStateChange() == ItemEvent.SELECTED) {
                        inItemListenerNodeType = true;
                        String selectedItemString = comboNodeType.getValue();
                        // a cluster connection with several rows can't be switched to single
                        if (getName().contains("sspClusterConnection") && selectedItemString.equals(SSPNODETYPE_SINGLE)
                                && orderedList != null && orderedList.getList().size() > 2) {
                            // Blocks the switch to single when the table has more than two rows,
                            // e.g. two filled rows plus the trailing blank give size 3. One filled
                            // row plus the blank (size 2) may switch.
                            CCJOptionPane.showMessageDialog(manager,
                                    rf.getMessageString("msg.sspconnection.warning"),
                                    rf.getString("sspconnection.warning.label"), CCJOptionPane.WARNING_MESSAGE);
                            // The combo is set back to notsingle while the guard flag is still
                            // true, so the selection event caused here is ignored.
                            comboNodeType.setValue(SSPNODETYPE_NOTSINGLE);
                            comboNodeType.setSelectedItem(SSPNODETYPE_NOTSINGLE);
                            // The guard is cleared by hand because the early return skips the
                            // reset at the end of the method.
                            inItemListenerNodeType = false;
                            return;
                        }
                        // preserve edits
                        getValues(manager.getValues(), false, false);

                        // move data into the correct text boxes
                        translateValues(manager.getValues(), selectedItemString);

                        // put back combo selection
                        manager.getValues().put("mqNodeType", selectedItemString);

                        // determine which panel to show next and fire
                        manager.onItemChanged();
                    }
                    inItemListenerNodeType = false;
                }
            };
            comboNodeType.addItemListener(itemListenerNodeType);
        }

        // The table exists only on cluster panels; the cast assumes the named component is a
        // CCScrollPane.
        CCScrollPane scroll = (CCScrollPane) panel.getComponentByName(ADDRESSES_PORTS);
        if (scroll != null && getName().contains("sspClusterConnection")) {
            orderedList = new CCOrderedList(ADDRESSES_PORTS);
            table = (CCJTable) scroll.getComp();
            setupTable(scroll, table, orderedList);
        }

        o = panel.getComponentByName("testConnection");
        if (o instanceof JButton) {
            JButton testButton = (JButton) o;
            testButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // getValues fills manager.values from the components, and validate checks that
                    // map; getNodeXML reads the components again before building the XML.
                    try {
                        // If validation throws, the error is shown, no thread is started and no test runs.
                        getValues(manager.values);
                        validate(manager.values);
                        final String nodeXML = getNodeXML(manager.values);
                        // The test runs off the event thread because testConnection waits by
                        // sleeping until its task is done; failures are shown from that thread.
                        run = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    testConnection(nodeXML, rf.getString("explorer.test.title"));
                                } catch (CCException ccEx) {
                                    CCJOptionPane.showMessageDialog(manager.dialog,
                                            rf.getMessageString(ccEx.getMessage()), ccEx.getFullMsg(),
                                            rf.getString("error.title"), CCJOptionPane.ERROR_MESSAGE);
                                }
                            }
                        };
                        run.start();
                    } catch (CCException ccEx) {
                        CCJOptionPane.showMessageDialog(manager.dialog,
                                rf.getMessageString(ccEx.getMessage()), ccEx.getFullMsg(),
                                rf.getString("error.title"), CCJOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
    }

    /**
     * setup the table within the panel
     *
     * @param scroll - the scroll pane
     * @param table - table within the panel (non null)
     * @param orderedList - list of items to put in the table
     */
    private void setupTable(CCScrollPane scroll, CCJTable table, CCOrderedList orderedList) {
        String tableName = "table.sspConnections";

        // make sure we always get the order in which we put items into list.
        orderedList.setComparator(null);

        // put in a seed row for the table
        Map vals = manager.getValues();
        // Seeds rows from the map. For example, hostName "a,b" and port "1" give rows (a,1) and
        // (b,""). Unlike moveValuesFromSingleToNonSingle, no trailing blank row is added here. If
        // either string is null or empty, one blank row is added.
        String hostName = (String) vals.get("hostName");
        String webPort = (String) vals.get("port");
        if (hostName != null && hostName.length() != 0 && webPort != null && webPort.length() != 0) {
            String[] hostNames = hostName.split(",");
            String[] webPorts = webPort.split(",");

            for (int i = 0; i < hostNames.length; i++) {
                CCObject newObj = getTableObject();

                newObj.setAttribute("hostName", hostNames[i]);
                newObj.setAttribute("port", i < webPorts.length ? webPorts[i] : "");
                orderedList.add(newObj);
            }
        } else {
            CCObject newObj = getTableObject();
            orderedList.add(newObj);
        }

        // Every cell is editable. setValueAt writes the value under the column's tag on the row
        // object, appends a blank row when shouldAddRow says the last row has data, then lets
        // manageRows trim extra blanks.
        CCSortTableModel model = new CCSortTableModel(tableName, orderedList) {
            @Override
            public boolean isCellEditable(int row, int col) {
                return true;
            }

            @Override
            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                CCObject obj = (CCObject) orderedList.getList().get(rowIndex);
                String attrName = getColTags()[columnIndex];
                // Null values are ignored; the action column's editor returns null from
                // getCellEditorValue, so stopping that editor changes no data.
                if (aValue != null) {
                    obj.setAttribute(attrName, aValue.toString());
                    // Example: starting from one blank row, typing "h1" as host fills row 0.
                    // shouldAddRow is true, a blank is appended, and manageRows finds one empty
                    // row and leaves the two rows as they are.
                    if (shouldAddRow(orderedList)) {
                        CCObject newObj = getTableObject();
                        orderedList.add(newObj);
                    }
                    manageRows(orderedList);
                }
            }
        };

        // Orders rows by their position in orderedList, so the model shows insertion order. Each
        // compare does two linear indexOf searches.
        model.setComparator(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int idx1 = orderedList.getList().indexOf(o1);
                int idx2 = orderedList.getList().indexOf(o2);
                if (idx1 > idx2)
                    return 1;
                else if (idx1 == idx2)
                    return 0;
                return -1;
            }

            @Override
            public boolean equals(Object o) {
                return this == o;
            }
        });

        table.setModel(model);

        // One selected row, no column dragging and no sorting, so view row indices stay equal to
        // list indices used by setValueAt and the action editor.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        table.getTableHeader().setReorderingAllowed(false);
        model.setSortable(false);

        model.setTable(table);
        scroll.setComp(table);

        TableColumnModel columnModel = table.getColumnModel();

        // Columns are configured by identifier. An identifier containing "action" gets the
        // move/delete buttons. One containing "hostname*" is 400 wide, and any other column, such
        // as the port, is 173 wide. Both data columns get the red-asterisk header and the
        // validating renderer.
        Enumeration cols = columnModel.getColumns();
        while (cols.hasMoreElements()) {
            TableColumn column = (TableColumn) cols.nextElement();
            String idName = (String) column.getIdentifier();
            if (idName.toLowerCase().contains("action")) {
                column.setCellRenderer(new ActionPanelCellRenderer(table, orderedList));
                column.setCellEditor(new ActionPanelCellEditor(table, orderedList));
                column.setPreferredWidth(70);
            } else if (idName.toLowerCase().contains("hostname*")) {
                column.setHeaderRenderer(new RequiredFieldHeaderRenderer());
                column.setCellRenderer(new ConnectionValidatorCellRenderer());
                column.setPreferredWidth(400);
            } else {
                column.setHeaderRenderer(new RequiredFieldHeaderRenderer());
                column.setCellRenderer(new ConnectionValidatorCellRenderer());
                column.setPreferredWidth(173);
            }
        }
    }

    /**
     * should we add a row to the ordered list
     *
     * @param orderedList - list of items
     * @return true if we should add a row
     */
    private static boolean shouldAddRow(CCOrderedList orderedList) {
        // add is overwritten on every pass, so the result depends only on the last row: true when
        // it has a host or a port. An empty list gives false.
        boolean add = false;

        for (Iterator iterator = orderedList.getList().iterator(); iterator.hasNext();) {
            CCObject obj = (CCObject) iterator.next();

            String host = obj.getAttribute("hostName");
            String webPort = obj.getAttribute("port");

            if ((host != null && host.length() > 0) || (webPort != null && webPort.length() > 0)) {
                add = true;
            } else {
                add = false;
            }
        }

        return add;
    }

    /**
     * Remove any extra empty rows. If there are no rows then add a row.
     *
     * @param orderedList - list of items
     */
    private static void manageRows(CCOrderedList orderedList) {
        // Collects rows whose host and port are both null or empty, removes all of them but the
        // last, then adds a blank row when the list is empty or had no empty row at all. Example:
        // [h1, blank, blank] becomes [h1, blank], and [h1] becomes [h1, blank].
        List emptyRows = new ArrayList();

        for (Iterator iterator = orderedList.getList().iterator(); iterator.hasNext();) {
            CCObject obj = (CCObject) iterator.next();
            String host = obj.getAttribute("hostName");
            String webPort = obj.getAttribute("port");

            if ((host == null || host.length() == 0) && (webPort == null || webPort.length() == 0)) {
                emptyRows.add(obj);
            }
        }

        // The count is taken before removals, so the check below still sees whether any empty row
        // existed.
        int listSize = emptyRows.size();
        if (listSize > 1) {
            for (int i = 0; i < emptyRows.size() - 1; i++) {
                CCObject object = (CCObject) emptyRows.get(i);
                orderedList.remove(object);
            }
        }

        // if we have no rows then add on.
        if (orderedList.getList().size() == 0 || listSize == 0) {
            orderedList.add(getTableObject());
        }
    }

    /**
     * Support the panel refresh
     */
    @Override
    public void setValues(Map values) {

        // Listeners are detached while the combos are set, so a refresh does not rerun the
        // save-and-switch logic or call onItemChanged.
        combo.removeItemListener(itemListener);
        setComponentValue("provider", values);
        combo.addItemListener(itemListener);

        comboNodeType.removeItemListener(itemListenerNodeType);
        setComponentValue("mqNodeType", values);
        comboNodeType.addItemListener(itemListenerNodeType);

        // see if we are non single and move data into the right location
        String mqNodeType = (String) values.get("mqNodeType");

        setComponentValue("hostName", values);

        // The port field shows the value stored under "apiPort"; the map's "port" is overwritten
        // with it, and becomes null when "apiPort" is absent.
        Object apiPortValue = values.get("apiPort");
        values.put("port", apiPortValue);
        setComponentValue("port", values);

        setComponentValue("apiPort", values);

        setComponentValue("userId", values);
        setComponentValue("password", values);
        setComponentValue("topic", values);

        setComponentValue("client", values);
        setComponentValue("channel", values);
        setComponentValue("queueManager", values);

        // For notsingle, the table rows are rebuilt from the hostName and port strings just
        // written to the map.
        if (mqNodeType != null && mqNodeType.equals(SSPNODETYPE_NOTSINGLE)) {
            moveValuesFromSingleToNonSingle(values);
        }

        // Icon and label for SSP connection panel
        String serviceId = (String) values.get("serviceId");
        // Icon and label come from the map's "serviceId" and "_type".
        String nodeType = (String) values.get("_type");
        setIconAndLabel(serviceId, nodeType);
    }

    /**
     * Collect the panel's values into the map.
     */
    @Override
    public void getValues(Map values) {
        // Collects everything, including the provider and node type.
        this.getValues(values, true, true);
    }

    /**
     * The flags let the combo listeners skip the combo whose new value they put into the map
     * themselves.
     */
    public void getValues(Map values, boolean includeJmsProvider, boolean includeNodeType) {

        // A cell still being edited is committed first, so its text reaches orderedList before the
        // rows are read.
        if (table != null && table.getEditingRow() > -1) {
            table.getCellEditor(table.getEditingRow(), table.getEditingColumn()).stopCellEditing();
        }
        if (includeJmsProvider) {
            getComponentValue("provider", values);
        }

        getComponentValue("hostName", values);
        // The port field value is stored under both "port" and "apiPort".
        Object port = getComponentValue("port", values);
        values.put("apiPort", port);

        getComponentValue("userId", values);
        getComponentValue("password", values);
        getComponentValue("password", values);
        getComponentValue("topic", values);

        getComponentValue("client", values);
        getComponentValue("channel", values);
        getComponentValue("queueManager", values);

        // see if we are changing over to a non single and move data out of the way
        if (includeNodeType) {
            getComponentValue("mqNodeType", values);
        }
        // put in the label as well.
        String mqNodeType = (String) values.get("mqNodeType");
        // For notsingle, the table rows are joined into hostName, port and apiPort, replacing what
        // the text fields wrote. Otherwise the table is rebuilt from those strings. _mqNodeType
        // receives the matching display label.
        if (mqNodeType != null) {
            if (mqNodeType.equals(SSPNODETYPE_NOTSINGLE)) {
                moveValuesFromNonSingleToSingle(values);
                values.put("_mqNodeType", rf.getString("mqNodeType.notsingle.label"));
            } else {
                moveValuesFromSingleToNonSingle(values);
                values.put("_mqNodeType", rf.getString("mqNodeType.single.label"));
            }
        }
    }

    /**
     * validation on panel before 'ok'
     *
     * @throws CCException
     */
    @Override
    public void validate(Map values) throws CCException {
        // -- validate specifics on this pane

        Validator validator = new Validator(values);

        // The checks run in order; the test button's handler catches and shows any CCException
        // thrown here.
        validator.checkRequired("provider");

        String mqNodeType = (String) values.get("mqNodeType");
        // with multiple rows, every entered row needs a host name and a port
        if (mqNodeType != null && mqNodeType.equals("notsingle")) {
            // The number of rows expected in each comma-separated host and port list.
            int numRows = getNumRowsEntered(values);
            validator.checkCommaSeparatedRequired("hostName", numRows, "sspHostName");
            validator.checkCommaSeparatedHostName("hostName");
            validator.clearNameReplacement();
            validator.checkCommaSeparatedRequired("apiPort", numRows, "sspPort");
            validator.checkCommaSeparatedPorts("apiPort", "sspPort");
        } else {
            // If MQ is in single mode then we have a single entry
            validator.checkRequired("hostName", "sspHostName");
            validator.checkHostName("hostName");
            validator.clearNameReplacement();
            validator.checkRequired("apiPort", "sspPort");
            validator.checkPort("apiPort", "sspPort");
        }
        validator.checkUserName("userId");
        validator.checkRequired("userId");
        validator.checkRequired("password");
        validator.checkRequired("topic");
        validator.checkTopicName("topic");
        validator.checkRequired("client");
        validator.checkString255("client");
        validator.checkRequired("channel");
        validator.checkString255("channel");
        validator.checkRequired("queueManager");
        validator.checkString255("queueManager");
    }

    /**
     * get the number of rows entered for validation (If multiple hostnames entered, the same should be checked for
     * corresponding ports )
     *
     * @param vals - the values
     * @return the larger of the host name and port counts
     */
    private int getNumRowsEntered(Map vals) {
        // Splits both strings on commas and keeps the larger count. String.split drops trailing
        // empty parts, so "a,b," counts 2, while "" counts 1. With hostName "h1,h2" and port "80"
        // the result is 2.
        int numRows = 0;

        String hostName = (String) vals.get("hostName");
        String webPort = (String) vals.get("port");

        if (hostName != null) {
            int hostRows = hostName.split(",").length;
            if (hostRows > numRows)
                numRows = hostRows;
        }

        if (webPort != null) {
            int webRows = webPort.split(",").length;
            if (webRows > numRows)
                numRows = webRows;
        }
        return numRows;
    }

    /**
     * Refreshes vals from all components, provider and node type included, before building the
     * node, so the XML reflects the current screen.
     */
    public String getNodeXML(Map vals) {
        CCNode ccnode = null;
        getValues(vals, true, true);
        ccnode = CCNode.createNode(vals);
        return ccnode.getXMLString(ccnode);
    }

    /**
     * A null type changes nothing; "notsingle" rebuilds table rows from the strings, and any other
     * value joins the rows into strings.
     */
    public void translateValues(Map values, String newType) {
        if (newType != null) {
            if (newType.equals("notsingle")) {
                moveValuesFromSingleToNonSingle(values);
            } else {
                moveValuesFromNonSingleToSingle(values);
            }
        }
    }

    /**
     * Move values from non-single to single. The types are one to one cardinality.
     *
     * @param values - a map
     */
    private void moveValuesFromNonSingleToSingle(Map values) {
        // Joins the rows in order and adds a comma after a row only when the next row has a host
        // or port, so a trailing blank row leaves no trailing comma. Example: rows (h1,80), blank,
        // (h2,81) give hostName "h1,h2" and port "80,81".
        StringBuilder hostSb = new StringBuilder();
        StringBuilder wsPortSb = new StringBuilder();

        if (orderedList != null) {
            List list = orderedList.getList();
            for (int i = 0; i < list.size(); i++) {
                CCObject obj = (CCObject) list.get(i);
                String host = obj.getAttribute("hostName");
                String port = obj.getAttribute("port");

                hostSb.append(host);
                wsPortSb.append(port);

                if (i + 1 < list.size()) {
                    CCObject nextObj = (CCObject) list.get(i + 1);
                    host = nextObj.getAttribute("hostName");
                    port = nextObj.getAttribute("port");

                    if ((host != null && host.length() > 0) || (port != null && port.length() > 0)) {
                        hostSb.append(COMMA);
                        wsPortSb.append(COMMA);
                    }
                }
            }

            // "port" and "apiPort" get the same joined string.
            values.put("hostName", hostSb.toString());
            values.put("port", wsPortSb.toString());
            values.put("apiPort", wsPortSb.toString());
        }
    }

    /**
     * Move values from single to non-single. The types are one to one cardinality.
     *
     * @param values - a map
     */
    private void moveValuesFromSingleToNonSingle(Map values) {
        // Clears the table and adds one row per host name, taking the port at the same index or ""
        // past the end of the port list. A trailing blank row is added unless some row already has
        // both fields empty. When either string is null, only one blank row remains.
        if (orderedList != null) {
            orderedList.removeAllItems();
            String hostName = (String) values.get("hostName");
            String webPort = (String) values.get("port");
            if (hostName != null && webPort != null) {
                String[] hostNames = hostName.split(COMMA);
                String[] webPorts = webPort.split(COMMA);
                boolean containsOneEmptyValue = false;
                for (int i = 0; i < hostNames.length; i++) {
                    CCObject newObj = getTableObject();
                    newObj.setAttribute("hostName", hostNames[i]);
                    newObj.setAttribute("port", i < webPorts.length ? webPorts[i] : "");
                    newObj.setAttribute("apiPort", i < webPorts.length ? webPorts[i] : "");
                    if (!containsOneEmptyValue)
                        containsOneEmptyValue = (hostNames[i].length() == 0 && webPorts[i].length() == 0);
                    orderedList.add(newObj);
                }
                if (!containsOneEmptyValue)
                    orderedList.add(getTableObject());
            } else
                orderedList.add(getTableObject());
        }
    }

    /**
     * Get a blank row (an cc object)
     *
     * @return - new and properly initialized obj
     */
    private static CCObject getTableObject() {
        // A blank row with empty host, port and apiPort, which shouldAddRow and manageRows treat
        // as empty.
        CCObject obj = new CCObject(null, new HashMap());
        obj.setAttribute("hostName", "");
        obj.setAttribute("port", "");
        obj.setAttribute("apiPort", "");
        return obj;
    }

    /**
     * Test the connection
     */
    public void testConnection(String nodeXML, String title) throws CCException {
        // Parameters for the test task: the node XML, the dialog title and an "MQ" type.
        HashMap param = new HashMap();
        param.put("nodeXML", nodeXML);
        param.put("_titleDesc", title);
        param.put("mqmftType", "MQ");

        GUITaskManager taskManager = new GUITaskManager(0);
        Object result = taskManager.runProgressBarTask(manager.dialog, 49, param, title);
        // Blocks the calling thread, polling every 100 ms until the task reports done. An
        // interrupt is printed and polling continues, so this belongs on the background thread
        // started by the test button.
        while (!taskManager.getTask().done()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // A result that is an Exception sets the failure text and is rethrown as CCException. Any
        // other non-null result sets the success text. A null result, or no JLabel named
        // "connResult", leaves the label untouched and throws nothing.
        if (taskManager.getTask().done()) {
            result = taskManager.getO();
            Object resultLabel = this.panel.getComponentByName("connResult");
            if (result != null && resultLabel instanceof JLabel) {
                if (result instanceof Exception) {
                    ((JLabel) resultLabel).setText(rf.getMessageString("msg.nodeDiscovery.conn.failure"));
                    throw CCException.create(((Exception) result).getMessage());
                } else {
                    ((JLabel) resultLabel).setText(rf.getMessageString("msg.nodeDiscovery.conn.success"));
                }
            }
        }
    }

    /**
     * Icon loader and button sizing shared by the renderer and the editor of the action column.
     */
    protected static ImageLoader im = ImageLoader.getInstance();
    protected static final double BUTTON_SCALING = 0.4;
    /**
     * Directions passed to moveRow.
     */
    public static final int MOVE_UP = 0;
    public static final int MOVE_DOWN = 1;

    /**
     * Draws the move-up, move-down and delete buttons in each action cell; clicks reach the
     * buttons of ActionPanelCellEditor, not these.
     */
    class ActionPanelCellRenderer extends JPanel implements TableCellRenderer {

        private CCOrderedList orderedList;

        private JButton up;
        private JButton down;
        private JButton close;
        JTable table;

        public ActionPanelCellRenderer(JTable table, CCOrderedList orderedList) {
            this.table = table;
            this.orderedList = orderedList;
            buildPanel();
        }

        private void buildPanel() {
            up = new JButton(im.getImageIcon(rf.getString("icon.sortAscending")));

            Dimension dim = up.getPreferredSize();
            // Compound assignment casts back to int, so a 25-pixel width becomes 10 and a 25-pixel
            // height becomes 15.
            dim.width *= BUTTON_SCALING;
            dim.height *= 0.6;

            up.setPreferredSize(dim);
            up.setToolTipText(rf.getString("moveRowUp.label"));

            down = new JButton(im.getImageIcon(rf.getString("icon.sortDescending")));
            down.setPreferredSize(dim);
            down.setToolTipText(rf.getString("moveRowDown.label"));

            close = new JButton(im.getImageIcon(rf.getString("icon.tableRowClose")));
            close.setPreferredSize(dim);
            close.setToolTipText(rf.getString("deleteRow.label"));

            setBackground(table.getBackground());
            setLayout(new FlowLayout(FlowLayout.CENTER, 2, 0));

            add(up);
            add(down);
            add(close);
        }

        /**
         * Up is disabled on the first row and down on the last, so a one-row table has both
         * disabled; delete stays enabled.
         */
        private void setButtonStates(int row) {
            up.setEnabled(true);
            down.setEnabled(true);
            close.setEnabled(true);

            if (row == 0) {
                up.setEnabled(false);
            }

            if (row == (table.getRowCount() - 1)) {
                down.setEnabled(false);
            }
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            // Button states are reset for each row because this one panel is reused to paint every
            // row.
            setButtonStates(row);
            return this;
        }

        public void mouseClicked(MouseEvent e) {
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

    /**
     * Editor for the action column; its buttons act on the row recorded by
     * getTableCellEditorComponent.
     */
    class ActionPanelCellEditor extends JPanel implements TableCellEditor {
        /**
         * Listeners notified by stopCellEditing, typically the table itself.
         */
        private List editorListeners = new ArrayList();
        private JTable table;
        private int row;
        private int col;
        private CCOrderedList orderedList;
        private JButton up;
        private JButton down;
        private JButton close;

        public ActionPanelCellEditor(JTable table, CCOrderedList orderedList) {
            this.table = table;
            this.orderedList = orderedList;
            buildPanel();
        }

        private void buildPanel() {
            up = new JButton(im.getImageIcon(rf.getString("icon.sortAscending")));
            Dimension dim = up.getPreferredSize();
            dim.width *= BUTTON_SCALING;
            dim.height *= 0.6;

            up.setPreferredSize(dim);
            up.setToolTipText(rf.getString("moveRowUp.label"));

            down = new JButton(im.getImageIcon(rf.getString("icon.sortDescending")));
            down.setPreferredSize(dim);
            down.setToolTipText(rf.getString("moveRowDown.label"));

            close = new JButton(im.getImageIcon(rf.getString("icon.tableRowClose")));
            close.setPreferredSize(dim);
            close.setToolTipText(rf.getString("deleteRow.label"));

            up.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    moveRow(MOVE_UP, row);
                }
            });

            down.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    moveRow(MOVE_DOWN, row);
                }
            });

            close.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    clearData(row);
                }
            });

            setBackground(table.getBackground());
            setLayout(new FlowLayout(FlowLayout.CENTER, 2, 0));

            add(up);
            add(down);
            add(close);
        }

        /**
         * Swaps the row with its neighbour in the list, copies the new order, empties orderedList
         * and adds the rows back in that order. Example: [A,B,C] moving row 0 down gives [B,A,C].
         */
        private void moveRow(int moveType, int rowNum) {
            if ((rowNum > 0 && moveType == MOVE_UP)
                    || (rowNum < orderedList.getChildren().size() && moveType == MOVE_DOWN)) {
                int newRowNum = moveType == MOVE_UP ? rowNum - 1 : rowNum + 1;
                List list = orderedList.getChildren();

                // Index check on the actual list; moving the last of three rows down gives target
                // 3, which is out of range, so nothing happens.
                if (rowNum > -1 && newRowNum > -1 && rowNum < list.size() && newRowNum < list.size()) {
                    CCObject objToMove = (CCObject) list.get(rowNum);
                    CCObject curObj = (CCObject) list.get(newRowNum);
                    if (curObj != null && objToMove != null) {
                        list.set(newRowNum, objToMove);
                        list.set(rowNum, curObj);
                        // The new order is copied out first so it is still available after
                        // removeAllItems empties orderedList.
                        List newList = new ArrayList();
                        for (int i = 0; i < list.size(); i++) {
                            newList.add(list.get(i));
                        }

                        // reorder by removing all items and adding them back in.
                        orderedList.removeAllItems();
                        for (Iterator iterator = newList.iterator(); iterator.hasNext();) {
                            CCObject object = (CCObject) iterator.next();
                            orderedList.add(object);
                        }
                    }
                }
            }
        }

        /**
         * Stores the row being edited; the button listeners read this field when clicked.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {

            this.table = table;
            this.row = row;
            this.col = col;

            setButtonStates(row);

            return this;
        }

        /**
         * Removes the row, clears its attributes, then manageRows keeps one blank row at the end.
         * Deleting h1 from [h1, blank] leaves [blank], and deleting the blank from [h1, blank]
         * leaves [h1] and then adds a new blank.
         */
        private void clearData(int row) {
            List list = orderedList.getChildren();
            if (row < list.size()) {
                CCObject objToClear = (CCObject) list.get(row);
                orderedList.remove(objToClear);
                objToClear.getAttributes().clear();
                manageRows(orderedList);
            }
        }

        /**
         * Same enabling rule as the renderer, so the editor's buttons match what was painted.
         */
        private void setButtonStates(int row) {
            up.setEnabled(true);
            down.setEnabled(true);
            close.setEnabled(true);

            if (row == 0) {
                up.setEnabled(false);
            }

            if (row == (table.getRowCount() - 1)) {
                down.setEnabled(false);
            }
        }

        @Override
        public boolean isCellEditable(EventObject anEvent) {
            return true;
        }

        @Override
        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        /**
         * Notifies a copy of the listener list so listeners may remove themselves while being
         * notified. The table then stores getCellEditorValue, which is null, and setValueAt
         * ignores it.
         */
        @Override
        public boolean stopCellEditing() {
            Object[] ls = editorListeners.toArray();
            ChangeEvent ce = new ChangeEvent(this);
            for (int i = 0; i < ls.length; i++) {
                ((CellEditorListener) ls[i]).editingStopped(ce);
            }
            return true;
        }

        @Override
        public void cancelCellEditing() {
        }

        @Override
        public void addCellEditorListener(CellEditorListener l) {
            editorListeners.add(l);
        }

        @Override
        public void removeCellEditorListener(CellEditorListener l) {
            editorListeners.remove(l);
        }

        @Override
        public Object getCellEditorValue() {
            return null;
        }
    }

    /**
     * The only purpose of this inner class is to set the text color to RED for the invalid hostname/IP address and
     * portnumbers.
     *
     */
    class ConnectionValidatorCellRenderer extends DefaultTableCellRenderer {

        /**
         * Backgrounds are set again on every call because this one renderer paints every row,
         * selected or not.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(table.getBackground());
            }

            // Columns whose identifier contains "port" are checked as ports, and every other
            // column is checked as a host name, null values included. Any exception from the check
            // turns the text red.
            TableColumn col = table.getColumnModel().getColumn(column);
            Object colId = col.getIdentifier();
            boolean isValueRed = false;
            if (value != null && colId != null && colId.toString().toLowerCase().contains("port")) {
                // validate the port number
                try {
                    Map vals = new HashMap();
                    vals.put("port", value);
                    Validator validator = new Validator(vals);
                    validator.checkPort("port");
                } catch (Exception e) {
                    isValueRed = true;
                }
            } else {
                // validate the hostname/IP address
                Map vals = new HashMap();
                vals.put("hostName", value);
                Validator validator = new Validator(vals);
                try {
                    validator.checkHostName("hostName");
                } catch (Exception e) {
                    isValueRed = true;
                }
            }
            // The foreground is set on every call, not only for invalid values, so a red colour
            // does not carry over into valid cells painted later.
            if (isValueRed) {
                setForeground(Color.RED);
            } else {
                super.setForeground(table.getForeground());
            }
            return this;
        }
    }

    /**
     * Header renderer that draws the last asterisk of a column title in red.
     */
    class RequiredFieldHeaderRenderer extends HeaderRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (value != null) {
                String val = "" + value;
                // Everything before the last '*' is kept and the star is drawn red in HTML, while
                // any text after it is dropped. "Port*" shows "Port" followed by a red star;
                // titles without '*' are unchanged.
                int indexOfAstrick = val.lastIndexOf("*");
                if (indexOfAstrick != -1) {
                    this.setText("<html>" + val.substring(0, indexOfAstrick) + "<font color=\"red\">*</font></html>");
                }
            }

            return this;
        }
    }
}
