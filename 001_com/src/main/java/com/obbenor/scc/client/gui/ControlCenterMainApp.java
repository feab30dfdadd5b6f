/*
 * Builds and runs the client's main desktop window. The constructor lays out the menu bar, a
 * central panel of internal frames and a status bar, registers for proxy events, and starts the
 * event, queued-process and session-check threads. Most behaviour is static: the show methods keep
 * open internal frames in one shared map keyed by strings, and reuse a frame whose key already
 * exists instead of opening a duplicate. The current tree or desktop selection decides which
 * objects a new frame receives, and while a main menu popup is open the proxy itself stands in for
 * that selection. Connection, authorization and session events lead either to a reconnect dialog
 * or to shutDown, which saves the user profile, logs off and exits the JVM.
 */
package com.obbenor.scc.client.gui;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.Version;
import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.component.common.gui.util.worker.AWTFocusListener;
import com.obbenor.component.common.gui.util.worker.SwingWorker;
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
import com.obbenor.scc.client.gui.models.OrderedListTableModel;
import com.obbenor.scc.client.gui.models.ProcessTableModel;
import com.obbenor.scc.client.gui.node.CEDaemonMonitorFilterView;
import com.obbenor.scc.client.gui.node.GISAdapterMonitorFilterView;
import com.obbenor.scc.client.gui.node.SSPAdapterMonitorFilterView;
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
import com.obbenor.scc.client.gui.process.EventProcessorGetterThread;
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
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.EngineMemoryMonitor;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.client.gui.util.GUISessionCheckThread;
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
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.CCSlaWildCardGroup;
import com.obbenor.scc.client.proxy.CCStatRecord;
import com.obbenor.scc.client.proxy.CCStatus;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.client.proxy.ObjectHolder;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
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
import java.util.Date;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * One window is expected at a time. The constructor stores itself in the static mainApp and
 * creates the static ccPanel, and the static show methods call ccPanel.addFrame and activateFrame
 * directly. They therefore depend on the constructor having run before any of them is called.
 */
public class ControlCenterMainApp extends JFrame implements CCListener, ActionConstants, Observer {

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterMainApp.class);

    /**
     * Event type that ProcessEndedEventGetter.doWork passes to the agent's getNodeEvents when it
     * fetches completed processes for a node.
     */
    public static final int PROCESS_ENDED_EVENT = 4;
    public static final String TIME_ZONE_PREFID = "tzPrefId";
    /**
     * Lifecycle values of a ProcessEndedEventGetter. doWork sets STARTED, processItem sets
     * COMPLETED, and ProcessEndedHandler polls for COMPLETED to free one of its six running slots.
     */
    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_COMPLETED = 2;

    /**
     * The constructor sets mainApp and ccPanel. currentDesktopWin is set from outside through
     * setCurrentDesktopWin, and getSelectedDesktopObjects and showFindPanel read it.
     */
    private static ControlCenterMainApp mainApp;
    private static ControlCenterPanel ccPanel;
    private static CCInternalFrame currentDesktopWin;
    /**
     * Generic name-to-value store. setAttribute removes the key when given null, so getAttribute
     * returns null both for names never set and for names that were cleared. The snapshot window
     * accessors keep their windows here.
     */
    private static HashMap attribs = new HashMap();
    /**
     * Open internal frames keyed by strings such as a prefix plus getSelectionKey() or a prefix
     * plus a search key. Each show method looks here first and puts the frame back afterwards, so
     * a key maps to at most one frame. Only closeAllFrames synchronizes on this map.
     */
    private static HashMap frames = new HashMap();

    /**
     * Never null: setSelectedDesktopStats replaces a null argument with the empty array, so
     * callers of getSelectedDesktopStats can loop over the result directly.
     */
    private static CCStatRecord[] stats = CCStatRecord.EMPTY_STATRECORD_ARRAY;

    /**
     * Action keys in menu order, for ActionFactory.buildMenu. The empty strings sit between groups
     * of related keys.
     */
    private static final String[] FILE_MENUITEMS = {"manageTimePref", "systemSettings", "", "manage2Users",
            "manage2Roles", "", "password", "", "stopControlCenter", "", "exit"};
    private static final String[] NODE_MENUITEMS = {"activeAlertsMonitor", "handledAlertsMonitor",
            "queuedProcessViewer", "completedProcessViewer", "healthMonitor", "", "addNode", "removeNode", "",
            "stopNode", "", "addGroup", "removeGroup", "", "cdbrowser", "", "nodeProperties"};
    private static final String[] MANAGE_MENUITEMS = {"manageRules", "manageSlas", "manageRoles", "", "systemSettings",
            "password", "", "stopControlCenter"};
    private static final String[] MANAGE2_MENUITEMS = {"manage2Rules", "manage3Rules", "manage2Actions",
            "manage2RuleSchedules", "", "manage2Slas", "manage2SlaWc", "manage2WorkflowSlcGroup",
            "manage2SimpleSlcGroup", "manage2SlaSchedules", "manage2MessageList", "", "manage2MetadataRules",
            "manage3MetadataRules", "manage2MetadataActions", "manage2MetadataFieldMap", "", "manage2Calendars", "",
            "manage2Users", "manage2Roles", "", "systemSettings", "password", "", "stopControlCenter"};
    private static final String[] SIMPLE_SLC_MENUITEMS = {"createSimpleSlcGroup", "manage2SimpleSlcGroup"};
    private static final String[] CONFIG_MENUITEMS = {"serverAuthView", "serverInitParmView", "serverNetmapView",
            "serverModeView", "serverCommpathView", "serverSecurePlusNodeView", "serverKeyCertView",
            "serverTrustedCertView", "serverCipherSuiteView", "serverSecurePlusUserProxyView", "",
            "configQueuedJobView", "configCompletedJobView"};
    private static final String[] TOOLS_MENUITEMS = {"nodeDiscovery", "manageTimePref", "licenseManagement",
            "viewSLCMonitors", "runSLCReport", "auditLogViewer"};
    private static final String[] REPORTS_MENUITEMS = {"reportsUsage", "reportsExceptions", "reportsSecurity",
            "reportsLicense", "reportsManageNodes", "reportsSession"};
    private static final String[] WINDOW_MENUTIEMS = {"windowCascade", "windowTileHorz", "windowTileVert"};
    private static final String[] HELP_MENUITEMS = {"controlcenterHelp", "", "controlcenterAbout"};

    /**
     * Static so buildServerMenus can clear and refill the same JMenu object that buildMenus placed
     * on the menu bar, without touching the bar itself.
     */
    static JMenu nodeMenu;
    /**
     * A single ServerMenuListener is attached to every popup menu. Its count therefore counts
     * openings across all menus, and TimerActionListener relies on that shared count.
     */
    private PopupMenuListener menuListener;
    private ResourceBundle resources;
    private ImageLoader im = ImageLoader.getInstance();
    private CCUser user;
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Number of completed processes that ProcessEndedEventGetter.doWork requests per node and per
     * data visibility group. When it is 0 or less, no request is made and an empty list goes to
     * processItem instead.
     */
    private int completedProcs;
    /**
     * Background threads started by the constructor. startAutoRefresh replaces
     * eventProcessorGetterThread with a fresh thread, so this field does not always hold the
     * thread started here.
     */
    protected ProcessGetterThread queuedProcessThread;
    protected EventProcessorGetterThread eventProcessorGetterThread;
    /**
     * True while a main menu popup is open, and for up to 500 ms after it closes (see
     * TimerActionListener). While it is true, getSelectedTreeObjects, getSelectionKey and
     * getSubtitleString treat the proxy itself as the only selected object.
     */
    private static boolean mainMenu = false;
    private String sessionId;
    /**
     * Latched to true by the first connection-lost, communication, authorization or resource error
     * in eventNotify, so the reconnect GUI starts only once. setSystemWillExit lets other code
     * reset it.
     */
    boolean systemWillExit = false;

    /**
     * Order matters here. menuListener must exist before buildMenus attaches it to the popups, and
     * mainApp is set before building so static helpers reached during construction see this
     * window. Event listeners are registered and threads started only after the window is laid out
     * and made visible.
     */
    public ControlCenterMainApp(CCUser _user, String sessionId) throws HeadlessException {
        menuListener = new ServerMenuListener();
        user = _user;
        this.sessionId = sessionId;
        mainApp = this;
        resources = ResourcesFactory.getInstance().getResources();
        buildMenus();

        // Starts as "Unknown" and keeps that value when the engine name lookup throws, so the
        // title can still be built.
        String engineName = "Unknown";
        try {
            engineName = cc.getSccAgentName();
        } catch (CCException e1) {
            logger.error("Unable to get engine name", e1);
        }
        String title = resources.getString("mainwin.title.cctitle") + " " + Version.getVersion()
                + " - Engine Host:Port - " + cc.getHost() + ":" + cc.getPort() + "(" + engineName + ")";
        // Closing the window runs a full shutDown, which ends the JVM rather than just disposing
        // the frame. On de-iconify, the window validates its layout and repaints.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                shutDown();
            }

            public void windowDeiconified(WindowEvent e) {
                validate();
                repaint();
            }
        });
        setTitle(title);
        // Two icon sizes are supplied through setIconImages, so the platform can choose the size
        // that fits each place it shows an icon.
        List<Image> icons = new ArrayList<Image>();
        icons.add(im.getImageIcon("16.png").getImage());
        icons.add(im.getImageIcon("scc_32.png").getImage());
        setIconImages(icons);

        ccPanel = new ControlCenterPanel();
        // Puts a 2 pixel vertical gap between the central panel and the status bar in the
        // BorderLayout.
        getContentPane().setLayout(new BorderLayout(0, 2));
        getContentPane().add(ccPanel, BorderLayout.CENTER);
        getContentPane().add(new ControlCenterStatusBar(), BorderLayout.SOUTH);

        // Registered with both the agent and the proxy instance, so eventNotify receives events
        // from either source.
        ControlCenterProxy.getAgent().addListener(this);
        ControlCenterProxy.getInstance().addListener(this);

        // Centres the 900x675 window using integer division. On a 1920x1080 screen, x = 960 - 450
        // = 510 and y = 540 - 337 = 203.
        setSize(900, 675);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (dim.width / 2) - (getWidth() / 2);
        int y = (dim.height / 2) - (getHeight() / 2);
        setLocation(x, y);
        setVisible(true);
        // The returned instance is discarded; only the call itself is made here.
        AWTFocusListener.getInstance();

        // When the user may not manage a setting, the stored profile value is reset to "default"
        // rather than kept.
        if (!user.autoRefreshCanManage()) {
            rf.setUserProfileValue("autorefresh", "default");
        }
        if (!user.canManage("consoleTimeout")) {
            rf.setUserProfileValue("consoleTimeout", "default");
        }

        // The event processor thread always starts. The queued process thread is created in every
        // case, but lightweight users only get it marked stopped and it is never started for them.
        eventProcessorGetterThread = new EventProcessorGetterThread();
        eventProcessorGetterThread.start();

        queuedProcessThread = new ProcessGetterThread(1);
        if (user.isUserLightweight()) {
            queuedProcessThread.setStop(true);
        } else {
            queuedProcessThread.start();
        }
        // Starts the session check thread for this user and session. Registering as an observer of
        // DateTimePreference makes update refresh the alert frames whenever that preference
        // notifies.
        new GUISessionCheckThread(user.getId(), sessionId).start();
        DateTimePreference.getInstance().addObserver(this);
    }

    public static void setCurrentDesktopWin(CCInternalFrame frame) {
        currentDesktopWin = frame;
    }

    public static CCInternalFrame getCurrentDesktopWin() {
        return currentDesktopWin;
    }

    /**
     * Returns the empty array when no internal frame is current. Otherwise it returns whatever the
     * current frame reports as its selection.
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

    public static void setSelectedDesktopStats(CCStatRecord[] records) {
        stats = records != null ? records : CCStatRecord.EMPTY_STATRECORD_ARRAY;
    }

    // return a unique string to identify the currently selected object(s).
    // the objects are sorted so the same selection in a different order gives
    // the same key, and their keys are joined with commas.
    public static String getSelectionKey() {
        CCObject[] objects = getSelectedTreeObjects();
        // While a main menu is open the proxy replaces the tree selection, so the key becomes the
        // proxy's key alone.
        if (isMainMenu()) {
            objects = new CCObject[] { ControlCenterProxy.getInstance() };
        }

        if (objects.length == 0) {
            return "";
        }

        // Sorting by id makes the key independent of the order in which the user selected the
        // objects. For example, selecting ids n2 then n1 gives n1's key, a comma, then n2's key.
        Arrays.sort(objects, CCObject.compareById);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < objects.length; i++) {
            buffer.append(objects[i].getKey());
            if (i + 1 < objects.length) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Uses the same selection source and id ordering as getSelectionKey, but builds display names
     * joined by a comma and a space instead of keys.
     */
    public static String getSubtitleString() {
        CCObject[] objects = getSelectedTreeObjects();
        if (isMainMenu()) {
            objects = new CCObject[] { ControlCenterProxy.getInstance() };
        }

        if (objects.length == 0) {
            return "";
        }

        Arrays.sort(objects, CCObject.compareById);
        StringBuffer buffer = new StringBuffer();

        // A single object whose _type attribute is mqmftagent is shown as its node attribute
        // followed by its id in parentheses. For example, node NY and id AG1 give NY(AG1).
        if (objects.length == 1) {
            CCObject o = objects[0];
            if (o.getAttribute("_type").equals("mqmftagent")) {
                buffer.append(o.getAttribute("node"));
                buffer.append("(");
                buffer.append(o.getId());
                buffer.append(")");
                return buffer.toString();
            }
        }

        // In every other case each object contributes its id. Exceptions: a group with a non-empty
        // name uses that name, the proxy uses its type name, and a file agent node uses its title
        // name.
        for (int i = 0; i < objects.length; i++) {
            String name = objects[i].getId();
            if (objects[i] instanceof CCGroup) {
                CCGroup group = (CCGroup) objects[i];
                if (!group.getName().equals("")) {
                    name = group.getName();
                }
            } else if (objects[i] instanceof ControlCenterProxy) {
                name = objects[i].getTypeName();
            } else if (objects[i] instanceof CCFileAgentNode) {
                name = ((CCFileAgentNode) objects[i]).getTitleName();
            }

            buffer.append(name);
            if (i + 1 < objects.length) {
                buffer.append(", ");
            }
        }
        return buffer.toString();
    }

    /**
     * Exit sequence: close all internal frames, store the roaming profile and the activity
     * settings on the agent, record the end of this login session, log off, then end the JVM with
     * status 0. A CCException during the saves is only logged, so logoff and exit still happen.
     */
    public void shutDown() {
        closeAllFrames();
        logger.info("SCC Client Shutdown Initiated... " + new Date());
        // The GUIConnectionUtils running-reconnect flag is set for the whole save and logoff, and
        // cleared just before System.exit.
        GUIConnectionUtils.setRunningReconnect(true);
        // Called before storeUserProfile, so whatever it writes is part of the stored profile.
        UserProfile.setDateTimePreference();
        try {
            logger.info("SCC Client Saving Roaming User Profile");
            this.cc.getAgent().storeUserProfile(ResourcesFactory.getInstance().getUserProfile());
            // Activity settings are copied into a Properties object and stored under the separate
            // name guisettings.profile, apart from the main user profile.
            Properties guiProps = new Properties();
            guiProps.putAll(CCActivitySetting.getCCActivitySetting().getAttributes());

            this.cc.getAgent().storeUserProfile("guisettings.profile", guiProps);
            logger.info("SCC Client Saved User Profile");
            this.cc.getAgent().updateLoginUserNumber(user.getId(), sessionId, false);
            logger.info("SCC Client update login user");
        } catch (CCException ex) {
            logger.error(ex);
        }

        logger.info("Removing listeners and disconnecting engine");
        this.cc.logoff();

        logger.info("SCC Client Exiting System... shutdown completed successfully");
        GUIConnectionUtils.setRunningReconnect(false);
        // Because of System.exit, nothing a caller places after shutDown will run.
        System.exit(0);
    }

    /**
     * Builds the menu bar once, at construction. The menus are File, Manage, Node, Config, Tools,
     * Window and Help. Items come from ActionFactory by key, and each popup menu gets menuListener
     * so that opening it refreshes the enabled states and sets the main-menu flag.
     */
    private final void buildMenus() {
        ActionFactory factory = ActionFactory.getInstance();
        JMenuBar menubar = new JMenuBar();
        menubar.setName("menubar");

        JMenu fileMenu = new JMenu(resources.getString("mainwin.menulabel.file"));
        fileMenu.setMnemonic(KeyEvent.VK_C);
        factory.buildMenu(fileMenu, FILE_MENUITEMS);

        // The Node menu starts with this fixed set of items. buildServerMenus later removes these
        // items and rebuilds the same menu object.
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

        boolean isAutoLogon = user.canManage("webAccess");

        JMenu manageMenu2 = new JMenu(resources.getString("mainwin.menulabel.manage2"));
        manageMenu2.getPopupMenu().addPopupMenuListener(menuListener);
        manageMenu2.setMnemonic(KeyEvent.VK_M);

        // rules and actions submenu
        JMenu rulesAndActionsSubmenu = new JMenu(factory.getAction("rulesAndActionsSubmenu"));
        rulesAndActionsSubmenu.getPopupMenu().addPopupMenuListener(menuListener);

        // rules and actions submenu items
        factory.add(rulesAndActionsSubmenu, "manage2Rules");
        factory.add(rulesAndActionsSubmenu, "manage2Actions");
        factory.add(rulesAndActionsSubmenu, "manage2RuleSchedules");

        manageMenu2.add(rulesAndActionsSubmenu);

        // slc submenu
        JMenu slcsSubmenu = new JMenu(factory.getAction("slcsSubmenu"));
        slcsSubmenu.getPopupMenu().addPopupMenuListener(menuListener);

        // slc submenu items
        factory.add(slcsSubmenu, "manage2Slas");
        factory.add(slcsSubmenu, "manage2SlaWc");
        factory.add(slcsSubmenu, "manage2WorkflowSlcGroup");

        // simple slc group submenu within slc submenu
        JMenu simpleSlcsSubmenu = new JMenu(factory.getAction("simpleSlcsSubmenu"));
        simpleSlcsSubmenu.getPopupMenu().addPopupMenuListener(menuListener);

        // simple slc group submenu menu items
        factory.add(simpleSlcsSubmenu, "createSimpleSlcGroup");
        factory.add(simpleSlcsSubmenu, "manage2SimpleSlcGroup");
        slcsSubmenu.add(simpleSlcsSubmenu);

        // disable menu items unless the user has valid user roles
        boolean canManageSlcs = user.canManage("slcs");
        boolean canManageRules = user.canManage("rules");

        // Component 0 of the simple SLC popup is the createSimpleSlcGroup item, because it was
        // added first. Only creating is disabled here, and managing stays available; both the slcs
        // right and the rules right are needed to create.
        if (!canManageSlcs || !canManageRules)
            simpleSlcsSubmenu.getPopupMenu().getComponent(0).setEnabled(false);

        // slc remaining menu items
        slcsSubmenu.addSeparator();
        factory.add(slcsSubmenu, "manage2SlaSchedules");
        factory.add(slcsSubmenu, "manage2MessageList");

        manageMenu2.add(slcsSubmenu);

        // metadata submenu
        JMenu metadataSubmenu = new JMenu(factory.getAction("metadataSubmenu"));
        metadataSubmenu.getPopupMenu().addPopupMenuListener(menuListener);

        // metadata submenu menu items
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

        JMenu configMenu = new JMenu(resources.getString("mainwin.menulabel.config"));
        configMenu.setMnemonic(KeyEvent.VK_S);

        factory.add(configMenu, "serverAuthView");
        factory.add(configMenu, "serverInitParmView");

        // netmap submenu
        JMenu netmapSubmenu = new JMenu(factory.getAction("configNetmap"));
        // netmap submenu items
        factory.add(netmapSubmenu, "serverNetmapView");
        factory.add(netmapSubmenu, "serverModeView");
        factory.add(netmapSubmenu, "serverCommpathView");

        // add menu to the popup listener
        netmapSubmenu.getPopupMenu().addPopupMenuListener(menuListener);

        // with a managed node limit of 0 a single item replaces the submenu
        try {
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
                factory.add(configMenu, "configNetmap");
            } else
                configMenu.add(netmapSubmenu);
        } catch (CCException ignored) {
            configMenu.add(netmapSubmenu);
        }

        // secure plus submenu
        JMenu secureSubmenu = new JMenu(factory.getAction("configSecure"));

        // secure plus submenu items
        factory.add(secureSubmenu, "serverSecurePlusNodeView");
        factory.add(secureSubmenu, "serverKeyCertView");
        factory.add(secureSubmenu, "serverTrustedCertView");
        factory.add(secureSubmenu, "serverCipherSuiteView");

        // add menu to the popup listener
        secureSubmenu.getPopupMenu().addPopupMenuListener(menuListener);

        // with a managed node limit of 0 a single item replaces the submenu
        try {
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
                factory.add(configMenu, "configSecure");
            } else
                configMenu.add(secureSubmenu);
        } catch (CCException ignored) {
            configMenu.add(secureSubmenu);
        }

        factory.add(configMenu, "serverSecurePlusUserProxyView");
        configMenu.getPopupMenu().addPopupMenuListener(menuListener);
        configMenu.addSeparator();

        // template submenu
        JMenu templatesSubmenu = new JMenu(factory.getAction("configTemplate"));

        // add menu to the popup listener
        templatesSubmenu.getPopupMenu().addPopupMenuListener(menuListener);
        // template submenu items
        factory.add(templatesSubmenu, "templateFunctionalAuthView");
        factory.add(templatesSubmenu, "templateNetmapNodeView");
        factory.add(templatesSubmenu, "templateModeView");
        factory.add(templatesSubmenu, "templateCommpathView");
        factory.add(templatesSubmenu, "templateInitparmsView");
        factory.add(templatesSubmenu, "templateSPlusNodeView");
        factory.add(templatesSubmenu, "templateUserProxyView");

        // with a managed node limit of 0 a single item replaces the submenu
        try {
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
                factory.add(configMenu, "configTemplate");
            } else
                configMenu.add(templatesSubmenu);
        } catch (CCException ignored) {
            configMenu.add(templatesSubmenu);
        }

        configMenu.addSeparator();
        factory.add(configMenu, "configQueuedJobView");
        factory.add(configMenu, "configCompletedJobView");
        configMenu.addSeparator();

        factory.add(configMenu, "searchConfigObjects");
        factory.add(configMenu, "compareConfigObjects");
        configMenu.getPopupMenu().addPopupMenuListener(menuListener);

        JMenu toolsMenu = new JMenu(resources.getString("mainwin.menulabel.tools"));
        toolsMenu.setMnemonic(KeyEvent.VK_T);
        toolsMenu.getPopupMenu().addPopupMenuListener(menuListener);

        JMenu reportsSubmenu = new JMenu(factory.getAction("reportsSubmenu"));
        // add menu to the popup listener
        reportsSubmenu.getPopupMenu().addPopupMenuListener(menuListener);
        // reports submenu menu items
        factory.add(reportsSubmenu, "reportsNew");
        factory.add(reportsSubmenu, "manageScheduledReports");
        factory.add(reportsSubmenu, "manageReportSchedules");
        toolsMenu.add(reportsSubmenu);

        // reports
        boolean showIBMCognosReports = user.canManage("reports") && !user.isRestricted() && !user.isDvgRestricted();
        if (showIBMCognosReports)
            factory.add(toolsMenu, "launchIBMCognosWelcomePage");

        factory.add(toolsMenu, "nodeDiscovery");
        factory.add(toolsMenu, "runSLCReport");
        factory.add(toolsMenu, "auditLogViewer");

        JMenu windowMenu = new JMenu(resources.getString("mainwin.menulabel.window"));
        windowMenu.setMnemonic(KeyEvent.VK_W);
        factory.buildMenu(windowMenu, WINDOW_MENUTIEMS);

        JMenu helpMenu = new JMenu(resources.getString("mainwin.menulabel.help"));
        helpMenu.setMnemonic(KeyEvent.VK_H);
        factory.buildMenu(helpMenu, HELP_MENUITEMS);

        // Menus appear on the bar in this add order, so Manage sits before Node even though the
        // Node menu was built first.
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
     * Rebuilds the Node menu for the current tree selection. It always adds a fixed list of
     * monitors and viewers, then an adapter listing item when the type checks pass, then add,
     * remove and stop items. Browser submenus and properties are added only when the first
     * selected object is a node.
     */
    private final void buildServerMenus() {
        ActionFactory factory = ActionFactory.getInstance();
        nodeMenu.removeAll();
        nodeMenu.setMnemonic(KeyEvent.VK_O);
        factory.add(nodeMenu, "activeAlertsMonitor");
        factory.add(nodeMenu, "handledAlertsMonitor");
        factory.add(nodeMenu, "queuedProcessViewer");
        factory.add(nodeMenu, "completedProcessViewer");
        factory.add(nodeMenu, "serverHistoryProcess");
        factory.add(nodeMenu, "serverHistoryProcessSwing");
        factory.add(nodeMenu, "healthMonitor");
        factory.add(nodeMenu, "manualRefresh");

        CCObject[] objects = getSelectedTreeObjects();
        // Only the first object's class is checked. For nodes, the type tests then cover the whole
        // selected array; for a group, only that first group's members are tested. GIS is tested
        // before CE on UNIX, so at most one listing item is added.
        if ((objects.length > 0 && (objects[0] instanceof CCNode || objects[0] instanceof CCGroup))) {
            if (objects[0] instanceof CCNode) {
                if (CCNode.allNodesAreOfType(objects, "GIS"))
                    factory.add(nodeMenu, "gisAdapterListing"); // gis adapter monitor report
                else if (CCNode.allNodesAreOfTypeAndOs(objects, "CE", "UNIX"))
                    factory.add(nodeMenu, "ceDaemonListing"); // ce daemon monitor report
            } else if (objects[0] instanceof CCGroup) {
                CCGroup group = (CCGroup) objects[0];
                if (group.containsOnlyNodeType("GIS"))
                    factory.add(nodeMenu, "gisAdapterListing"); // gis adapter monitor report
                else if (group.containsOnlyNodeTypeAndOs("CE", "UNIX"))
                    factory.add(nodeMenu, "ceDaemonListing"); // ce daemon monitor report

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

        boolean isAutoLogon = user.canManage("webAccess");
        // The per-node section depends only on objects[0], even when several nodes are selected.
        if (objects.length > 0 && objects[0] instanceof CCNode) {
            nodeMenu.addSeparator();
            CCNode node = (CCNode) objects[0];
            String nodeType = node.getType();
            String osType = node.getAttribute("osType");

            // A CD node gets a submenu of sign-on entries only when the user can manage webAccess;
            // otherwise it gets a single cdbrowser item. Nodes with no osType, or with osType
            // SELECT in any letter case, get neither.
            if (nodeType.equals("CD") && (osType != null) && !osType.equalsIgnoreCase("SELECT")) {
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
            // A GIS node always gets a submenu, holding just the SIGNON entry.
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

    public static Object getAttribute(String name) {
        return attribs.get(name);
    }

    /**
     * A null value removes the entry, so the map never holds null values.
     */
    public static void setAttribute(String name, Object value) {
        if (value == null) {
            attribs.remove(name);
        } else {
            attribs.put(name, value);
        }
    }

    /**
     * Returns 0 before the panel exists. 0 is also the index that showServerListView treats as the
     * server side.
     */
    public static int getDisplayedTreeIndex() {
        return ccPanel != null ? ccPanel.getDisplayedTreeIndex() : 0;
    }

    public static JTree getDisplayedTree() {
        return ccPanel != null ? ccPanel.getDisplayedTree() : null;
    }

    /**
     * Resolves the selection in priority order: the proxy while a main menu is open, then any
     * selection registered with SelectionItemsUtil, then the displayed tree's selected paths. Each
     * tree node must hold an ObjectHolder wrapping a CCObject, or the casts below throw.
     */
    public static CCObject[] getSelectedTreeObjects() {
        if (isMainMenu()) {
            return new CCObject[] { ControlCenterProxy.getInstance() };
        }

        if (SelectionItemsUtil.getCurrentSelectionItems() != null) {
            return SelectionItemsUtil.getCurrentSelectionItems();
        }

        JTree tree = getDisplayedTree();
        if (tree == null) {
            return CCObject.EMPTY_OBJECT_ARRAY;
        }

        ArrayList objectList = new ArrayList();
        TreePath[] paths = tree.getSelectionPaths();

        // getSelectionPaths returns null when nothing is selected; the loop condition turns that
        // into an empty result array.
        for (int i = 0; paths != null && i < paths.length; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            ObjectHolder holder = (ObjectHolder) node.getUserObject();
            CCObject ccObject = (CCObject) holder.getObject();
            objectList.add(ccObject);
        }

        return (CCObject[]) objectList.toArray(CCObject.EMPTY_OBJECT_ARRAY);
    }

    /**
     * Returns the selected objects' keys rather than their ids, and the proxy's key while a main
     * menu is open. Unlike getSelectedTreeObjects, it ignores SelectionItemsUtil and reads the
     * tree directly.
     */
    public static Object[] getSelectedTreeObjectIds() {
        JTree tree = getDisplayedTree();
        ArrayList objectList = new ArrayList();
        TreePath[] paths = tree.getSelectionPaths();

        if (isMainMenu()) {
            return new String[] { ControlCenterProxy.getInstance().getKey() };
        }
        for (int i = 0; paths != null && i < paths.length; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            ObjectHolder holder = (ObjectHolder) node.getUserObject();
            CCObject ccObject = (CCObject) holder.getObject();
            objectList.add(ccObject.getKey());
        }

        return objectList.toArray();

    }

    /**
     * Returns the raw DefaultMutableTreeNode objects rather than the CCObjects they hold, in
     * selection-path order. It does not check the main-menu flag.
     */
    public static Object[] getSelectedNodeTreeObjects() {
        JTree tree = getDisplayedTree();
        ArrayList objectList = new ArrayList();
        TreePath[] paths = tree.getSelectionPaths();

        for (int i = 0; paths != null && i < paths.length; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            objectList.add(node);
        }
        return objectList.toArray();

    }

    /**
     * Iterates over a copy of the key set and clears the map at the end. Frames disposed here
     * therefore leave no entries behind, even if a key mapped to null.
     */
    public static void closeAllFrames() {
        synchronized (frames) {
            String[] frameKeys = (String[]) frames.keySet().toArray(new String[0]);
            for (int i = 0; i < frameKeys.length; i++) {
                JInternalFrame frame = (JInternalFrame) frames.get(frameKeys[i]);
                if (frame != null) {
                    frame.dispose();
                }
            }
            frames.clear();
        }
    }

    /**
     * Only AlertsMonitor frames react: their table models fire a full data change so every cell is
     * redrawn. update calls this when the date/time preference notifies.
     */
    public static void updateAllFrames() {
        Iterator it = frames.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            JInternalFrame frame = (JInternalFrame) frames.get(key);
            if (frame instanceof AlertsMonitor) {
                AlertsMonitor monitor = (AlertsMonitor) frame;
                OrderedListTableModel model = monitor.getModel();
                model.fireTableDataChanged();
            }
        }
    }

    /**
     * Registers a frame under a key chosen by the caller, replacing any earlier frame stored under
     * the same key.
     */
    public static void putFrame(JInternalFrame frame, String key) {
        frames.put(key, frame);
    }

    /**
     * Finds the key by identity (==), not equals, and removes only the first match. A frame that
     * is not in the map leaves the map unchanged.
     */
    public static void removeFrame(JInternalFrame frame) {
        String key = null;
        Iterator it = frames.keySet().iterator();
        while (it.hasNext() && key == null) {
            String testKey = (String) it.next();
            JInternalFrame curFrame = (JInternalFrame) frames.get(testKey);
            if (curFrame == frame) {
                key = testKey;
            }
        }
        if (key != null)
            frames.remove(key);
    }

    /**
     * Pattern shared by most show methods. Build a key, reuse the frame stored under it or create
     * and add a new one, bring the frame to the front, select and de-iconify it, then store it
     * under the key again. An empty selection returns without opening anything.
     */
    public static void showHealthMonitor() {
        String key = getSelectionKey();
        if (key.equals("")) {
            return;
        }
        // For example, objects with keys k1 and k2 give healthMonitor.k1,k2, so a different
        // selection opens a separate monitor.
        key = "healthMonitor." + key;

        CCObject[] objects = getSelectedTreeObjects();
        if (objects.length == 0) {
            return;
        }

        JInternalFrame frame = (JInternalFrame) frames.get(key);
        if (frame == null) {
            frame = new ServerHealthMonitor(objects);
            ccPanel.addFrame(frame);
        }
        ccPanel.activateFrame(frame);
        // setSelected and setIcon can throw PropertyVetoException. Any exception is ignored, so
        // the frame is still shown and stored even if it could not be selected or restored.
        try {
            frame.setSelected(true);
            frame.setIcon(false);
        } catch (Exception ex) {
        }

        frames.put(key, frame);
    }

    /**
     * Picks the server or group side from the displayed tree. Index 0 gives the serverListView
     * prefix and a server-side view; any other index gives the serverGroupView prefix.
     */
    public static void showServerListView() {
        String key = getSelectionKey();
        if (key.equals("")) {
            return;
        }

        boolean serverSide = ccPanel.getDisplayedTreeIndex() == 0;
        if (serverSide) {
            key = "serverListView." + key;
        } else {
            key = "serverGroupView." + key;
        }

        CCObject[] objects = getSelectedTreeObjects();
        if (objects.length == 0) {
            return;
        }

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
     * Works like the no-argument form, except that the caller chooses server or group side instead
     * of the displayed tree index deciding.
     */
    public static void showServerListView(boolean serverSide) {
        String key = getSelectionKey();
        if (key.equals("")) {
            return;
        }

        if (serverSide) {
            key = "serverListView." + key;
        } else {
            key = "serverGroupView." + key;
        }

        CCObject[] objects = getSelectedTreeObjects();
        if (objects.length == 0) {
            return;
        }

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
     * Only one search window exists, under a fixed key that ignores the selection. The title is
     * used only when the window is first created, and the size is reset to 650x400 on every call.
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
     * Keeps a single configuration manager view under a fixed key and retargets it. With the proxy
     * selected, an existing view is switched to the given type with no node and no version, and
     * changeType is always run. A new view starts with the given selVersion.
     */
    public static void showServerConfigMgrView(int manage_type, CCObject selVersion) {
        String key = "serverConfigView";

        CCObject[] objects = getSelectedTreeObjects();
        if (objects.length == 0) {
            return;
        }

        JInternalFrame frame = (JInternalFrame) frames.get(key);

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

        CCNode selNode = (CCNode) objects[0];
        // A given version takes priority over the tree selection: the view targets the node that
        // owns the version, found through getParent.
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
            CCObject version = view.getSelVersion();
            String server = "";
            if (view.getNode() != null) {
                server = view.getNode().getId();
            }
            // The view is changed only when the type, node id or version differs, so reopening
            // with the same arguments keeps its state. For example, the same type and node with
            // version v2 instead of null triggers changeType. The id compared is that of
            // objects[0] from the tree.
            if (type != manage_type || !((CCNode) objects[0]).getId().equals(server)
                    || (version == null ? selVersion != null : !version.equals(selVersion))) {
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
     * A single template view under a fixed key. An existing view is retargeted only when its
     * management type differs from the one requested.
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
     * Shows the wait cursor on the main content pane while the viewer opens. The finally block
     * restores the default cursor even if opening throws.
     */
    public static void showConfigJobViewer(int type) {
        Container contentPane = getMainApp().getContentPane();
        try {
            contentPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            showConfigJobViewer(type, null);
        } finally {
            contentPane.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * A single job viewer under a fixed key. Every call sets the job type and selects the given
     * job, which may be null. Exceptions from those two calls are swallowed together with the
     * selection ones.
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
     * One step viewer per job id, created with 0 as its first argument.
     * showConfigStepDetailsViewer passes 1 and uses its own key prefix, so both viewers for the
     * same id can be open at once.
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
     * The key ends with the object's id, or with nothing for null, so each object has its own
     * versions view. An existing view is refreshed only if its type or object id differs, and a
     * null object counts as the empty id.
     */
    public static void showNodeConfigVersionsView(int manage_type, CCObject obj) {
        String key = "versionsConfigView." + (obj != null ? obj.getId() : "");

        JInternalFrame frame = (JInternalFrame) frames.get(key);
        if (frame == null) {
            frame = new NodeConfigVersionView(obj, manage_type);
            ccPanel.addFrame(frame);
        } else {
            NodeConfigVersionView view = (NodeConfigVersionView) frame;
            int type = view.getManage_type();
            String objId = view.getObj() != null ? view.getObj().getId() : "";
            if (type != manage_type || !(obj != null ? obj.getId() : "").equals(objId)) {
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

    /**
     * The key joins the type and the object's key with no separator; type 2 and key N1 give
     * versionsCompareConfigView2N1. The two configs are used only when the view is created, so a
     * later call for the same type and object shows the existing comparison.
     */
    public static void showNodeConfigVersionCompareView(int manage_type, CCObject obj, CCConfig config1,
            CCConfig config2) {
        String key = "versionsCompareConfigView" + manage_type + obj.getKey();

        JInternalFrame frame = (JInternalFrame) frames.get(key);
        if (frame == null) {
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
     * Always creates a new details view. The key mixes the list's hash code with Math.random(), so
     * each call stores the view under a fresh key.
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
     * Always uses the serverListView prefix in the key, while the server-side flag for a new frame
     * still comes from the displayed tree index.
     */
    public static void replaceServerListView(String frameId) {
        String key = getSelectionKey();
        if (key.equals("")) {
            return;
        }

        key = "serverListView." + key;

        CCObject[] objects = getSelectedTreeObjects();
        if (objects.length == 0) {
            return;
        }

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
     * The type comes first in the key, for example activeAlertsMonitor.alertsMonitor.k1. Monitors
     * of different types for one selection are therefore separate frames.
     */
    public static void showAlertsMonitor(String type) {
        String key = getSelectionKey();
        if (key.equals("")) {
            return;
        }

        key = type + ".alertsMonitor." + key;

        CCObject[] objects = getSelectedTreeObjects();
        if (objects.length == 0) {
            return;
        }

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
     * Copies the current alerts monitor into a separate top-level window that is created once and
     * then reused. If the current desktop frame is an AlertsMonitor, its objects, column layout,
     * rows and title are used; otherwise the tree selection is used and alerts stay null.
     */
    public static void showAlertsMonitorSnapshot() {
        ControlCenterMainApp ccMainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
        AlertsMonitorSnapshot snapFrame = (AlertsMonitorSnapshot) ccMainApp.getAlertsSnapshotWindow();
        String frameTitle = "Snapshot of ";

        String tableName = "table.alertsMonitorSnapshot";
        String listName = "alertsMonitorSnapshot";

        CCObject[] objects = getSelectedTreeObjects();
        JInternalFrame frame = getCurrentDesktopWin();
        CCObject[] alerts = null;
        if ((frame != null) && (frame instanceof AlertsMonitor)) {
            AlertsMonitor alertMon = (AlertsMonitor) frame;
            objects = alertMon.getObjects();
            alertMon.getAlertMonitorTable().saveColumnLayout();
            alerts = alertMon.getModel().getObjects();
            frameTitle = frameTitle + frame.getTitle();
        }

        // Example title: Snapshot of plus the monitor's title, then taken plus the current time in
        // the preferred date format.
        frameTitle = frameTitle + " taken " + CCFormatUtil.getPreferredDateTime(new Date().getTime());
        if (snapFrame == null) {
            snapFrame = new AlertsMonitorSnapshot(ccMainApp, frameTitle, objects, alerts, tableName, listName,
                    "event");
            snapFrame.setLocationRelativeTo(ccMainApp);
            snapFrame.setIconImage(ccMainApp.getIconImage());
            snapFrame.pack();
            snapFrame.setSize(ccMainApp.getSize());

            ccMainApp.setAlertsSnapshotWindow(snapFrame);

            // Places the window 10 pixels right and down from centred, overriding
            // setLocationRelativeTo above. A 900x675 snapshot on a 1920x1080 screen lands at (520,
            // 213).
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            int x = (dim.width / 2) - (snapFrame.getWidth() / 2) + 10;
            int y = (dim.height / 2) - (snapFrame.getHeight() / 2) + 10;
            snapFrame.setLocation(x, y);
            snapFrame.setVisible(true);
        } else {
            // An existing snapshot window receives the new data, is restored from minimized and
            // asks for focus, instead of a second window opening.
            snapFrame.replaceModel(objects, alerts, frameTitle);
            snapFrame.setExtendedState(Frame.NORMAL);
            snapFrame.requestFocus();
        }
        // The old active-snapshot entry is cleared, then replaced with this window.
        ccMainApp.removeActiveSnapshotWindow();
        ccMainApp.setActiveSnapshotWindow(snapFrame);

    }

    /**
     * One alerts frame per process key, built as an activeAlertsMonitor over that single process,
     * independent of the tree selection.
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
     * The untyped viewer uses processViewer.<selection key>. The typed overload puts the type in
     * front, so both can exist for the same selection.
     */
    public static void showProcessViewer() {
        String key = getSelectionKey();
        if (key.equals("")) {
            return;
        }

        key = "processViewer." + key;

        CCObject[] objects = getSelectedTreeObjects();
        if (objects.length == 0) {
            return;
        }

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

    public static void showProcessViewer(String type) {
        String key = getSelectionKey();
        if (key.equals("")) {
            return;
        }

        key = type + ".processViewer." + key;

        CCObject[] objects = getSelectedTreeObjects();
        if (objects.length == 0) {
            return;
        }

        JInternalFrame frame = (JInternalFrame) frames.get(key);
        if (frame == null) {
            // For an object of type mqmftagent, the viewer opens on the agent's parent node with a
            // search filter. The filter is origNode for the completedFromMQMFTAgentViewer type and
            // remoteNode for any other, both set to the agent id. The frame key still comes from
            // the agent's selection key.
            if (objects[0].getAttribute("_type").equals("mqmftagent")) {
                CCSearch search = CCSearchFactory.createSearch();
                try {
                    if (type.equals("completedFromMQMFTAgentViewer")) {
                        search.setCriteria(0, "origNode", objects[0].getId());
                    } else {
                        search.setCriteria(0, "remoteNode", objects[0].getId());
                    }
                } catch (InvalidSearchCriteriaException e) {
                }

                CCObject parent = ControlCenterProxy.getInstance().getNode(objects[0].getAttribute("node"));
                objects[0] = parent;
                frame = new ProcessViewer(objects, type, search);

            } else {
                frame = new ProcessViewer(objects, type, null);
            }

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
     * The key comes from StatisticsViewer.getTitle of the criteria, so equal criteria reuse the
     * frame and only run reInitViewer. The other arguments take effect only when the frame is
     * first created.
     */
    public static void showStatisticsViewer(Frame owner, CCProcess process, String sql, int max, String nodeType,
            List criteriaList, String useStagingDb) {
        String key = "statisticsViewer." + StatisticsViewer.getTitle(criteriaList, true);

        JInternalFrame frame = (JInternalFrame) frames.get(key);
        if (frame == null) {
            frame = new StatisticsViewer(owner, process, sql, max, nodeType, criteriaList, useStagingDb);
            ccPanel.addFrame(frame);
        } else {
            ((StatisticsViewer) frame).reInitViewer();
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
     * Shares the statisticsViewer. key prefix with showStatisticsViewer but builds the title with
     * ProcessHistoryViewer.getTitle. The viewer is always given null instead of the process
     * argument.
     */
    public static void showCompletedProcessHistoryViewer(Frame owner, CCProcess process, String sql, int max,
            String nodeType, List criteriaList, String useStagingDb) {
        String key = "statisticsViewer." + ProcessHistoryViewer.getTitle(criteriaList, true);

        JInternalFrame frame = (JInternalFrame) frames.get(key);
        if (frame == null) {
            frame = new ProcessHistoryViewer(owner, null, sql, max, nodeType, criteriaList, useStagingDb);
            ccPanel.addFrame(frame);
        } else {
            ((ProcessHistoryViewer) frame).reInitViewer();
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
     * Listing views are keyed by a type prefix plus the search's key, so each distinct search
     * keeps its own window. The list and title are used only when the view is first created.
     */
    public static void showActionListing(CCOrderedList list, CCSearch search, String title) {
        String key = "action_" + search.getKey();

        ListingFilterView frame = (ListingFilterView) frames.get(key);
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
     * Uses the metadataAction_ prefix, so metadata action listings never collide with plain action
     * listings under action_.
     */
    public static void showMetadataActionListing(CCOrderedList list, CCSearch search, String title) {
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
     * Uses the ruleSchedule_ prefix plus the search key, following the same reuse pattern as the
     * other listings.
     */
    public static void showRuleSchedulesListing(CCOrderedList list, CCSearch search, String title) {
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
     * Uses the calendar_ prefix plus the search key.
     */
    public static void showCalendarListing(CCOrderedList list, CCSearch search, String title) {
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
     * Uses the dataVisibilityGroup_ prefix plus the search key.
     */
    public static void showDvgListing(CCOrderedList list, CCSearch search, String title) {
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
     * Uses the rule_ prefix. Unlike most listings, it also calls enableButtons on every show.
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
     * Uses the metadataRule_ prefix and, like rule listings, runs enableButtons on every show.
     */
    public static void showMetadataRulesListing(CCOrderedList list, CCSearch search, String title) { 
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
            ((MetadataRuleListingFilterView) frame).enableButtons();
        } catch (Exception ex) {
        }

        frames.put(key, frame);
    }

    /**
     * Standard SLC listings use the slaGroup_ prefix plus the search key.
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
     * Uses the slaSchedule_ prefix plus the search key.
     */
    public static void showSlcSchedulesListing(CCOrderedList list, CCSearch search, String title) {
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
     * Wildcard SLC listings use the slaWCGroup_ prefix plus the search key.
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
     * Uses the user_ prefix plus the search key.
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
     * Uses the role_ prefix plus the search key.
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
     * The key joins gisAdapterListing directly to the selection key, with no dot, and the view is
     * built from the selected tree objects.
     */
    public static void showGISHealthMonitor(CCSearch search, String title) {
        String key = getSelectionKey();
        if (key.equals("")) {
            return;
        }
        key = "gisAdapterListing" + key;

        CCObject[] objects = getSelectedTreeObjects();
        if (objects.length == 0) {
            return;
        }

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
     * Same pattern as the GIS monitor, using the sspAdapterListing prefix and an SSP adapter view.
     */
    public static void showSSPHealthMonitor(CCSearch search, String title) {
        String key = getSelectionKey();
        if (key.equals("")) {
            return;
        }
        key = "sspAdapterListing" + key;

        CCObject[] objects = getSelectedTreeObjects();
        if (objects.length == 0) {
            return;
        }

        JInternalFrame frame = (JInternalFrame) frames.get(key);
        if (frame == null) {
            frame = new SSPAdapterMonitorFilterView(objects);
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
     * Same pattern, using the ceDaemonListing prefix and a CE daemon view.
     */
    public static void showCEHealthMonitor(CCSearch search, String title) {
        String key = getSelectionKey();
        if (key.equals("")) {
            return;
        }
        key = "ceDaemonListing" + key;

        CCObject[] objects = getSelectedTreeObjects();
        if (objects.length == 0) {
            return;
        }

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
     * Uses the emailList_ prefix and passes the fixed name emailListListing as an extra
     * constructor argument.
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
     * Uses the reportSchedule_ prefix plus the search key.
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
     * Uses the scheduledReportGroup_ prefix plus the search key.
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
     * Uses the report_ prefix and builds a ReportListingFilterPanel for the listing.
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
     * Mode 0 uses the queued snapshot window and the active table model; any other mode uses the
     * completed window and table model. Each mode keeps one reusable snapshot window in the
     * attribute map.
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
                // Rows are copied in reverse order. With 3 rows, procs[0] is row 2, procs[1] is
                // row 1 and procs[2] is row 0.
                CCProcess[] procs = new CCProcess[procTableModel.getRowCount()];
                for (int i = 0; i < procTableModel.getRowCount(); i++) {
                    procs[i] = procTableModel.getProcess(procTableModel.getRowCount() - 1 - i);
                }
                objects = procs;
            } else {
                // Without a table model, the viewer's own objects are used. With a null frame,
                // objects stays null and the title has no source part.
                objects = frame.getObjects();
            }
            frameTitle = frameTitle + frame.getTitle();
        }

        frameTitle = frameTitle + " taken " + CCFormatUtil.getPreferredDateTime(new Date().getTime());
        if (snapFrame == null) {
            snapFrame = new ProcessSnapshotViewer(ccMainApp, frameTitle, objects, tableName, listName, mode);

            if (mode == 0) {
                ccMainApp.setQueuedProcessSnapshotWindow(snapFrame);
            } else {
                ccMainApp.setCompletedProcessSnapshotWindow(snapFrame);
            }

            snapFrame.setLocationRelativeTo(ccMainApp);
            snapFrame.setIconImage(ccMainApp.getIconImage());
            snapFrame.pack();
            snapFrame.setSize(ccMainApp.getSize());

            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            int x = (dim.width / 2) - (snapFrame.getWidth() / 2) + 10;
            int y = (dim.height / 2) - (snapFrame.getHeight() / 2) + 10;
            snapFrame.setLocation(x, y);
            snapFrame.setVisible(true);
        } else {
            snapFrame.refreshUI(frameTitle, objects);
            snapFrame.setExtendedState(Frame.NORMAL);
            snapFrame.requestFocus();
        }
        ccMainApp.removeActiveSnapshotWindow();
        ccMainApp.setActiveSnapshotWindow(snapFrame);
    }

    /**
     * Snapshot windows are kept in the static attribute map rather than in fields, so the static
     * snapshot methods share them.
     */
    public Window getActiveSnapshotWindow() {
        return (Window) getAttribute("activeSnapshotWindow");
    }

    public void setActiveSnapshotWindow(Window snapShot) {
        setAttribute("activeSnapshotWindow", snapShot);
    }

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

    /**
     * Builds the same title as the constructor but with the given host and port instead of the
     * proxy's, and fetches the engine name again.
     */
    public void setTitle(String host, String port) {
        String engineName = "Unknown";
        try {
            engineName = cc.getSccAgentName();
        } catch (CCException e1) {
            logger.error("Unable to get engine name", e1);
        }

        String title = resources.getString("mainwin.title.cctitle") + " " + Version.getVersion()
                + " - Engine Host:Port - " + host + ":" + port + "(" + engineName + ")";
        setTitle(title);
    }

    /**
     * Opens a properties dialog for each SLC group linked to the selected desktop objects. For a
     * process, every alert's group id is tried; for an alert, the id is cut at its first dot. Each
     * id is looked up as a standard, then wildcard, then workflow group; the first match wins and
     * unmatched ids are skipped.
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
                    if (group == null) {
                        group = cc.getSlaWildCardGroup(groupId);
                    }
                    if (group == null) {
                        group = cc.getWorkflowSlcGroup(groupId);
                    }
                    if (group != null) {
                        slaGroups.add(group);
                    }
                }
            }
            if (objects[i] instanceof CCAlert) {
                CCAlert alert = (CCAlert) objects[i];
                String groupId = alert.getSlaGroupId();
                // For example, G1.M2.x becomes G1. An id with no dot, or one that starts with a
                // dot, is kept whole because endIndex must be greater than 0.
                int endIndex = groupId.indexOf('.');
                if (endIndex > 0) {
                    groupId = groupId.substring(0, endIndex);
                }
                CCObject group = cc.getSlaGroup(groupId);
                if (group == null) {
                    group = cc.getSlaWildCardGroup(groupId);
                }
                if (group == null) {
                    group = cc.getWorkflowSlcGroup(groupId);
                    // For a milestone alert still unmatched, the second dot-separated part is
                    // tried as a workflow group id, so G1.W2.x gives W2. With only one dot, as in
                    // G1.W2, endIndex is -1 and the whole id is tried again.
                    if ((group == null) && alert.isMilestoneAlert()) {
                        groupId = alert.getSlaGroupId();
                        int startIndex = groupId.indexOf('.');
                        endIndex = groupId.indexOf('.', startIndex + 1);
                        if (endIndex > 0) {
                            groupId = groupId.substring(startIndex + 1, endIndex);
                        }
                        group = cc.getWorkflowSlcGroup(groupId);
                    }
                }
                if (group != null) {
                    slaGroups.add(group);
                }
            }
        }

        // Dialogs open in list order. A group reached through several alerts appears once per
        // alert.
        for (int i = 0; i < slaGroups.size(); i++) {
            CCObject slaGroup = (CCObject) slaGroups.get(i);
            CCUser user = ControlCenterProxy.getInstance().getUser();
            boolean canManage = user.canManage("slcs", slaGroup);
            if (slaGroup instanceof CCSlaGroup) {
                CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
                // The group is marked read-only when the user may not manage slcs for this group.
                slaGroup.setReadOnly(!canManage);
                new SlcGroupPropertiesManager(dialog, slaGroup.getAttributes());
                dialog.setLocationRelativeTo(getMainApp());
                dialog.pack();
                dialog.setVisible(true);
            } else if (slaGroup instanceof CCSlaWildCardGroup) {
                CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
                slaGroup.setReadOnly(!canManage);
                new SlcWCGroupPropertiesManager(dialog, slaGroup.getAttributes());
                dialog.setLocationRelativeTo(getMainApp());
                dialog.pack();
                dialog.setVisible(true);
            } else if (slaGroup instanceof CCWorkflowSlcGroup) {
                CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
                if (slaGroup == null) {
                    return;
                }
                // Workflow groups are edited through a clone from
                // WorkflowSlcGroupListingFilterView. A group with simpleSlc set is always
                // read-only here, and the clone puts itself into its own attribute map under
                // WORKFLOW_SLC_GROUP for the properties manager.
                CCWorkflowSlcGroup clonedObject = WorkflowSlcGroupListingFilterView.cloneCCWorkflowSlcGroup((CCWorkflowSlcGroup)slaGroup);

                if (null == clonedObject) {
                    return;
                }
                if(clonedObject.getBooleanAttribute("simpleSlc")){
                	canManage = false;
                }
                clonedObject.setReadOnly(!canManage); 

                clonedObject.getAttributes().put("WORKFLOW_SLC_GROUP", clonedObject);

                new WorkflowSlcGroupPropertiesManager(dialog, clonedObject.getAttributes());
                dialog.setLocationRelativeTo(getMainApp());
                dialog.pack();
                dialog.setVisible(true);

            }
        }

    }

    /**
     * The key uses StatisticsViewer.getTitle of the criteria. An existing viewer is given the new
     * criteria list before reInitViewer runs.
     */
    public static void showAuditLogViewer(int max, List criteriaList) {
        String key = "auditLogViewer" + StatisticsViewer.getTitle(criteriaList, true);

        JInternalFrame frame = (JInternalFrame) frames.get(key);
        if (frame == null) {
            frame = new AuditLogViewer(criteriaList);
            ccPanel.addFrame(frame);
        } else {
            ((AuditLogViewer) frame).setCriteriaList(criteriaList);
            ((AuditLogViewer) frame).reInitViewer();
        }

        ccPanel.activateFrame(frame);
        try {
            frame.setSelected(true);
            frame.setIcon(false);
        } catch (Exception ex) {
        }

        frames.put(key, frame);
    }

    public ControlCenterPanel getCcPanel() {
        return ccPanel;
    }

    public static ControlCenterMainApp getMainApp() {
        return mainApp;
    }

    /**
     * Observer callback registered in the constructor; it redraws the alert tables whenever
     * DateTimePreference notifies.
     */
    public void update(Observable observable, Object object) {
        updateAllFrames();
    }

    /**
     * Communication errors stop auto refresh. The first connection-lost, communication,
     * authorization or GUI resource error starts the reconnect GUI and sets systemWillExit, so
     * later errors do not start it again.
     */
    public void eventNotify(CCEvent event) {
        if (event.getType() == CCEvent.COMMUNICATION_ERROR) {
            ControlCenterMain.getMain().stopAutoRefresh();
        }
        // connection lost: start the reconnect dialog only once
        if ((event.getType() == CCEvent.CONNECTION_LOST || event.getType() == CCEvent.COMMUNICATION_ERROR) && !systemWillExit) {
            systemWillExit = true;
            GUIConnectionUtils.runReconnectGUI(this);
        }
        if (event.getType() == CCEvent.UNAUTHORIZED && !systemWillExit) {
            systemWillExit = true;
            GUIConnectionUtils.runReconnectGUI(this);
        }
        if (event.getType() == CCEvent.GUI_RESOURCE_ERROR && !systemWillExit) {
            systemWillExit = true;
            GUIConnectionUtils.runReconnectGUI(this);
        }

        CCObject child = (CCObject) event.getChild();
        if (event.getType() == CCEvent.SESSION_INVALID) {
            ControlCenterMain.getMain().stopAutoRefresh();
            CCJOptionPane.showMessageDialog(this, new ClientMessage("msg.logout.text").getMessage(),
                    rf.getString("notification.title"), JOptionPane.WARNING_MESSAGE);
            // shutDown ends with System.exit, so the node-added handling below never runs for an
            // invalid session.
            shutDown();
        }
        if (event.getType() == CCEvent.CHILD_DELETED && child != null && child instanceof CCNode) {
        }

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        // When an added node is the only one of its type, its tree node is expanded.
        if (event.getType() == CCEvent.CHILD_ADDED && child instanceof CCNode) {
            CCNode node = (CCNode) child;
            String[] nodeIds = cc.getNodeIds(node.getType());
            if (nodeIds.length == 1) {
                getCcPanel().expandTreeNode(node);
            }
        }
    }

    /**
     * Starts one ProcessEndedEventGetter per node, with at most 6 running at once, checking every
     * second. The status bar shows a message until every getter has been started.
     */
    public class ProcessEndedHandler extends Thread {
        CCNode[] nodes;

        public ProcessEndedHandler(CCNode[] nodes) {
            this.nodes = nodes;
        }

        public void run() {
            CCStatus status = CCStatus.getCCStatus();
            status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.gettininitialevents"));

            ArrayList getters = new ArrayList();
            for (int i = 0; i < nodes.length; i++) {
                getters.add(new ProcessEndedEventGetter(nodes[i]));
            }

            // run at most 6 getters at a time
            ArrayList running = new ArrayList();
            while (getters.size() > 0) {
                // Starts at most one getter per pass. With 10 nodes, the first 6 start over the
                // first 6 seconds, and the rest wait until a running getter reports COMPLETED.
                if (running.size() < 6) {
                    ProcessEndedEventGetter getter = (ProcessEndedEventGetter) getters.remove(0);
                    getter.start();
                    running.add(getter);
                }
                // Completed getters are dropped from running. Removing at i shifts the next getter
                // into position i, so that one is checked on a later pass.
                for (int i = 0; i < running.size(); i++) {
                    ProcessEndedEventGetter getter = (ProcessEndedEventGetter) running.get(i);
                    if (getter.getStatus() == STATUS_COMPLETED) {
                        running.remove(i);
                    }
                }
                try {
                    sleep(1000L);
                } catch (InterruptedException iex) {
                    logger.error(iex);
                }
            }
            // Cleared once the last getter has been started, not when all of them have completed.
            status.setAttribute("_ccMessage", "");
        }
    }

    /**
     * doWork fetches completed-process events for its node, once for each of the user's data
     * visibility groups. Each batch is handed to processItem, which sends every event in it back
     * through the proxy.
     */
    public class ProcessEndedEventGetter extends SwingWorker {
        CCNode node;
        int status;
        int index;

        public ProcessEndedEventGetter(CCNode node) {
            this.node = node;
            status = STATUS_NOT_STARTED;
            index = 0;
        }

        public int getStatus() {
            return status;
        }

        public void doWork() {
            try {
                status = STATUS_STARTED;
                if (node == null) {
                    return;
                }
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                String[] dvgs = cc.getUser().getDataVisibilityGroupIds();
                if (dvgs != null) {
                    for (int k = 0; k < dvgs.length; k++) {
                        ArrayList events = new ArrayList();
                        if (completedProcs > 0) {
                            logger.info("ControlCenterProxy: Getting last " + completedProcs
                                    + " completed processes for:" + node.getId());
                            events = ControlCenterProxy.getAgent().getNodeEvents(node, PROCESS_ENDED_EVENT,
                                    completedProcs, dvgs[k]);
                        }
                        // setResult followed by processItem lets processItem read the batch
                        // through getResult. The same worker handles every group in turn,
                        // overwriting the previous result.
                        setResult(events);
                        processItem();
                    }
                }
            } catch (Exception ex) {
                logger.error(ex);
            }
        }

        public boolean processItem() {
            try {
                ArrayList events = (ArrayList) getResult();
                // index stays 0, so an empty batch marks the getter completed and returns false. A
                // non-empty batch sends every event and also marks it completed.
                if (index >= events.size()) {
                    status = STATUS_COMPLETED;
                    return false;
                }
                for (int i = 0; i < events.size(); i++) {
                    HashMap attribs = (HashMap) events.get(i);
                    // Each event map loses event.alert and gains event._oldEvent set to true
                    // before it is passed to notifyAgent.
                    attribs.remove("event.alert");
                    attribs.put("event._oldEvent", "true");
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
     * Status bar that listens to CCStatus. It shows the message in the centre, time, protocol and
     * user labels on the right, and client and engine memory monitors across the top. eventNotify
     * rewrites the message and time labels from the event source's attributes.
     */
    public class ControlCenterStatusBar extends JPanel implements CCListener, Constants {
        private JLabel arLabel;
        private JLabel ccMessage;
        private JLabel utcLabel;
        private JLabel engineTimeLabel;
        private JLabel localTimeLabel;
        private JLabel preferredTimeLabel;
        private JLabel protocolLabel;
        private JLabel portLabel;
        private JLabel userLabel;
        private final String UTC = "UTC: ";
        private final String ENGINE = "Engine: ";
        private final String LOCAL = "Local: ";
        private final String PREFERRED = "Preferred: ";
        private CCStatus status = CCStatus.getCCStatus();
        private final String PADDING = " ";

        public ControlCenterStatusBar() {
            setupPanel();
            CCStatus.getCCStatus().addListener(this);
        }

        private final void setupPanel() {
            // Missing attributes start as empty text, so no label shows null when the bar is
            // built.
            String ccMessageText = status.getAttribute("_ccMessage");
            if (ccMessageText == null) {
                ccMessageText = "";
            }

            String utcText = status.getAttribute("_utc");
            if (utcText == null) {
                utcText = "";
            }

            String engineTimeText = status.getAttribute("_engineTime");
            if (engineTimeText == null) {
                engineTimeText = "";
            }

            String localTimeText = status.getAttribute("_localTime");
            if (localTimeText == null) {
                localTimeText = "";
            }

            String preferredTimeText = status.getAttribute("_preferredTime");
            if (preferredTimeText == null) {
                preferredTimeText = "";
            }

            arLabel = new JLabel();

            ccMessage = new JLabel(ccMessageText);
            ccMessage.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

            utcLabel = new JLabel(PADDING + UTC + utcText + PADDING);
            utcLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            utcLabel.setHorizontalAlignment(SwingConstants.CENTER);

            engineTimeLabel = new JLabel(PADDING + ENGINE + engineTimeText + PADDING);
            engineTimeLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            engineTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);

            localTimeLabel = new JLabel(PADDING + LOCAL + localTimeText + PADDING);
            localTimeLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            localTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);

            preferredTimeLabel = new JLabel(PADDING + PREFERRED + preferredTimeText + PADDING);
            preferredTimeLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            preferredTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);

            protocolLabel = new JLabel();
            // Mode 1 gets the https icon and an HTTPS port label; any other mode shows HTTP Port
            // and no icon.
            if (cc.getMode() == 1) {
                protocolLabel.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("httpsIcon")));
            }
            protocolLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            protocolLabel.setPreferredSize(new Dimension(24, 20));
            protocolLabel.setHorizontalAlignment(SwingConstants.CENTER);

            portLabel = new JLabel();
            if (cc.getMode() == 1) {
                portLabel.setText(PADDING + "HTTPS Port: " + cc.getPort() + PADDING);
            } else {
                portLabel.setText(PADDING + "HTTP Port: " + cc.getPort() + PADDING);
            }
            portLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            portLabel.setHorizontalAlignment(SwingConstants.CENTER);

            userLabel = new JLabel(PADDING + cc.getUser() + PADDING);
            userLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            userLabel.setHorizontalAlignment(SwingConstants.CENTER);

            setLayout(new BorderLayout());
            add(ccMessage, BorderLayout.CENTER);

            // A left-aligned FlowLayout with no gaps keeps the bevelled labels edge to edge.
            JPanel east = new JPanel();
            east.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            east.add(utcLabel);
            east.add(engineTimeLabel);
            east.add(localTimeLabel);
            east.add(preferredTimeLabel);
            east.add(protocolLabel);
            east.add(userLabel);

            add(east, java.awt.BorderLayout.EAST);

            MemoryMonitor mm = new MemoryMonitor();
            EngineMemoryMonitor emm = new EngineMemoryMonitor();
            // Client and engine memory monitors share a one-row, two-column grid across the top of
            // the bar.
            JPanel mp = new JPanel(new GridLayout(1, 2));
            mp.add(mm);
            mp.add(emm);
            add(mp, BorderLayout.NORTH);
        }

        /**
         * Text comes from the event source's attributes rather than from the status field cached
         * at construction.
         */
        public void eventNotify(CCEvent event) {
            CCObject source = (CCObject) event.getSource();
            source.getAttributes();

            ccMessage.setText(source.getAttribute("_ccMessage"));

            utcLabel.setText(PADDING + UTC + source.getAttribute("_utc") + PADDING);

            engineTimeLabel.setText(PADDING + ENGINE + source.getAttribute("_engineTime") + PADDING);

            localTimeLabel.setText(PADDING + LOCAL + source.getAttribute("_localTime") + PADDING);

            preferredTimeLabel.setText(PADDING + PREFERRED + source.getAttribute("_preferredTime")
                    + PADDING);
        }

    }

    private static String helpUrlString = "http://help.example/Documentation/SCC53/HomePage.htm";

    /**
     * Returns the primary help address. If building it throws, it falls back to helpUrlString, and
     * it throws a RuntimeException only if that fallback is malformed too.
     */
    private static URL getHelpURL() {
        String urlString = "";
        try {
            urlString = "http://docs.example/support/knowledgecenter/SS4Q96_6.1.1/landing/scc_welcome.html";
            return new URL(urlString);

        } catch (Throwable ex) {
            try {
                return new URL(helpUrlString);//default value.
            } catch (MalformedURLException exception) {
                throw new RuntimeException("Unable to get URL for help. Message: " + exception.getMessage());
            }
        }
    }

    public static void displayWebHelp() {
        BrowserControl.displayURL(getHelpURL(), false);
    }

    /**
     * Every displayHelp overload ignores its arguments and opens the same web help page.
     */
    public void displayHelp(String helpId, ActionEvent e) {
        displayWebHelp();
    }

    public void displayHelp(String helpId, ActionEvent e, boolean addWindowListener) {
        displayWebHelp();

    }

    public void displayHelp(String helpId, ActionEvent e, boolean addWindowListener, boolean stripOffHelpId) {
        displayWebHelp();
    }

    /**
     * Returns the live static map, not a copy, so changes made through it affect every show
     * method.
     */
    public HashMap getFramesMap() {
        return frames;
    }

    /**
     * Uses the messageList_ prefix plus the search key.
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
     * Uses the workflowSlcGroup_ prefix plus the search key.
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
     * Uses the simpleSlcGroup_ prefix, kept apart from workflow SLC listings.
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
    
    /**
     * Tracks open main menus. Opening sets mainMenu and refreshes each BaseAction item's enabled
     * state. Closing sets the items back to enabled and schedules mainMenu to clear after 500 ms,
     * unless another menu opens in between; cancelling clears it at once.
     */
    public class ServerMenuListener implements ActionConstants, PopupMenuListener {
        int count = 0;

        public void popupMenuCanceled(PopupMenuEvent e) {
            mainMenu = false;
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            mainMenu = true;
            // count identifies this opening. The TimerActionListener created on close compares its
            // saved value against the count.
            count++;

            Object comp = e.getSource();
            if (comp instanceof JPopupMenu) {
                JPopupMenu menu = (JPopupMenu) comp;
                for (int i = 0; i < menu.getComponentCount(); i++) {
                    comp = menu.getComponent(i);
                    if (comp instanceof JMenuItem) {
                        JMenuItem item = (JMenuItem) comp;
                        Action action = item.getAction();
                        if (action instanceof BaseAction) {
                            ((BaseAction) action).setEnabledState();
                        }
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
                    if (comp instanceof JMenuItem) {
                        JMenuItem item = (JMenuItem) comp;
                        Action action = item.getAction();
                        if (action instanceof BaseAction) {
                            ((BaseAction) action).setEnabled(true);
                        }
                    }
                }
            }

            // The flag stays set for 500 ms after closing, so an action fired from the menu during
            // that time still sees the proxy as the selection.
            int delay = 500; // milliseconds

            // make sure this is done in the event dispatch thread
            ActionListener taskPerformer = new TimerActionListener(count, this);
            Timer t = new Timer(delay, taskPerformer);
            // One-shot timer; it fires once on the event dispatch thread and then stops.
            t.setRepeats(false);
            t.start();
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * For example, menu A closes at count 3 and schedules a check. If menu B opens within 500 ms,
     * count rises to 4 and A's timer leaves mainMenu true for B.
     */
    class TimerActionListener implements ActionListener {
        int countId;
        ServerMenuListener listener;

        TimerActionListener(int countId, ServerMenuListener listener) {
            this.countId = countId;
            this.listener = listener;
        }

        public void actionPerformed(ActionEvent e) {
            if (listener.getCount() == countId) { // ensure another drop down
                // menu hasn't been clicked
                mainMenu = false;
            }
        }
    }

    public EventProcessorGetterThread getEventProcessorGetterThread() {
        return eventProcessorGetterThread;
    }

    public void stopAutoRefresh() {
        if (getEventProcessorGetterThread() != null) {
            getEventProcessorGetterThread().setStop(true);
        }
    }

    /**
     * Marks a running event processor thread stopped before replacing it, so only the new thread
     * is left unstopped.
     */
    public void startAutoRefresh() {
        if (getEventProcessorGetterThread() != null && !getEventProcessorGetterThread().isStop()) {
            eventProcessorGetterThread.setStop(true);
        }
        eventProcessorGetterThread = new EventProcessorGetterThread();
        eventProcessorGetterThread.start();
    }

    public void startAutoRefreshSystemSetting() {
        startAutoRefresh();
    }

    public void doManualRefresh() {
    }

    public void doManualRefresh(Thread join) {
    }
    
    /**
     * Does nothing when no internal frame is current.
     */
    public static void showFindPanel(){
    	CCInternalFrame frame = getCurrentDesktopWin();
    	if (frame != null){
    		frame.showFindPanel();
    	}
    }

	/**
	 * Read by the selection helpers; ServerMenuListener and TimerActionListener set and clear it.
	 */
	public static boolean isMainMenu() {
		return mainMenu;
	}

	public static void setMainMenu(boolean mainMenu) {
		ControlCenterMainApp.mainMenu = mainMenu;
	}
	
	public boolean isSystemWillExit() {
		return systemWillExit;
	}

	public void setSystemWillExit(boolean systemWillExit) {
		this.systemWillExit = systemWillExit;
	}
	
    /**
     * Asks the agent for a web client link filtered by the action type and the current selection
     * key, then opens it in the browser. A null link shows a message dialog. Agent errors and
     * malformed URLs are printed to the standard error stream.
     */
    public static void showWebClientPage(String actionType) {
        String key = getSelectionKey();
        if (key.equals("")) {
            return;
        }
        try {
        	final String protocol = ControlCenterMain.getMain().getProtocol();
        	final String webClientURL = ControlCenterProxy.getAgent().getLinktoWebClientWithFilter(actionType, key, protocol);

            if (webClientURL == null) {
                JOptionPane.showMessageDialog(mainApp, "No WebSphere Application Server configured!");
                return;
            }
            URL url = new URL(webClientURL);

            BrowserControl.displayURL(url, false);
        } catch (CCException ccex) {
            ccex.printStackTrace();
        } catch (MalformedURLException muex) {
            muex.printStackTrace();
        }
    }
}
