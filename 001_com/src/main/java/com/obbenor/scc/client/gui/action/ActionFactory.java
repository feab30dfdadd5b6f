/*
 * Builds, once per process, a registry of every menu action keyed by the name each action reports,
 * and serves those shared instances to code that fills Swing menus and popup menus. A lookup first
 * follows chains of delegate entries to the action that really handles a name, and falls back to a
 * NotSupportedAction when nothing is found. The menu builders wrap each action in a JMenuItem,
 * apply a single-letter mnemonic from the resource bundle, and register the factory itself as a
 * popup listener. Because one action object is shared by every menu item that uses it, enabled
 * states are recomputed when a popup opens and reset to enabled for all actions when it closes or
 * is cancelled. On close, the current selection is also cleared after a one-second delay.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.SelectionItemsUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * One instance serves as both the action registry and the PopupMenuListener that buildMenu
 * attaches, so every built menu reports its open and close events back to the same shared actions.
 */
public class ActionFactory implements ActionConstants, PopupMenuListener {
	/**
	 * Lazily created by getInstance; the static map below is filled only by the private
	 * constructor, so it stays null until the first getInstance call.
	 */
	private static ActionFactory actionFactory = null;
	/**
	 * Maps an action name to a BaseAction or a DelegateAction; values are read as Object and
	 * tested with instanceof wherever they are used.
	 */
	private static HashMap actionMap = null;
    
    /**
     * Set by getActionNoInit to the handler key of the last delegate it followed, or to null when
     * the requested name was not a delegate; getAction reads it right after that call to name its
     * placeholder, so the two calls must stay paired with nothing in between.
     */
    String handlerKey = null;
	/**
	 * Table and column that callers record through setTable and setColumn and read back through
	 * the getters; since they are fields of the single shared instance, every caller sees the last
	 * values set.
	 */
	JTable table = null;
	/**
	 * Starts at -1 until setColumn is called.
	 */
	int column = -1;
	
	/**
	 * Private so that only getInstance creates the factory; it builds a fresh map and registers
	 * each action under the name returned by its getActionName, not under the string passed to its
	 * constructor.
	 */
	private ActionFactory() {
		actionMap = new HashMap();
        // One reused local holds each new action just long enough to register it.
        BaseAction action = null; 

        /* menu actions */
        action = new BrowserAction("cdbrowser", false);
        // If two actions report the same name, HashMap.put replaces the earlier entry, so the last
        // registration of a name is the one every lookup returns.
        actionMap.put(action.getActionName(), action);

        action = new CopyCellAction();
        actionMap.put(action.getActionName(), action);

        action = new ExportPDFAction();
        actionMap.put(action.getActionName(), action);
                
        action = new BrowserAction("cebrowser", false);
        actionMap.put(action.getActionName(), action);
        
        action = new BrowserAction("cdbrowser.LOGIN", false);
        actionMap.put(action.getActionName(), action);

        action = new BrowserAction("cdbrowser.LOGIN_ONLY", false);
        actionMap.put(action.getActionName(), action);

        // The browser variants differ in the name string and flag passed here; each is a separate
        // instance and gets its own entry as long as the name it reports is distinct.
        action = new BrowserAction("cdbrowser.SIGNON", true);
        actionMap.put(action.getActionName(), action);
        
        action = new BrowserAction("cdbrowser.SELINIT", true);
        actionMap.put(action.getActionName(), action);
        
        action = new BrowserAction("cdbrowser.SELNETM", true);
        actionMap.put(action.getActionName(), action);
        
        action = new BrowserAction("cdbrowser.SELAUTH", true);
        actionMap.put(action.getActionName(), action);

        action = new BrowserAction("fgbrowser", false);
        actionMap.put(action.getActionName(), action);
        
        action = new BrowserAction("monitorFG", true);
        actionMap.put(action.getActionName(), action);

        action = new BrowserAction("gisbrowser", false);
        actionMap.put(action.getActionName(), action);

        action = new BrowserAction("gisbrowser.LOGIN", true);
        actionMap.put(action.getActionName(), action);
        
        action = new BrowserAction("gisbrowser.SIGNON", true);
        actionMap.put(action.getActionName(), action);

        action = new BrowserAction("neobrowser", false);
        actionMap.put(action.getActionName(), action);

        action = new NewNodeAction();
        actionMap.put(action.getActionName(), action);

        action = new NodePropertiesAction();
        actionMap.put(action.getActionName(), action);
        
        action = new RemoveNodeAction();
        actionMap.put(action.getActionName(), action);
        
        action = new AddGroupAction();
        actionMap.put(action.getActionName(), action);
        
        action = new GroupPropertiesAction();
        actionMap.put(action.getActionName(), action);
        
        action = new DeleteGroupAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ChangePasswordAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ProcessViewerAction();
        actionMap.put(action.getActionName(), action);
        
        // ProcessViewerTypeAction is registered several times with different view names, here and
        // in the file agent and MQMFT sections below; each call creates a separate instance.
        action = new ProcessViewerTypeAction("queuedProcessViewer");
        actionMap.put(action.getActionName(), action);

        action = new ProcessViewerTypeAction("completedProcessViewer");
        actionMap.put(action.getActionName(), action);
        
        action = new ProcessHistoryAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ProcessStatisticsHistoryAction("serverHistoryProcess");
        actionMap.put(action.getActionName(), action);
        
        action = new ProcessStatisticsHistoryAction("serverHistoryProcessSwing");
        actionMap.put(action.getActionName(), action);
        
        action = new ProcessStatisticsHistoryAction("snapshotHistoryProcess");
        actionMap.put(action.getActionName(), action);
        
        action = new ProcessRowFilterAction();
        actionMap.put(action.getActionName(), action);
                
        // Registered with the no-argument constructor as well as with the three named variants
        // above; the key it lands under depends only on the name it reports.
        action = new ProcessStatisticsHistoryAction();
        actionMap.put(action.getActionName(), action);
        
        action = new DeleteProcessAction();
        actionMap.put(action.getActionName(), action);
        
        action = new SuspendProcessAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ReleaseProcessAction();
        actionMap.put(action.getActionName(), action);
        
        action = new AdvancedProcessAction();
        actionMap.put(action.getActionName(), action);
        
        action = new RestartProcessAction();
        actionMap.put(action.getActionName(), action);
        
        action = new AdvancedClearProcessAction();
        actionMap.put(action.getActionName(), action);

        action = new ProcessPropertiesAction();
        actionMap.put(action.getActionName(), action);

        action = new StatisticsViewerAction();
        actionMap.put(action.getActionName(), action);
        
        action = new StatisticsViewerAction("snapshotStatisticsViewer");
        actionMap.put(action.getActionName(), action);

        action = new StatisticsPropertiesAction();
        actionMap.put(action.getActionName(), action);

        action = new ProcessSnapshotAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ProcessSnapshotPropertiesAction();
        actionMap.put(action.getActionName(), action);

        action = new SnapshotWindowCloseAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ProcessRestartSimpleAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ProcessRestartResumeAction();
        actionMap.put(action.getActionName(), action);
        
        action = new SlaPropertiesAction();
        actionMap.put(action.getActionName(), action);

        action = new AlertsMonitorAction("activeAlertsMonitor");
        actionMap.put(action.getActionName(), action);
        
        action = new AlertsMonitorAction("handledAlertsMonitor");
        actionMap.put(action.getActionName(), action);
        
        action = new AlertsViewerAction();
        actionMap.put(action.getActionName(), action);
        
        action = new DeleteAlertAction();
        actionMap.put(action.getActionName(), action);

        action = new AlertCommentsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new HealthMonitorAction();
        actionMap.put(action.getActionName(), action);	
        
        action = new ServerListViewAction();
        actionMap.put(action.getActionName(), action);	
        		        
        action = new CCServerListViewAction("ccServerListView");
        actionMap.put(action.getActionName(), action);
        
        action = new CCServerListViewAction("ccServerGroupView");
        actionMap.put(action.getActionName(), action);
        
        // The integer is handed to each ServerConfigMgrViewAction constructor unchanged; some
        // views share a value, such as 0 for both the config and netmap views.
        action = new ServerConfigMgrViewAction("serverConfigView", 0);
        actionMap.put(action.getActionName(), action);
        
        action = new ServerConfigMgrViewAction("serverNetmapView", 0);
        actionMap.put(action.getActionName(), action);

        action = new ServerConfigMgrViewAction( "serverModeView", 1 );
        actionMap.put(action.getActionName(), action);
        
        action = new ServerConfigMgrViewAction( "serverCommpathView", 2 );
        actionMap.put(action.getActionName(), action);
        
        action = new ServerConfigMgrViewAction( "serverInitParmView", 3 );
        actionMap.put(action.getActionName(), action);
      
        action = new ServerConfigMgrViewAction( "serverCipherSuiteView", 9 );
        actionMap.put(action.getActionName(), action);        
        
        action = new ServerConfigMgrViewAction( "serverKeyCertView", 7 );
        actionMap.put(action.getActionName(), action);
                                        
        action = new ServerConfigMgrViewAction( "serverTrustedCertView", 8 );
        actionMap.put(action.getActionName(), action);

        action = new ServerConfigMgrViewAction( "serverAuthView", 4 );
        actionMap.put(action.getActionName(), action);
        
        action = new ServerConfigMgrViewAction( "serverSecurePlusNodeView", 10 );
        actionMap.put(action.getActionName(), action);

        action = new ServerConfigMgrViewAction( "serverSecurePlusUserProxyView", 5 );
        actionMap.put(action.getActionName(), action);

        
        action = new AuditLogViewerAction("auditLogViewer");
        actionMap.put(action.getActionName(), action);

        action = new ObjectToAuditLogAction();
        actionMap.put(action.getActionName(), action);

        action = new Manage3RulesAction();
        actionMap.put(action.getActionName(), action);

        action = new Manage3MetadataRulesAction();
        actionMap.put(action.getActionName(), action);
 
        // Template views pass the integers 0 to 5 and 10, a subset of the values passed to the
        // server config views above.
        action = new ConfigTemplateMgrViewAction( "templateNetmapNodeView", 0 );
        actionMap.put(action.getActionName(), action);
        
        action = new ConfigTemplateMgrViewAction( "templateModeView", 1 );
        actionMap.put(action.getActionName(), action);

        action = new ConfigTemplateMgrViewAction( "templateCommpathView", 2 );
        actionMap.put(action.getActionName(), action);

        action = new ConfigTemplateMgrViewAction( "templateInitparmsView", 3 );
        actionMap.put(action.getActionName(), action);
        
        action = new ConfigTemplateMgrViewAction( "templateSPlusNodeView", 10 );
        actionMap.put(action.getActionName(), action);

        action = new ConfigTemplateMgrViewAction( "templateFunctionalAuthView", 4 );
        actionMap.put(action.getActionName(), action);

        action = new ConfigTemplateMgrViewAction( "templateUserProxyView", 5 );
        actionMap.put(action.getActionName(), action);

        action = new ConfigJobViewerAction("configQueuedJobView", 0);
        actionMap.put(action.getActionName(), action);

        action = new ConfigJobViewerAction("configCompletedJobView", 1);
        actionMap.put(action.getActionName(), action);
        
        action = new SearchConfigObjectsAction("searchConfigObjects");
        actionMap.put(action.getActionName(), action);

        action = new CompareConfigObjectsAction("compareConfigObjects");
        actionMap.put(action.getActionName(), action);

        action = new RulePropertiesAction();
        actionMap.put(action.getActionName(), action);
        
        action = new AlertPropertiesAction();
        actionMap.put(action.getActionName(), action);
        
        action = new AlertsMonitorSnapshotAction();
        actionMap.put(action.getActionName(), action);
        
        action = new AlertSnapshotPropertiesAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ManualRefreshAction();
        actionMap.put(action.getActionName(), action);

        action = new RulesAndActionsSubmenuAction();
        actionMap.put(action.getActionName(), action);
        
        action = new SlcsSubmenuAction();
        actionMap.put(action.getActionName(), action);

        action = new MetadataRulesAndActionsSubmenuAction();
        actionMap.put(action.getActionName(), action);

        action = new Manage2ActionsAction();
        actionMap.put(action.getActionName(), action);
                
        action = new Manage2RuleSchedulesAction();
        actionMap.put(action.getActionName(), action);

        action = new Manage2MetadataRuleSchedulesAction();
        actionMap.put(action.getActionName(), action);

        action = new Manage2MessageListsAction();
        actionMap.put(action.getActionName(), action);

        action = new Manage2CalendarsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ScheduledReportsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new EmailListAction();
        actionMap.put(action.getActionName(), action);
        
        action = new Manage2DVGAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ReportSchedulesAction();
        actionMap.put(action.getActionName(), action);

        action = new ReportsSubmenuAction();
        actionMap.put(action.getActionName(), action);
        
        action = new Manage2RulesAction();
        actionMap.put(action.getActionName(), action);
        
        action = new Manage2MetadataRulesAction();
        actionMap.put(action.getActionName(), action);

        action = new Manage2MetadataFieldMapAction();
        actionMap.put(action.getActionName(), action);

        action = new Manage2MetadataActionsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new Manage2StandardSlcAction();
        actionMap.put(action.getActionName(), action);
        
        action = new Manage2SlcScheduleAction();
        actionMap.put(action.getActionName(), action);
        
        action = new Manage2WcSlcAction();
        actionMap.put(action.getActionName(), action);

        action = new Manage2WorkflowSlcGroupsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new Manage2SimpleSlcGroupsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new CreateSimpleSlcAction();
        actionMap.put(action.getActionName(), action);
        
        action = new Manage2UsersAction();
        actionMap.put(action.getActionName(), action);

        action = new Manage2RolesAction();
        actionMap.put(action.getActionName(), action);

        // NewNodeAction and AddGroupAction are constructed a second time here; if they report the
        // same names as before, these later instances replace the earlier ones and are the ones
        // menus receive.
        action = new NewNodeAction();
        actionMap.put(action.getActionName(), action);
        
        action = new AddGroupAction();
        actionMap.put(action.getActionName(), action);

        action = new ManageTimePreferenceAction();
        actionMap.put(action.getActionName(), action);
        
        action = new SystemSettingsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ReportsAction();
        actionMap.put(action.getActionName(), action);

        action = new CCServerShutdownAction();
        actionMap.put(action.getActionName(), action);
        
        action = new NodeDiscoveryAction();
        actionMap.put(action.getActionName(), action);
        
        action = new DiscoveryNodePropsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new DiscoveryNodeRemoveAction();
        actionMap.put(action.getActionName(), action);
        
        action = new NodeEnableAction();
        actionMap.put(action.getActionName(), action);
        
        action = new NodeDisableAction();
        actionMap.put(action.getActionName(), action);
        
        action = new MoveToExplorerListAction();
        actionMap.put(action.getActionName(), action);
        
        action = new MoveToMyListAction();
        actionMap.put(action.getActionName(), action);
        
        action = new MoveToDisListAction();
        actionMap.put(action.getActionName(), action);

        action = new DiscoveryNodeCommentsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new DiscoveryPartnersAction();
        actionMap.put(action.getActionName(), action);

        action = new ExitAction();
        actionMap.put(action.getActionName(), action);
        
        // A second SystemSettingsAction; as with the repeats above, a matching name means this
        // instance replaces the one registered earlier.
        action = new SystemSettingsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ControlCenterPropertiesAction();
        actionMap.put(action.getActionName(), action);
        
        action = new TableHideColumnAction();
        actionMap.put(action.getActionName(), action);
        
        action = new TableManageColumnsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new TableFitColumnsAction();
        actionMap.put(action.getActionName(), action);

        action = new TableSaveLayoutAction();
        actionMap.put(action.getActionName(), action);
        
        action = new TableManageLayoutsAction();
        actionMap.put(action.getActionName(), action);
        
        action = new TileHorizontalAction();
        actionMap.put(action.getActionName(), action);
        
        action = new CascadeAllAction();
        actionMap.put(action.getActionName(), action);
        
        action = new TileVerticalAction();
        actionMap.put(action.getActionName(), action);
        
        action = new HelpAction();
        actionMap.put(action.getActionName(), action);

        action = new PrintAction();
        actionMap.put(action.getActionName(), action);
        
        action = new CloseAllAction();
        actionMap.put(action.getActionName(), action);
        
        action = new AboutAction();
        actionMap.put(action.getActionName(), action);

        action = new StopNodeAction();
        actionMap.put(action.getActionName(), action);

        action = new PauseNodeAction();
        actionMap.put(action.getActionName(), action);

        action = new ResumeNodeAction();
        actionMap.put(action.getActionName(), action);

        action = new HierarchicalLayoutAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ImportLicenseKeyAction();
        actionMap.put(action.getActionName(), action);      

        action = new PropertiesLicenseKeyAction();
        actionMap.put(action.getActionName(), action);

        action = new LicenseManagementAction();
        actionMap.put(action.getActionName(), action);

        action = new LicenseKeyCompareAction();
        actionMap.put(action.getActionName(), action);      

        action = new ChangeLicenseIdVersionAction();
        actionMap.put(action.getActionName(), action);
        
        action = new LicenseKeyVersionSelectAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ExpandTreeAction();
        actionMap.put(action.getActionName(), action);
        
        action = new CollapseTreeAction();
        actionMap.put(action.getActionName(), action);
        
        action = new GISAdapterMonitorAction();
        actionMap.put(action.getActionName(), action);

        action = new PerimeterServicePropertiesAction();
        actionMap.put(action.getActionName(), action);

        action = new AdapterStopAction();
        actionMap.put(action.getActionName(), action);

        action = new AdapterStartAction();
        actionMap.put(action.getActionName(), action);

        action = new ServicePropertiesAction();
        actionMap.put(action.getActionName(), action);

        action = new CEDaemonMonitorAction();
        actionMap.put(action.getActionName(), action);
        

        action = new AutoRefreshAction();
        actionMap.put(action.getActionName(), action);

        action = new ViewSLCMonitorsAction();
        actionMap.put(action.getActionName(), action);

        action = new RunSLCReportAction();
        actionMap.put(action.getActionName(), action);

        action = new IBMCognosWelcomePageAction();
        actionMap.put(action.getActionName(), action);

        action = new IBMCognosWorkspaceAction();
        actionMap.put(action.getActionName(), action);
        
        action = new ShowFindAction();
        actionMap.put(action.getActionName(), action);

        //FileAgent Actions
        action = new ProcessViewerTypeAction("completedFileAgentViewer");
        actionMap.put(action.getActionName(), action);

        action = new RemoveFileAgentAction();
        actionMap.put(action.getActionName(), action);
        
        action = new FileAgentPropertiesAction();
        actionMap.put(action.getActionName(), action);
        
        //MQMFT Agent Actions       
        action = new ProcessViewerTypeAction("completedFromMQMFTAgentViewer");
        actionMap.put(action.getActionName(), action);

        action = new ProcessViewerTypeAction("completedToMQMFTAgentViewer");
        actionMap.put(action.getActionName(), action);     
     
        action = new RemoveMQMFTAgentAction();
        actionMap.put(action.getActionName(), action);
        
        action = new MQMFTAgentPropertiesAction();
        actionMap.put(action.getActionName(), action);
        
        //SSP Actions
        action = new SSPEnginePropertiesAction();
        actionMap.put(action.getActionName(), action);
        
        action = new SSPAdapterMonitorAction();
        actionMap.put(action.getActionName(), action);
      

        // error actions
        DelegateAction daction = null;
        // The error entries are DelegateActions rather than ordinary actions: getActionNoInit
        // follows this properties delegate's handler key to the entry that actually serves the
        // name.
        daction = new CCObjectDelegate("properties");
        actionMap.put(daction.getActionName(), daction);
	}

    /**
     * Re-enables every registered BaseAction, undoing whatever setEnabledState decided while a
     * popup was showing; map values of any other type are left untouched.
     */
    public void enableAllActions() {
        Iterator i = actionMap.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            Object object = actionMap.get(key);
            if (object instanceof BaseAction) {
                ((BaseAction)object).setEnabled(true);
            }
        }
    }

	/**
	 * Synchronized so that concurrent first calls build just one factory; the map and all its
	 * actions are created on the first call and kept for the life of the class.
	 */
	public static synchronized ActionFactory getInstance() {
        if (actionFactory == null) {
            actionFactory = new ActionFactory();
        }
        return actionFactory;
	}

	/**
	 * Returns a shared action for a menu name and never returns null. On a miss it creates a
	 * NotSupportedAction named after the unresolved handler key when a delegate chain led nowhere,
	 * or after the requested key otherwise. For example, if properties resolves through its
	 * delegate to a handler key with no map entry, the placeholder carries that handler key, not
	 * properties.
	 */
	public BaseAction getAction(String key) {
        // Checked only when the JVM runs with assertions enabled; otherwise a null key is looked
        // up like any other.
        assert key != null;
        
        BaseAction action = getActionNoInit(key);
        
        if (action == null) {
            if (handlerKey != null) {
                action = new NotSupportedAction(handlerKey);
            } else {
                action = new NotSupportedAction(key);
            }
        }
        // The requested name is stored on the returned object itself; because found actions are
        // shared, this property holds whichever key was looked up most recently, which can differ
        // from the action's own name when a delegate was followed.
        action.putValue("OriginalActionName", key);
        return action;
	}
    
    /**
     * Resolves a name without creating placeholders for misses. It returns the mapped action
     * directly, follows delegates until it reaches an entry that is not a delegate, substitutes a
     * DisabledAction for a delegate with no handler key, and returns null when a lookup misses.
     */
    protected BaseAction getActionNoInit(String key) {
        // Cleared first so that a direct hit or a plain miss carries no handler key left over from
        // an earlier lookup.
        handlerKey = null;
        Object object = actionMap.get(key);
        DelegateAction daction = null;
        // Each pass replaces object with the entry its delegate points to, so chains are followed
        // link by link; the loop ends at the first entry that is not a DelegateAction, or at null
        // when a handler key has no entry.
        while ((object != null) && (object instanceof DelegateAction)) {
            daction = (DelegateAction) object;
            handlerKey = daction.getActionHandlerKey();
            if (handlerKey != null) {
                object = actionMap.get(handlerKey);
            } else {
                // This DisabledAction is created for each such lookup and carries the requested
                // name; it is not taken from the map.
                object = new DisabledAction(key);
            }
        }
        // The cast requires every map value that is not a delegate to be a BaseAction; a null
        // result passes through the cast unchanged.
        return (BaseAction)object;
	}

	/**
	 * Fills a JMenu or JPopupMenu from an ordered list of action names, turning a null or empty
	 * name into a separator, and then registers this factory as the popup listener. The parent
	 * must be one of those two types, because the final registration uses the popup menu taken
	 * from it.
	 */
	public void buildMenu(JComponent parent, String[] names) {
	    assert parent != null;
	    assert names != null;
	    
        JMenu menu = null;         
        JPopupMenu pmenu = null;
    
        // Both checks run independently, but at most one can match because JMenu and JPopupMenu
        // are unrelated Swing classes.
        if (parent instanceof JMenu) {
            menu = (JMenu)parent;
        }
        if (parent instanceof JPopupMenu) {
            pmenu = (JPopupMenu)parent;
        }

        for (int i = 0; i < names.length; i++) {
            // Separators are added only to JMenu or JPopupMenu parents; for any other component an
            // empty entry adds nothing.
            if  (names[i] == null || names[i].equals("")) {
                if (menu != null) {
                    menu.addSeparator();
                }
                if (pmenu != null) {
                    pmenu.addSeparator();
                }
            } else {
                // getAction never returns null, so an unknown name still produces a menu item,
                // backed by a NotSupportedAction.
                BaseAction action = getAction(names[i]);
                JMenuItem menuItem = new JMenuItem(action);
                // The action command is the name the caller asked for, which can differ from
                // action.getActionName() when the name resolved through a delegate or fell back to
                // a placeholder.
                menuItem.setActionCommand(names[i]);
                parent.add(menuItem);
                ResourcesFactory rf = ResourcesFactory.getInstance();
                // The mnemonic key is built from the resolved action's own name, so a delegated
                // name gets the mnemonic of the action that handles it. For an action named open,
                // the lookup key is action.open.mnemonicKey.
                String key = "action." + action.getActionName() +
                    ".mnemonicKey";
                String code = rf.getString(key).trim();
                // A result equal to the key is taken to mean no entry exists. After trimming, only
                // a single character is used: a value of " O " sets the mnemonic, while OK sets
                // nothing. The char overload of setMnemonic maps a lowercase letter to its
                // upper-case key code.
                if (!code.equals(key)) {
                    if (code.length() == 1) {
                        menuItem.setMnemonic(code.charAt(0));
                    }
                }                  
            }       
        }  
        // For a JMenu, the listener goes on its internal popup menu, which is the component that
        // fires the show and hide events for the menu's items.
        if (menu != null) {
            pmenu = menu.getPopupMenu();
        }
        // Each call adds this factory as a listener once more; Swing keeps every registration,
        // including repeats on the same menu.
        pmenu.addPopupMenuListener(this);  
	}                

    /**
     * Returns the table last set through setTable, or null if none has been set on the shared
     * instance.
     */
    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    /**
     * Returns -1 until setColumn has been called.
     */
    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }
	// Add commands as a menu item
    public void add(JComponent component, Object commands[])
    {
        // Adds a mixed command list to a component in order. Empty strings become separators on
        // menus and popup menus, other strings become action items through add(JComponent,
        // String), nested arrays are added recursively into the same component rather than into a
        // submenu, and ready-made JMenu or JMenuItem objects are added as they are. Null entries
        // and objects of any other type are skipped. Unlike buildMenu, it does not attach the
        // popup listener.
        for (int i = 0; i < commands.length; i++) {
            Object command = commands[i];
            if ( command instanceof String )
            {
                String strCommand = (String)command;
                // Only the empty string means a separator here; null entries never reach this
                // branch, because instanceof is false for null.
                if ( strCommand.equals( "" ) )
                {
                    // Add a menu separator
                    if ( component instanceof JMenu )
                        ((JMenu)component).addSeparator();

                    else if ( component instanceof JPopupMenu )
                        ((JPopupMenu)component).addSeparator();
                }
                else
                {
                    // Add a menu item
                    this.add(component, strCommand);
                }
            }
            else if ( command instanceof Object[] )
            {
                // Add the nested commands
                Object[] subCommands = (Object[])command;
                // The recursion flattens nested arrays: for an array holding a and a nested array
                // holding b, both items land directly in component.
                this.add(component, subCommands);
            }
            else if ( command instanceof JMenu )
            {
                // Add a submenu
                JMenu submenu = (JMenu)command;
                // JMenu is tested before JMenuItem because JMenu extends JMenuItem; both branches
                // add the object unchanged, so the order does not alter the result.
                component.add( submenu );
            }
            else if ( command instanceof JMenuItem )
            {
                // Add a menu item
                JMenuItem menuItem = (JMenuItem)command;
                component.add( menuItem );
            }
        }
    }


    /*
     * adds a new menu item with the associated action to the menu
     */
    public JMenuItem add(JComponent parent, String name) {
        // Creates one menu item for a named action the same way buildMenu does, but adds it to any
        // component and returns it to the caller. It adds no separators and registers no listener;
        // an empty name is looked up like any other and yields a placeholder if nothing is mapped
        // under it.
        BaseAction action = getAction(name);
        JMenuItem menuItem = new JMenuItem(action);
        menuItem.setActionCommand(name);
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String key = "action." + action.getActionName() + ".mnemonicKey";
        String code = rf.getString(key).trim();
        if (!code.equals(key)) {
            if (code.length() == 1) {
                menuItem.setMnemonic(code.charAt(0));
            }
        }        
        parent.add(menuItem);
        return menuItem;
    }
    
    /**
     * A cancelled popup undoes the enabled states set for that popup, just as closing one does, so
     * shared actions are not left disabled in other menus.
     */
    public void popupMenuCanceled(PopupMenuEvent e) {
        enableAllActions();
    }
    
    /**
     * Lets each BaseAction behind a direct item of the opening popup set its own enabled state.
     * Items inside a submenu are not visited here, because the loop only walks the popup's
     * immediate components.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        Object comp = e.getSource();
        if (comp instanceof JPopupMenu) {
            JPopupMenu menu = (JPopupMenu) comp;
            for (int i = 0; i < menu.getComponentCount(); i++) {
                comp = menu.getComponent(i);
                if (comp instanceof JMenuItem) {
                    JMenuItem menuItem = (JMenuItem) comp;
                    Action action = menuItem.getAction();
                    if (action instanceof BaseAction) {
                        ((BaseAction)action).setEnabledState();
                    }
                }
            }            
        }
    }
    
    /**
     * Re-enables every action and then, only when a selection is current, queues that selection to
     * be cleared after a delay.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        enableAllActions();
        if (SelectionItemsUtil.getCurrentSelectionItems() != null) {
            // The array is captured now so that, when the timer fires, it can tell whether the
            // selection has changed in the meantime.
            final CCObject[] closed = SelectionItemsUtil.getCurrentSelectionItems();
            Runnable r = new Runnable() {
                public void run() {
                    // A one-shot Swing timer clears the selection one second later without
                    // holding the event dispatch thread, unless a newer popup has set another.
                    Timer timer = new Timer(1000, new ActionListener() {
                        public void actionPerformed(ActionEvent ev) {
                            // Compared by reference: a selection replaced in the meantime, even by
                            // an equal array, is left in place.
                            if (SelectionItemsUtil.getCurrentSelectionItems() == closed)
                                SelectionItemsUtil.setCurrentSelectionItems(null);
                        }
                    });
                    timer.setRepeats(false);
                    timer.start();
                }
            };
            // invokeLater defers creating the timer until events already queued on the event
            // dispatch thread have run, so the one-second countdown starts after them.
            SwingUtilities.invokeLater(r);
        }       
    }
}
