/*
 * Builds the property dialog for an existing report. It picks the sub-panel sequence from the
 * "reporttype" value, and on save it replaces the report in the shared reports list and pushes the
 * update to the agent. The constructor works on a copy of the report's attribute map, so edits
 * made through the sub-panels stay local until doSave runs. createSubPanels calls one of the
 * set...SubPanels methods, and each adds its panels in display order through addSubPanel, always
 * starting with ReportsGeneralSubPanel and ending with ConfirmSubPanel.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class ReportsProperties extends PropertiesPanelManager
{
    protected SubPanel[] allSubPanels;

    public static int REPORTTYPE = 0;
    public static int CRITERIA = 1;
    public static int SORT = 2;
    public static int SAVE = 3;
    public static int CONFIRM = 4;
    public static int COLUMNS = 5;
    public static int KEYCRITERIA = 6;

    /**
     * Report type values that createSubPanels compares against the "reporttype" entry; matching
     * uses equals, so it is exact and case-sensitive.
     */
    private static String TYPE_USERSROLES = "usersroles";
    private static String TYPE_LICENSE = "license";
    private static String TYPE_SLC_SUMMARY_DATAVISION = "slcSummaryDatavision";
    private static String TYPE_STATUS = "status";
    private static String TYPE_HIGHWATERMARK = "highwatermark";
    public static final String TYPE_NDMISSNETMAP = "ndmissnetmap";
    public static final String TYPE_NDINACTNETMAP = "ndinactivenetmap";
    public static final String TYPE_NDNETMAPSUMM = "ndnetmapsumm";
    public static final String TYPE_NDTOPOLOGYGRAPH = "ndtopologygraph";

    /**
     * Dynamic report types; all three get the same panel sequence.
     */
    public static String TYPE_DYNEVENTSREPORTS = "dber";
    public static String TYPE_DYNCDREPORTS = "dbcd";
    public static String TYPE_DYNCEREPORTS = "dbce";

    /**
     * The report being edited. doSave replaces it with the newly built object, so a later save
     * removes that newer object from the list rather than the original.
     */
    protected CCReportObject reportObj;

    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

    public ReportsProperties(CCDialog dialog, CCReportObject report)
    {
        // HashMap.clone gives a shallow copy, so sub-panels can put and remove keys without
        // altering the report's own attributes. The cast requires getAttributes to return a
        // HashMap at runtime.
        super("reports", dialog, (Map) (((HashMap) report.getAttributes()).clone()));
        reportObj = report;
    }

    @Override
    public void onHelp(ActionEvent e)
    {
        // Help is shown only once a sub-panel is current; before that the click does nothing.
        if (currentSubPanel != null)
            ControlCenterMainApp.getMainApp().displayHelp("reportproperties", e);
    }

    @Override
    protected void createSubPanels()
    {
        // With no "reporttype" value, no sub-panel is added at all.
        String reportType = (String) getValue("reporttype");
        if (reportType != null)
        {
            if (reportType.equals(TYPE_USERSROLES))
                setUsersRolesSubPanels();
            else if (reportType.equals(TYPE_LICENSE) || reportType.equals(TYPE_SLC_SUMMARY_DATAVISION))
                setLicenseSubPanels();
            else if (reportType.equals(TYPE_STATUS) || reportType.equals(TYPE_HIGHWATERMARK))
                setServerStatusSubPanels();
            else if (reportType.equals(TYPE_NDMISSNETMAP) || reportType.equals(TYPE_NDINACTNETMAP))
            {
                setNDMissNetmapSubPanels();
            }
            else if (reportType.equals(TYPE_NDNETMAPSUMM))
            {
                setNDNetSummSubPanels();
            }
            else if (reportType.equals(TYPE_NDTOPOLOGYGRAPH))
            {
                setNDTopologyGraphSubPanels();
            }
            else if (reportType.equals(TYPE_DYNEVENTSREPORTS) || reportType.equals(TYPE_DYNCDREPORTS)
                    || reportType.equals(TYPE_DYNCEREPORTS))
            {
                setDynamicReportsSubPanelSubPanels();
            }
            else if (reportType.startsWith(ReportsWizard.TYPE_CONFIG_OBJECT_REPORTS))
            {
                // The version selection panel is shown only when "_version" holds a String equal
                // to "true" ignoring case, for example "TRUE". A missing entry or a non-String
                // value gives the sequence without ConfigObjectVersionSelectionSubPanel.
                Object verSelection = values.get("_version");
                boolean showVersionPanel = false;
                if (verSelection instanceof String)
                {
                    showVersionPanel = (((String) verSelection).toString().equalsIgnoreCase("true"));
                }
                if (showVersionPanel)
                {
                    setConfigObjectReportSubPanels();
                }
                else
                {
                    setConfigObjectReportSubPanelsWithoutVersions();
                }
            }
            else
            {
                // Any other report type gets the full sequence: general, criteria, sort and
                // confirm.
                setAllSubPanels();
            }
        }
    }

    protected void setAllSubPanels()
    {
        addSubPanel(new ReportsGeneralSubPanel(this));
        addSubPanel(new ReportsCriteriaSubPanel(this));
        addSubPanel(new ReportsSortSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    /**
     * License and datavision summary reports have no criteria step, only general and confirm.
     */
    protected void setLicenseSubPanels()
    {
        addSubPanel(new ReportsGeneralSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    protected void setUsersRolesSubPanels()
    {
        addSubPanel(new ReportsGeneralSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    protected void setServerStatusSubPanels()
    {
        addSubPanel(new ReportsGeneralSubPanel(this));
        addSubPanel(new ReportsCriteriaSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    protected void setNDMissNetmapSubPanels()
    {
        addSubPanel(new ReportsGeneralSubPanel(this));
        addSubPanel(new ReportsCriteriaSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    protected void setNDNetSummSubPanels()
    {
        addSubPanel(new ReportsGeneralSubPanel(this));
        addSubPanel(new ReportsCriteriaSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    protected void setNDTopologyGraphSubPanels()
    {
        addSubPanel(new ReportsGeneralSubPanel(this));
        addSubPanel(new ReportsCriteriaSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    /**
     * Dynamic reports use key criteria in place of the plain criteria step, and add a column
     * choice before sorting.
     */
    protected void setDynamicReportsSubPanelSubPanels()
    {
        addSubPanel(new ReportsGeneralSubPanel(this));
        addSubPanel(new ReprotsKeyCriteriaSubPanel(this));
        addSubPanel(new ReportsColumnsSubPanel(this));
        addSubPanel(new ReportsSortSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    /**
     * Server groups and servers are picked before the version and parameter panels.
     */
    protected void setConfigObjectReportSubPanels()
    {
        addSubPanel(new ReportsGeneralSubPanel(this));
        addSubPanel(new ReportsServerGroupsSubPanel(this));
        addSubPanel(new ReportsServersSubPanel(this));
        addSubPanel(new ConfigObjectVersionSelectionSubPanel(this));
        addSubPanel(new ConfigObjectParameterDisplaySubPanel(this));
        addSubPanel(new ReportsDynamicKeyCriteriaSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    protected void setConfigObjectReportSubPanelsWithoutVersions()
    {
        addSubPanel(new ReportsGeneralSubPanel(this));
        addSubPanel(new ReportsServerGroupsSubPanel(this));
        addSubPanel(new ReportsServersSubPanel(this));
        addSubPanel(new ConfigObjectParameterDisplaySubPanel(this));
        addSubPanel(new ReportsDynamicKeyCriteriaSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }
    @Override
    public void doSave(Map values) throws CCException
    {
        // The bean takes the whole edited map, so the saved report is rebuilt from the copy rather
        // than patched.
        CCReportBean bean = new CCReportBean();

        bean.setValues(values);
        CCReportObject object = new CCReportObject(bean);
        CCOrderedList repList = ControlCenterProxy.getInstance().getReportsList();
        // The remove and the add happen under the proxy lock, so other code holding that lock
        // never sees the list without this report. The field is reassigned inside the same block.
        synchronized (ControlCenterProxy.getInstance().getLock())
        {
            repList.remove(reportObj);
            reportObj = object;
            repList.add(reportObj);
        }
        // The agent call comes after the local list has been updated, so a CCException thrown here
        // leaves the list holding the new object.
        ControlCenterProxy.getAgent().updateReport(object, object.getId());
    }
}
