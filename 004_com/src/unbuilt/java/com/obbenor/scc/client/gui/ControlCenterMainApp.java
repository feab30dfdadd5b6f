/*
 * Runs the main client window: the constructor builds the menu bar, the desktop panel and the
 * status bar, registers this window as a listener on the proxy, its agent and DateTimePreference,
 * then creates the two ProcessGetterThread refreshers for started and completed processes. Most
 * other code lives in static show methods that share one pattern: build a string key from a view
 * prefix plus the current selection or search key, look it up in the static frames map, create and
 * add the internal frame only when missing, then activate it, deiconify it and store it again
 * under that key. The selection they read comes first from the static mainMenu flag, then from
 * SelectionItemsUtil, then from the displayed tree. ServerMenuListener sets mainMenu while a menu
 * bar popup is open, which makes every selection method return the proxy itself. Snapshot windows
 * are kept in the static attribs map, and shutDown closes frames, saves the user profiles, logs
 * off and exits the JVM.
 */
package com.obbenor.scc.client.gui;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.Version;
import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.component.common.gui.util.worker.AWTFocusListener;
import com.obbenor.scc.client.common.util.SwingWorker;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.BaseAction;
import com.obbenor.scc.client.gui.alerts.AlertsMonitor;
import com.obbenor.scc.client.gui.alerts.AlertsMonitorSnapshot;
import com.obbenor.scc.client.gui.build.AuditLogViewer;
import com.obbenor.scc.client.gui.build.dvg.DvgListingFilterView;
import com.obbenor.scc.client.gui.build.email.EmailListFilterView;
import com.obbenor.scc.client.gui.build.slc.SlcGroupPropertiesManager;
import com.obbenor.scc.client.gui.build.slc.SlcWCGroupPropertiesManager;
import com.obbenor.scc.client.gui.build.slc.WorkflowSlcGroupPropertiesManager;
import com.obbenor.scc.client.gui.build.slc.simple.AddSimpleSlcGroupWizard;
import com.obbenor.scc.client.gui.models.OrderedListTableModel;
import com.obbenor.scc.client.gui.models.ProcessTableModel;
import com.obbenor.scc.client.gui.node.CEDaemonMonitorFilterView;
import com.obbenor.scc.client.gui.node.GISAdapterMonitorFilterView;
import com.obbenor.scc.client.gui.node.ServerHealthMonitor;
import com.obbenor.scc.client.gui.node.ServerListView;
import com.obbenor.scc.client.gui.node.config.ConfigObjectsSearchManagerView;
import com.obbenor.scc.client.gui.node.config.NodeConfigCompareDetailsView;
import com.obbenor.scc.client.gui.node.config.NodeConfigJobViewer;
import com.obbenor.scc.client.gui.node.config.NodeConfigManagerView;
import com.obbenor.scc.client.gui.node.config.NodeConfigStepViewer;
import com.obbenor.scc.client.gui.node.config.NodeConfigTemplateManagerView;
import com.obbenor.scc.client.gui.node.config.NodeConfigVersionCompareView;
import com.obbenor.scc.client.gui.node.config.NodeConfigVersionView;
import com.obbenor.scc.client.gui.process.ProcessGetterThread;
import com.obbenor.scc.client.gui.process.ProcessHistoryViewer;
import com.obbenor.scc.client.gui.process.ProcessSnapshotViewer;
import com.obbenor.scc.client.gui.process.ProcessViewer;
import com.obbenor.scc.client.gui.process.StatisticsViewer;
import com.obbenor.scc.client.gui.reporting.ReportListingFilterPanel;
import com.obbenor.scc.client.gui.reporting.ReportScheduleListingFilterView;
import com.obbenor.scc.client.gui.reporting.ScheduledReportsList;
import com.obbenor.scc.client.gui.rule.ActionListingFilterView;
import com.obbenor.scc.client.gui.rule.CalendarListingFilterView;
import com.obbenor.scc.client.gui.rule.MetadataActionListingFilterView;
import com.obbenor.scc.client.gui.rule.MetadataRuleListingFilterView;
import com.obbenor.scc.client.gui.rule.RuleListingFilterView;
import com.obbenor.scc.client.gui.rule.RuleScheduleListingFilterView;
import com.obbenor.scc.client.gui.sla.MessageListListingFilterView;
import com.obbenor.scc.client.gui.sla.SimpleSlcGroupListingFilterView;
import com.obbenor.scc.client.gui.sla.SlcScheduleListingFilterView;
import com.obbenor.scc.client.gui.sla.StandardSlcListingFilterView;
import com.obbenor.scc.client.gui.sla.WcSlcListingFilterView;
import com.obbenor.scc.client.gui.sla.WorkflowSlcGroupListingFilterView;
import com.obbenor.scc.client.gui.user.RoleListingFilterView;
import com.obbenor.scc.client.gui.user.UserListingFilterView;
import com.obbenor.scc.client.gui.util.BrowserControl;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.EngineMemoryMonitor;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.MemoryMonitor;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.UserProfile;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCFileAgentNode;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCJobOperation;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.CCSlaWildCardGroup;
import com.obbenor.scc.client.proxy.CCStatRecord;
import com.obbenor.scc.client.proxy.CCStatus;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.ObjectHolder;
import com.obbenor.scc.common.DateTimePreference;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 *         Main Application Window
 */

public class ControlCenterMainApp extends javax.swing.JFrame implements
		CCListener, ActionConstants, Observer{
	
    /**
     * Shared by the outer class and its inner threads and workers, which log interruptions and
     * failed event fetches through it.
     */
    private final static Logger logger = Logger.Factory.getLogger(ControlCenterMainApp.class);
    
	/**
	 * Passed to getNodeEvents as the event type that ProcessEndedEventGetter fetches for each data
	 * visibility group.
	 */
	public static final int PROCESS_ENDED_EVENT = 4;
	public static final String TIME_ZONE_PREFID = "tzPrefId";
	/**
	 * These three values do two jobs: STATUS_STARTED and STATUS_COMPLETED select which process
	 * list a ProcessGetterThread refreshes, and all three track the progress of a
	 * ProcessEndedEventGetter, which ProcessEndedHandler polls for STATUS_COMPLETED.
	 */
	public static final int STATUS_NOT_STARTED = 0;
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_COMPLETED = 2;

	/**
	 * Set by the constructor, so getMainApp returns null until a window has been built; a second
	 * construction replaces it.
	 */
	private static ControlCenterMainApp mainApp;
	/**
	 * One listener instance serves every menu popup, so its show counter counts openings across
	 * all menus and the timer check in TimerActionListener compares against that shared count.
	 */
	private PopupMenuListener menuListener = new ServerMenuListener();
	private ResourceBundle resources;
	private ImageLoader im = ImageLoader.getInstance();
	private CCUser user;
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * ProcessEndedEventGetter fetches events only when this is above zero; at zero each data
	 * visibility group gets an empty list instead of a server call.
	 */
	private int completedProcs;
	/**
	 * Static and assigned in the constructor; every static show method calls addFrame and
	 * activateFrame on it, so they need a constructed window first.
	 */
	private static ControlCenterPanel ccPanel;
	/**
	 * The internal frame that getSelectedDesktopObjects, showAlertsMonitorSnapshot and
	 * showFindPanel work on; it stays null until setCurrentDesktopWin is called.
	 */
	private static CCInternalFrame currentDesktopWin;
	/**
	 * Free-form name to value store; setAttribute with a null value removes the entry, so get
	 * returns null for both unset and cleared names. The snapshot window accessors keep their
	 * windows here.
	 */
	private static HashMap attribs = new HashMap();
	/**
	 * Maps keys such as "processViewer." plus a selection key, or "rule_" plus a search key, to
	 * open internal frames. A second show call with the same key reuses the stored frame instead
	 * of creating another.
	 */
	private static HashMap frames = new HashMap();
	/**
	 * Never null: setSelectedDesktopStats swaps a null argument for the shared empty array.
	 */
	private static CCStatRecord[] stats = CCStatRecord.EMPTY_STATRECORD_ARRAY;
	protected ProcessGetterThread queuedProcessThread;
	protected ProcessGetterThread  completedProcessThread;
	/**
	 * True while a menu bar popup is visible and for half a second after it closes; while true,
	 * the selection methods ignore the tree and act on the proxy as the single selected object.
	 */
	private static boolean mainMenu = false;
	/**
	 * Makes the reconnect in eventNotify run only once for event types 99, 100 and 101;
	 * setSystemWillExit(false) lets a later event start it again.
	 */
	boolean systemWillExit = false;

	public ControlCenterMainApp(CCUser _user) throws HeadlessException {
		super();
		// The user must be assigned before buildMenus, which checks its permissions to disable the
		// simple SLC item.
		user = _user;
		// Stored before any other setup so that static code reached from the menus or panel can
		// already find the window through getMainApp.
		mainApp = this;
		resources = ResourcesFactory.getInstance().getResources();

		buildMenus();

		// The title shows the engine host and port the proxy is connected to, read from the proxy
		// at construction time.
		String title = resources.getString("mainwin.title.cctitle") + " "
				+ Version.getVersion() + " - Engine Host:Port - "
				+ cc.getHost() + ":" + cc.getPort();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window goes through shutDown, which ends with System.exit, so the
				// frame is never merely hidden.
				shutDown();
			}

			public void windowDeiconified(WindowEvent e) {
				// A validate and repaint after restoring from an icon makes the layout recompute
				// for the restored size.
				validate();
				repaint();
			}
		});
		setTitle(title);
		setIconImage(im.getImageIcon("16.png").getImage());
		ccPanel = new ControlCenterPanel();
		getContentPane().setLayout(new java.awt.BorderLayout(0, 2));
		getContentPane().add(ccPanel, BorderLayout.CENTER);
		getContentPane().add(new ControlCenterStatusBar(), BorderLayout.SOUTH);
		// Registered with both the agent and the proxy, so eventNotify receives the event types
		// handled below from either source.
		ControlCenterProxy.getAgent().addListener(this);
		ControlCenterProxy.getInstance().addListener(this);
		setSize(900, 675);
		java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit()
				.getScreenSize();
		// Centers the 900 by 675 window: on a 1920 by 1080 screen x is 960 - 450 = 510 and y is
		// 540 - 337 = 203, since integer division drops the half pixel.
		int x = dim.width / 2 - getWidth() / 2;
		int y = dim.height / 2 - getHeight() / 2;
		setLocation(x, y);
		// The window is shown before the focus tracker is created and before the refresh threads
		// start, so their first updates land on a visible frame.
		setVisible(true);

		// A single instance that watches what control/component is actually
		// getting the focus
		AWTFocusListener.getInstance();

		// in case this user's resources were setup to auto refresh even though
		// the user cannot manage auto refresh, disable it for them here
		if (!user.autoRefreshCanManage()) {
			// "default" is the same value startAutoRefreshSystemSetting writes before it restarts
			// refreshing.
			rf.setUserProfileValue("autorefresh", "default");
		}

		/* Start the auto-refresh threads. */
		queuedProcessThread = new ProcessGetterThread(STATUS_STARTED);
		// The queued thread refreshes started processes and the completed thread refreshes
		// completed ones, as chosen by the status constant passed in.
		completedProcessThread = new ProcessGetterThread(STATUS_COMPLETED);

		// Lightweight users still get both thread objects, only flagged to stop and never started,
		// so getAutoRefreshInterval and stopAutoRefresh find them non-null; startAutoRefresh later
		// replaces them with running threads.
		if (user.isUserLightweight()){
			queuedProcessThread.setStop(true);
			completedProcessThread.setStop(true);
		}
		else{
			queuedProcessThread.start();
			completedProcessThread.start();
		}
		
		/*
		 * Listen to changes of DateTimePreference so
		 * that we can update our frames immediately
		 */
		DateTimePreference.getInstance().addObserver(this);
	}

	/**
	 * Called when a desktop window takes over, so later find, snapshot and properties commands act
	 * on it.
	 */
	public static void setCurrentDesktopWin(CCInternalFrame frame) {
		currentDesktopWin = frame;
	}

	public static CCInternalFrame getCurrentDesktopWin() {
		return currentDesktopWin;
	}

	/**
	 * Returns the shared empty array when no desktop window is set, so callers can check length
	 * without a null test.
	 */
	public static CCObject[] getSelectedDesktopObjects() {
		CCObject[] objects = CCObject.EMPTY_OBJECT_ARRAY;
		if (currentDesktopWin == null)
			return objects;
		if (currentDesktopWin instanceof CCInternalFrame) {
			objects = currentDesktopWin.getSelectedDesktopObjects();
		}
		return objects;
	}

	public static CCStatRecord[] getSelectedDesktopStats() {
		return stats;
	}

	/**
	 * Stores the selected statistics rows; passing null resets to the empty array so
	 * getSelectedDesktopStats never returns null.
	 */
	public static void setSelectedDesktopStats(CCStatRecord[] records) {
		stats = (records != null) ? records
				: CCStatRecord.EMPTY_STATRECORD_ARRAY;
	}

	/**
	 * Builds a key for the current selection by sorting the objects by id and joining their keys
	 * with commas, so the same set selected in any order gives the same key; for two objects whose
	 * ids sort as A then B the result is keyA then a comma then keyB. An empty selection gives an
	 * empty string, which the show methods treat as nothing to open.
	 */
	public static String getSelectionKey() {

		CCObject[] objects = getSelectedTreeObjects();
		if (isMainMenu()) {
			objects = new CCObject[] { ControlCenterProxy.getInstance() };
		}
		if (objects.length == 0)
			return "";
		// Sorting modifies the array in place; getSelectedTreeObjects builds a fresh array on
		// every call, so the shared selection is not reordered.
		Arrays.sort(objects, CCObject.compareById);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < objects.length; i++) {
			buffer.append(objects[i].getKey());
			if (i + 1 < objects.length)
				buffer.append(",");
		}

		return buffer.toString();
	}

	/**
	 * Builds a human-readable subtitle from the same sorted selection, joined with a comma and a
	 * space. Groups show their name unless it is empty, in which case the id is used; the proxy
	 * shows its type name; file agent nodes show their title name; everything else shows its id.
	 */
	public static String getSubtitleString() {
		CCObject[] objects = getSelectedTreeObjects();
		if (isMainMenu()) {
			objects = new CCObject[] { ControlCenterProxy.getInstance() };
		}
		if (objects.length == 0)
			return "";
		Arrays.sort(objects, CCObject.compareById);
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < objects.length; i++) {
			String name = objects[i].getId();
			if (objects[i] instanceof CCGroup) {
				CCGroup group = (CCGroup) objects[i];
				if (!group.getName().equals("")) {
					name = group.getName();
				}
			} else if (objects[i] instanceof ControlCenterProxy) {
				name = objects[i].getTypeName();
			} else if (objects[i] instanceof CCFileAgentNode){
				name = ((CCFileAgentNode)objects[i]).getTitleName();
			}

			buffer.append(name);
			if (i + 1 < objects.length)
				buffer.append(", ");
		}
		return buffer.toString();
	}

	/**
	 * Runs on window close. Frames are disposed first, then the roaming user profile and the GUI
	 * activity settings are saved to the agent, then the proxy logs off and the JVM exits with
	 * status 0. A CCException while saving is only logged, so logoff and exit still happen.
	 */
	public void shutDown() {
		closeAllFrames();
		logger.info("SCC Client Shutdown Initiated... " + new java.util.Date());
		// The reconnect flag is set for the duration of saving and logoff and reset right before
		// exit.
		GUIConnectionUtils.setRunningReconnect(true);
		// Copies the current date and time preference into the user profile before the profile is
		// stored, so the stored copy includes it.
		UserProfile.setDateTimePreference();
		try {

			logger.info("SCC Client Saving Roaming User Profile");
			ControlCenterProxy cc = this.cc;
			ControlCenterProxy.getAgent().storeUserProfile(
					ResourcesFactory.getInstance().getUserProfile());
			Properties guiProps = new Properties();
			// The activity setting attributes are copied into a Properties object and stored under
			// the profile name "guisettings.profile", separate from the main user profile.
			guiProps.putAll(CCActivitySetting.getCCActivitySetting().getAttributes());
			cc = this.cc;
			ControlCenterProxy.getAgent().storeUserProfile("guisettings.profile",guiProps);
			logger.info("SCC Client Saved User Profile");
		} catch (CCException ex) {
			logger.error(ex);
		}
		logger.info("Removing listeners and disconnecting engine");
		this.cc.logoff();
		logger.info("SCC Client Exiting System... shutdown completed successfully");
		GUIConnectionUtils.setRunningReconnect(false);
		System.exit(0);
	}

	/**
	 * Action names that ActionFactory.buildMenu turns into menu items; the empty strings sit
	 * between groups of names and how they render is decided by buildMenu.
	 */
	private final static String[] FILE_MENUITEMS = { "manageTimePref", "systemSettings", "",
			"manage2Users", "manage2Roles", "", "password", "",
			"stopControlCenter", "", "exit" };

	private final static String[] NODE_MENUITEMS = {
			"activeAlertsMonitor", "handledAlertsMonitor", "queuedProcessViewer",
			"completedProcessViewer", "healthMonitor", "", "addNode",
			"removeNode", "", "stopNode", "", "addGroup", "removeGroup", "",
			"cdbrowser", "", "nodeProperties" };

	private final static String[] MANAGE_MENUITEMS = { "manageRules",
			"manageSlas", "manageRoles", "", "systemSettings", "password", "",
			"stopControlCenter" };

	private final static String[] MANAGE2_MENUITEMS = { "manage2Rules", "manage3Rules",
			"manage2Actions", "manage2RuleSchedules", "", "manage2Slas",
			"manage2SlaWc", "manage2WorkflowSlcGroup", "manage2SimpleSlcGroup", "manage2SlaSchedules",
			"manage2MessageList", "", "manage2MetadataRules", "manage3MetadataRules", "manage2MetadataActions",
			"manage2MetadataFieldMap", "", "manage2Calendars", "", "manage2Users",
			"manage2Roles", "", "systemSettings", "password", "", "stopControlCenter" };
	
	private final static String[] SIMPLE_SLC_MENUITEMS = { "createSimpleSlcGroup",
			"manage2SimpleSlcGroup" };

	private final static String[] CONFIG_MENUITEMS = { "serverAuthView",
			"serverInitParmView", "serverNetmapView", "serverModeView",
			"serverCommpathView", "serverSecurePlusNodeView",
			"serverKeyCertView", "serverTrustedCertView",
			"serverCipherSuiteView", "serverSecurePlusUserProxyView", "",
			"configQueuedJobView", "configCompletedJobView" };
	
	private final static String[] TOOLS_MENUITEMS = { "nodeDiscovery", 
			"manageTimePref", "licenseManagement", "viewEngineLogs", "viewSLCMonitors", 
			"runSLCReport", "auditLogViewer" };

	private final static String[] REPORTS_MENUITEMS = { "reportsUsage",
			"reportsExceptions", "reportsSecurity",	"reportsLicense", "reportsManageNodes", "reportsSession" };

	/**
	 * Passed to buildMenu for the Window menu; each name must match an action known to
	 * ActionFactory.
	 */
	private final static String[] WINDOW_MENUTIEMS = { "windowCascade",
			"windowTileHorz", "windowTileVert" };

	private final static String[] HELP_MENUITEMS = { "controlcenterHelp", "",
			"controlcenterAbout" };

	/**
	 * Static so buildServerMenus can clear and refill the same menu that buildMenus put on the
	 * menu bar.
	 */
	static JMenu nodeMenu;

	/**
	 * Builds the menu bar in the order File, Manage, Node, Config, Tools, Window, Help. Items come
	 * from ActionFactory by action name; most popups get the shared menuListener so that item
	 * states are refreshed before showing and the mainMenu flag is set while they are open.
	 */
	private void buildMenus() {

		ActionFactory factory = ActionFactory.getInstance();
		JMenuBar menubar = new JMenuBar();
		menubar.setName("menubar");

		// File Menu
		JMenu fileMenu = new JMenu(resources.getString("mainwin.menulabel.file"));
		fileMenu.setMnemonic(KeyEvent.VK_C);

		factory.buildMenu(fileMenu, FILE_MENUITEMS);

		nodeMenu = new JMenu(resources.getString("mainwin.menulabel.node"));
		nodeMenu.setMnemonic(KeyEvent.VK_O);

		factory.add(nodeMenu, "activeAlertsMonitor");
		factory.add(nodeMenu, "handledAlertsMonitor");
		nodeMenu.addSeparator();
		factory.add(nodeMenu, "queuedProcessViewer");
		factory.add(nodeMenu, "completedProcessViewer");
		nodeMenu.addSeparator();
		factory.add(nodeMenu, "healthMonitor");
		nodeMenu.addSeparator();
		factory.add(nodeMenu, "ccServerListView");
		factory.add(nodeMenu, "ccServerGroupView");
		nodeMenu.addSeparator();
		factory.add(nodeMenu, "manualRefresh");

		nodeMenu.getPopupMenu().addPopupMenuListener(menuListener);

		user.canManage("webAccess");

		// Manage Menu 2
		JMenu manageMenu2 = new JMenu(resources
				.getString("mainwin.menulabel.manage2"));
		manageMenu2.getPopupMenu().addPopupMenuListener(menuListener);
		manageMenu2.setMnemonic('M');

		JMenu rulesAndActionsSubmenu = new JMenu(factory
				.getAction("rulesAndActionsSubmenu"));
		rulesAndActionsSubmenu.getPopupMenu().addPopupMenuListener(
				menuListener);
		factory.add(rulesAndActionsSubmenu, "manage2Rules");
		factory.add(rulesAndActionsSubmenu, "manage2Actions");
		factory.add(rulesAndActionsSubmenu, "manage2RuleSchedules");
		manageMenu2.add(rulesAndActionsSubmenu);

		JMenu slcsSubmenu = new JMenu(factory.getAction("slcsSubmenu"));
		slcsSubmenu.getPopupMenu().addPopupMenuListener(menuListener);
		factory.add(slcsSubmenu, "manage2Slas");
		factory.add(slcsSubmenu, "manage2SlaWc");
		factory.add(slcsSubmenu, "manage2WorkflowSlcGroup");
		JMenu simpleSlcsSubmenu = new JMenu(factory.getAction("simpleSlcsSubmenu"));
		simpleSlcsSubmenu.getPopupMenu().addPopupMenuListener(menuListener);
		factory.add(simpleSlcsSubmenu, "createSimpleSlcGroup");
		factory.add(simpleSlcsSubmenu, "manage2SimpleSlcGroup");
		slcsSubmenu.add(simpleSlcsSubmenu);
		boolean canManageSlcs = user.canManage("slcs");
		boolean canManageRules = user.canManage("rules");
		// The create item is the first component added to the simple SLC submenu, so index 0
		// disables creation unless the user can manage both SLCs and rules; the management item
		// stays enabled.
		if (!(canManageSlcs && canManageRules)) { 
			simpleSlcsSubmenu.getPopupMenu().getComponent(0).setEnabled(false);
		}
		slcsSubmenu.addSeparator();
		factory.add(slcsSubmenu, "manage2SlaSchedules");
		factory.add(slcsSubmenu, "manage2MessageList");
		manageMenu2.add(slcsSubmenu);

		JMenu metadataSubmenu = new JMenu(factory.getAction("metadataSubmenu"));
		metadataSubmenu.getPopupMenu().addPopupMenuListener(menuListener);
		factory.add(metadataSubmenu, "manage2MetadataRules");
		factory.add(metadataSubmenu, "manage2MetadataActions");
		factory.add(metadataSubmenu, "manage2MetadataSchedules");
		factory.add(metadataSubmenu, "manage2MetadataFieldMap");
		manageMenu2.add(metadataSubmenu);

		factory.add(manageMenu2, "manage2Calendars");
		factory.add(manageMenu2, "manageEmailList");
		factory.add(manageMenu2, "manage2DVG");
		manageMenu2.addSeparator();
		factory.add(manageMenu2, "addNode");
		factory.add(manageMenu2, "addGroup");

		nodeMenu.getPopupMenu().addPopupMenuListener(menuListener);

		// Config
		JMenu configMenu = new JMenu(resources
				.getString("mainwin.menulabel.config"));
		configMenu.setMnemonic(KeyEvent.VK_S);

		factory.add(configMenu, "serverAuthView");
		factory.add(configMenu, "serverInitParmView");

		JMenu netmapSubmenu = new JMenu(factory.getAction("configNetmap"));
		factory.add(netmapSubmenu, "serverNetmapView");
		factory.add(netmapSubmenu, "serverModeView");
		factory.add(netmapSubmenu, "serverCommpathView");
		netmapSubmenu.getPopupMenu().addPopupMenuListener(menuListener);

		// When the engine reports a managed node limit of 0 the netmap entries collapse into one
		// configNetmap action on the Config menu; any other limit shows the full submenu, and a
		// CCException also falls back to the submenu. The same test is repeated for the secure and
		// template submenus, each making its own proxy call.
		try {
			if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
				factory.add(configMenu, "configNetmap");
			} else {
				configMenu.add(netmapSubmenu);
			}
		} catch (CCException ccex) {
			configMenu.add(netmapSubmenu);
		}

		JMenu secureSubmenu = new JMenu(factory.getAction("configSecure"));
		factory.add(secureSubmenu, "serverSecurePlusNodeView");
		factory.add(secureSubmenu, "serverKeyCertView");
		factory.add(secureSubmenu, "serverTrustedCertView");
		factory.add(secureSubmenu, "serverCipherSuiteView");
		secureSubmenu.getPopupMenu().addPopupMenuListener(menuListener);

		try {
			if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
				factory.add(configMenu, "configSecure");
			} else {
				configMenu.add(secureSubmenu);
			}
		} catch (CCException ccex) {
			configMenu.add(secureSubmenu);
		}

		factory.add(configMenu, "serverSecurePlusUserProxyView");
		configMenu.getPopupMenu().addPopupMenuListener(menuListener);
		configMenu.addSeparator();

		JMenu templatesSubmenu = new JMenu(factory.getAction("configTemplate"));
		templatesSubmenu.getPopupMenu().addPopupMenuListener(menuListener);
		factory.add(templatesSubmenu, "templateFunctionalAuthView");
		factory.add(templatesSubmenu, "templateNetmapNodeView");
		factory.add(templatesSubmenu, "templateModeView");
		factory.add(templatesSubmenu, "templateCommpathView");
		factory.add(templatesSubmenu, "templateInitparmsView");
		factory.add(templatesSubmenu, "templateSPlusNodeView");
		factory.add(templatesSubmenu, "templateUserProxyView");

		try {
			if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
				factory.add(configMenu, "configTemplate");
			} else {
				configMenu.add(templatesSubmenu);
			}
		} catch (CCException ccex) {
			configMenu.add(templatesSubmenu);
		}

		configMenu.addSeparator();
		factory.add(configMenu, "configQueuedJobView");
		factory.add(configMenu, "configCompletedJobView");
		configMenu.addSeparator();
		factory.add(configMenu, "searchConfigObjects");
		factory.add(configMenu, "compareConfigObjects");

		configMenu.getPopupMenu().addPopupMenuListener(menuListener);

		// Tools menu

		JMenu toolsMenu = new JMenu(resources
				.getString("mainwin.menulabel.tools"));
		toolsMenu.setMnemonic(KeyEvent.VK_T);
		toolsMenu.getPopupMenu().addPopupMenuListener(menuListener);

		// Reports Submenu
		JMenu reportsSubmenu = new JMenu(factory.getAction("reportsSubmenu"));
		reportsSubmenu.getPopupMenu().addPopupMenuListener(menuListener);
		factory.add(reportsSubmenu, "reportsNew");
		factory.add(reportsSubmenu, "manageScheduledReports");
		factory.add(reportsSubmenu, "manageReportSchedules");

		toolsMenu.add(reportsSubmenu);

		factory.add(toolsMenu, "licenseManagement");

		factory.add(toolsMenu, "nodeDiscovery");
		factory.add(toolsMenu, "viewSLCMonitors");
		factory.add(toolsMenu, "runSLCReport");
		
		factory.add(toolsMenu, "auditLogViewer");
		factory.add(toolsMenu, "viewEngineLogs");

		
		// Window Menu
		JMenu windowMenu = new JMenu(resources
				.getString("mainwin.menulabel.window"));
		windowMenu.setMnemonic(KeyEvent.VK_W);
		factory.buildMenu(windowMenu, WINDOW_MENUTIEMS);

		// Help menu
		JMenu helpMenu = new JMenu(resources
				.getString("mainwin.menulabel.help"));
		helpMenu.setMnemonic(KeyEvent.VK_H);
		factory.buildMenu(helpMenu, HELP_MENUITEMS);

		menubar.add(fileMenu);
		menubar.add(manageMenu2);
		menubar.add(nodeMenu);
		
		
		menubar.add(configMenu);
		menubar.add(toolsMenu);
		menubar.add(windowMenu);

		menubar.add(helpMenu);

		setJMenuBar(menubar);
	}

	/**
	 * Clears the node menu and refills it for the current tree selection, so it must run while the
	 * selection it depends on is current. Only the first selected object decides the node-specific
	 * part; the whole selection is checked for the GIS or CE listing item.
	 */
	private void buildServerMenus() {

		ActionFactory factory = ActionFactory.getInstance();
		nodeMenu.removeAll();
		nodeMenu.setMnemonic(KeyEvent.VK_O);
		factory.add(nodeMenu, "activeAlertsMonitor");
		factory.add(nodeMenu, "handledAlertsMonitor");
		factory.add(nodeMenu, "queuedProcessViewer");
		factory.add(nodeMenu, "completedProcessViewer");
		factory.add(nodeMenu, "serverHistoryProcess");
		factory.add(nodeMenu, "healthMonitor");
		factory.add(nodeMenu, "manualRefresh");

		// Get the selected object(s)
		CCObject[] objects = getSelectedTreeObjects();

		// Switch between Gis Adapter Node Monitor and CE Node monitor
		if (objects.length > 0 && (objects[0] instanceof CCNode ||  objects[0] instanceof CCGroup)) {
			if (objects[0] instanceof CCNode) {
				if (CCNode.allNodesAreOfType(objects, "GIS")) {
					factory.add(nodeMenu, "gisAdapterListing");
				}
				else if (CCNode.allNodesAreOfTypeAndOs(objects, "CE", "UNIX")) {
					factory.add(nodeMenu, "ceDaemonListing");
				}
			} else if (objects[0] instanceof CCGroup) {
				CCGroup group = (CCGroup) objects[0];
				if (group.containsOnlyNodeType("GIS"))
					factory.add(nodeMenu, "gisAdapterListing");
				else if (group.containsOnlyNodeTypeAndOs("CE", "UNIX"))
					factory.add(nodeMenu, "ceDaemonListing");
			}
		}

		nodeMenu.addSeparator();
		factory.add(nodeMenu, "addNode");
		factory.add(nodeMenu, "removeNode");
		nodeMenu.addSeparator();
		factory.add(nodeMenu, "stopNode");
		nodeMenu.addSeparator();

		factory.add(nodeMenu, "addGroup");
		factory.add(nodeMenu, "removeGroup");

		// Users who can manage webAccess get a browser submenu with separate sign-on entries;
		// other users get a single browser item.
		boolean isAutoLogon = (user.canManage("webAccess")) ? true : false;

		// Add either "Submenu" or individual items
		if (objects.length > 0 && objects[0] instanceof CCNode) {

			nodeMenu.addSeparator();
			CCNode node = (CCNode) objects[0];
			String nodeType = node.getType();
			String osType = node.getAttribute("osType");
			// The browser entry needs a CD node with a known OS type: a null osType or the value
			// "SELECT" in any case leaves it out.
			if (nodeType.equals("CD") && osType != null && !osType.equalsIgnoreCase("SELECT")) {
				JMenu submenu = new JMenu(factory.getAction("cdbrowser"));
				if (isAutoLogon) {
					factory.add(submenu, "cdbrowser.LOGIN");
					factory.add(submenu, "cdbrowser.SIGNON");
					factory.add(submenu, "cdbrowser.SELINIT");
					factory.add(submenu, "cdbrowser.SELNETM");
					factory.add(submenu, "cdbrowser.SELAUTH");
					nodeMenu.add(submenu);
				} else {
					factory.add(nodeMenu, "cdbrowser");
				}
				nodeMenu.addSeparator();
			}
			// GIS nodes get their own browser submenu with a single sign-on entry, independent of
			// the webAccess permission.
			if (nodeType.equals("GIS")) {
				
				JMenu submenu = new JMenu(factory.getAction("gisbrowser"));
				factory.add(submenu, "gisbrowser.SIGNON");
				nodeMenu.add(submenu);
				nodeMenu.addSeparator();
			}
			factory.add(nodeMenu, "manage3MetadataRules");
			factory.add(nodeMenu, "manage3Rules");
			nodeMenu.addSeparator();
			factory.add(nodeMenu, "nodeProperties");
		}
	}

	/**
	 * Reads from the shared attribs map; returns null both for unknown names and for names cleared
	 * with a null value.
	 */
	public static Object getAttribute(String name) {
		return attribs.get(name);
	}

	/**
	 * A null value removes the entry rather than storing null, so the map only ever holds non-null
	 * values.
	 */
	public static void setAttribute(String name, Object value) {
		if (value == null) {
			attribs.remove(name);
		} else {
			attribs.put(name, value);
		}
	}

	/**
	 * Returns 0 before the panel exists; showServerListView treats index 0 as the server-side
	 * tree.
	 */
	public static int getDisplayedTreeIndex() {
		return (ccPanel != null) ? ccPanel.getDisplayedTreeIndex() : 0;
	}

	public static JTree getDisplayedTree() {
		return (ccPanel != null) ? ccPanel.getDisplayedTree() : null;
	}

	/**
	 * Handles selection items from firing objects in the grid
	 * 
	 */
	public static CCObject[] getSelectedTreeObjects() {

		if (isMainMenu()) {
			return new CCObject[] { ControlCenterProxy.getInstance() };
		}  else if ( SelectionItemsUtil.getCurrentSelectionItems() != null ){
			return SelectionItemsUtil.getCurrentSelectionItems();
		}
		
		JTree tree = getDisplayedTree();
		
		if ( tree == null ){
			return CCObject.EMPTY_OBJECT_ARRAY;
		}

		ArrayList objectList = new ArrayList();
		TreePath[] paths = tree.getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i]
					.getLastPathComponent();
			ObjectHolder holder = (ObjectHolder) node.getUserObject();
			CCObject ccObject = (CCObject) holder.getObject();
			objectList.add(ccObject);
		}

		return (CCObject[]) objectList.toArray(CCObject.EMPTY_OBJECT_ARRAY);
	}

	/**
	 * Returns the keys of the selected tree objects, or a one-element array with the proxy key
	 * while the main menu is open. It reads the tree directly and does not consult
	 * SelectionItemsUtil, and it needs a displayed tree because getSelectionPaths is called before
	 * the main-menu check.
	 */
	public static Object[] getSelectedTreeObjectIds() {

		JTree tree = getDisplayedTree();
		ArrayList objectList = new ArrayList();
		TreePath[] paths = tree.getSelectionPaths();
		if (isMainMenu()) {
			return new String[] { ControlCenterProxy.getInstance().getKey() };
		}
		for (int i = 0; paths != null && i < paths.length; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i]
					.getLastPathComponent();
			ObjectHolder holder = (ObjectHolder) node.getUserObject();
			CCObject ccObject = (CCObject) holder.getObject();
			objectList.add(ccObject.getKey());
		}

		return objectList.toArray();
	}

	/**
	 * Returns the selected tree nodes themselves rather than the wrapped objects, for callers that
	 * need the tree structure; it does not look at the main-menu flag.
	 */
	public static Object[] getSelectedNodeTreeObjects() {

		JTree tree = getDisplayedTree();
		ArrayList objectList = new ArrayList();
		TreePath[] paths = tree.getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i]
					.getLastPathComponent();
			objectList.add(node);
		}

		return objectList.toArray();
	}

	/**
	 * Copies the keys into an array first so the map is not iterated while frames are disposed,
	 * then empties the map; the whole step holds the map's lock.
	 */
	public static void closeAllFrames() {
		synchronized (frames) {
			String[] frameKeys = (String[]) frames.keySet().toArray( new String[0]);
			for (int i = 0; i < frameKeys.length; i++) {
				JInternalFrame frame = (JInternalFrame) frames.get(frameKeys[i]);
				if (frame != null)
					frame.dispose();
			}
			frames.clear();
		}
	}

	/**
	 * This is called by the observer during a date format change event that is
	 * triggered by the Observable
	 * To ensure that all date formats are updated for all tables based on the resolved
	 * format of DateTimePreference
	 */
	public static void updateAllFrames(){
		for (Iterator it = frames.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			JInternalFrame frame = (JInternalFrame)frames.get(key);
			if ( frame instanceof AlertsMonitor ) {
				AlertsMonitor monitor = (AlertsMonitor)frame;
				OrderedListTableModel model = monitor.getModel();
				model.fireTableDataChanged();
			}
		}		
	}

	/**
	 * Replaces any frame already stored under the same key.
	 */
	public static void putFrame(JInternalFrame frame, String key) {
		frames.put(key, frame);
	}

	/**
	 * Finds the key by identity comparison, scanning the map until the first match; the loop stops
	 * as soon as a key is found, so a frame stored under two keys loses only one entry per call. A
	 * frame that is not in the map leaves the map unchanged.
	 */
	public static void removeFrame(JInternalFrame frame) {
		String key = null;
		for (Iterator it = frames.keySet().iterator(); it.hasNext()
				&& key == null;) {
			String testKey = (String) it.next();
			JInternalFrame curFrame = (JInternalFrame) frames.get(testKey);
			if (curFrame == frame)
				key = testKey;
		}
		if (key != null) {
			frames.remove(key);
		}
	}

	/**
	 * Typical show method: the key is "healthMonitor." plus the selection key, a new
	 * ServerHealthMonitor is built only when none is stored for that key, and the frame is then
	 * activated, selected and restored from its icon. Exceptions from setSelected or setIcon are
	 * swallowed so the frame is still stored again under its key.
	 */
	public static void showHealthMonitor() {

		String key = getSelectionKey();
		if (key.equals(""))
			return;
		key = "healthMonitor." + key;
		CCObject[] objects = getSelectedTreeObjects();
		if (objects.length == 0)
			return;

		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new ServerHealthMonitor(objects);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	public static void showServerListView() {

		String key = getSelectionKey();
		if (key.equals(""))
			return;
		// Tree index 0 picks the server list, any other index the group view, and the prefix
		// differs so both views of the same selection are kept as separate frames.
		boolean serverSide = ccPanel.getDisplayedTreeIndex() == 0 ? true : false;
		if (serverSide)
			key = "serverListView." + key;
		else
			key = "serverGroupView." + key;
		CCObject[] objects = getSelectedTreeObjects();
		if (objects.length == 0)
			return;

		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new ServerListView(objects, serverSide);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Same as the no-argument version but the caller chooses server or group view instead of the
	 * displayed tree index.
	 */
	public static void showServerListView(boolean serverSide) {

		String key = getSelectionKey();
		if (key.equals(""))
			return;
		if (serverSide)
			key = "serverListView." + key;
		else
			key = "serverGroupView." + key;
		CCObject[] objects = getSelectedTreeObjects();
		if (objects.length == 0)
			return;

		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new ServerListView(objects, serverSide);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Only one search frame exists because the key is constant; the title is used only when the
	 * frame is created, while the 650 by 400 size is applied on every call.
	 */
	public static void showConfigObjectsSearch(String title) {
		String key = "configObjectsSearch";
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new ConfigObjectsSearchManagerView(title);
			ccPanel.addFrame(frame);
		}
		ccPanel.activateFrame(frame);
		try {
			frame.setSize(650, 400);
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Keeps a single configuration manager frame under one key and retargets it rather than
	 * opening another. A selected proxy clears node and version; otherwise the node is the first
	 * selected object, or the parent of selVersion when a version is given.
	 */
	public static void showServerConfigMgrView(int manage_type, CCObject selVersion) {

		String key = "serverConfigView";
		CCObject[] objects = getSelectedTreeObjects();
		if (objects.length == 0)
			return;

		CCNode selNode;

		JInternalFrame frame = (JInternalFrame) frames.get(key);

		// With the proxy selected an existing frame is always reconfigured and refreshed through
		// changeType, even when nothing differs.
		if (objects[0] instanceof ControlCenterProxy) {
			if (frame != null) {
				((NodeConfigManagerView) frame).setManage_type(manage_type);
				((NodeConfigManagerView) frame).setNode(null);
				((NodeConfigManagerView) frame).setSelVersion(null);
				((NodeConfigManagerView) frame).changeType();
				ccPanel.activateFrame(frame);
			} else {
				frame = new NodeConfigManagerView(null, manage_type, selVersion);
				ccPanel.addFrame(frame);
				frame.setSize(650, 400);
			}
			try {
				frame.setSelected(true);
				frame.setIcon(false);
			} catch (Exception ex) {
			}
			frames.put(key, frame);
			return;
		}

		selNode = (CCNode) objects[0];

		// A given version overrides the tree selection, so the view always shows the node the
		// version belongs to.
		if (selVersion != null) {
			selNode = (CCNode) selVersion.getParent();
		}

		if (frame == null) {
			frame = new NodeConfigManagerView(selNode, manage_type, selVersion);
			ccPanel.addFrame(frame);
			frame.setSize(650, 400);
		} else {
			NodeConfigManagerView view = (NodeConfigManagerView) frame;
			int type = view.getManage_type();
			view.getSelVersion();
			String server = "";
			if (view.getNode() != null) {
				server = view.getNode().getId();
			}

			// True when the requested version differs from the stored one: stored null and
			// requested non-null gives true, both null gives false, and two equal versions give
			// false.
			boolean versionChanged = view.getSelVersion() == null ? selVersion != null
					: !view.getSelVersion().equals(selVersion);
			// The view is reloaded only when the type, the node id or the version changed; the
			// node id is compared against the first selected object, and an unchanged request just
			// reactivates the frame.
			if (type != manage_type || !((CCNode) objects[0]).getId().equals(server) || versionChanged) {
				view.setManage_type(manage_type);
				view.setNode(selNode);
				view.setSelVersion(selVersion);
				view.changeType();
			}
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * One template manager frame is shared; calling again with another manage type switches it
	 * through changeType instead of opening a second frame.
	 */
	public static void showConfigTemplateMgrView(int manage_type) {
		String key = "configTemplateView";
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new NodeConfigTemplateManagerView(null, manage_type);
			ccPanel.addFrame(frame);
		} else {
			NodeConfigTemplateManagerView view = (NodeConfigTemplateManagerView) frame;
			int type = view.getManage_type();
			if (type != manage_type) {
				view.setManage_type(manage_type);
				view.changeType();
			}
		}
		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {

		}
		frames.put(key, frame);
	}


	/**
	 * Opens the job viewer without selecting a particular job.
	 */
	public static void showConfigJobViewer(int type ){
		showConfigJobViewer(type, null);		
	}
	
	/**
	 * One job viewer is shared; each call sets the job type and selects the given job. These two
	 * calls sit in the same try block as setSelected and setIcon, so an exception from either of
	 * those skips them as well.
	 */
	public static void showConfigJobViewer(int type, CCObject job) {
		String key = "configJobViewer";
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new NodeConfigJobViewer(type);
			ccPanel.addFrame(frame);
		}
		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
			((NodeConfigJobViewer) frame).setJobType(type);
			((NodeConfigJobViewer) frame).selectJob(job);
		} catch (Exception ex) {

		}
		frames.put(key, frame);
	}

	/**
	 * One step viewer per job id, opened in mode 0; a second call for the same job reuses it.
	 */
	public static void showConfigStepViewer(CCJob job) {
		String key = "configStepViewer." + job.getId();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new NodeConfigStepViewer(0, job);
			ccPanel.addFrame(frame);
		}
		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {

		}
		frames.put(key, frame);
	}

	/**
	 * Details use the same viewer class in mode 1, keyed by the operation id so each operation
	 * gets its own frame.
	 */
	public static void showConfigStepDetailsViewer(CCJobOperation job) {
		String key = "configStepDetailsViewer." + job.getId();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new NodeConfigStepViewer(1, job);
			ccPanel.addFrame(frame);
		}
		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {

		}
		frames.put(key, frame);
	}

	/**
	 * Keyed by the object id, or an empty suffix for a null object. On reuse the frame is
	 * retargeted and refreshed only when the manage type or object id differs, which needs the
	 * stored object to be non-null.
	 */
	public static void showNodeConfigVersionsView(int manage_type, CCObject obj) {
		String key = "versionsConfigView." + ((obj != null) ? obj.getId() : "");
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if ( frame == null ){
			frame = new NodeConfigVersionView(obj, manage_type);
			ccPanel.addFrame(frame);
		}
		else{
			NodeConfigVersionView view = (NodeConfigVersionView)frame;
			int type = view.getManage_type();
			String objId = view.getObj().getId();
			if ( type != manage_type || !obj.getId().equals( objId )){
				view.setManage_type(manage_type);
				view.setObj(obj);
				view.refreshMonitor();
			}
		}
		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {

		}
		frames.put(key, frame);
	}
	
	public static void showNodeConfigVersionCompareView(int manage_type, CCObject obj, CCConfig config1, CCConfig config2) {
		// The key joins prefix, manage type and object key with no separators, so type 3 and key
		// n1 give versionsCompareConfigView3n1. The two configurations are only used on creation:
		// a later call for the same object and type reactivates the earlier comparison.
		String key = "versionsCompareConfigView" + manage_type + obj.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if ( frame == null ){
			frame = new NodeConfigVersionCompareView(obj, config1, config2, manage_type);
			ccPanel.addFrame(frame);
		}	
		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {

		}
		frames.put(key, frame);
	}
	
	/**
	 * The key includes Math.random(), so every call builds a new details frame and stores it under
	 * its own key; the lookup result is overwritten before use.
	 */
	public static void showNodeConfigCompareDetailsView(int manage_type, List<CCObject> objectsToCompare) {
		String key = "versionsCompareConfigView" + objectsToCompare.hashCode() + Math.random();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		frame = new NodeConfigCompareDetailsView(manage_type, objectsToCompare);
		ccPanel.addFrame(frame);	
		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {

		}
		frames.put(key, frame);
	}

	/**
	 * Always uses the serverListView prefix, while the view's server or group mode still follows
	 * the displayed tree index when a new frame is created.
	 */
	public static void replaceServerListView(String frameId) {

		String key = getSelectionKey();
		if (key.equals(""))
			return;
		key = "serverListView." + key;
		CCObject[] objects = getSelectedTreeObjects();
		if (objects.length == 0)
			return;

		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new ServerListView(objects, ccPanel.getDisplayedTreeIndex() == 0);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * The alert type is part of the key, so active and handled monitors for the same selection are
	 * different frames.
	 */
	public static void showAlertsMonitor(String type) {

		String key = getSelectionKey();
		if (key.equals(""))
			return;
		key = type + ".alertsMonitor." + key;
		CCObject[] objects = getSelectedTreeObjects();
		if (objects.length == 0)
			return;

		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new AlertsMonitor(objects, type);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Keeps one alerts snapshot window for the whole application. If the current desktop frame is
	 * an AlertsMonitor its objects and model rows are used and its column layout is saved first;
	 * otherwise the tree selection is used with null alerts and a title without a source name.
	 */
	public static void showAlertsMonitorSnapshot() {
		ControlCenterMainApp ccMainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
		AlertsMonitorSnapshot snapFrame = (AlertsMonitorSnapshot) ccMainApp.getAlertsSnapshotWindow();

		String frameTitle = "Snapshot of ";
		String tableName = "table.alertsMonitorSnapshot";
		String listName = "alertsMonitorSnapshot";

		CCObject[] objects = getSelectedTreeObjects();
		JInternalFrame frame = ControlCenterMainApp.getCurrentDesktopWin();
		CCObject[] alerts = null;
		if (frame != null && frame instanceof AlertsMonitor) {
			AlertsMonitor alertMon = (AlertsMonitor) frame;
			objects = alertMon.getObjects();
			alertMon.getAlertMonitorTable().saveColumnLayout();
			
			//Change this if you want a subset and not the df/displayed contents.
			//For example, if you have sorting, you may want to still keep the original list from the DB
			alerts = alertMon.getModel().getObjects();
			
			frameTitle += frame.getTitle();
		}

		// The title reads "Snapshot of ", then the monitor title if any, then " taken " and the
		// current time in the preferred format.
		frameTitle += " taken " + CCFormatUtil.getPreferredDateTime(new java.util.Date().getTime());

		if (snapFrame == null) {
			snapFrame = new AlertsMonitorSnapshot(ccMainApp, frameTitle, objects, alerts, tableName, listName, "event");
			
			snapFrame.setLocationRelativeTo(ccMainApp);
			snapFrame.setIconImage(ccMainApp.getIconImage());
			
			snapFrame.pack();
			snapFrame.setSize(ccMainApp.getSize());

			ccMainApp.setAlertsSnapshotWindow(snapFrame);

			// Center the snapshot window on the screen
			java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit()
					.getScreenSize();
			// Centers the snapshot ten pixels lower and to the right: with a 1920 by 1080 screen
			// and a 900 by 675 window x is 960 - 450 + 10 = 520 and y is 540 - 337 + 10 = 213.
			int x = dim.width / 2 - snapFrame.getWidth() / 2 + 10;
			int y = dim.height / 2 - snapFrame.getHeight() / 2 + 10;
			snapFrame.setLocation(x, y);

			snapFrame.setVisible(true);
		} else {
			// An existing snapshot window is refilled with the new data and title, restored from
			// minimized and focused instead of being rebuilt.
			snapFrame.replaceModel(objects, alerts, frameTitle);
			snapFrame.setExtendedState(JFrame.NORMAL);
			snapFrame.requestFocus();
		}

		// The active snapshot entry is cleared and then pointed at this window, so the last
		// snapshot shown is the active one.
		ccMainApp.removeActiveSnapshotWindow();
		ccMainApp.setActiveSnapshotWindow(snapFrame);
	}

	/**
	 * Opens an active alerts monitor for a single process, keyed by the process key so each
	 * process keeps its own viewer.
	 */
	public static void showAlertsViewer(CCProcess process) {
		String key = "alertsViewer." + process.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			CCObject[] objects = new CCObject[1];
			objects[0] = process;
			frame = new AlertsMonitor(objects, "activeAlertsMonitor");
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Opens a process viewer for the current selection, keyed by "processViewer." plus the
	 * selection key.
	 */
	public static void showProcessViewer() {

		String key = getSelectionKey();
		if (key.equals(""))
			return;
		key = "processViewer." + key;
		CCObject[] objects = getSelectedTreeObjects();
		if (objects.length == 0)
			return;

		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new ProcessViewer(objects);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * The typed variant puts the type in front of the key, so each type keeps its own viewer for
	 * the same selection.
	 */
	public static void showProcessViewer(String type) {

		String key = getSelectionKey();
		if (key.equals(""))
			return;
		key = type + ".processViewer." + key;
		CCObject[] objects = getSelectedTreeObjects();
		if (objects.length == 0)
			return;

		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new ProcessViewer(objects, type,null);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Keyed by the title StatisticsViewer builds from the criteria, so the same criteria reuse one
	 * viewer, which is reinitialized through reInitViewer; the SQL, limit, node type and staging
	 * flag only take effect when a frame is created.
	 */
	public static void showStatisticsViewer(Frame owner, CCProcess process,
			String sql, int max, String nodeType, List criteriaList,
			String useStagingDb) {
  		String key = "statisticsViewer." + StatisticsViewer.getTitle(criteriaList, true);
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new StatisticsViewer(owner, null, sql, max, nodeType,
					criteriaList, useStagingDb);
			ccPanel.addFrame(frame);
		}else{
			((StatisticsViewer)frame).reInitViewer();
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}
	
	
	
	// This is same as statisticsViewer, but for the historical viewer.
	
	public static void showCompletedProcessHistoryViewer(Frame owner, CCProcess process,
			String sql, int max, String nodeType, List criteriaList,
			String useStagingDb) {
  		String key = "statisticsViewer." + ProcessHistoryViewer.getTitle(criteriaList, true);
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new ProcessHistoryViewer(owner, null, sql, max, nodeType,
					criteriaList, useStagingDb);
			ccPanel.addFrame(frame);
		}else{
			((ProcessHistoryViewer)frame).reInitViewer();
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}
	

	/**
	 * Listing views are keyed by a type prefix plus the search key, so each distinct search keeps
	 * its own frame; the list and title are used only when the frame is created.
	 */
	public static void showActionListing(CCOrderedList list, CCSearch search, String title) {

		String key = "action_" + search.getKey();
		ListingFilterView frame = (ListingFilterView)frames.get(key);
		if (frame == null) {
			frame = new ActionListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}
	
	/**
	 * Same listing pattern with the metadataAction_ prefix.
	 */
	public static void showMetadataActionListing(CCOrderedList list,
			CCSearch search, String title) {

		String key = "metadataAction_" + search.getKey();
		ListingFilterView frame = (ListingFilterView) frames.get(key);
		if (frame == null) {
			frame = new MetadataActionListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}	

	/**
	 * Same listing pattern with the ruleSchedule_ prefix.
	 */
	public static void showRuleSchedulesListing(CCOrderedList list,
			CCSearch search, String title) {

		String key = "ruleSchedule_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new RuleScheduleListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Same listing pattern with the calendar_ prefix.
	 */
	public static void showCalendarListing(CCOrderedList list,
			CCSearch search, String title) {

		String key = "calendar_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new CalendarListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}
    
	/**
	 * Same listing pattern with the dataVisibilityGroup_ prefix.
	 */
	public static void showDvgListing(CCOrderedList list,
			CCSearch search, String title) {
 
		String key = "dataVisibilityGroup_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new DvgListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}    

	/**
	 * After activation the rule listing recomputes its buttons through enableButtons; an exception
	 * from setSelected or setIcon skips that call.
	 */
	public static void showRulesListing(CCOrderedList list, CCSearch search, String title) {

		String key = "rule_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new RuleListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
			((RuleListingFilterView)frame).enableButtons();
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Metadata rules follow the rule listing, including the enableButtons call inside the try
	 * block.
	 */
	public static void showMetadataRulesListing(CCOrderedList list,
			CCSearch search, String title) {

		String key = "metadataRule_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new MetadataRuleListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
			((MetadataRuleListingFilterView)frame).enableButtons();
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Same listing pattern with the slaGroup_ prefix.
	 */
	public static void showStandardSlcsListing(CCOrderedList list, CCSearch search, String title) {

		String key = "slaGroup_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new StandardSlcListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}
	
	/**
	 * Same listing pattern with the slaSchedule_ prefix.
	 */
	public static void showSlcSchedulesListing(CCOrderedList list,
			CCSearch search, String title) {
		String key = "slaSchedule_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new SlcScheduleListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}
		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Same listing pattern with the slaWCGroup_ prefix.
	 */
	public static void showWcSlcsListing(CCOrderedList list, CCSearch search, String title) {

		String key = "slaWCGroup_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new WcSlcListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Same listing pattern with the user_ prefix.
	 */
	public static void showUsersListing(CCOrderedList list, CCSearch search, String title) {

		String key = "user_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new UserListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Same listing pattern with the role_ prefix.
	 */
	public static void showRolesListing(CCOrderedList list, CCSearch search, String title) {

		String key = "role_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new RoleListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Keyed by "gisAdapterListing" directly followed by the selection key, with no dot in between;
	 * the frame is built from the selected objects.
	 */
	public static void showGISHealthMonitor(CCSearch search, String title) {

		String key = getSelectionKey();
		if (key.equals(""))
			return;
		key = "gisAdapterListing" + key;
		CCObject[] objects = getSelectedTreeObjects();
		if (objects.length == 0)
			return;

		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new GISAdapterMonitorFilterView(objects);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);

	}
	
	/**
	 * Same as the GIS monitor but with the ceDaemonListing prefix and a CE daemon view.
	 */
	public static void showCEHealthMonitor(CCSearch search, String title) {

		String key = getSelectionKey();
		if (key.equals(""))
			return;
		key = "ceDaemonListing" + key;
		CCObject[] objects = getSelectedTreeObjects();
		if (objects.length == 0)
			return;

		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new CEDaemonMonitorFilterView(objects); 
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);

	}

	/**
	 * The email list view also gets the list name "emailListListing" when it is created.
	 */
	public static void showEmailListsListing(CCOrderedList list, CCSearch search, String title) {

		String key = "emailList_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new EmailListFilterView(title, list, search, "emailListListing");
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Same listing pattern with the reportSchedule_ prefix.
	 */
	public static void showReportSchedulesListing(CCOrderedList list, CCSearch search, String title) {

		String key = "reportSchedule_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new ReportScheduleListingFilterView(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Same listing pattern with the scheduledReportGroup_ prefix.
	 */
	public static void showScheduledReportsListing(CCOrderedList list, CCSearch search, String title) {

		String key = "scheduledReportGroup_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new ScheduledReportsList(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	/**
	 * Same listing pattern with the report_ prefix, using the report filter panel.
	 */
	public static void showReportsListing(CCOrderedList list, CCSearch search, String title) {

		String key = "report_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new ReportListingFilterPanel(title, list, search);
			ccPanel.addFrame(frame);
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}


	/**
	 * Mode 0 snapshots the active table into the queued snapshot window; any other mode snapshots
	 * the completed table into the completed snapshot window, so one window per mode is reused.
	 * With a null frame the objects stay null and the title becomes "Snapshot of " followed
	 * directly by " taken " and the time.
	 */
	public static void showProcessSnapshotViewer(int mode, ProcessViewer frame) {
		CCObject[] objects = null;
		ControlCenterMainApp ccMainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
		ProcessSnapshotViewer snapFrame = null;
		String frameTitle = "Snapshot of ";
		String frameName = "processViewer.";
		String tableName = null;
		String listName = null;

		if (mode == 0) {
			tableName = "table.activeProcessSnapshot";
			listName = "activeProcessSnapshot";
			snapFrame = (ProcessSnapshotViewer) ccMainApp.getQueuedProcessSnapshotWindow();
		} else {
			tableName = "table.completedProcessSnapshot";
			listName = "completedProcessSnapshot";
			snapFrame = (ProcessSnapshotViewer) ccMainApp.getCompletedProcessSnapshotWindow();
		}

		if (frame != null) {
			ProcessTableModel procTableModel = null;
			if (mode == 0) {
				procTableModel = frame.getActiveTableModel();
			} else {
				procTableModel = frame.getCompletedTableModel();
			}

			if (procTableModel != null) {
				/*
				 * For a snapshot to work correctly, ProcessViewer does need to have an array of objects
				 * with the processes sorted by start time, else the other way we end up getting an array 
				 * where the processes are in the order in which they are retrieved from the map 
				 */
				CCProcess[] procs = new CCProcess[procTableModel.getRowCount()];
				// Copies the model rows in reverse: with three rows, procs[0] is row 2, procs[1]
				// is row 1 and procs[2] is row 0.
				for (int i = 0; i < procTableModel.getRowCount(); i++) {
					procs[i] = procTableModel.getProcess(procTableModel.getRowCount() - 1 - i);
				}
				objects = procs;
			} else {
				// With no table model for the mode, the viewer's own object array is used in its
				// existing order.
				objects = frame.getObjects();
			}

			frameTitle += frame.getTitle();
		}
		frameTitle += " taken " + CCFormatUtil.getPreferredDateTime(new java.util.Date().getTime());

		if (snapFrame == null) {
			snapFrame = new ProcessSnapshotViewer(ccMainApp, frameTitle, objects, tableName, listName, mode);
			if (mode == 0)
				ccMainApp.setQueuedProcessSnapshotWindow(snapFrame);
			else
				ccMainApp.setCompletedProcessSnapshotWindow(snapFrame);

			snapFrame.setLocationRelativeTo(ccMainApp);
			snapFrame.setIconImage(ccMainApp.getIconImage());
			
			snapFrame.pack();
			snapFrame.setSize(ccMainApp.getSize());

			// Center the snapshot window on the screen
			java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit() .getScreenSize();
			int x = dim.width / 2 - snapFrame.getWidth() / 2 + 10;
			int y = dim.height / 2 - snapFrame.getHeight() / 2 + 10;
			snapFrame.setLocation(x, y);
			snapFrame.setVisible(true);

		} else {
			// An existing window is refreshed with the new title and objects, restored from
			// minimized and focused.
			snapFrame.refreshUI(frameTitle, objects);
			snapFrame.setExtendedState(JFrame.NORMAL);
			snapFrame.requestFocus();
		}

		ccMainApp.removeActiveSnapshotWindow();
		ccMainApp.setActiveSnapshotWindow(snapFrame);
	}

	/**
	 * Snapshot windows are stored in the shared attribs map, so every instance method below reads
	 * and writes the same static entries.
	 */
	public Window getActiveSnapshotWindow() {
		return (Window) getAttribute("activeSnapshotWindow");
	}

	public void setActiveSnapshotWindow(Window snapShot) {
		setAttribute("activeSnapshotWindow", snapShot);
	}

	/**
	 * Setting the entry to null removes it from the map, so getActiveSnapshotWindow then returns
	 * null.
	 */
	public void removeActiveSnapshotWindow() {
		setAttribute("activeSnapshotWindow", null);
	}

	public Window getQueuedProcessSnapshotWindow() {
		return (Window) getAttribute("queuedProcessSnapshotWindow");
	}

	public void setQueuedProcessSnapshotWindow(Window snapShot) {
		setAttribute("queuedProcessSnapshotWindow", snapShot);
	}

	public Window getCompletedProcessSnapshotWindow() {
		return (Window) getAttribute("completedProcessSnapshotWindow");
	}

	public void setCompletedProcessSnapshotWindow(Window snapShot) {
		setAttribute("completedProcessSnapshotWindow", snapShot);
	}

	public Window getAlertsSnapshotWindow() {
		return (Window) getAttribute("alertsSnapshotWindow");
	}

	public void setAlertsSnapshotWindow(Window snapShot) {
		setAttribute("alertsSnapshotWindow", snapShot);
	}

	/*
	 * So the displayed desktop window will have the object(s) selected that
	 * you can then bring up properties on, or any other menu item
	 */
	public static void showSlaProperties() {

		CCObject[] objects = getSelectedDesktopObjects();
		if (objects.length == 0)
			return;

		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		ArrayList slaGroups = new ArrayList();

		for (int i = 0; i < objects.length; i++) {

			if (objects[i] instanceof CCProcess) {
				CCProcess process = (CCProcess) objects[i];
				CCAlert[] alerts = process.getAlerts();

				for (int j = 0; j < alerts.length; j++) {

					String groupId = alerts[j].getSlaGroupId();

					CCObject group = cc.getSlaGroup(groupId);
					if (group == null)
						group = cc.getSlaWildCardGroup(groupId);
					if (group == null)
						group = cc.getWorkflowSlcGroup(groupId);
					if (group != null)
						slaGroups.add(group);
				}
			}

			if (objects[i] instanceof CCAlert) {
				CCAlert alert = (CCAlert) objects[i];

				String groupId = alert.getSlaGroupId();
				
				
				
				// the groupid can be of format process.slaGroupId
				// in this case we want only the slaGroupId part
				// this needs to match with the actual slaGroupId
				// for which we are trying to get the slaGroup
				// without this parsing the cc.getSlaGroup does not returns correct value 
				// but returns null.
				int endIndex = groupId.indexOf('.');
				// Keeps the part before the first dot: an id such as abc.def becomes abc, while an
				// id without a dot, or one starting with a dot, is left whole.
				if(endIndex > 0)
				{
					groupId = groupId.substring(0, endIndex);
				}
				
				CCObject group = cc.getSlaGroup(groupId);
				if (group == null) {
					group = cc.getSlaWildCardGroup(groupId);
				}
				if (group == null) {
					group = cc.getWorkflowSlcGroup(groupId);
					
					//if still not found and its a milestone, then the displayed
					//groupId will be a milestone displayName in the SLC, so get new groupId and check again
					if ( group == null && alert.isMilestoneAlert()){
						// For milestone alerts the text between the first and second dot of the
						// original id is tried: p.m.x gives m. With fewer than two dots the full
						// id is looked up unchanged.
						groupId = alert.getSlaGroupId();
						int startIndex = groupId.indexOf('.');
						endIndex = groupId.indexOf('.', startIndex + 1);
						if ( endIndex > 0 ){
							groupId = groupId.substring(startIndex+1, endIndex);
						}
						group = cc.getWorkflowSlcGroup(groupId);
					}
				}
				
				if (group != null) {
					slaGroups.add(group);
				}
			}
		}
		
		for (int i = 0; i < slaGroups.size(); i++) {
			CCObject slaGroup = (CCObject)slaGroups.get(i);
			if ( slaGroup instanceof CCSlaGroup ){
				CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
				new SlcGroupPropertiesManager(dialog, slaGroup.getAttributes());
				dialog.setLocationRelativeTo( getMainApp() );
				dialog.pack();
				dialog.setVisible(true);
			}
			else if ( slaGroup instanceof CCSlaWildCardGroup ){
				CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
				new SlcWCGroupPropertiesManager(dialog, slaGroup.getAttributes());
				dialog.setLocationRelativeTo( getMainApp() );
				dialog.pack();
				dialog.setVisible(true);
			}
			else if ( slaGroup instanceof CCWorkflowSlcGroup ) {
				CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
				if (slaGroup == null) {
					return;
				}

				// The dialog edits the group returned by cloneCCWorkflowSlcGroup; if that is null
				// the method returns, and no further dialogs open for the groups still in the
				// list.
				CCWorkflowSlcGroup clonedObject = WorkflowSlcGroupListingFilterView.cloneCCWorkflowSlcGroup((CCWorkflowSlcGroup) slaGroup);
				if (null == clonedObject) {
					return;
				}
				CCUser user = ControlCenterProxy.getInstance().getUser();
				boolean canManage = user.canManage("slcs", slaGroup);
				// can't edit simple SLCs in WorkflowSlcGroupPropertiesManager
				// so treat them as read-only 
				if (clonedObject.getBooleanAttribute("simpleSlc")) {
					canManage = false;
				}
				clonedObject.setReadOnly(!canManage);
				// The attribute map gets a reference to the group itself, so the wizard or
				// manager, which receives only the map, can reach the object.
				clonedObject.getAttributes().put("WORKFLOW_SLC_GROUP", clonedObject);

				if (clonedObject.getBooleanAttribute("simpleSlc")) {
					boolean canManageRules = user.canManage("rules", slaGroup);
					if (canManageRules) {
					// for simple SLCs read-only depends on if user can manage rules
					// for standard SLCs it depends only on whether user can manage SLCs
						clonedObject.setReadOnly(false);
					}
					// Simple SLCs open in the simple SLC wizard; the rest open in the workflow
					// properties manager.
					new AddSimpleSlcGroupWizard(dialog, clonedObject.getAttributes());
				} else {
					new WorkflowSlcGroupPropertiesManager(dialog, clonedObject.getAttributes());
		
				}
				dialog.setLocationRelativeTo( getMainApp() );
				dialog.pack();
				dialog.setVisible(true);
			}
		}
	}
	
	/**
	 * Keyed by the statistics-style title of the criteria; an existing viewer is given the new
	 * criteria and reinitialized rather than rebuilt.
	 */
	public static void showAuditLogViewer(int max, List criteriaList) {

  		String key = "auditLogViewer" + StatisticsViewer.getTitle(criteriaList, true);
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new AuditLogViewer(criteriaList);
			ccPanel.addFrame(frame);
		}else{
			((AuditLogViewer)frame).setCriteriaList(criteriaList);
			((AuditLogViewer)frame).reInitViewer();
		}

		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	
	/**
	 * The panel is static, so every window instance returns the same one.
	 */
	public ControlCenterPanel getCcPanel() {
		return ccPanel;
	}

	public static ControlCenterMainApp getMainApp() {
		return mainApp;
	}

	/**
	 * Called by DateTimePreference when the preference changes; the observable and argument are
	 * ignored and all alert monitors redraw.
	 */
	public void update(Observable observable, Object object) {
		updateAllFrames();
	}

	/**
	 * Event type 98 stops auto refresh through the main launcher. Types 99, 100 and 101 start the
	 * reconnect GUI once, guarded by systemWillExit. A type 2 event for a node expands the tree
	 * only when it is now the single node of its type, so only the first node of each type
	 * triggers expansion.
	 */
	public void eventNotify(CCEvent event) {
		if (event.getType() == 98) {
			ControlCenterMain.getMain().stopAutoRefresh();
		}
		if (event.getType() == 99 && !systemWillExit) {
			systemWillExit = true;
			GUIConnectionUtils.runReconnectGUI(this);
		}
		if (event.getType() == 100 && !systemWillExit) {
			systemWillExit = true;
			GUIConnectionUtils.runReconnectGUI(this);
		}
		if (event.getType() == 101 && !systemWillExit) {
			systemWillExit = true;
			GUIConnectionUtils.runReconnectGUI(this);
		}
		CCObject child = (CCObject) event.getChild();
		if (event.getType() == 3 && child != null && child instanceof CCNode) {
		}
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		// expand the tree when the first node of a type has been added
		if (event.getType() == 2 && child instanceof CCNode) {
			CCNode node = (CCNode) child;
			String[] nodeIds = cc.getNodeIds(node.getType());
			if (nodeIds.length == 1) {
				getCcPanel().expandTreeNode(node);
			}
		}
	}

	/**
	 * Status bar at the bottom of the window: a message label in the center, time, protocol and
	 * user labels on the east, and the client and engine memory monitors above. It listens to
	 * CCStatus and copies the message and time attributes into its labels on each event.
	 */
	public class ControlCenterStatusBar extends JPanel implements CCListener,
			Constants {

		private JLabel arLabel, ccMessage, utcLabel, engineTimeLabel,
				localTimeLabel, preferredTimeLabel, protocolLabel, portLabel, userLabel;
		private final String UTC = "UTC: ", ENGINE = "Engine: ",
				LOCAL = "Local: ", PREFERRED = "Preferred: ";
		private CCStatus status;
		private final String PADDING = " ";

		public ControlCenterStatusBar() {
			super();
			status = CCStatus.getCCStatus();
			setupPanel();
			CCStatus.getCCStatus().addListener(this);
		}

		/**
		 * Missing status attributes are shown as empty text here, so the bar builds even before
		 * CCStatus has any values.
		 */
		private final void setupPanel() {
			String ccMessageText = (String) status.getAttribute("_ccMessage");
			if (ccMessageText == null)
				ccMessageText = "";
			String utcText = (String) status.getAttribute("_utc");
			if (utcText == null)
				utcText = "";
			String engineTimeText = (String) status.getAttribute("_engineTime");
			if (engineTimeText == null)
				engineTimeText = "";
			String localTimeText = (String) status.getAttribute("_localTime");
			if (localTimeText == null)
				localTimeText = "";
			String preferredTimeText = (String) status
					.getAttribute("_preferredTime");
			if (preferredTimeText == null)
				preferredTimeText = "";

			arLabel = new JLabel();
			ccMessage = new JLabel(ccMessageText);
			ccMessage.setBorder(BorderFactory.createBevelBorder(EtchedBorder.LOWERED));
			utcLabel = new JLabel(PADDING + UTC + utcText + PADDING);
			utcLabel.setBorder(BorderFactory.createBevelBorder(EtchedBorder.LOWERED));
			utcLabel.setHorizontalAlignment(SwingConstants.CENTER);
			engineTimeLabel = new JLabel(PADDING + ENGINE + engineTimeText + PADDING);
			engineTimeLabel.setBorder(BorderFactory.createBevelBorder(EtchedBorder.LOWERED));
			engineTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
			localTimeLabel = new JLabel(PADDING + LOCAL + localTimeText + PADDING);
			localTimeLabel.setBorder(BorderFactory.createBevelBorder(EtchedBorder.LOWERED));
			localTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
			preferredTimeLabel = new JLabel(PADDING + PREFERRED + preferredTimeText + PADDING);
			preferredTimeLabel.setBorder(BorderFactory.createBevelBorder(EtchedBorder.LOWERED));
			preferredTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
			
			protocolLabel = new JLabel();
			// Mode 1 shows the HTTPS icon and labels the port as HTTPS; any other mode leaves the
			// icon empty and uses the HTTP label.
			if (cc.getMode() == 1)
				protocolLabel.setIcon(im.getImageIcon(rf.getString("httpsIcon")));
			protocolLabel
					.setBorder(BorderFactory.createBevelBorder(EtchedBorder.LOWERED));
			protocolLabel.setPreferredSize(new Dimension(24,20));
			protocolLabel.setHorizontalAlignment(SwingConstants.CENTER); 
			portLabel = new JLabel();

			if (cc.getMode() == 1)
				portLabel.setText(PADDING + "HTTPS Port: "
						+ ControlCenterProxy.getInstance().getPort() + PADDING);
			else
				portLabel.setText(PADDING + "HTTP Port: "
						+ ControlCenterProxy.getInstance().getPort() + PADDING);
			portLabel.setBorder(BorderFactory.createBevelBorder(EtchedBorder.LOWERED));
			portLabel.setHorizontalAlignment(SwingConstants.CENTER);

		
			// The user label shows the user's string form with padding on both sides.
			userLabel = new JLabel( PADDING+ControlCenterProxy.getInstance().getUser()+PADDING);
			userLabel.setBorder(BorderFactory.createBevelBorder(EtchedBorder.LOWERED));
			userLabel.setHorizontalAlignment(SwingConstants.CENTER);

			setLayout(new BorderLayout());
			add(ccMessage, BorderLayout.CENTER);
			
			JPanel east = new JPanel();
			east.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
			east.add(utcLabel);
			east.add(engineTimeLabel);
			east.add(localTimeLabel);
			east.add(preferredTimeLabel);
			east.add(protocolLabel);
			east.add(userLabel);
			add(east, BorderLayout.EAST);
			
			MemoryMonitor mm = new MemoryMonitor();
			EngineMemoryMonitor emm = new EngineMemoryMonitor();
			// The two memory monitors share one row, each taking half the width.
			JPanel mp = new JPanel(new GridLayout(1,2));
			mp.add(mm);
			mp.add(emm);
			add(mp, BorderLayout.NORTH);
		}

		/**
		 * Reads the attributes from the event source rather than the stored status; unlike
		 * setupPanel no empty-string substitution happens, so a missing time attribute appears as
		 * the text null inside its label.
		 */
		public void eventNotify(CCEvent event) {
			CCObject source = (CCObject) event.getSource();
			source.getAttributes();

			ccMessage.setText((String) source.getAttribute("_ccMessage"));
			utcLabel.setText(PADDING + UTC + source.getAttribute("_utc") + PADDING);
			engineTimeLabel.setText(PADDING + ENGINE + source.getAttribute("_engineTime") + PADDING);
			localTimeLabel.setText(PADDING + LOCAL + source.getAttribute("_localTime") + PADDING);
			preferredTimeLabel.setText(PADDING + PREFERRED + source.getAttribute("_preferredTime") + PADDING);
		}
	}

	/**
	 * Fetches old process-ended events for each node with one worker per node, starting at most
	 * one worker per one-second pass and never while six or more are in the running list. With ten
	 * nodes the loop runs at least ten passes. It stops once every worker has been started, not
	 * when they finish, and then clears the status message.
	 */
	public class ProcessEndedHandler extends Thread {
		CCNode[] nodes;

		public ProcessEndedHandler(CCNode[] nodes) {
			this.nodes = nodes;
		}

		public void run() {
			CCStatus status = CCStatus.getCCStatus();
			status.setAttribute("_ccMessage", rf
					.getMessageString("msg.logon.gettininitialevents"));
			ArrayList getters = new ArrayList();
			for (int i = 0; i < nodes.length; i++) {
				getters.add(new ProcessEndedEventGetter(nodes[i]));
			}
			ArrayList running = new ArrayList();
			while (getters.size() > 0) { // Starting the getters
				if (running.size() < 6) { // Do a pseudo thread pool here, so we
											// don't overwhelm our service with
											// requests
					ProcessEndedEventGetter getter = (ProcessEndedEventGetter) getters
							.remove(0);
					getter.start();
					running.add(getter);
				}
				for (int i = 0; i < running.size(); i++) {
					ProcessEndedEventGetter getter = (ProcessEndedEventGetter) running
							.get(i);
					// Workers that have reached STATUS_COMPLETED leave the running list, freeing
					// slots for the next starts.
					if (getter.getStatus() == ControlCenterMainApp.STATUS_COMPLETED)
						running.remove(i);
				}
				try {
					sleep(1000);
				} catch (InterruptedException iex) {
					logger.error(iex);
				}
			}
			status.setAttribute("_ccMessage", "");
		}

	}

	/**
	 * Worker for one node that tracks its progress with the STATUS constants, which
	 * ProcessEndedHandler polls.
	 */
	public class ProcessEndedEventGetter extends SwingWorker {
		CCNode node;
		int status;
		int index;

		public ProcessEndedEventGetter(CCNode node) {
			super();
			this.node = node;
			status = STATUS_NOT_STARTED;
			index = 0;
		}

		public int getStatus() {
			return status;
		}

		/**
		 * PROCESS_ENDED events are collected for each data visibility group
		 * the user belongs to.
		 */
		public void doWork() {
			// For each data visibility group the fetched events become the worker result and are
			// handed straight to processItem. Without groups nothing is fetched and the status
			// stays STATUS_STARTED; any exception is logged.
			try {
				status = STATUS_STARTED;
				if (node == null)
					return;

				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				String dvgs[] = cc.getUser().getDataVisibilityGroupIds();
				if (dvgs != null) {
					for (int k = 0; k < dvgs.length; k++) {
						List events = new ArrayList();
						if (completedProcs > 0) {
							// Getting CompletedProcs, which is really just the
							// last N Completed status
							logger.info("ControlCenterProxy: Getting last "
									+ completedProcs
									+ " completed processes for:"
									+ node.getId());
                            events = ControlCenterProxy.getAgent().getNodeEvents(node,
                                    PROCESS_ENDED_EVENT, completedProcs,
                                    dvgs[k]);
						}
						setResult(events);
						processItem();
					}
				}
			} catch (Exception ex) {
				logger.error(ex);
			}
		}

		/**
		 * Re-sends every event of the current result to the agent with its alert removed and
		 * marked as an old event. The index stays 0, so an empty result marks the worker completed
		 * and returns false, and a non-empty one is sent in full and also marks it completed. The
		 * result must be an ArrayList of HashMaps or the casts throw into the catch.
		 */
		public boolean processItem() {
			try {
				ArrayList events = (ArrayList) getResult();
				if (index >= events.size()) {
					status = STATUS_COMPLETED;
					return false;
				}
				for (int i = 0; i < events.size(); i++) {
					HashMap attribs = (HashMap) events.get(i);
					attribs.remove("event.alert");
					attribs.put("event._oldEvent", "true");
					// Re-send the event to the agent, marked as an old
					// PROCESS_ENDED event
					ControlCenterProxy cc = ControlCenterProxy.getInstance();
					cc.notifyAgent(attribs);
				}
				status = STATUS_COMPLETED;
			} catch (Exception ex) {
				logger.error("ProcessEndedEventGetter(): Error processing PROCESS_ENDED events. ", ex);
			}
			return true;
		}
	}

	/**
	 * Fallback help address used when the engine-derived address cannot be built.
	 */
	private static String helpUrlString = "http://help.example/Documentation/SCC53/HomePage.htm";

	/**
	 * Asks the agent for the engine log URL of the profile host and replaces /logs with
	 * /documentation.html to get the help page. Any Throwable, including a null URL, switches to
	 * the fixed fallback address, and only a malformed fallback raises a RuntimeException.
	 */
	private static URL getHelpURL() {
		String urlString = "";
		try {
			ControlCenterProxy.getInstance();
			String hostName = ResourcesFactory.getInstance().getUserProfileString("host");
			URL url = ControlCenterProxy.getAgent().getEngineLogUrl(hostName);
			urlString = url.toString().replaceAll("/logs", "/documentation.html");
			return new URL(urlString);
			
		} catch (Throwable ex) {
			try {
				return new URL(helpUrlString);
			} catch (MalformedURLException exception) {
				throw new RuntimeException("Unable to get URL for help. Message: " + exception.getMessage());
			}
		}
	}

	/*
	 * To show the SCC help html pages
	 */
	public static void displayWebHelp() {
		// use external web browser
		BrowserControl.displayURL(getHelpURL(),false);
	}

	/**
	 * All three overloads ignore the help id and the other arguments and open the same web help
	 * page.
	 */
	public void displayHelp(String helpId, java.awt.event.ActionEvent e) {
		displayWebHelp();
	}

	public void displayHelp(String helpId, java.awt.event.ActionEvent e,
			boolean addWindowListener) {
		displayWebHelp();
	}

	public void displayHelp(String helpId, java.awt.event.ActionEvent e,
			boolean addWindowListener, boolean stripOffHelpId) {
		displayWebHelp();
	}

	/* MenuListener that is listening to ServerTree Menu actions */
	public class ServerMenuListener implements ActionConstants,
			PopupMenuListener {

		int count = 0;

		public void popupMenuCanceled(PopupMenuEvent e) {
			ControlCenterMainApp.setMainMenu(false);
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			ControlCenterMainApp.setMainMenu(true);
			count++;
			Object comp = e.getSource();

			if (comp instanceof JPopupMenu) {
				JPopupMenu menu = (JPopupMenu) comp;

				// Before the popup shows, each direct menu item with a BaseAction recomputes its
				// enabled state for the current selection; submenu items are handled when their
				// own popup opens.
				for (int i = 0; i < menu.getComponentCount(); i++) {
					comp = menu.getComponent(i);

					if (comp instanceof JMenuItem) {
						JMenuItem item = (JMenuItem) comp;
						Action action = item.getAction();
						if (action instanceof BaseAction)
							((BaseAction) action).setEnabledState();
					}
				}
			}
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			Object comp = e.getSource();
			if (comp instanceof JPopupMenu) {
				JPopupMenu menu = (JPopupMenu) comp;

				for (int i = 0; i < menu.getComponentCount(); i++) {
					comp = menu.getComponent(i);

					// Hiding a popup sets every BaseAction back to enabled, so shortcuts and other
					// components using the same action are not left disabled by the menu's last
					// check.
					if (comp instanceof JMenuItem) {
						JMenuItem item = (JMenuItem) comp;
						Action action = item.getAction();
						if (action instanceof BaseAction)
							((BaseAction) action).setEnabled(true);
					}
				}
			}
			int delay = 500; // milliseconds
			ActionListener taskPerformer = new TimerActionListener(count, this);
			Timer t = new Timer(delay, taskPerformer);
			t.setRepeats(false);
			t.start();
		}

		public int getCount() {
			return count;
		}
	}

	/**
	 * Holds the show count at the moment a popup closed: with a count of 3 at close, a submenu
	 * opening within 500 ms raises it to 4 and this timer then leaves mainMenu set.
	 */
	class TimerActionListener implements ActionListener {
		int countId;
		ServerMenuListener listener;

		TimerActionListener(int countId, ServerMenuListener listener) {
			this.countId = countId;
			this.listener = listener;
		}

		public void actionPerformed(ActionEvent e) {
			if (listener.getCount() == countId) {
				ControlCenterMainApp.setMainMenu(false);
			}
		}

	}

	/**
	 * Returns the live static frame map, so changes made through it affect every show method.
	 */
	public HashMap getFramesMap() {
		return frames;
	}
	
	/**
	 * Same listing pattern with the messageList_ prefix.
	 */
	public static void showMessageListsListing(CCOrderedList ordList, CCSearch search, String title) {
		String key = "messageList_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new MessageListListingFilterView(title, ordList, search);
			ccPanel.addFrame(frame);
		}
		
		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}
	
	/**
	 * Same listing pattern with the workflowSlcGroup_ prefix.
	 */
	public static void showWorkflowSlcGroupsListing(CCOrderedList ordList, CCSearch search, String title) {
		String key = "workflowSlcGroup_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new WorkflowSlcGroupListingFilterView(title, ordList, search);
			ccPanel.addFrame(frame);
		}
		
		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}
	
	/**
	 * Same listing pattern with the simpleSlcGroup_ prefix.
	 */
	public static void showSimpleSlcGroupsListing(CCOrderedList ordList, CCSearch search, String title) {
		String key = "simpleSlcGroup_" + search.getKey();
		JInternalFrame frame = (JInternalFrame) frames.get(key);
		if (frame == null) {
			frame = new SimpleSlcGroupListingFilterView(title, ordList, search);
			ccPanel.addFrame(frame);
		}
		
		ccPanel.activateFrame(frame);
		try {
			frame.setSelected(true);
			frame.setIcon(false);
		} catch (Exception ex) {
		}
		frames.put(key, frame);
	}

	public ProcessGetterThread getQueuedProcessThread() {
		return queuedProcessThread;
	}

	public ProcessGetterThread getCompletedProcessThread() {
		return completedProcessThread;
	}

	/**
	 * Only sets the stop flags on the current threads and does not wait for them; null threads are
	 * skipped.
	 */
	public void stopAutoRefresh() {
		if (getQueuedProcessThread() != null){
			getQueuedProcessThread().setStop(true);
		}
		if (getCompletedProcessThread() != null){
			getCompletedProcessThread().setStop(true);
		}
	}

	/**
	 * Flags any running refresh threads to stop, then always creates and starts fresh ones,
	 * replacing the stored references; this also starts refreshing for lightweight users whose
	 * constructor threads never ran.
	 */
	public void startAutoRefresh() {

		if (getQueuedProcessThread() != null && !getQueuedProcessThread().isStop()){
			queuedProcessThread.setStop(true);
		}
		if (getCompletedProcessThread() != null && !getCompletedProcessThread().isStop()){
			completedProcessThread.setStop(true);
		}
		
		//If we did a manual refresh before starting the autoRefresh, start afresh.
		queuedProcessThread = new ProcessGetterThread(STATUS_STARTED);
		queuedProcessThread.start();
		
		//If we did a manual refresh before starting the autoRefresh, start afresh.
		completedProcessThread = new ProcessGetterThread(STATUS_COMPLETED);
		completedProcessThread.start();
	}

	/**
	 * Resets the profile's auto refresh value to "default" before restarting both threads.
	 */
	public void startAutoRefreshSystemSetting() {

		rf.setUserProfileValue("autorefresh", "default");
		startAutoRefresh();
	}

	/**
	 * Starts two one-shot refresh threads, the second constructor argument being true; they are
	 * local, so stopAutoRefresh and the getters never see them.
	 */
	public void doManualRefresh() {
		ProcessGetterThread queuedProcessThread = new ProcessGetterThread(STATUS_STARTED,true);
		ProcessGetterThread completedProcessThread = new ProcessGetterThread(STATUS_COMPLETED,true);
		queuedProcessThread.start();
		completedProcessThread.start();
	}

	/*
	 * This version of doManualRefresh waits for both processes to complete.
	 */
	public void doManualRefresh(Thread join) {
		ProcessGetterThread queuedProcessThread = new ProcessGetterThread(STATUS_STARTED,true);
		ProcessGetterThread completedProcessThread = new ProcessGetterThread(STATUS_COMPLETED,true);
		queuedProcessThread.start();
		completedProcessThread.start();
		try {
			queuedProcessThread.join();
			completedProcessThread.join();
		} catch (InterruptedException ie) {
		}
	}

	/**
	 * Reads the rest interval from the completed-process thread only, so the queued thread is
	 * assumed to use the same interval.
	 */
	public int getAutoRefreshInterval() {
		return completedProcessThread.getRest();
	}

    /**
     * Does nothing when no desktop window has been set.
     */
    public static void showFindPanel(){
    	CCInternalFrame frame = ControlCenterMainApp.getCurrentDesktopWin();
    	if ( frame != null ){    		
    		
    		frame.showFindPanel();
    	}
    }

	
	public static boolean isMainMenu() {
		return mainMenu;
	}

	/**
	 * Written by the menu listener and its timer; the selection methods read it on every call.
	 */
	public static void setMainMenu(boolean mainMenu) {
		ControlCenterMainApp.mainMenu = mainMenu;
	}

	public boolean isSystemWillExit() {
		return systemWillExit;
	}

	/**
	 * Setting false lets the next disconnect event of type 99, 100 or 101 start the reconnect GUI
	 * again.
	 */
	public void setSystemWillExit(boolean systemWillExit) {
		this.systemWillExit = systemWillExit;
	}
}
