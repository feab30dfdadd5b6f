/*
 * Drives the report sort step: a pick list of columns, each with an ASC or DESC marker, buttons to
 * set markers and reorder chosen columns, and a maximum-records field. For dber, dbcd and dbce,
 * columns are display names from the report's property file; for other types they come from the
 * <type>.sort.columns resources. Every method sorts them alphabetically, so an index into the
 * panel's icon values means the same column everywhere. setValues fills the list and restores
 * earlier choices, the buttons edit the icon values in place, and getValues writes columns,
 * markers and padded labels back to the map.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.reporting.jasper.Column;
import com.obbenor.scc.client.gui.reporting.jasper.ReportProperties;
import com.obbenor.scc.client.gui.reporting.jasper.ReportPropertiesFactory;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class ReportsSortSubPanel extends SubPanel {

    /**
     * Report type last shown by setValues; the sort helpers read the type from the manager's
     * values instead.
     */
    String         reportType;

    public ReportsSortSubPanel(PanelManager manager) {
        super(manager, "sortpanel");
    }

    public void init() {
        super.init();

        // Single selection matches moveUp and moveDown, which act only on this list's one selected
        // index.
        final Object objectList = panel.getComponentByName("columnlist");
        if (objectList instanceof PickListPanel) {
            ((PickListPanel) objectList).getTList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        final Object  su = panel.getComponentByName("sortup");
        final Object  sd = panel.getComponentByName("sortdown");
        final Object  mu = panel.getComponentByName("moveup");
        final Object  md = panel.getComponentByName("movedown");

        if (su instanceof JButton) {
            final JButton sort_up = (JButton) su;
            sort_up.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    sortUp();
                }
            });
        }

        if (sd instanceof JButton) {
            final JButton sort_down = (JButton) sd;
            sort_down.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    sortDown();
                }
            });
        }

        if (mu instanceof JButton) {
            final JButton move_up = (JButton) mu;
            move_up.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PickListPanel panel = (PickListPanel) objectList;
                    moveUp(panel.getTList(), panel.getUserSelection());
                }
            });
        }

        if (md instanceof JButton) {
            final JButton move_down = (JButton) md;
            move_down.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PickListPanel panel = (PickListPanel) objectList;
                    moveDown(panel.getTList(), panel.getUserSelection());
                }
            });
        }
    }

    /**
     * Marks every highlighted column ASC. The column list is rebuilt and sorted exactly as
     * setValues built it, so position j in columns is position j in the panel's icon values. A
     * highlighted entry that matches no column is ignored. The icon array is changed in place and
     * the panel repainted to show it.
     */
    private void sortUp() {
        Object objectList = this.panel.getComponentByName("columnlist");
        if (objectList instanceof PickListPanel) {
            String[] columns = null;

            Map values = manager.values;
            PickListPanel panel = (PickListPanel) objectList;
            Object[] sels = panel.getUserHighlightedSelections();

            String reportType = (String) values.get("reporttype");
            if (reportType.equals("dber") || reportType.equals("dbcd") || reportType.equals("dbce")) {
                ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType + ".confFile"),
                        true);
                Collection v = rp.getColumnMap().values();
                ArrayList l = new ArrayList(v);
                String[] sa = new String[v.size()];
                for (int i = 0; i < sa.length; i++) {
                    sa[i] = ((Column) l.get(i)).getDisplayname();
                }
                columns = sa;
            } else {
                columns = rf.getStrings((String) values.get("reporttype") + ".sort.columns");
            }
            // Must match the order given to populatePanel, or the marker lands on the wrong
            // column.
            Arrays.sort(columns);
            Object[] iconValues = panel.getIconValues();
            for (int i = 0; i < sels.length; ++i) {
                String sel = sels[i].toString();
                for (int j = 0; j < columns.length; ++j) {
                    if (columns[j].equals(sel)) {
                        iconValues[j] = "ASC";
                        panel.repaint();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Works like sortUp but writes DESC for each highlighted column.
     */
    private void sortDown() {
        Object objectList = this.panel.getComponentByName("columnlist");
        if (objectList instanceof PickListPanel) {
            String[] columns = null;

            Map values = manager.values;
            PickListPanel panel = (PickListPanel) objectList;
            Object[] sels = panel.getUserHighlightedSelections();

            String reportType = (String) values.get("reporttype");
            if (reportType.equals("dber") || reportType.equals("dbcd") || reportType.equals("dbce")) {
                ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType + ".confFile"),
                        true);
                Collection v = rp.getColumnMap().values();
                ArrayList l = new ArrayList(v);
                String[] sa = new String[v.size()];
                for (int i = 0; i < sa.length; i++) {
                    sa[i] = ((Column) l.get(i)).getDisplayname();
                }
                columns = sa;
            } else {
                columns = rf.getStrings((String) values.get("reporttype") + ".sort.columns");

            }
            Arrays.sort(columns);
            Object[] iconValues = panel.getIconValues();
            for (int i = 0; i < sels.length; ++i) {
                String sel = sels[i].toString();
                for (int j = 0; j < columns.length; ++j) {
                    if (columns[j].equals(sel)) {
                        iconValues[j] = "DESC";
                        panel.repaint();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Swaps the selected entry with the one above it in orderByValues, refills the model from that
     * array and keeps the moved entry selected. For example, [A, B, C] with C selected becomes [A,
     * C, B] with index 1 selected. With no selection, or with the top entry selected, nothing
     * happens. The array is changed in place, and the list model must be a DefaultListModel.
     */
    protected void moveUp(JList orderby, Object[] orderByValues) {
        final int sel = orderby.getSelectedIndex();
        if (sel == 0 || sel < 0)
            return;
        String prev = orderByValues[sel - 1].toString();
        String selValue = orderByValues[sel].toString();
        orderByValues[sel] = prev;
        orderByValues[sel - 1] = selValue;
        DefaultListModel model = (DefaultListModel) orderby.getModel();
        model.clear();
        for (int i = 0; i < orderByValues.length; ++i) {
            model.addElement(orderByValues[i]);
        }
        orderby.setModel(model);
        orderby.setSelectedIndex(sel - 1);
    }

    /**
     * Mirrors moveUp: [A, B, C] with A selected becomes [B, A, C] with index 1 selected; the last
     * entry or no selection does nothing.
     */
    protected void moveDown(JList orderby, Object[] orderByValues) {
        final int sel = orderby.getSelectedIndex();
        if (sel == (orderByValues.length - 1) || sel < 0)
            return;
        String next = orderByValues[sel + 1].toString();
        String selValue = orderByValues[sel].toString();
        orderByValues[sel] = next;
        orderByValues[sel + 1] = selValue;
        DefaultListModel model = (DefaultListModel) orderby.getModel();
        model.clear();
        for (int i = 0; i < orderByValues.length; ++i) {
            model.addElement(orderByValues[i]);
        }
        orderby.setModel(model);
        orderby.setSelectedIndex(sel + 1);
    }

    /**
     * Collects the chosen columns and their markers. usersort is built parallel to the selection:
     * each selected display name is found in the sorted column list and the icon value at that
     * index is copied. For the db report types, usercolumns then holds column keys while the
     * matching still uses display names. It also stores the whole icon array as sort, which
     * setValues reads back, and one padded label per chosen column.
     */
    public void getValues(Map values) {
        Object[] usercolumns = null;
        Object[] userSort = null;
        String reportType = (String) values.get("reporttype");
        Object objectList = this.panel.getComponentByName("columnlist");
        String[] columns = rf.getStrings((String) values.get("reporttype") + ".sort.columns");
        if (reportType.equals("dber") || reportType.equals("dbcd") || reportType.equals("dbce")) {
            ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType + ".confFile"),
                    true);
            Collection v = rp.getColumnMap().values();
            ArrayList l = new ArrayList(v);
            String[] sa = new String[v.size()];
            for (int i = 0; i < sa.length; i++) {
                sa[i] = ((Column) l.get(i)).getDisplayname();
            }
            columns = sa;

        } else {
            columns = rf.getStrings((String) values.get("reporttype") + ".sort.columns");
        }
        // Keeps the sorted order that indexes the icon values.
        Arrays.sort(columns);
        if (objectList instanceof PickListPanel) {

            PickListPanel panel = (PickListPanel) objectList;
            Object[] iconValues = panel.getIconValues();
            userSort = null;
            List userIconList = new ArrayList();
            usercolumns = panel.getUserSelection();
            if (usercolumns != null) {
                Object[] displaySel = usercolumns;
                // convert the display column names back to the regular column
                // names for db based reports
                if ((reportType.equals("dber") || reportType.equals("dbcd") || reportType.equals("dbce"))
                        && usercolumns instanceof Object[]) {
                    // The list shows display names for these report types. They are turned back
                    // into column keys so that "usercolumns" always stores keys. The display names
                    // are kept for matching against the display-name column list below.
                    ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(
                            rf.getString(reportType + ".confFile"), true);
                    Object[] co = (Object[]) usercolumns;
                    Object[] d = new Object[co.length];
                    for (int i = 0; i < co.length; i++) {
                        String s = co[i].toString();
                        d[i] = rp.getColumnKey(s);
                    }
                    usercolumns = d;
                }
                // Loops over usercolumns but reads displaySel, which has the same length because
                // the key conversion maps entry for entry.
                for (int i = 0; i < usercolumns.length; ++i) {
                    String col = displaySel[i].toString();
                    for (int j = 0; j < columns.length; ++j) {
                        if (columns[j].equals(col)) {
                            userIconList.add(iconValues[j]);
                        }
                    }
                }
            }
            // Kept in sorted-column order so setValues can pass it straight back to populatePanel.
            values.put("sort", iconValues);
            userSort = userIconList.toArray();
        }

        values.put("usercolumns", usercolumns);
        values.put("usersort", userSort);
        getComponentValue("maxrecords", values);
        // addXmltags is replaced by the chosen column names, which are keys for the db types, one
        // per label written below.
        addXmltags = new String[usercolumns.length];
        // Each label is the column name padded with spaces to a common pixel width, then the
        // localized text for its marker. maxwidth is the widest name plus ten space widths. With a
        // widest name of 60 px and 4 px spaces it is 100, so a 52 px name gets 12 spaces.
        int maxwidth = 0;
        for (int i = 0; i < usercolumns.length; i++) {
            int width = this.panel.getFontMetrics(this.panel.getFont()).stringWidth(usercolumns[i].toString());
            if (width > maxwidth) {
                maxwidth = width;
            }
        }
        int space = this.panel.getFontMetrics(this.panel.getFont()).stringWidth(" ");
        maxwidth += 10 * space;
        for (int i = 0; i < usercolumns.length; i++) {
            addXmltags[i] = usercolumns[i].toString();
            StringBuffer b = new StringBuffer(usercolumns[i].toString());
            int cw = this.panel.getFontMetrics(this.panel.getFont()).stringWidth(b.toString());
            while (cw < maxwidth) {
                b.append(" ");
                cw = this.panel.getFontMetrics(this.panel.getFont()).stringWidth(b.toString());
            }
            // Stored under the column itself, next to usercolumns and usersort in the same map.
            values.put(usercolumns[i], b.toString() + rf.getString(userSort[i].toString()));
        }
    }

    /**
     * Rebuilds the list for the current report type and restores earlier choices from the map. A
     * stored sort array is reused only when its length equals the column count; otherwise every
     * column starts ASC. For the db types, stored column keys are turned back into display names.
     * An empty or missing maxrecords falls back to DEFAULT_MAX_RECORDS.
     */
    public void setValues(Map values) {
        boolean changeList = false;
        String[] columns = null;
        String reportId = (String) values.get("reporttype");
        if (reportType != null && reportId.equals(reportType)) {
            reportType = reportId;
        } else {
            changeList = true;
            reportType = reportId;
        }
        if (reportId.equals("dber") || reportId.equals("dbcd") || reportId.equals("dbce")) {
            ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportId + ".confFile"),
                    true);
            Collection v = rp.getColumnMap().values();
            ArrayList l = new ArrayList(v);
            String[] sa = new String[v.size()];
            for (int i = 0; i < sa.length; i++) {
                sa[i] = ((Column) l.get(i)).getDisplayname();
            }
            columns = sa;

        } else {
            columns = rf.getStrings((String) values.get("reporttype") + ".sort.columns");
        }
        // Sorting before populatePanel fixes the column order that sortUp, sortDown and getValues
        // rely on.
        if (columns instanceof String[]) {
            Arrays.sort(columns);
            String[] order = (String[]) values.get("sort");
            // A length mismatch means the stored markers belong to a different column set, so they
            // are replaced.
            if (order == null || order.length == 0 || order.length != columns.length) {

                order = new String[columns.length];

                for (int i = 0; i < columns.length; ++i) {
                    order[i] = "ASC";
                }
            }
            Object objectList = this.panel.getComponentByName("columnlist");
            if (objectList instanceof PickListPanel) {
                PickListPanel panel = (PickListPanel) objectList;
                panel.populatePanel(columns, order);
                // The filter list also receives the full sorted column set.
                if (panel instanceof FilterPickListPanel) {
                    ((FilterPickListPanel) panel).setFlistElements(columns);
                }
                Object[] usersels = (Object[]) values.get("usercolumns");
                if (usersels != null) {
                    ArrayList l = new ArrayList();
                    if (reportId.equals("dber") || reportId.equals("dbcd") || reportId.equals("dbce")) {
                        ReportProperties rp = ReportPropertiesFactory.getInstance().getProperties(
                                rf.getString(reportId + ".confFile"), true);
                        if (usersels instanceof Object[]) {
                            Object[] c = (Object[]) usersels;
                            Object[] k = null;
                            for (int i = 0; i < c.length; i++) {
                                String s = c[i].toString();
                                // Keys that getColumn does not find are skipped, so the restored
                                // selection can be shorter than the stored one.
                                if (rp.getColumn(s) != null) {
                                    l.add(rp.getColumn(s).getDisplayname());
                                }
                            }
                            k = l.toArray();
                            panel.setUserSelection(k);
                        }
                    } else {
                        panel.setUserSelection(usersels);
                    }
                }
            }
        }
        if (values.get("maxrecords") == null || values.get("maxrecords").toString().length() == 0) {
            setComponentValue("maxrecords", DEFAULT_MAX_RECORDS);
        } else {
            setComponentValue("maxrecords", values);
        }

        String id = (String) values.get("_typeName");
        String icon = (String) values.get("_type");
        setIconAndLabel(id, icon);
    }

    /**
     * Passes bounds 1 and 5000 for maxrecords to Validator.checkNumber; the upper bound equals
     * DEFAULT_MAX_RECORDS.
     */
    public void validate(Map values) throws CCException {
        Validator val = new Validator(values);
        val.checkNumber("maxrecords", 1, 5000);
    }

    /**
     * Used when the map has no maxrecords or an empty one.
     */
    static final String DEFAULT_MAX_RECORDS = "5000";
}
