/*
 * A sub-panel for choosing a report. A category list drives a report type list, and both are
 * filled from resource string arrays. The static lists and map pair ids with display labels by
 * index, so each ids array must match its options array in length and order. Choosing a category
 * refills the type list. getValues writes the chosen report id, its label and an icon family (CD,
 * CE or CC) into the shared values, and clears all values when the report type changes. In a
 * properties dialog all three controls are read-only.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCJList;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * SubPanel for selecting the report category and report type.
 */

public class ReportsGeneralSubPanel extends SubPanel {
    private CCJList repCategory;
    private CCJList repType;
    /**
     * The version checkbox is shown only while the configmgmt category is selected.
     */
    private JCheckBox verCheck;
    private static final String TYPE_CONFIG = "configmgmt";
    private String TYPE_CDPS = "cdps";
    private String TYPE_CDPD = "cdpd";
    private String TYPE_CEBS = "cebs";
    private String TYPE_CEBD = "cebd";
    private String TYPE_ALERTS = "alerts";
    private String TYPE_USERSROLES = "usersroles";
    private String TYPE_LICENSE = "license";
    private String TYPE_STATUS = "status";
    /**
     * Static fields initialize in declaration order. REP_CAT_TO_REPORTS must stay below rf and
     * REPORT_CAT_IDS, because setCatToReportsMap reads both.
     */
    public static final ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * The id list and the label list run in parallel: index i of one names the same category as
     * index i of the other.
     */
    public static final List<String> REPORT_CAT_IDS = Arrays.asList(rf.getStrings("reporttype.cat.ids"));
    public static final List<String> REPORT_CAT_LABELS = Arrays.asList(rf.getStrings("reporttype.cat.options"));
    public static final Map<String, List<String>> REP_CAT_TO_REPORTS = setCatToReportsMap();

    public ReportsGeneralSubPanel(PanelManager manager) {
        super(manager, "reporttype");
        addXmltags = new String[]{"reporttypevalue"};
    }

    public void init() {
        super.init();

        verCheck = (JCheckBox) panel.getComponentByName("_version");
        repCategory = (CCJList) ((CCScrollPane) panel.getComponentByName("reportcat")).getComp();
        repType = (CCJList) ((CCScrollPane) panel.getComponentByName("reporttype")).getComp();
        if (getManager() instanceof PropertiesPanelManager) {
            repCategory.setEnabled(false);
            repType.setEnabled(false);
            verCheck.setEnabled(false);
        }
        // The listener is attached before populateList, so the initial selection of the first
        // category also fills the report type list.
        repCategory.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                setReportList();
            }
        });
        populateList(repCategory, REPORT_CAT_IDS.toArray(new String[]{}), REPORT_CAT_LABELS.toArray(new String[]{}), null);
    }

    private void populateList(CCJList list, String[] ids, String[] options, Object value) {
        if (list != null) {
            DefaultListModel model = null;
            // Reuses the list's model when it is already a DefaultListModel and otherwise creates
            // one. Either way the model is cleared and refilled.
            if (!(list.getModel() instanceof DefaultListModel)) {
                model = new DefaultListModel();
            } else {
                model = (DefaultListModel) list.getModel();
            }
            model.clear();

            for (int i = 0; i < options.length; i++) {
                model.addElement(options[i]);
            }
            list.setModel(model);
            list.setIds(ids);
            // An empty options array leaves nothing selected. Otherwise the given value is
            // selected, or the first entry when the value is null.
            if (options.length > 0) {
                if (value == null) {
                    list.setSelectedIndex(0);
                } else {
                    list.setSelectedValue(value, true);
                }
            }
        }
    }

    public void setValues(Map values) {
        // Selects the category whose ids contain the stored reporttype. An unknown type gives the
        // label "", which matches no category entry.
        repCategory.setSelectedValue(getReportCategoryLabel(values), true);
        setReportList();
        // if cannot select anything here, it will default to selecting top in setReportList()
       
        String report = repType.getSelectedValue().toString();
        String reportId = repType.getSelectedId().toString();
        values.put("_typeName", report);
        values.put("reporttypevalue", report);

        // cdps and cdpd map to CD, cebs and cebd map to CE, and every other report maps to CC.
        // getValues repeats the same mapping.
        if (reportId.equals(TYPE_CDPS) || reportId.equals(TYPE_CDPD)) {
            setIconAndLabel(report, "CD");
            values.put("_type", "CD");
        } else if (reportId.equals(TYPE_CEBS) || reportId.equals(TYPE_CEBD)) {
            setIconAndLabel(report, "CE");
            values.put("_type", "CE");
        } else {
            setIconAndLabel(report, "CC");
            values.put("_type", "CC");
        }
        setComponentValue("_version", values);
    }

    public void getValues(Map values) {


        String reporttype = (String) values.get("reporttype");
        Object selId = repType.getSelectedId();
        if (null != selId) {
            // Spaces in the id become underscores before the comparison; for example, "a b"
            // becomes "a_b".
            selId = selId.toString().replace(" ", "_");

            String newreporttype = selId.toString();
            // Switching to a different report type wipes every value, so the old report's criteria
            // do not carry over. When no type is stored yet, nothing is cleared.
            if (reporttype != null && !reporttype.equals(newreporttype)) {
                values.clear();
            }

            String report = repType.getSelectedValue().toString();
            String reportId = repType.getSelectedId().toString();
            reportId = reportId.replace(" ", "_");
            values.put("reporttype", reportId);

            values.put("_typeName", report);
            values.put("reporttypevalue", report);

            if (reportId.equals(TYPE_CDPS) || reportId.equals(TYPE_CDPD)) {
                setIconAndLabel(report, "CD");
                values.put("_type", "CD");
            } else if (reportId.equals(TYPE_CEBS) || reportId.equals(TYPE_CEBD)) {
                setIconAndLabel(report, "CE");
                values.put("_type", "CE");
            } else {
                setIconAndLabel(report, "CC");
                values.put("_type", "CC");
            }
        }
        // The version checkbox is read even when no report type is selected.
        getComponentValue("_version", values);
    }

    private void setReportList() {
        Object selCat = repCategory.getSelectedValue();
        if (selCat != null) {
            // Turns the selected label back into its category id by its position in the parallel
            // lists.
            selCat = REPORT_CAT_IDS.get(REPORT_CAT_LABELS.indexOf(selCat));
            verCheck.setVisible(TYPE_CONFIG.equals(selCat));
            List<String> ids = REP_CAT_TO_REPORTS.get(selCat + ".ids");
            List<String> options = REP_CAT_TO_REPORTS.get(selCat + ".options");
            // In the wizard, restricted users never see the ndtopologygraph report (matched
            // ignoring case). Ids and options are filtered together so they stay aligned.
            if (getManager() instanceof WizardPanelManager && ControlCenterProxy.getInstance().getUser().isRestricted()) {
                List<String> updatedIds = new ArrayList<String>();
                List<String> updatedOptions = new ArrayList<String>();
                for (int i = 0; i < ids.size(); i++) {
                    if (!ids.get(i).equalsIgnoreCase("ndtopologygraph")) {
                        updatedIds.add(ids.get(i));
                        updatedOptions.add(options.get(i));
                    }
                }
                ids = updatedIds;
                options = updatedOptions;
            }
            // Reselects the stored report's label if that report belongs to this category;
            // otherwise populateList selects the first report.
            populateList(repType, ids.toArray(new String[]{}), options.toArray(new String[]{}), getReportTypeLabel());
        }
    }

    /**
     * Each category id gets two entries, "<id>.ids" and "<id>.options", read from the resources
     * "reporttype.<id>.ids" and "reporttype.<id>.options".
     */
    private static Map setCatToReportsMap() {
        Map<String, List<String>> map = new HashMap<String, List<String>>();

        for (int i = 0; i < REPORT_CAT_IDS.size(); i++) {
            String catId = REPORT_CAT_IDS.get(i);
            map.put(catId + ".ids", Arrays.asList(rf.getStrings("reporttype." + catId + ".ids")));
            map.put(catId + ".options", Arrays.asList(rf.getStrings("reporttype." + catId + ".options")));
        }
        return map;
    }

    /**
     * Returns the label of the first category whose ids include reporttype. It returns "" for a
     * null map, a missing type or no match.
     */
    private static String getReportCategoryLabel(Map values) {
        String category = "";
        if (values != null) {
            String reporttype = (String) values.get("reporttype");
            if (reporttype != null) {
                for (int i = 0; i < REPORT_CAT_IDS.size(); i++) {
                    String cat = REPORT_CAT_IDS.get(i);
                    List<String> repIds = REP_CAT_TO_REPORTS.get(cat + ".ids");
                    if (repIds.indexOf(reporttype) != -1) {
                        category = REPORT_CAT_LABELS.get(i);
                        break;
                    }
                }
            }
        }
        return category;
    }

    /**
     * Looks up the stored reporttype only within the selected category. It returns null when
     * either is missing or the type is not in that category.
     */
    private String getReportTypeLabel() {
        String reportLabel = null;
        Object reportCat = repCategory.getSelectedValue();
        String reporttype = (String) getManager().getValues().get("reporttype");
        if (reportCat != null && reporttype != null) {
            int catIdx = REPORT_CAT_LABELS.indexOf(reportCat);
            if (catIdx != -1) {
                String cat = REPORT_CAT_IDS.get(catIdx);
                List<String> repIds = REP_CAT_TO_REPORTS.get(cat + ".ids");
                int repIdx = repIds.indexOf(reporttype);
                if (repIdx != -1) {
                    reportLabel = REP_CAT_TO_REPORTS.get(cat + ".options").get(repIdx);
                }
            }
        }
        return reportLabel;
    }

    /**
     * The panel is valid only when a report type row is selected; otherwise a CCException carries
     * the localized message.
     */
    public void validate(Map values) throws CCException {
        if ((repType.getSelectedIndex() != -1) && (repType.getSelectedValue() != null)) {
            return; // It is valid
        }
        // Show error:
        throw new CCException(rf.getMessageString("msg.reports.reportTypeMustBeSelected.msg"));
    }
}
