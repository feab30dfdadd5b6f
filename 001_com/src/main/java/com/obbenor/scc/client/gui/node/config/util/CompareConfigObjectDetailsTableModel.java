/*
 * Table model with one column per compared configuration object and one row per parameter. Each
 * cell is read from the object's attributes or, for initialization-parameter objects, from the
 * parameter list, which is loaded from the node when it is empty. showData(true) narrows the rows
 * to parameters whose values differ across columns, plus all type 1 rows. init rebuilds the key
 * map and the session-type values after every change of rows. cleanUpValue then blanks each cell
 * whose parameter belongs to a session type other than its column's.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.client.gui.node.config.NodeConfigCompareDetailsView;
import com.obbenor.scc.client.proxy.CCChildren;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class CompareConfigObjectDetailsTableModel
extends AbstractTableModel implements Constants {
    /**
     * isRowPassword matches row keys against these names exactly.
     */
    public static final List PASSWORD_FIELDS = new ArrayList();
    /**
     * One object per column; getObjects may replace an entry with a freshly loaded copy.
     */
    CCObject[] objects;
    /**
     * Compared with ROW_HEADER to decide whether column 0 returns the row data object instead of a
     * value.
     */
    int type;
    ConfigObjectParameterListData[] data;
    /**
     * The visible rows: either all of data or the filtered subset built by showData(true).
     */
    ConfigObjectParameterListData[] showData;
    /**
     * Set when the first object's _isTemplate attribute is exactly "true".
     */
    boolean policyCompare = false;
    boolean showDiff = false;
    /**
     * Maps a row index of showData to its parameter key and is refilled by init.
     */
    Map keyMap = new HashMap();
    /**
     * Raw session-type value per column, taken from the row labelled "Session Type"; it stays
     * empty when no such row is shown.
     */
    Object[] sessTypes = new Object[0];

    static {
        PASSWORD_FIELDS.add("cert.passphrase");
        PASSWORD_FIELDS.add("local_password");
        PASSWORD_FIELDS.add("_local_password");
        PASSWORD_FIELDS.add("passverify");
        PASSWORD_FIELDS.add("pass");
        PASSWORD_FIELDS.add("password");
        PASSWORD_FIELDS.add("passphrase");
        PASSWORD_FIELDS.add("_securityidpass");
        PASSWORD_FIELDS.add("_securityidpassverify");
        PASSWORD_FIELDS.add("pticdata");
    }

    public CompareConfigObjectDetailsTableModel(CCObject[] objects, int type, ConfigObjectParameterListData[] data) {
        this.objects = objects;
        this.type = type;
        this.data = data;
        this.showData = data;
        this.init();
    }

    protected void init() {
        if (this.objects != null && this.objects.length > 0) {
            // Only the first object decides whether this is a template comparison.
            String isTemplate = this.objects[0].getAttribute("_isTemplate");
            if (isTemplate != null && isTemplate.equals("true")) {
                this.policyCompare = true;
            }
        }

        for(int i = 0; i < this.showData.length; ++i) {
            this.keyMap.put(i, this.showData[i].getKey());
            if (this.showData[i].label.equals("Session Type")) {
                // getObjects reads raw attribute values, so session types are never blanked by
                // cleanUpValue.
                this.sessTypes = this.getObjects(i);
            }
        }

    }

    @Override
    public String getColumnName(int col) {
        // Columns carry no header text.
        return "";
    }

    @Override
    public int getColumnCount() {
        return this.objects.length;
    }

    @Override
    public int getRowCount() {
        return this.showData.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return this.getValueAt(rowIndex, columnIndex, true);
    }

    /**
     * Indexes outside the objects or the rows give null; with header set and a ROW_HEADER model,
     * column 0 returns the row data itself.
     */
    public Object getValueAt(int rowIndex, int columnIndex, boolean header) {
        CCObject obj = null;
        ConfigObjectParameterListData rowData = null;
        if (columnIndex < this.objects.length) {
            obj = this.objects[columnIndex];
        }

        if (rowIndex < this.showData.length) {
            rowData = this.showData[rowIndex];
        }

        if (header && this.type == NodeConfigCompareDetailsView.ROW_HEADER && columnIndex == 0 && rowData != null) {
            return rowData;
        }
        else if (obj != null && rowData != null) {
            // Only type 0 rows hold values; type 1 rows show an empty string and any other type
            // null.
            if (rowData.getType() == 0) {
                String key = rowData.getKey();
                String val = "";
                if (obj instanceof CCInitParms) {
                    CCInitParms ip = (CCInitParms)obj;
                    CCOrderedList parmsList = (CCOrderedList)ip.getAttributes().get("_PARMS_LIST");
                    CCInitParmObject ipo;
                    // Parameters not loaded yet: fetch them from the node
                    if (parmsList != null && parmsList.getChildren().isEmpty()) {
                        CCNode node = (CCNode)obj.getParent();

                        try {
                            if (node != null) {
                                // The reloaded object is used only for this cell and is not stored
                                // back into objects, unlike in getObjects.
                                obj = ControlCenterProxy.getInstance().getNodeConfiguratonObjectsAndReleaseMemory(node, 3, obj);
                                ip = (CCInitParms)obj;
                                parmsList = (CCOrderedList)ip.getAttributes().get("_PARMS_LIST");
                            }
                        } catch (CCException e) {
                        }
                    }

                    // Parameters are found by the row key among the list's children; a missing one
                    // leaves the cell as "".
                    ipo = (CCInitParmObject)((CCChildren)parmsList.getChildren()).get(rowData.getKey());
                    if (ipo != null) {
                        val = ipo.getAttribute("value");
                    }
                } else {
                    val = obj.getAttribute(key);
                }

                return this.cleanUpValue(rowData, columnIndex, val);
            } else {
                return rowData.getType() == 1 ? "" : null;
            }
        } else {
            return null;
        }
    }

    public void showData(boolean showDiff) {
        this.showDiff = showDiff;
        if (showDiff) {
            // showData must equal data during the loop because isDiff reads rows through showData,
            // so index i has to point at the same row in both arrays.
            this.showData = this.data;
            ArrayList l = new ArrayList();

            for(int i = 0; i < this.data.length; ++i) {
                if (this.data[i].getType() == 0) {
                    boolean isDiff = this.isDiff(i);
                    if (isDiff) {
                        l.add(this.data[i]);
                    }
                } else if (this.data[i].getType() == 1) {
                    // Type 1 rows are always kept, and rows of any other type are dropped when
                    // filtering.
                    l.add(this.data[i]);
                }
            }

            this.showData = (ConfigObjectParameterListData[])l.toArray(new ConfigObjectParameterListData[0]);
        } else {
            this.showData = this.data;
        }

        // init rebuilds keyMap and sessTypes for the new row set before listeners are told to
        // refresh.
        this.init();
        this.fireTableDataChanged();
    }

    public Object[] getObjects(int row) {
        ConfigObjectParameterListData d = this.showData[row];
        // Returns null for type 1 rows; otherwise it returns one raw value per column, null where
        // an object lacks the key.
        if (d != null && d.getType() != 1) {
            String key = d.getKey();
            Object[] rowdata = new Object[this.objects.length];

            for(int i = 0; i < rowdata.length; ++i) {
                if (this.objects[i] instanceof CCInitParms) {
                    CCInitParms ip = (CCInitParms)this.objects[i];
                    CCOrderedList parmsList = (CCOrderedList)ip.getAttributes().get("_PARMS_LIST");
                    CCInitParmObject ipo;
                    if (parmsList != null && parmsList.getChildren().isEmpty()) {
                        CCNode node = (CCNode)this.objects[i].getParent();

                        try {
                            if (node != null) {
                                // The loaded copy replaces the column's object, so later reads of
                                // this column find the parameter list filled.
                                this.objects[i] = ControlCenterProxy.getInstance().getNodeConfiguratonObjectsAndReleaseMemory(node, 3, this.objects[i]);
                                ip = (CCInitParms)this.objects[i];
                                parmsList = (CCOrderedList)ip.getAttributes().get("_PARMS_LIST");
                            }
                        } catch (CCException e) {
                            e.printStackTrace();
                        }
                    }

                    ipo = (CCInitParmObject)((CCChildren)parmsList.getChildren()).get(key);
                    if (ipo != null) {
                        rowdata[i] = ipo.getAttribute("value");
                    }
                } else {
                    rowdata[i] = this.objects[i].getAttribute(key);
                }
            }

            return rowdata;
        } else {
            return null;
        }
    }

    /**
     * Column 0 is the baseline. A null in a later column is a difference when the baseline is
     * non-null, and other nulls are skipped. Non-null values are compared through getValueAt, so
     * session blanking applies and non-string values count as "". For example, "TCP", "TCP" and
     * null give true, while "1" and "1" give false.
     */
    public boolean isDiff(int row) {
        Object[] co = this.getObjects(row);
        boolean diff = false;
        if (co != null && co.length > 0) {
            for(int i = 0; i < co.length; ++i) {
                Object value = co[i];
                if (value == null && i != 0 && co[0] != null) {
                    diff = true;
                } else {
                    if (value == null) {
                        continue;
                    }

                    Object baseValue = this.getValueAt(row, 0);
                    Object otherValue = this.getValueAt(row, i);
                    String bVal = "";
                    String oVal = "";
                    if (baseValue instanceof String) {
                        bVal = baseValue.toString();
                    }

                    if (otherValue instanceof String) {
                        oVal = otherValue.toString();
                    }

                    if (!bVal.equals(oVal)) {
                        diff = true;
                    }
                }
            }
        }

        return diff;
    }

    public void refreshModel(CCObject[] objects, int type, ConfigObjectParameterListData[] data) {
        // Cleared before init so that session types from the old objects do not survive when the
        // new rows lack a "Session Type" row.
        this.sessTypes = new Object[0];
        this.objects = objects;
        this.data = data;
        this.showData = data;
        this.type = type;
        this.init();
        this.fireTableDataChanged();
    }

    public void setShowData(ConfigObjectParameterListData[] showData) {
        this.showData = showData;
        this.init();
        this.fireTableDataChanged();
    }

    public ConfigObjectParameterListData[] getShowData() {
        return this.showData;
    }

    public boolean isRowPassword(int row) {
        boolean isPass = false;
        if (this.showData != null) {
            // row must lie within showData.
            ConfigObjectParameterListData data = this.showData[row];
            if (data != null) {
                isPass = PASSWORD_FIELDS.contains(data.getKey());
            }
        }

        return isPass;
    }

    private String cleanUpValue(ConfigObjectParameterListData rowdata, int objIndex, Object val) {
        String value = "";
        if (val instanceof String) {
            value = (String)val;
        }

        String sess = "";
        // With no session-type row, the value is returned as is (null stays null), and any
        // non-string value is not turned into "".
        if (this.sessTypes.length == 0) {
            return val == null ? null : val.toString();
        } else {
            if (this.sessTypes[objIndex] instanceof String) {
                sess = (String)this.sessTypes[objIndex];
            }

            String label = rowdata.label;
            // Parameters that only apply to other session types are blanked
            List out = new ArrayList();
            // "CTCA" must match exactly; a TCP or UDT prefix selects the TCP list and a SNUF
            // prefix the SNUF list, while anything else, including a blank or non-string session
            // type, falls to the SNA list.
            if (sess.equals("CTCA")) {
                out = NodeConfigCompareUtil.CTCA_CTCA_ONLY;
            } else if (!sess.startsWith("TCP") && !sess.startsWith("UDT")) {
                if (sess.startsWith("SNUF")) {
                    out = NodeConfigCompareUtil.SNUF_SNUF_ONLY;
                } else {
                    out = NodeConfigCompareUtil.SNA_SNA_ONLY;
                }
            } else {
                out = NodeConfigCompareUtil.TCP_TCP_ONLY;
            }

            // The match is on the row label, not the key; for example, a TCP column shows "" for a
            // row whose label is in TCP_TCP_ONLY.
            if (out.contains(label)) {
                return "";
            } else {
                return value;
            }
        }
    }

    public int getType() {
        return this.type;
    }

    public CCObject[] getObjects() {
        return this.objects;
    }
}
