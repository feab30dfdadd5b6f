/*
 * Builds a wizard step with two check-box tables for one node. The first table lists entries of
 * the node's netmap list that are missing from its Secure+ node list. The second lists Secure+
 * entries missing from the netmap whose ids do not start with ".". init takes the first id in the
 * manager's "servers" value, builds both lists with getEntries and binds each to its table through
 * setupTable. validate collects the checked rows, requires at least one, and stores them as lists
 * under "_addList" and "_delList" and as newline-joined text under "_addSel" and "_delSel".
 * getValues and setValues are empty, so the selection lives only in addObjs and delObjs.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.renderer.CheckBoxHeaderRenderer;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** Implementation of a <code>SubPanel</code> for the Wizard. */

public class SecurePlusNodeEntrySelSubPanel extends SubPanel {

    private static final Logger logger = Logger.Factory.getLogger(SecurePlusNodeEntrySelSubPanel.class);
    /**
     * Width in pixels of the check-box column; setting min, preferred and max to it keeps the
     * column fixed at this size.
     */
    private static final int TABLE_CHECK_COL_WIDTH = 18;
    /**
     * Built by init and read by validate; until init has run both are null and validate returns
     * without checking anything.
     */
    private CCOrderedList addObjs, delObjs;

    public SecurePlusNodeEntrySelSubPanel(PanelManager manager) {
        super(manager, "entrysel");
        // These tags match the two summary strings validate puts into the values map.
        this.addXmltags = new String[]{"_addSel", "_delSel"};
    }

    @Override
	public void init() {
        super.init();
        CCScrollPane addScroll = (CCScrollPane) this.panel.getComponentByName("add");
        CCJTable addTable  = (CCJTable) addScroll.getComp();
        CCScrollPane delScroll = (CCScrollPane) this.panel.getComponentByName("delete");
        CCJTable delTable  = (CCJTable) delScroll.getComp();

        // Only the first server is used; with no servers the node stays null and getEntries
        // returns empty lists for both tables.
        String[] servers = (String[]) this.manager.getValues().get("servers");
        CCNode node = null;
        if (servers != null && servers.length > 0) {
            node = this.cc.getNode(servers[0]);
            setIconAndLabel(node.getId(), null);
        }

        // The add list and the delete list come from the same two node lists with their roles
        // swapped.
        this.addObjs = getEntries(node,true);
        this.delObjs = getEntries(node,false);
        setupTable("table.secureplussyncadd", addScroll, addTable, this.addObjs);
        setupTable("table.secureplussyncdelete", delScroll, delTable, this.delObjs);
        this.panel.repaint();
    }

    /**
     * Wraps the list in a model bound to the table, so a check-box edit lands on the CCObjects
     * that validate later reads. The model gets a reference to the table because isCellEditable
     * looks up the check-box column through it.
     */
    private void setupTable(String tableName, CCScrollPane scroll, CCJTable table, CCOrderedList orderedList){
        SecurePlusNodeEntrySelTableViewTableModel model = new SecurePlusNodeEntrySelTableViewTableModel(tableName, orderedList);
        table.setModel(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        model.setSortable(false);
        model.setTable(table);
        scroll.setComp(table);
        TableColumnModel columnModel = table.getColumnModel();

        // Each column is either the check-box column, pinned to TABLE_CHECK_COL_WIDTH with a
        // header renderer, or a data column given 200 pixels, since auto-resize is off.
        Enumeration cols = columnModel.getColumns();
        int j=0;
        while (cols.hasMoreElements()) {
            TableColumn column = (TableColumn) cols.nextElement();
            String idName = (String) column.getIdentifier();

            // A blank identifier marks the checkbox column
            if (idName.equals("") || idName.equals("tableCheckBox")) {
                column.setIdentifier("tableCheckBox");
                column.setMinWidth(TABLE_CHECK_COL_WIDTH);
                column.setPreferredWidth(TABLE_CHECK_COL_WIDTH);
                column.setMaxWidth(TABLE_CHECK_COL_WIDTH);
                // The header renderer gets the same list and table and is registered as a model
                // listener, so it is notified of every change, including the fireTableDataChanged
                // sent from setValueAt.
                CheckBoxHeaderRenderer chr = new CheckBoxHeaderRenderer(orderedList, table, "tableCheckBox");
                model.addTableModelListener(chr);
                column.setHeaderRenderer(chr);
            }else{
                column.setPreferredWidth(200);
            }
        }
    }

    @Override
	public void getValues(Map values) {
    }

    @Override
	public void setValues(Map values) {
    }

    /** Check for OK button press on a dialog panel.
     * i.e., perform validation on all the fields in this panel
     * Put all fields and values into the values map
     * @param values
     */
    @Override
	public void validate(Map values) throws CCException {
        // Called before init, or when init failed to build the lists, there is nothing to
        // validate.
        if (this.addObjs == null || this.delObjs == null) {
            return;
        }

        List<CCObject> add = this.addObjs.getList();
        // Picks the checked entries out of the full add list; the same is done below for the
        // delete list.
        List addSel = NodeConfigUtils.getSelectedParms(add);
        List<CCObject> del = this.delObjs.getList();
        List delSel = NodeConfigUtils.getSelectedParms(del);

        // At least one entry across both tables must be checked; otherwise msg.selectOneEntry is
        // thrown and nothing is written to the map.
        if (addSel.size() == 0 && delSel.size() == 0) {
            CCException ccex = new CCException("msg.selectOneEntry");
            throw ccex;
        }

        // The raw CCObject lists are what SecurePlusSyncWizard.doSave reads through ADD_LIST and
        // DEL_LIST.
        values.put("_addList", addSel);
        values.put("_delList", delSel);

        // Each summary is a heading from the resources followed by one id per line; checking A and
        // B gives heading, "\n", "A\n", "B\n". The add heading uses the name column key and the
        // delete heading the id column key.
        StringBuilder addList = new StringBuilder(rf.getString("table.secureplussyncadd.columnHeading.name"));
        StringBuilder delList = new StringBuilder(rf.getString("table.secureplussyncdelete.columnHeading.id"));
        addList.append("\n");
        delList.append("\n");

        for (Iterator i = addSel.iterator(); i.hasNext(); ) {
            CCObject object = (CCObject) i.next();
            addList.append(object.getId());
            addList.append("\n");
        }
        for (Iterator i = delSel.iterator(); i.hasNext(); ) {
            CCObject object = (CCObject) i.next();
            delList.append(object.getId());
            delList.append("\n");
        }

        values.put("_addSel", addList.toString());
        values.put("_delSel", delList.toString());
    }

    /**
     * With inNetmap true it loops the netmap list and keeps entries not in the Secure+ list; with
     * false it loops the Secure+ list and keeps entries not in the netmap and not starting with
     * ".". Ids match case-insensitively, so "nodeA" and "NODEA" count as one entry. A null node
     * gives an empty list.
     */
    private CCOrderedList getEntries(CCNode node, boolean inNetmap) {
        boolean ignoreCase = true;
        CCOrderedList list = new CCOrderedList(inNetmap?"addObjs":"delObjs");
        if (node != null) {
            CCOrderedList netmapNodes = node.getNetmap().getNetmapNodes();
            // When the node holds no netmap entries, the list is loaded through
            // getConfigObjectsListBlockOnLoad before the comparison.
            if (netmapNodes.getList().size() == 0) {
                netmapNodes = NodeConfigUtils.getConfigObjectsListBlockOnLoad(0,node,true);
            }
            CCOrderedList securePlusNodes = node.getSecurePlus().getSecurePlusNodes();

            CCOrderedList listToLoop = inNetmap ? netmapNodes : securePlusNodes;
            CCOrderedList listToCheck = inNetmap ? securePlusNodes : netmapNodes;

            List<CCObject> loopList = listToLoop.getList();
            List<CCObject> checkList = listToCheck.getList();

            for (CCObject ccObj : loopList) {
                // Check if already in the other list
                String loopId = ignoreCase ? ccObj.getId().toUpperCase() : ccObj.getId();
                boolean foundObj = false;
                // The inner scan stops at the first match, but each outer entry may scan the whole
                // check list.
                for (Iterator it = checkList.iterator(); it.hasNext() && !foundObj;) {
                    CCObject checkObject = (CCObject) it.next();
                    String checkId = ignoreCase ? checkObject.getId().toUpperCase() : checkObject.getId();
                    if (loopId.equals(checkId)) {
                        foundObj = true;
                    }
                }

                // The dot-prefix filter applies only to the delete side; netmap entries are kept
                // whatever their first character.
                if (!foundObj && (inNetmap || !ccObj.getId().startsWith(".")) ) {
                    // Resetting the attribute to FALSE unchecks the row and gives the check-box
                    // column a non-null value, which isCellEditable requires.
                    ccObj.getAttributes().put("tableCheckBox", Boolean.FALSE);
                    // Skip entries that may not be synced to a UNIX node
                    if (node.isUnix() && NodeConfigConstants.DO_NOT_ALLOW_SYNC_NETMAP.contains(ccObj.getId())) {
                        continue;
                    }
                    list.add(ccObj);
                }
            }
        }
        return list;
    }

    /**
     * Table model whose only editable cells are in the check-box column, and only where a value
     * exists; edits are written straight into the row's CCObject attributes.
     */
    class SecurePlusNodeEntrySelTableViewTableModel extends CCSortTableModel {
        protected List listeners = new ArrayList();
        JTable table;

        public SecurePlusNodeEntrySelTableViewTableModel(String tableName, CCOrderedList list) {
            super(tableName, list);
        }

        @Override
		public boolean isCellEditable(int row, int col) {
            boolean retVal = false;
            if (this.table != null) {
                TableColumnModel colModel = this.table.getColumnModel();
                if (colModel != null) {
                    try {
                        // getColumnIndex throws when no column has this identifier; the exception
                        // is swallowed and the cell stays read-only.
                        int colIndex = colModel.getColumnIndex("tableCheckBox");
                        // Rows with no tableCheckBox attribute return null here and stay
                        // read-only.
                        if ((col == colIndex) && ((super.getValueAt(row, col) != null))) {
                            retVal = true;
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            return retVal;
        }

        public void setTable(JTable table) {
            this.table = table;
        }

        public void setValueAt(Object aValue, int row, int col) {
            // Set the value manually
            objects[row].getAttributes().put(colTags[col], aValue);
            super.setValueAt(aValue, row, col);

            // Refresh the whole table
            fireTableDataChanged();
        }

        /**
        * Returns the class of the column values; JTable uses it to pick the cell renderer.
        * Icon columns return Icon, "NUM" columns Integer, others the class of the first row's value.
        */
        public Class getColumnClass(int col) {
            Class colClass = String.class;
            try {
                // Column indexes outside colTags fall back to String.
                if ((col >= 0) && (col < this.colTags.length)) {
                    String colTag = this.colTagsUpper[col];
                    if (colTag.endsWith("ICON") || colTag.equalsIgnoreCase("ENABLED") || colTag.equalsIgnoreCase("FROMNETMAP") || colTag.equalsIgnoreCase("FROMSTATS")) {
                        colClass = Icon.class;
                    } else if (colTag.endsWith("NUM")) {
                        colClass = Integer.class;
                    } else {
                        // Use the data class of the first row
                        Object object = getValueAt(0, col);
                        colClass = (object != null) ? object.getClass() : String.class;
                    }
                }
            } catch (Exception ex) {
                colClass = String.class;
            }
            return colClass;
        }
    }
}
