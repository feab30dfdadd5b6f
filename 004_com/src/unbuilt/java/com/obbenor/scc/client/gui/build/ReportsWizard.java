/*
 * Drives a multi-step report wizard: the user first picks a report type on a single panel, and
 * moving forward from that panel rebuilds the visible panel list from a fixed pool of twelve
 * panels according to that type. changeSubPanel validates the panel being left, lets
 * updateSubPanelArray rebuild the list, then shows the target panel and rebuilds the button bar.
 * The high watermark type puts a status panel at position 3 and keeps its run state in the object
 * from HighWatermarkGUIStatus.getInstance, which changeSubPanel, setButtonStates, onClose and
 * doSave all read. Saving validates every panel and advances once. It then either starts the high
 * watermark report in the background or runs any other report under a progress-bar task.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.reporting.reports.CCReportData;
import com.obbenor.scc.client.gui.reporting.reports.HighWatermarkReportData;
import com.obbenor.scc.client.gui.reporting.reports.ReportsGUITierBehavior;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.HighWatermarkGUIStatus;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class ReportsWizard extends WizardPanelManager
{
  /**
   * Full pool of panels captured at the end of createSubPanels and indexed by the constants below;
   * the per-type setters copy references out of it, so the visible list changes while the pool
   * stays as built.
   */
  protected SubPanel[] allSubPanels;
  
  /**
   * Indexes into allSubPanels; each must match the position at which createSubPanels adds its
   * panel, e.g. SAVE is 4 because the save panel is the fifth one added.
   */
  public static int REPORTTYPE = 0;
  public static int CRITERIA = 1;
  public static int SORT = 2;
  public static int CONFIRM = 3;
  public static int SAVE = 4;
  
  public static int COLUMNS = 5;
  public static int KEYCRITERIA = 6;
  public static int SERVER_GROUPS = 7;
  public static int SERVERS = 8;
  public static int CONFIG_VERSIONS = 9;
  public static int CONFIG_PARMS_DISPLAY = 10;
  public static int CONFIG_CRITERIA = 11;
  
  private static String TYPE_USERSROLES = "usersroles";
  private static String TYPE_LICENSE = "license";
  private static String TYPE_STATUS = "status";
  private static String TYPE_SLC_SUMMARY_DATAVISION = "slcSummaryDatavision";
  
  public static String TYPE_HIGHWATERMARK = "highwatermark";
  
  /* MISSING NODE */
  public static final String TYPE_NDMISSNETMAP = "ndmissnetmap"; 

  /* INACTIVE NODE */
  public static final String TYPE_NDINACTNETMAP = "ndinactivenetmap"; 

  /* net map summary */
  public static final String TYPE_NDNETMAPSUMM = "ndnetmapsumm"; 

  /* ND TOPOLOGY */
  public static final String TYPE_NDTOPOLOGY = "ndtopology"; 

  /* ND TOPOLOGY GRAPH */
  public static final String TYPE_NDTOPOLOGYGRAPH = "ndtopologygraph"; 

  
  /* Key in the values map telling whether the version selection panel is shown */
  public static final String ALLOW_VER_SELECTION = "_version"; 

  
  public static String TYPE_NDREPORTS = "nd";
  public static String TYPE_GISREPORTS = "gis";
  public static String TYPE_FTPREPORTS = "ftp";
  public static String TYPE_DYNEVENTSREPORTS = "dber";
  public static String TYPE_DYNCDREPORTS = "dbcd";
  public static String TYPE_DYNCEREPORTS = "dbce";
  public static String TYPE_AUDITLOGREPORTS = "auditlog";
  public static String TYPE_CONFIG_OBJECT_REPORTS = "configobject";
  public static String TYPE_SFG_ROUTE_PRODUCER = "sfgRouteProducer";
  public static String TYPE_SFG_ROUTE_CONSUMER = "sfgRouteConsumer";
  public static final String LINE_SEP = System.getProperty("line.separator");

  
  
  
  /**
   * Set to true only by the constructor that takes a report; while true, onHelp shows the
   * customize-reports help topic instead of the current panel's own topic.
   */
  protected boolean customize = false;

  /**
   * Recreated on each setHighwatermarkSubPanels call; onClose checks it for null because it stays
   * unset when the high watermark list was never built.
   */
  protected HighWaterMarkStatusPanel hwStatusPanel;
  protected HighWatermarkGUIStatus status = HighWatermarkGUIStatus.getInstance();
  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

  
  /**
   * Two-way lookup between alert severity labels and their ids, filled once when the class loads.
   */
  public static Map fieldIdMap = new HashMap();

  protected static ResourcesFactory rf = ResourcesFactory.getInstance();
  static {
    String[] sevs = rf.getStrings("alertsev.options");
    String[] ids = rf.getStrings("alertsev.ids");
    // Each label is stored under its id and each id under its label, so one map answers both
    // directions; the loop runs over the labels, so the id list must be at least as long.
    for(int i=0; i<sevs.length; i++) {
      fieldIdMap.put(sevs[i], ids[i]);
      fieldIdMap.put(ids[i], sevs[i]);
    }
  }

  private String id;
  
  /**
   * Starts with only the report-type panel listed; the rest of the flow is chosen when the user
   * moves forward. allSubPanels must already hold the full pool here, since it is indexed straight
   * away.
   */
  public ReportsWizard(CCDialog dialog)
  {
    super("reports", dialog);
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    
    try
    {
      // A CCException from showing the first panel is only printed, and construction still
      // finishes.
      changeSubPanel(0);
    }
    catch (CCException e)
    {
      e.printStackTrace();
    }
    initView();
  }
  
  
  /**
   * Same start as the other constructor, but the superclass also receives the report's attributes,
   * or null when no report is given.
   */
  public ReportsWizard(CCDialog dialog, CCReportObject report)
  {    
    super("reports", dialog, report!=null? report.getAttributes() : null);
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    try
    {
      changeSubPanel(0);
    }
    catch (CCException e)
    {
      e.printStackTrace();
    }

    initView();
    
    // Set last, so the first changeSubPanel and initView calls still run with customize false.
    customize = true;
  }
  
  
  @Override
  public void onHelp(ActionEvent e)
  {
    if (currentSubPanel != null)
    {
      if(customize) {
        ControlCenterMainApp.getMainApp().displayHelp("cust_reports", e);
      }
      else {
        String helpId = currentSubPanel.getHelpId();
        ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
      }
    }
  }
    
 
  @Override
  public void changeSubPanel(int newIndex) throws CCException
  {
    int index = getIndex(getCurrentSubPanel());

    SubPanel[] panels = getSubPanels();
    SubPanel current = (index >= 0 && index < panels.length ? panels[index] : null);
    
    // Only forward moves read and validate the panel being left, and panels reporting isFinish are
    // skipped; a CCException from validate leaves both the list and the shown panel unchanged.
    if (current != null && (newIndex > index) && !current.isFinish())
    {
      current.getValues(values);
      current.validate(values);
    }

    // The list is rebuilt only on a forward move from the report-type panel; reportType is then
    // non-null, because updateSubPanelArray returns true only for a non-null type.
    if(updateSubPanelArray(index, newIndex)) {
      String reportType = (String) getValue("reporttype");
  
      // A running or finished high watermark report skips straight to its status panel
      if (reportType.equals(TYPE_HIGHWATERMARK)) {
          // Skips two steps: from the type panel at 0, a request for 1 becomes 3, which in the
          // high watermark list is the status panel, passing criteria and confirm.
          if (status.isReportRunning() || status.getM() != null){
              newIndex++;
              newIndex++;
          }
      }
      initView();
    }
    // Read again because the list may have just been rebuilt; a target past the end shows nothing
    // and keeps the current panel.
    panels = getSubPanels();
    SubPanel newSubPanel = (newIndex < panels.length ? panels[newIndex] : null);
    if (newSubPanel != null)
    {
      setCurrentSubPanel(newSubPanel);
      
      newSubPanel.setValues(values);
      
      cardLayout.show(cardsPanel, newSubPanel.getName());
      
      wizardList.setSelectedIndex(newIndex);
      
      // The button bar is replaced on every switch so that its buttons reflect the new panel.
      if (buttonBar != null)
      {
        main.remove(buttonBar);
      }
      
      buttonBar = createButtonBar();
      main.add(buttonBar, BorderLayout.SOUTH);
      
      newSubPanel.setInitialFocus();
    }
  }
  
  @Override
  public boolean updateSubPanelArray(int index,int newIndex) {
    // Going back never changes the list, so returning to the type panel keeps the previous flow
    // until the user moves forward again.
    if (newIndex < index) {
      return(false);
    }
    boolean rc = false;
    SubPanel subpanel = getCurrentSubPanel();
    if (subpanel == allSubPanels[REPORTTYPE]) { 
      String reportType = (String) getValue("reporttype");
      
      if (reportType != null) {
        if (reportType.equals(TYPE_USERSROLES)) {
          setUsersRolesSubPanels();
          rc = true;
        }
        else if (reportType.equals(TYPE_LICENSE) ||
                (reportType.equals(TYPE_SLC_SUMMARY_DATAVISION))) {
          setLicenseSubPanels();
          rc = true;
        }
        else if (reportType.equals(TYPE_STATUS)) {
          setServerStatusSubPanels();
          rc = true;
        }
        else if (reportType.equals(TYPE_HIGHWATERMARK)) {
          setHighwatermarkSubPanels();
          rc = true;
        }
        else if (reportType.equals(TYPE_NDMISSNETMAP)) {
          setNDMissNetmapSubPanels();
          rc = true;
        }
        else if (reportType.equals(TYPE_NDINACTNETMAP)) {
          setNDMissNetmapSubPanels();
          rc = true;
        }
        else if (reportType.equals(TYPE_NDNETMAPSUMM)) {
          setNDMissNetmapSubPanels();
          rc = true;
        }
        else if (reportType.equals(TYPE_NDTOPOLOGY)) {
          setNDMissNetmapSubPanels();
          rc = true;
        }
        else if (reportType.equals(TYPE_NDTOPOLOGYGRAPH)) {
          setNDTopologyGraphSubPanels();
          rc = true;
        }
        else if (reportType.equals(TYPE_DYNEVENTSREPORTS) 
            || reportType.equals(TYPE_DYNCDREPORTS)
            || reportType.equals(TYPE_DYNCEREPORTS)
            ){
          setDynamicReportsSubPanelSubPanels();
          rc = true;
        } else if (reportType.startsWith(TYPE_CONFIG_OBJECT_REPORTS)) { 
          // The version panel is shown only when the values say so
          Object verSelection = values.get(ALLOW_VER_SELECTION);
          boolean showVersionPanel = false;
          
          // Only a String equal to true, ignoring case, shows the version panel; a missing key,
          // another type or any other text leaves it out.
          if (verSelection instanceof String) {
              showVersionPanel = verSelection.toString().equalsIgnoreCase("true")?true:false;
          }
          
          if(showVersionPanel) {
              setConfigObjectReportSubPanels();
          } else {
              setConfigObjectReportSubPanelsWithoutVersions();
          }
          rc = true;
        } else {
          
          // Any other non-null type, such as the gis, ftp or auditlog types declared above, gets
          // the general flow.
          setAllSubPanels();
          rc = true;
        }
      }
    }
    return(rc);
  }
  
  @Override
  protected void setButtonStates()
  {
    super.setButtonStates();
    
    int index = getIndex(getCurrentSubPanel());

    if (getValue("reporttype") != null && ((String)getValue("reporttype")).equals(TYPE_HIGHWATERMARK)){
      // Position 3 holds hwStatusPanel only in the list built by setHighwatermarkSubPanels; while
      // that report runs the user cannot leave the panel with back or next.
      if (index == 3) { //This is the highwatermark status panel
          if (status != null && status.isReportRunning() == true){
             getButton("back").setEnabled(false);
             getButton("next").setEnabled(false);
          }
      }
    }
    // When only the report-type panel is listed, back and next are both disabled, whatever the
    // superclass set.
    if(subpanels.size()==1) {
      getButton("back").setEnabled(false);
      getButton("next").setEnabled(false);
    }
  }
  
  /**
   * Create an array of all of the subpanels.
   */
  @Override
  protected void createSubPanels()
  {
    // Do not change the order!!!
    addSubPanel(new ReportsGeneralSubPanel(this));
    addSubPanel(new ReportsCriteriaSubPanel(this));
    addSubPanel(new ReportsSortSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
    addSubPanel(new ReportsSaveSubPanel(this));
    addSubPanel(new ReportsColumnsSubPanel(this));
    addSubPanel(new ReprotsKeyCriteriaSubPanel(this));
    addSubPanel(new ReportsServerGroupsSubPanel(this));
    addSubPanel(new ReportsServersSubPanel(this));
    addSubPanel(new ConfigObjectVersionSelectionSubPanel(this));
    addSubPanel(new ConfigObjectParameterDisplaySubPanel(this));
    addSubPanel(new ReportsDynamicKeyCriteriaSubPanel(this));
    // Captured after the last add, before any setter removes panels; the last panel added lands at
    // index 11, the value of CONFIG_CRITERIA.
    allSubPanels = getSubPanels();
  }

  /**
   * General flow: type, criteria, sort, confirm, save. Every setter clears the list first, so each
   * call replaces the flow instead of extending it.
   */
  protected void setAllSubPanels() {
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    addSubPanel(allSubPanels[CRITERIA]);
    addSubPanel(allSubPanels[SORT]);
    addSubPanel(allSubPanels[CONFIRM]);
    addSubPanel(allSubPanels[SAVE]);
  }
  
  protected void setSFGSubPanels() {
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    addSubPanel(allSubPanels[CRITERIA]);
    addSubPanel(allSubPanels[CONFIRM]);
    addSubPanel(allSubPanels[SAVE]);
  }

  /**
   * License and summary reports skip the criteria and sort panels.
   */
  protected void setLicenseSubPanels() {
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    addSubPanel(allSubPanels[CONFIRM]);
    addSubPanel(allSubPanels[SAVE]);
  }

  protected void setUsersRolesSubPanels() {
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    addSubPanel(allSubPanels[CONFIRM]);
    addSubPanel(allSubPanels[SAVE]);
  }

  protected void setServerStatusSubPanels() {
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    addSubPanel(allSubPanels[CRITERIA]);
    addSubPanel(allSubPanels[CONFIRM]);
    addSubPanel(allSubPanels[SAVE]);
  }
  
  /**
   * Builds a fresh status panel and calls init on the shared status, then lists the panel fourth,
   * between confirm and save; setButtonStates and the two-step skip in changeSubPanel both rely on
   * that position.
   */
  protected void setHighwatermarkSubPanels() {
    hwStatusPanel = new HighWaterMarkStatusPanel(this);
    status.init();
 
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    addSubPanel(allSubPanels[CRITERIA]);
    addSubPanel(allSubPanels[CONFIRM]);
    addSubPanel(hwStatusPanel);
    addSubPanel(allSubPanels[SAVE]);
  }  
  protected void setNDMissNetmapSubPanels() {
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    addSubPanel(allSubPanels[CRITERIA]);
    addSubPanel(allSubPanels[CONFIRM]);
    addSubPanel(allSubPanels[SAVE]);
  }
  protected void setNDNetSummSubPanels() {
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    addSubPanel(allSubPanels[CRITERIA]);
    addSubPanel(allSubPanels[CONFIRM]);
    addSubPanel(allSubPanels[SAVE]);
  }
  protected void setNDTopologyGraphSubPanels() {
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    addSubPanel(allSubPanels[CRITERIA]);
    addSubPanel(allSubPanels[CONFIRM]);
    addSubPanel(allSubPanels[SAVE]);
  }
  /**
   * Dynamic reports ask for key criteria and columns before sorting.
   */
  protected void setDynamicReportsSubPanelSubPanels() {
    removeAllSubPanels();
    addSubPanel(allSubPanels[REPORTTYPE]);
    addSubPanel(allSubPanels[KEYCRITERIA]);
    addSubPanel(allSubPanels[COLUMNS]);
    addSubPanel(allSubPanels[SORT]);
    addSubPanel(allSubPanels[CONFIRM]);
    addSubPanel(allSubPanels[SAVE]);
  }
  
  /**
   * Config-object flow with the version panel placed between the servers panel and the parameter
   * display panel.
   */
  protected void setConfigObjectReportSubPanels() {
      removeAllSubPanels();
      addSubPanel(allSubPanels[REPORTTYPE]);
      addSubPanel(allSubPanels[SERVER_GROUPS]);
      addSubPanel(allSubPanels[SERVERS]);
      addSubPanel(allSubPanels[CONFIG_VERSIONS]);
      addSubPanel(allSubPanels[CONFIG_PARMS_DISPLAY]);
      addSubPanel(allSubPanels[CONFIG_CRITERIA]);
      addSubPanel(allSubPanels[CONFIRM]);
      addSubPanel(allSubPanels[SAVE]);      
  }
  
  
  /**
   * Same flow as setConfigObjectReportSubPanels without the version panel.
   */
  protected void setConfigObjectReportSubPanelsWithoutVersions() {
      removeAllSubPanels();
      addSubPanel(allSubPanels[REPORTTYPE]);
      addSubPanel(allSubPanels[SERVER_GROUPS]);
      addSubPanel(allSubPanels[SERVERS]);
      addSubPanel(allSubPanels[CONFIG_PARMS_DISPLAY]);
      addSubPanel(allSubPanels[CONFIG_CRITERIA]);
      addSubPanel(allSubPanels[CONFIRM]);
      addSubPanel(allSubPanels[SAVE]);      
  }
  
  @Override
  public void onSave(ActionEvent e)
  {
    try
    {
      // validateAll runs first, so a CCException from any panel stops the save before onNext and
      // doSave run.
      validateAll();
      onNext();
      doSave(values);
    }
    catch (CCException ccex)
    {
      showErrorMessage(ccex);
    }
  }
 
  // asks whether to stop a running high watermark report when closing
  @Override
  public void onClose(ActionEvent e) {
    String reportType = (String) getValue("reporttype");
    if (TYPE_HIGHWATERMARK.equals(reportType)){
        // Fetched again through getInstance here instead of using the field.
        HighWatermarkGUIStatus status = HighWatermarkGUIStatus.getInstance();
        if (status.isReportRunning() || status.getM() != null){
            CCMessageDialog msgdialog = null;
            // While the report runs the user is asked: reply 0 closes and leaves the report
            // running, reply 1 stops it and clears its results before closing, and any other reply
            // keeps the dialog open.
            if (status.isReportRunning() == true){
              msgdialog = new CCMessageDialog(getDialog(), "msg.hwReportCancel", 2);
              int input = msgdialog.show();
              if (input == 0){
                if (hwStatusPanel != null) hwStatusPanel.clean();
                getDialog().dispose();
              }else if (input == 1){
                try {
                  if (hwStatusPanel != null) hwStatusPanel.clean();
                  status.stopReport();
                  status.clearResults();
                  getDialog().dispose();
                }catch (CCException ex){
                  showErrorMessage(ex);
                }
              }
            } else {
              // A finished report that still has results closes without a prompt and keeps those
              // results.
              if (hwStatusPanel != null) hwStatusPanel.clean();
              getDialog().dispose();
            }
        } else {
          if (hwStatusPanel != null) {
            hwStatusPanel.clean();
          }
          dialog.dispose();
        }
    } else {
      dialog.dispose();
    }
  }
  
  @Override
  public void doSave(Map values) throws CCException
  {
    // Cleanup runs first when the dialog is not visible.
    if (!getDialog().isVisible()) getDialog().cleanup();
	
	try {
            String reportType = (String) values.get("reporttype");
            if(reportType.equals(TYPE_HIGHWATERMARK)){
                new CCReport();
                // The report-data class is looked up by type; only a HighWatermarkReportData
                // starts a background run.
                CCReportData reportDataGen = CCReportData.lookupReportDataClass(reportType, new ReportsGUITierBehavior());
                if (reportDataGen instanceof HighWatermarkReportData){

                    ((HighWatermarkReportData)reportDataGen).startReportInBackground(values);

                    // The agent is asked after the start whether the report is in progress; only a
                    // Boolean true marks it running, and setButtonStates then locks back and next
                    // if the status panel is current.
                    Object o = cc.getAgent().isHighWaterMarkReportInProgress();
                     if (o != null && o instanceof Boolean){
                        if (((Boolean)o).booleanValue() ==  true){
                          status.setReportRunning(true);
                          setButtonStates();
                        }
                    }
                }                            
            }
            else {                
                // The task gets the values, an empty cancel entry and the dialog through this map
                // under the name runReport; after it returns, the map is read for a report entry.
                HashMap m = new HashMap();
                m.put("values", values);
                m.put("cancel", "");
                m.put("dialog", dialog);
                GUITaskManager man = new GUITaskManager(0);
                man.runProgressBarTask(dialog, 15, m, "runReport");
                Object report = (CCReport) m.get("report");
                // Focus moves to the viewer only when a CCReport came back.
                if (report instanceof CCReport) {
                    ((CCReport)report).requestViewerFocus();;
                }
            }

        } catch (CCException ex){
            // A CCException reaches the caller, such as onSave, which shows it; any other
            // exception, including one from a null report type, is only printed.
            throw ex;
        } catch (Exception ex){
            ex.printStackTrace();
        }
  }

/**
 * Holds whatever id callers set; nothing in this class reads it.
 */
public String getId()
{
  return id;
}

public void setId(String id)
{
  this.id = id;
}  
}
