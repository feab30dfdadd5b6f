/*
 * Builds the step-by-step properties editor for one report: the constructor hands a copy of the
 * report's attributes to the inherited panel manager, and createSubPanels reads the "reporttype"
 * value to choose which ordered set of sub-panels the editor shows. Each set starts with the
 * general panel and ends with the confirm panel, with type-specific steps in between. When the
 * edit is saved, doSave turns the collected values into a new report object. It swaps that object
 * into the proxy's shared reports list under the proxy lock and then sends it to the agent.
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

public class ReportsProperties extends PropertiesPanelManager  {

  protected SubPanel[] allSubPanels;
  
  public static int REPORTTYPE = 0;
  public static int CRITERIA   = 1;
  public static int SORT       = 2;
  public static int SAVE       = 3;
  public static int CONFIRM    = 4;
  public static int COLUMNS    = 5;
  public static int KEYCRITERIA= 6;
  
  /**
   * Report type identifiers that createSubPanels compares with the "reporttype" value; matching
   * uses equals, so case and spelling must agree exactly.
   */
  private static String TYPE_USERSROLES = "usersroles";
  private static String TYPE_LICENSE = "license";
  private static String TYPE_SLC_SUMMARY_DATAVISION = "slcSummary";
  private static String TYPE_STATUS = "status";
  private static String TYPE_HIGHWATERMARK = "highwatermark";
  public static final String TYPE_NDMISSNETMAP  = "ndmissnetmap";
  public static final String TYPE_NDINACTNETMAP  = "ndinactivenetmap";
  public static final String TYPE_NDNETMAPSUMM  = "ndnetmapsumm";
  public static final String TYPE_NDTOPOLOGYGRAPH  = "ndtopologygraph";
  public static String TYPE_DYNEVENTSREPORTS = "dber";
  public static String TYPE_DYNCDREPORTS = "dbcd";
  public static String TYPE_DYNCEREPORTS = "dbce";
  public static String TYPE_VERSIONS = "versions";
  public static String TYPE_SFG_PRODUCER = "sfgRouteProducer";

  protected CCReportObject reportObj;
  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

  /**
   * The attribute map is cast to HashMap and cloned, so getAttributes must return a HashMap or the
   * constructor throws ClassCastException. Edits go into the shallow copy, so the stored report's
   * own map is not changed while the dialog is open. The original object is kept so doSave can
   * find it in the reports list and replace it.
   */
  public ReportsProperties(CCDialog dialog, CCReportObject report) {
    super("reports", dialog, (Map)((HashMap)report.getAttributes()).clone());
    reportObj = report;
  }
  
  /**
   * Help opens only once a sub-panel is current, and the topic is always "reportproperties",
   * whichever step is showing.
   */
  public void onHelp(ActionEvent e) {
    if(currentSubPanel != null) {
      ControlCenterMainApp.getMainApp().displayHelp("reportproperties", e);
    }
  }  
  
  /**
   * A null "reporttype" adds no sub-panels at all, and any type not matched below falls through to
   * the general, criteria, sort and confirm set.
   */
  protected void createSubPanels() {
    String reportType = getValue("reporttype");
    
    if(reportType != null) {
      // The license and slcSummary types share the same two-panel set, and status and
      // highwatermark share one three-panel set.
      if(reportType.equals(TYPE_USERSROLES))
        setUsersRolesSubPanels();
      else if(reportType.equals(TYPE_LICENSE))
          setLicenseSubPanels();
      else if(reportType.equals(TYPE_SLC_SUMMARY_DATAVISION))
          setLicenseSubPanels();
      else if(reportType.equals(TYPE_STATUS) || reportType.equals(TYPE_HIGHWATERMARK))
          setServerStatusSubPanels();
      else if(reportType.equals(TYPE_NDMISSNETMAP) || reportType.equals(TYPE_NDINACTNETMAP))
          setNDMissNetmapSubPanels();
      else if(reportType.equals(TYPE_NDNETMAPSUMM))
          setNDNetSummSubPanels();
      else if(reportType.equals(TYPE_NDTOPOLOGYGRAPH))
          setNDTopologyGraphSubPanels();
      else if(reportType.equals(TYPE_DYNEVENTSREPORTS) || reportType.equals(TYPE_DYNCDREPORTS) || reportType.equals(TYPE_DYNCEREPORTS))
         setDynamicReportsSubPanelSubPanels();
      else if(reportType.startsWith(ReportsWizard.TYPE_CONFIG_OBJECT_REPORTS)) {
    	  // The versions step is added only when "_version" is a String equal to "true", ignoring
    	  // case; a missing value, a Boolean, or any other text selects the set without versions.
    	  Object verSelection = values.get("_version");
    	  boolean showVersionPanel = false;
    	  if(verSelection instanceof String) {
    		  showVersionPanel = verSelection.toString().equalsIgnoreCase("true");
    	  }
    	  if(showVersionPanel) {
    		  setConfigObjectReportSubPanels();
    	  } else {
    		  setConfigObjectReportSubPanelsWithoutVersions();
    	  }
      }
      else if (reportType.equals(TYPE_SFG_PRODUCER))
    	   setSFGProducerSubPanels();
      else if (reportType.equals(TYPE_VERSIONS)) {
    	  setVersionsReportSubPanels();
      }
      else
        setAllSubPanels();
    }
  }
  
  /**
   * Adding the sub-panels in this order sets the order in which the wizard steps are shown.
   */
  protected void setAllSubPanels() {
    addSubPanel(new ReportsGeneralSubPanel(this));
    addSubPanel(new ReportsCriteriaSubPanel(this));
    addSubPanel(new ReportsSortSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
  }
  
  /**
   * Same as the default set except that sorting uses the SFG producer sort panel.
   */
  protected void setSFGProducerSubPanels() {
	    addSubPanel(new ReportsGeneralSubPanel(this));
	    addSubPanel(new ReportsCriteriaSubPanel(this));
	    addSubPanel(new ReportsSFGProducerSortSubPanel(this));
	    addSubPanel(new ConfirmSubPanel(this));
	  }
  
  protected void setLicenseSubPanels() {
    addSubPanel(new ReportsGeneralSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
  }
  
  protected void setUsersRolesSubPanels() {
    addSubPanel(new ReportsGeneralSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
  }

  protected void setServerStatusSubPanels() {
    addSubPanel(new ReportsGeneralSubPanel(this));
    addSubPanel(new ReportsCriteriaSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
  }

  protected void setNDMissNetmapSubPanels() {
    addSubPanel(new ReportsGeneralSubPanel(this));
    addSubPanel(new ReportsCriteriaSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
  }

  protected void setNDNetSummSubPanels() {
    addSubPanel(new ReportsGeneralSubPanel(this));
    addSubPanel(new ReportsCriteriaSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
  }
  
  protected void setNDTopologyGraphSubPanels() {
    addSubPanel(new ReportsGeneralSubPanel(this));
    addSubPanel(new ReportsCriteriaSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
  }

  /**
   * The dynamic report types replace the criteria step with key-criteria and column-selection
   * steps, placed before sorting.
   */
  protected void setDynamicReportsSubPanelSubPanels() {
	    addSubPanel(new ReportsGeneralSubPanel(this));
	    addSubPanel(new ReprotsKeyCriteriaSubPanel(this));
	    addSubPanel(new ReportsColumnsSubPanel(this));
	    addSubPanel(new ReportsSortSubPanel(this));
	    addSubPanel(new ConfirmSubPanel(this));
	  }
  
  /**
   * Config-object reports pick server groups and servers first, then optionally a version, then
   * parameters and dynamic key criteria.
   */
  protected void setConfigObjectReportSubPanels() {
	    addSubPanel(new ReportsGeneralSubPanel(this));
	    addSubPanel(new ReportsServerGroupsSubPanel(this));
	    addSubPanel(new ReportsServersSubPanel(this));
	    addSubPanel(new ConfigObjectVersionSelectionSubPanel(this));
	    addSubPanel(new ConfigObjectParameterDisplaySubPanel(this));
	    addSubPanel(new ReportsDynamicKeyCriteriaSubPanel(this));
	    addSubPanel(new ConfirmSubPanel(this));
  }
	  
  protected void setConfigObjectReportSubPanelsWithoutVersions() {
	    addSubPanel(new ReportsGeneralSubPanel(this));
	    addSubPanel(new ReportsServerGroupsSubPanel(this));
	    addSubPanel(new ReportsServersSubPanel(this));
	    addSubPanel(new ConfigObjectParameterDisplaySubPanel(this));
	    addSubPanel(new ReportsDynamicKeyCriteriaSubPanel(this));
	    addSubPanel(new ConfirmSubPanel(this));	  }
  
  protected void setVersionsReportSubPanels() {
	    addSubPanel(new ReportsGeneralSubPanel(this));
	    addSubPanel(new ReportsServerGroupsSubPanel(this));
	    addSubPanel(new ReportsServersSubPanel(this));
	    addSubPanel(new ConfirmSubPanel(this));
  }

  /**
   * A fresh bean and report object are built from the edited values rather than changing the old
   * object, so the list entry is replaced, not modified.
   */
  public void doSave(Map values) throws CCException {
    CCReportBean bean = new CCReportBean();
    bean.setValues(values);
    CCReportObject object = new CCReportObject(bean);
    CCOrderedList repList = ControlCenterProxy.getInstance().getReportsList();
    // The remove and add happen together under the proxy lock, so code holding the same lock never
    // sees the list with neither the old nor the new report.
    synchronized(ControlCenterProxy.getInstance().getLock())
    {
      // reportObj is then pointed at the new object, so a second save in the same dialog removes
      // the object added by the first.
      repList.remove(reportObj);
      reportObj = object;
      repList.add(reportObj);
    }
    // The agent call runs after the lock is released and after the local list already holds the
    // new object; a CCException from it reaches the caller with that local change still in place.
    ControlCenterProxy.getAgent().updateReport(object, object.getId());    
  }

}
