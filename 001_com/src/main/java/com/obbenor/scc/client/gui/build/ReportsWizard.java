/*
 * Runs a multi-step wizard for building and saving reports, where the steps shown depend on the
 * chosen report type. Every subpanel is created once into allSubPanels, the constructors start
 * with only the report-type panel, and moving forward off that panel makes updateSubPanelArray
 * rebuild the visible list from allSubPanels. changeSubPanel reads and validates the current panel
 * into the shared values map before it shows the target card and rebuilds the button bar.
 * Highwatermark reports run in the background and are tracked through the HighWatermarkGUIStatus
 * singleton, which changeSubPanel, setButtonStates and onClose all consult. Other reports run as a
 * progress-bar task, and their failures are stored in ex rather than thrown.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITask;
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

/**
 * Step order is held in the inherited subpanel list, and each report type swaps that list for its
 * own sequence chosen from allSubPanels.
 */
public class ReportsWizard extends WizardPanelManager {
	/**
	 * Creates a wizard for a new report with no saved attributes, so help follows the current
	 * panel's own help id.
	 */
	public ReportsWizard(CCDialog dialog) {
		super("reports", dialog);
		// Report Type is always the first subpanel
		removeAllSubPanels();
		// allSubPanels must already be filled by createSubPanels here, because the report type
		// still has to be chosen before any other step can be known.
		addSubPanel(allSubPanels[REPORTTYPE]);
		try {
			// A CCException from the first switch is only printed, so the dialog still opens on
			// whatever panel state resulted.
			changeSubPanel(0);
		} catch (CCException e) {
			e.printStackTrace();
		}
		initView();
	}

	/**
	 * Opens the wizard on a saved report: its attributes, or null when no report is given, seed
	 * the inherited state, and customize is set so help always shows the customize-reports topic.
	 */
	public ReportsWizard(CCDialog dialog, CCReportObject ccreport) {
		super("reports", dialog, ccreport != null ? ccreport.getAttributes() : null);
		// Report Type is always the first subpanel
		removeAllSubPanels();
		addSubPanel(allSubPanels[REPORTTYPE]);
		try {
			changeSubPanel(0);
		} catch (CCException e) {
			e.printStackTrace();
		}
		initView();
		customize = true;
	}

	protected boolean customize = false;

	/**
	 * Shows no help at all when no subpanel is current.
	 */
	public void onHelp(ActionEvent e) {
		if (currentSubPanel != null) {
			if (customize) {
				ControlCenterMainApp.getMainApp().displayHelp("cust_reports", e);
			} else {
				String helpId = currentSubPanel.getHelpId();
				ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
			}
		}
	}

	/**
	 * Change the active subpanel.
	 */
	public void changeSubPanel(int newIndex) throws CCException {
		SubPanel current = null;
		int index = getIndex(getCurrentSubPanel());
		SubPanel[] panels = getSubPanels();
		current = (index >= 0 && index < panels.length) ? panels[index] : null;
		// Values are read and validated only when moving forward from a panel that is not a finish
		// panel, so Back never fails validation. A CCException from validate leaves the current
		// panel in place.
		if (current != null && newIndex > index && (!current.isFinish())) {
			current.getValues(values);
			current.validate(values);
		}
		// The list is rebuilt only on a forward move off the report-type panel, and index is
		// computed beforehand so that it still refers to the old list.
		if (updateSubPanelArray(index, newIndex)) {
			String reportType = getValue("reporttype");
			// A highwatermark report that is running or already has results skips past criteria
			// and confirm. With the list [type, criteria, confirm, status, save], Next from index
			// 0 asks for 1 and lands on 3, the status panel.
			if (reportType.equals(TYPE_HIGHWATERMARK)
					&& (status.isReportRunning() || (status.getM() != null))) {
				// When we are getting back from confirm screen and the
				// status screen, then make sure we are not getting
				// into config screen directly, instead move two more
				newIndex++;
				newIndex++;
			}
			// Refreshes the view after a rebuild, because the step list may now hold different
			// panels.
			initView();
		}
		panels = getSubPanels();
		// An index past the end of the rebuilt list leaves the current panel and buttons
		// unchanged.
		SubPanel newSubPanel = (newIndex < panels.length) ? panels[newIndex] : null;
		if (newSubPanel != null) {
			setCurrentSubPanel(newSubPanel);
			newSubPanel.setValues(values);
			cardLayout.show(cardsPanel, newSubPanel.getName());
			wizardList.setSelectedIndex(newIndex);
			if (buttonBar != null) {
				// The button bar is replaced on every switch, so its buttons match the panel now
				// shown.
				main.remove(buttonBar);
			}
			buttonBar = createButtonBar();
			main.add(buttonBar, BorderLayout.SOUTH);
			newSubPanel.setInitialFocus();
		}
	}
	
	/**
	 * Returns true only when the list was replaced, and that happens only when the current panel
	 * is the report-type panel and a report type has been chosen.
	 */
	public boolean updateSubPanelArray(int index, int newIndex) {
		// only called on Next/Finish to check if type of report type changed
		if (newIndex < index)
			return false;
		boolean rc = false;
		SubPanel subpanel = getCurrentSubPanel();
		if (subpanel == allSubPanels[REPORTTYPE]) {
			// this is based on the value selected in reporttype
			String reportType = getValue("reporttype");
			if(reportType!=null){	
				if (reportType.equals(TYPE_USERSROLES)) {
					setUsersRolesSubPanels();
					rc = true;
				} else if (reportType.equals(TYPE_LICENSE) || reportType.equals(TYPE_SLC_SUMMARY_DATAVISION)) {
					setLicenseSubPanels();
					rc = true;
				} else if (reportType.equals(TYPE_STATUS)) {
					setServerStatusSubPanels();
					rc = true;
				} else if (reportType.equals(TYPE_HIGHWATERMARK)) {
					setHighwatermarkSubPanels();
					rc = true;
				} else if (reportType.equals(TYPE_NDMISSNETMAP) ||
						reportType.equals(TYPE_NDINACTNETMAP) ||
						reportType.equals(TYPE_NDNETMAPSUMM) ||
						reportType.equals(TYPE_NDTOPOLOGY)) {
					setNDMissNetmapSubPanels();
					rc = true;
				} else if (reportType.equals(TYPE_NDTOPOLOGYGRAPH)) {
					setNDTopologyGraphSubPanels();
					rc = true;
				} else if (reportType.equals(TYPE_SFG_ROUTE_PRODUCER)) {
					setSFGProducerSubPanels();
					rc = true;
				} else if (reportType.equals(TYPE_DYNEVENTSREPORTS) || // For Dynamic DB Events Reports
							reportType.equals(TYPE_DYNCDREPORTS) ||	// For Dynamic DB CD Reports
							reportType.equals(TYPE_DYNCEREPORTS)){	// For Dynamic DB CE Reports
					setDynamicReportsSubPanelSubPanels();
					rc = true;
				} else if(reportType.startsWith(TYPE_CONFIG_OBJECT_REPORTS)) {
					// Only a String value equal to "true", in any case, adds the version-selection
					// step. Any other value or type, a Boolean included, leaves it out.
					Object verSelection = values.get("_version");
					boolean showVersionPanel = false;
					if (verSelection instanceof String)
						showVersionPanel = verSelection.toString().equalsIgnoreCase("true");
					
					if (showVersionPanel)
						setConfigObjectReportSubPanels();
					else
						setConfigObjectReportSubPanelsWithoutVersions();
					rc = true;
				} else if( reportType.equals(TYPE_VERSIONS)) {
					setVersionsReportSubPanels();
					rc = true;
				} else if( reportType.equals(TYPE_CONFIG_CHANGES_AUDIT)){
					setConfigChangesAuditReportPanels();
					rc=true;
				} else if (reportType.equals(TYPE_SSP_CONFIG_CHANGES_AUDIT ) || reportType.equals(TYPE_SCC_CONFIG_CHANGES_AUDIT)) {
					setOneServerConfigChangesAuditReportPanels();
					rc=true;
				} else if (reportType.equals(TYPE_CD_CONFIG_CHANGES_AUDIT)) {
					setCDConfigChangesAuditReportPanels();
					rc=true;
				} else {	// General Reports
					setAllSubPanels();
					rc = true;
				}
			}
		}
		return rc;
	}

	/**
	 * Both extra rules run after the inherited states are set, so they can only disable buttons.
	 */
	protected void setButtonStates() {
		super.setButtonStates();
		int index = getIndex(getCurrentSubPanel());
		// Index 3 is the status panel in the highwatermark sequence, and navigation is locked
		// there while the background report runs.
		if ((getValue("reporttype")!=null) && 
				getValue("reporttype").equals(TYPE_HIGHWATERMARK)
				&& (index == 3) && status!=null && status.isReportRunning()) {
			getButton("back").setEnabled(false);
			getButton("next").setEnabled(false);
		}
		// While only the report-type panel is listed, Back and Next are both disabled.
		if (subpanels.size() == 1) {
			getButton("back").setEnabled(false);
			getButton("next").setEnabled(false);
		}
	}

	/**
	 * Every subpanel in creation order, indexed by the constants below. The set methods choose
	 * their steps from it, so the same panel objects and their entries are reused whenever the
	 * sequence is rebuilt.
	 */
	protected SubPanel[] allSubPanels;

	/**
	 * The order of the addSubPanel calls fixes each panel's position, which must match the index
	 * constants. A new panel goes at the end, together with a new constant.
	 */
	protected void createSubPanels() {
		// create all the subpanel first here.
		addSubPanel(new ReportsGeneralSubPanel(this)); 		//0
		addSubPanel(new ReportsCriteriaSubPanel(this)); 	//1
		addSubPanel(new ReportsSortSubPanel(this)); 		//2
		addSubPanel(new ConfirmSubPanel(this)); 			//3
		addSubPanel(new ReportsSaveSubPanel(this)); 		//4
		addSubPanel(new ReportsColumnsSubPanel(this));	// Select Columns Panel for Dynamic Reports	//5
		addSubPanel(new ReprotsKeyCriteriaSubPanel(this));	// Key Criteria Panel for Dynamic Reports	//6
		addSubPanel(new ReportsServerGroupsSubPanel(this));	// 7
		addSubPanel(new ReportsServersSubPanel(this));		// 8
		addSubPanel(new ConfigObjectVersionSelectionSubPanel(this));	// 9
		addSubPanel(new ConfigObjectParameterDisplaySubPanel(this));	// 10
		addSubPanel(new ReportsDynamicKeyCriteriaSubPanel(this));	// Key Criteria Panel for Config Reports	//11	
		addSubPanel(new ReportsSFGProducerSortSubPanel(this));		// 12
		//Add any new subpanel to end, always add to the subtpanel variable as well
		allSubPanels = getSubPanels();
	}

	/**
	 * Positions in allSubPanels, kept in step with the order in createSubPanels.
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
	public static int SFG_PRODUCER_SORT = 12;

	/**
	 * Values compared with the "reporttype" entry of values to choose a step sequence.
	 */
	private static String TYPE_USERSROLES = "usersroles";
	private static String TYPE_LICENSE = "license";
	private static String TYPE_STATUS = "status";
	private static String TYPE_SLC_SUMMARY_DATAVISION = "slcSummary";
	public static String TYPE_HIGHWATERMARK = "highwatermark";
	public static final String TYPE_NDMISSNETMAP = "ndmissnetmap";
	public static final String TYPE_NDINACTNETMAP = "ndinactivenetmap";
	public static final String TYPE_NDNETMAPSUMM = "ndnetmapsumm";
	public static final String TYPE_NDTOPOLOGY = "ndtopology";
	public static final String TYPE_NDTOPOLOGYGRAPH = "ndtopologygraph";
	public static String TYPE_NDREPORTS= "nd";  //ND Inventory Reports 
	public static String TYPE_GISREPORTS = "gis";  // GIS Reports
	public static String TYPE_FTPREPORTS = "ftp";  // FTP Alias Reports
	public static String TYPE_DYNEVENTSREPORTS = "dber";	// For Dynamic DB Events Reports
	public static String TYPE_DYNCDREPORTS = "dbcd";  	// For Dynamic DB CD Reports
	public static String TYPE_DYNCEREPORTS = "dbce";  	// For Dynamic DB CE Reports
	public static String TYPE_AUDITLOGREPORTS = "auditlog"; // For AuditLog Reports
	public static String TYPE_CONFIG_OBJECT_REPORTS = "configobject"; // All objects configuration reports
	public static String TYPE_SFG_ROUTE_PRODUCER = "sfgRouteProducer";
	public static String TYPE_SFG_ROUTE_CONSUMER = "sfgRouteConsumer";
	public static String TYPE_VERSIONS = "versions";
	public static String TYPE_CONFIG_CHANGES_AUDIT="configchangesaudit";
	public static String TYPE_SSP_CONFIG_CHANGES_AUDIT = "sspConfigChanges";
	public static String TYPE_SCC_CONFIG_CHANGES_AUDIT = "sccConfigChanges";
	public static String TYPE_CD_CONFIG_CHANGES_AUDIT = "cdConfigChanges";
	
	/**
	 * The same key that updateSubPanelArray reads as the literal "_version".
	 */
	public static final String ALLOW_VER_SELECTION = "_version";

	public static final String LINE_SEP = System.getProperty("line.separator");

	protected HighWaterMarkStatusPanel hwStatusPanel;
	/**
	 * The shared singleton that holds highwatermark run state, and onClose uses the same instance
	 * again.
	 */
	protected HighWatermarkGUIStatus status = HighWatermarkGUIStatus
			.getInstance();
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	/**
	 * One map holds both directions, severity name to id and id to name.
	 */
	public static Map fieldIdMap = new HashMap();
	protected static ResourcesFactory rf = ResourcesFactory.getInstance();

	// Maps alert severity names to their ids and back
	static {
		// Names and ids are paired by position, so the two resource lists must stay in the same
		// order, and the ids list needs at least as many entries as the names list.
		String[] sevs = rf.getStrings("alertsev.options");
		String[] ids = rf.getStrings("alertsev.ids");
		for (int i = 0; i < sevs.length; i++) {
			fieldIdMap.put(sevs[i], ids[i]);
			fieldIdMap.put(ids[i], sevs[i]);
		}
	}

	/**
	 * Validates every panel first, and a failure is shown without saving. doSave reports failure
	 * only through ex, so the wizard advances only when ex is null and the task was not cancelled.
	 */
	public void onSave(ActionEvent e) {
		try {
			validateAll();
			doSave(values);
			if (ex == null && (!taskCanceled)) {
				onNext();
			}
		} catch (CCException ccex) {
			showErrorMessage(ccex);
		}
	}

	public void onClose(ActionEvent e) {
		String reportType = getValue("reporttype");
		// A report type other than highwatermark simply closes the dialog.
		if (TYPE_HIGHWATERMARK.equals(reportType)) {
			HighWatermarkGUIStatus status = HighWatermarkGUIStatus
					.getInstance();
			if (status.isReportRunning() || (status.getM() != null)) {
				CCMessageDialog msgdialog = null;
				// Choice 0 closes the dialog but leaves the background report running. Choice 1
				// stops it and clears its results before closing. Any other answer keeps the
				// dialog open.
				if (status.isReportRunning()) {
					msgdialog = new CCMessageDialog(getDialog(),
							"msg.hwReportCancel", 2);
					int input = msgdialog.show();
					if (input == 0) {
						if (hwStatusPanel != null) hwStatusPanel.clean();
						getDialog().dispose();
					} else if (input == 1) {
						try {
							if (hwStatusPanel != null) hwStatusPanel.clean();
							// Stopping a Report thats execution is in
							// progression
							status.stopReport();
							// Clearing the results
							status.clearResults();
							getDialog().dispose();
						} catch (CCException ex) {
							// If stop or clear fails, the error is shown and the dialog stays
							// open.
							showErrorMessage(ex);
						}
					}
				} else {
					// A finished report with results closes without a prompt, and its results are
					// not cleared.
					if (hwStatusPanel != null) hwStatusPanel.clean();
					getDialog().dispose();
				}
			} else {
				if (hwStatusPanel != null)
					hwStatusPanel.clean();
				dialog.dispose();
			}
		} else {
			dialog.dispose();
		}
	}
	
	/**
	 * Each set method clears the list and rebuilds it with the report-type panel first, so index 0
	 * always means report type.
	 */
	protected void setUsersRolesSubPanels() {
		removeAllSubPanels();
		addSubPanel(allSubPanels[REPORTTYPE]);
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[SAVE]);
	}
	
	protected void setSFGProducerSubPanels() {
		removeAllSubPanels();
		addSubPanel(allSubPanels[REPORTTYPE]);
		addSubPanel(allSubPanels[CRITERIA]);
		addSubPanel(allSubPanels[SFG_PRODUCER_SORT]);
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[SAVE]);
	}
	
	protected void setAllSubPanels() {
		removeAllSubPanels();
		addSubPanel(allSubPanels[REPORTTYPE]);
		addSubPanel(allSubPanels[CRITERIA]);
		addSubPanel(allSubPanels[SORT]);
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[SAVE]);
	}

	protected void setLicenseSubPanels() {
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
	 * A new status panel is created and the shared status is reset on every rebuild. The panel is
	 * placed at index 3, which the skip in changeSubPanel and the lock in setButtonStates rely on.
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
	
	// Subpanels for Dynamic Reports Criteria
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
	 * The config-object sequence with version selection, chosen when "_version" is "true".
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

	protected void setVersionsReportSubPanels() {
		removeAllSubPanels();
		addSubPanel(allSubPanels[REPORTTYPE]);
		addSubPanel(allSubPanels[SERVER_GROUPS]);
		addSubPanel(allSubPanels[SERVERS]);
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[SAVE]);
	}
	
	protected void setConfigChangesAuditReportPanels() {
		removeAllSubPanels();
		addSubPanel(allSubPanels[REPORTTYPE]);
		addSubPanel(allSubPanels[KEYCRITERIA]);
		addSubPanel(allSubPanels[SERVER_GROUPS]);
		addSubPanel(allSubPanels[SERVERS]);
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[SAVE]);
	}

	private void setOneServerConfigChangesAuditReportPanels() {
		removeAllSubPanels();
		addSubPanel(allSubPanels[REPORTTYPE]);
		addSubPanel(allSubPanels[CRITERIA]);
		addSubPanel(allSubPanels[SORT]);		
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[SAVE]);
	}

	private void setCDConfigChangesAuditReportPanels() {
		removeAllSubPanels();
		addSubPanel(allSubPanels[REPORTTYPE]);
		addSubPanel(allSubPanels[SERVER_GROUPS]);
		addSubPanel(allSubPanels[SERVERS]);
		addSubPanel(allSubPanels[CRITERIA]);
		addSubPanel(allSubPanels[SORT]);		
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[SAVE]);
	}

	/**
	 * The same config-object sequence without the version-selection step.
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

	/**
	 * Held only for the get and set accessors below.
	 */
	private String id;
	/**
	 * Set from the progress task after it runs. onSave reads it to decide whether to advance.
	 */
	private boolean taskCanceled;
	
    // For Reports
	public void doSave(Map values) throws CCException {
		if (!getDialog().isVisible())
			getDialog().cleanup();
		try {
			ex = null;
			CCReport retval = null;
			String reportType = (String) values.get("reporttype");
			// The highwatermark report starts in the background, and the agent is then asked
			// whether it is running. Only a Boolean true marks it running and locks the buttons.
			if (reportType.equals(TYPE_HIGHWATERMARK)) {
				retval = new CCReport();				
				CCReportData reportDataGen = CCReportData.lookupReportDataClass(reportType, new ReportsGUITierBehavior());
				if (reportDataGen instanceof HighWatermarkReportData) {
					HighWatermarkReportData reportData = (HighWatermarkReportData) reportDataGen;
					reportData.startReportInBackground(values);
					Object o = cc.getAgent().isHighWaterMarkReportInProgress();
					if (o instanceof Boolean) {
						if ((Boolean) o == true) {
							status.setReportRunning(true);
							setButtonStates();
						}
					}
				}
			} else {
				// The task receives the values, a cancel slot and the dialog through this map, and
				// its report is read back from the "report" key.
				HashMap m = new HashMap();
				m.put("values", values);
				m.put("cancel", "");
				m.put("dialog", dialog);
				// Both flags are reset before the task runs, so no result from an earlier run
				// carries over.
				taskCanceled = false;
				ex = null;
				GUITaskManager man = new GUITaskManager(0);
				man.runProgressBarTask(dialog, 15, m,
						"runReport");
				taskCanceled = man.getTask().getTaskCanceled();
				// The task's exception is copied into ex only when it is an Exception.
				if (man.getTask() instanceof GUITask){
					GUITask guiTask = (GUITask)man.getTask();
					if( guiTask.getEx()!=null && guiTask.getEx() instanceof Exception ){						
						ex = (Exception)guiTask.getEx();
					}
				}
				retval = (CCReport) m.get("report");
				if (retval instanceof CCReport) {
				}
			}
		} catch (Exception e) {
			ex = e;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
