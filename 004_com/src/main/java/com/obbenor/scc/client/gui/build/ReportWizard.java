/*
 * Runs a multi-step report wizard whose visible steps depend on the chosen report type.
 * createSubPanels adds all ten panels once and caches them in allSubPanels, and the index
 * constants must match that order. The constructor relies on allSubPanels already being filled,
 * and shows only the report type step. When the user moves forward from that step,
 * updateSubPanelArray reads the "reporttype" value and installs that type's sequence. onNext
 * blocks forward moves on invalid alert type or settings input, and doSave closes the dialog and
 * hands the collected values to CCReport.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ReportWizard extends WizardPanelManager {

     /**
      * Indices into allSubPanels, each equal to the position at which createSubPanels adds the
      * matching panel; for example, SETTINGS is 8 because ReportsSettingsSubPanel is the ninth
      * panel added.
      */
     public static int REPORTTYPE = 0;
     public static int TIMERANGE = 1;
     public static int SERVERGROUPS = 2;
     public static int SERVERS = 3;
     public static int PROCESSCRITERIA = 4;
     public static int BATCHCRIERIA = 5;
     public static int ALERTTYPE = 6;
     public static int ALERTSEVERITY = 7;
     public static int SETTINGS = 8;
     public static int CONFIRM = 9;

     /**
      * Every panel the wizard can show, indexed by the constants above; the set...SubPanels
      * methods pick entries from here to build the active sequence.
      */
     protected SubPanel[] allSubPanels;
     /**
      * Report type keys, compared with the "reporttype" wizard value in updateSubPanelArray and
      * used as keys of templates and queries.
      */
     private static String TYPE_CDPS = "cdps";
     private static String TYPE_CDPD = "cdpd";
     private static String TYPE_CEBS = "cebs";
     private static String TYPE_CEBD = "cebd";
     private static String TYPE_ALERTS = "alerts";
     private static String TYPE_USERSROLES = "usersroles";
	 private static String TYPE_LICENSE = "license";
	 private static String TYPE_STATUS = "status";
     /**
      * Report type key to report template path under ../conf/reports; all eight type keys have an
      * entry.
      */
     private static final Map templates;
     /**
      * Base SELECT per report type; users/roles, license and status have no entry, so a lookup for
      * them gives null.
      */
     private static final Map queries;
     /**
      * Maps a displayed column label to a database column; several labels share a column, for
      * example "Date/Time" and "Date Time" both give LOG_DATE_TIME.
      */
     private static final Map orderByColumns;
     private ControlCenterProxy cc = ControlCenterProxy.getInstance();
     static {
        String CONFIG_DIR = "../conf";
        Map temp = new HashMap();
        temp.put(TYPE_CDPS, CONFIG_DIR + "/reports/cd_stats_summary_rep_csv.xml");
        temp.put(TYPE_CDPD, CONFIG_DIR + "/reports/cd_stats_details_rep_csv.xml");
        temp.put(TYPE_CEBS, CONFIG_DIR + "/reports/ce_stats_summary_rep_csv.xml");
        temp.put(TYPE_CEBD, CONFIG_DIR + "/reports/ce_stats_details_rep_csv.xml");
        temp.put(TYPE_ALERTS, CONFIG_DIR + "/reports/alerts_rep_csv.xml");
        temp.put(TYPE_USERSROLES, CONFIG_DIR + "/reports/user_roles_rep_csv.xml");
		temp.put(TYPE_LICENSE, CONFIG_DIR + "/reports/cc_license_rep_csv.xml");
		temp.put(TYPE_STATUS, CONFIG_DIR + "/reports/network_health_rep_csv.xml");
        // Wrapped as unmodifiable before temp is reused for the next table, so the shared static
        // map cannot be changed afterwards.
        templates = Collections.unmodifiableMap(temp);
        temp = new HashMap();
        temp.put(TYPE_CDPS,
                 "SELECT LOG_DATE_TIME, NODE_ID, PROC_NAME, PROC_NUMBER, SUBMITER, COND_CODE, MSG_ID, MSG_SHORT_TXT FROM CD_STATS_LOG ");
        temp.put(TYPE_CDPD,
                 "SELECT LOG_DATE_TIME, RECORD_ID, NODE_ID, SNODE, PROC_NAME, PROC_NUMBER, COND_CODE, MSG_ID, MSG_SHORT_TXT, DEST_FILE FROM CD_STATS_LOG ");
        temp.put(TYPE_CEBS,
                 "SELECT START_TIME, STOP_TIME, MAILBOX_ID, BATCH_ID, BATCH_NUMBER, RECORD_ID FROM CE_STATS_LOG ");
        temp.put(TYPE_CEBD,
                 "SELECT START_TIME, STOP_TIME, MAILBOX_ID, BATCH_ID, BATCH_NUMBER, BYTES_WRITTEN, MAILBOX_FLAGS, RECORD_ID FROM CE_STATS_LOG ");
        temp.put(TYPE_ALERTS,
                 "SELECT DATE_TIME, ALERT, NODE_ID, PROC_NAME, PROC_ID, RULE_ID, ALERT_UPD_TIME, ALERT_DELETED_BY, ALERT_DESC FROM EVENTS ");
        queries = Collections.unmodifiableMap(temp);
        temp = new HashMap();
        temp.put("Date/Time","LOG_DATE_TIME");
        temp.put("Alert Date/Time","DATE_TIME");
        temp.put("Date Time","LOG_DATE_TIME");
        temp.put("Event Date/Time","DATE_TIME");
        temp.put("Server Name","NODE_ID");
        temp.put("Process Name","PROC_NAME");
        temp.put("Process ID","PROC_NUMBER");
        temp.put("Message ID","MSG_ID");
        temp.put("Return Code","COND_CODE");
        temp.put("Submitter","SUBMITER");
        temp.put("Record ID","RECORD_ID");
        temp.put("Batch ID","BATCH_ID");
        temp.put("Batch Number","BATCH_NUMBER");
        temp.put("Status","STATUS");
        temp.put("Mailbox ID","MAILBOX_ID");
        temp.put("Function","RECORD_ID");
        temp.put("Severity","ALERT");
        temp.put("Open/Closed","ALERT_DELETED");
        temp.put("Process/Batch","PROC_ID");
        temp.put("Process ID/Batch Number","PROC_NAME");
        temp.put("Rule Name","RULE_ID");
        temp.put("Closed Time","ALERT_UPD_TIME");
        orderByColumns = Collections.unmodifiableMap(temp);
     }


     /**
      * Construct a ReportWizard shown in the given dialog.
      *
      * @param dialog
      *            Dialog hosting the wizard.
      */
     public ReportWizard(CCDialog dialog) {
          super("reports", dialog);
          // Clears the active sequence so the wizard starts with the report type step alone, while
          // allSubPanels still supplies every panel for later rebuilding.
          removeAllSubPanels();
          addSubPanel(allSubPanels[REPORTTYPE]);
          this.initView();
     }

     /**
      * Rebuilds the panel sequence for the chosen report type when moving forward.
      */
     public boolean updateSubPanelArray(int index, int newIndex) {
          // Moving backward keeps the current sequence and returns false.
          if (newIndex < index) {
               return false;
          }
          boolean rc = false;
          SubPanel subpanel = getCurrentSubPanel();
          // The sequence is rebuilt only when leaving the report type step; from any other step rc
          // stays false.
          if (subpanel == allSubPanels[REPORTTYPE]) {
               // For example, "alerts" installs eight steps: type, alert type, severity, time
               // range, groups, servers, settings and confirm. A null or unrecognised type leaves
               // the sequence unchanged.
               String reportType = this.getValue("reporttype");
               if (reportType != null) {
                    if (reportType.equals(TYPE_CDPS) || reportType.equals(TYPE_CDPD)) {
                         setProcessReportSubPanels();
                         rc = true;
                    }
                    else if (reportType.equals(TYPE_CEBS) || reportType.equals(TYPE_CEBD)) {
                         setBatchReportSubPanels();
                         rc = true;
                    }
                    else if (reportType.equals(TYPE_ALERTS)) {
                         setAlertReportSubPanels();
                         rc = true;
                    }
                    else if (reportType.equals(TYPE_USERSROLES)) {
                         setUsersRolesSubPanels();
                         rc = true;
                    }
					else if (reportType.equals(TYPE_LICENSE)) {
                         setLicenseSubPanels();
                         rc = true;
                    }
					else if (reportType.equals(TYPE_STATUS)) {
                         setServerStatusSubPanels();
                         rc = true;
                    }
               }
          }
          // True only when a known report type replaced the sequence.
          return rc;
     }

     /**
      * Each set...SubPanels method starts from an empty sequence and always puts REPORTTYPE first;
      * the order of the addSubPanel calls is the order in which the steps appear.
      */
     protected void setProcessReportSubPanels() {
          removeAllSubPanels();
          addSubPanel(allSubPanels[REPORTTYPE]);
          addSubPanel(allSubPanels[TIMERANGE]);
          addSubPanel(allSubPanels[SERVERGROUPS]);
          addSubPanel(allSubPanels[SERVERS]);
          addSubPanel(allSubPanels[PROCESSCRITERIA]);
          addSubPanel(allSubPanels[SETTINGS]);
          addSubPanel(allSubPanels[CONFIRM]);
     }

     /**
      * Same as the process sequence, but with batch criteria in place of process criteria.
      */
     protected void setBatchReportSubPanels() {
          removeAllSubPanels();
          addSubPanel(allSubPanels[REPORTTYPE]);
          addSubPanel(allSubPanels[TIMERANGE]);
          addSubPanel(allSubPanels[SERVERGROUPS]);
          addSubPanel(allSubPanels[SERVERS]);
          addSubPanel(allSubPanels[BATCHCRIERIA]);
          addSubPanel(allSubPanels[SETTINGS]);
          addSubPanel(allSubPanels[CONFIRM]);
     }

     /**
      * Alert reports ask for alert type and severity before the time range and include no process
      * or batch criteria.
      */
     protected void setAlertReportSubPanels() {
          removeAllSubPanels();
          addSubPanel(allSubPanels[REPORTTYPE]);
          addSubPanel(allSubPanels[ALERTTYPE]);
          addSubPanel(allSubPanels[ALERTSEVERITY]);
          addSubPanel(allSubPanels[TIMERANGE]);
          addSubPanel(allSubPanels[SERVERGROUPS]);
          addSubPanel(allSubPanels[SERVERS]);
          addSubPanel(allSubPanels[SETTINGS]);
          addSubPanel(allSubPanels[CONFIRM]);
     }

     /**
      * Users/roles reports take no criteria, so the type step leads straight to confirmation.
      */
     protected void setUsersRolesSubPanels() {
          removeAllSubPanels();
          addSubPanel(allSubPanels[REPORTTYPE]);
          addSubPanel(allSubPanels[CONFIRM]);
     }

	 /**
	  * Server status reports ask only for server groups and servers.
	  */
	 protected void setServerStatusSubPanels() {
          removeAllSubPanels();
          addSubPanel(allSubPanels[REPORTTYPE]);
          addSubPanel(allSubPanels[SERVERGROUPS]);
          addSubPanel(allSubPanels[SERVERS]);
          addSubPanel(allSubPanels[CONFIRM]);
     }

	 /**
	  * Like users/roles, license reports go straight from type to confirmation.
	  */
	 protected void setLicenseSubPanels() {
          removeAllSubPanels();
          addSubPanel(allSubPanels[REPORTTYPE]);
          addSubPanel(allSubPanels[CONFIRM]);
     }

     /**
      * Adds the ten panels in exactly the order fixed by REPORTTYPE to CONFIRM, then caches the
      * array. Reordering these calls without changing the constants would make every
      * set...SubPanels method pick the wrong panels.
      */
     protected void createSubPanels() {
          addSubPanel(new ReportsGeneralSubPanel(this));
          addSubPanel(new ReportsTimeRangeSubPanel(this));
          addSubPanel(new ServerGroupsSubPanel(this));
          addSubPanel(new ServersSubPanel(this));
          addSubPanel(new ReportsProcessCriteriaSubPanel(this));
          addSubPanel(new ReportsBatchCriteriaSubPanel(this));
          addSubPanel(new ReportsAlerttypeSubPanel(this));
          addSubPanel(new ReportsAlertSeveritySubPanel(this));
          addSubPanel(new ReportsSettingsSubPanel(this));
          addSubPanel(new ConfirmSubPanel(this));
          allSubPanels = this.getSubPanels();
     }

     /**
      * Called when the Next button pressed to move to the next panel
      */
     public void onNext() {
          ResourcesFactory rf = ResourcesFactory.getInstance();
          SubPanel currentPanel = getCurrentSubPanel();
          // On the alert type step, at least one of active or deleted alerts must be checked;
          // otherwise a warning is shown and the wizard stays on the step.
          if (currentPanel instanceof ReportsAlerttypeSubPanel) {
               JCheckBox c1 = (JCheckBox)(currentPanel.getComponentByName("activealerts"));
               JCheckBox c2 = (JCheckBox)(currentPanel.getComponentByName("deletedalerts"));
               if (!c1.isSelected() && !c2.isSelected()) {
                    CCJOptionPane.showMessageDialog(this, rf.getString("reports.alerttype.error"), "Report Error", JOptionPane.WARNING_MESSAGE);
                    return;
               }
          }
          else if (currentPanel instanceof ReportsSettingsSubPanel) {
               JTextField maxRecords = (JTextField)(currentPanel.getComponentByName("maxrecords"));
               String text = maxRecords.getText();
               // A blank max records field passes; otherwise it must parse as an integer no
               // greater than 9999. For example, "10000" shows error1, and "abc" or "12.5" fails
               // parsing and shows error2.
               if (!text.trim().equals("")) {
                  try {
                     int num = Integer.parseInt(text.trim());
                     if (num > 9999) {
                        CCJOptionPane.showMessageDialog(this, rf.getString("reports.settings.error1"), "Report Error", JOptionPane.WARNING_MESSAGE);
                        return;
                     }
                  }
                  catch (Exception ex) {
                        CCJOptionPane.showMessageDialog(this, rf.getString("reports.settings.error2"), "Report Error", JOptionPane.WARNING_MESSAGE);
                        return;
                  }

               }
          }
          // Reached only when the current step passed its checks or has none.
          super.onNext();
     }

     /**
      * Close the dialog and run the report.
      */
     public void doSave(Map values) throws CCException {
          // The dialog is disposed before the report is built, so any failure appears in a
          // separate message box, not on the wizard.
          this.getDialog().dispose();
                 try {
                   CCReport report = new CCReport();
                   report.prepareReport(values);
                   report.runReport();
                 }
                 catch (Exception ex) {
                      CCJOptionPane.showMessageDialog(this, ex.getMessage(), ex.getMessage(), "Report Error", JOptionPane.ERROR_MESSAGE);
                      ex.printStackTrace();
                 }
          return;
     }

}
