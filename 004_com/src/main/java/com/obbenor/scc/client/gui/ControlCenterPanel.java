/*
 * Builds the main control-center panel: a split pane whose top holds a tabbed pane with a tree of
 * all nodes (tab 0) and a tree of groups (tab 1), each with a find panel, and whose bottom holds a
 * desktop pane for internal frames. The constructor builds the UI, starts a daemon thread that
 * writes UTC, engine, local and preferred time strings into the shared CCStatus once a minute, and
 * registers the panel as the proxy's group-change listener. Mouse adapters on both trees keep a
 * selection to one object class, show a context popup on right-click and run a properties action
 * on double-click. preChange and postChange save and restore the expanded groups around a group
 * change, and replaceGroupTreeModel rebuilds the group model on the event thread. Scrolling either
 * tree recomputes the visible server nodes, re-registers them with MonitorServersUtil and refills
 * the server-view queue with uninitialized nodes, visible ones first, then the others by distance
 * from the view.
 */
package com.obbenor.scc.client.gui;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.BaseAction;
import com.obbenor.scc.client.gui.alerts.AlertsMonitor;
import com.obbenor.scc.client.gui.models.OrderedListTableModel;
import com.obbenor.scc.client.gui.renderer.NodeTreeCellRenderer;
import com.obbenor.scc.client.gui.util.CCFindPanelForJTree;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.DesktopUtils;
import com.obbenor.scc.client.gui.util.LayoutAssistant;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.BroadcastWorkQueue;
import com.obbenor.scc.client.proxy.CCFileAgentNode;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCLogonManager;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCStatus;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.GroupChangeListener;
import com.obbenor.scc.client.proxy.NodeTree;
import com.obbenor.scc.client.proxy.NodeTreeModel;
import com.obbenor.scc.client.proxy.ObjectHolder;
import com.obbenor.scc.client.proxy.ServerInfoTask;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class ControlCenterPanel extends JPanel implements GroupChangeListener, AdjustmentListener 
{
	
    private static final Logger logger = Logger.Factory.getLogger(ControlCenterPanel.class);
	/**
	 * Proxy singleton used to resolve node ids back to CCNode objects when the server-view queue
	 * is refilled.
	 */
	ControlCenterProxy cc = ControlCenterProxy.getInstance();

	/**
	 * Serves as the type token for toArray calls and as the result selectItem returns for a null
	 * or empty path.
	 */
	TreePath EMPTY_TREEPATH_ARRAY[] = new TreePath [0];
	
	// members
	private ResourcesFactory resources;
	private JSplitPane splitPane;
	private JTabbedPane tabbedPane;
	private JPanel nodePanel;
	private JPanel detailPanel;

	/**
	 * Value labels placed next to resource captions in the UTC panel built by setupNodePanel.
	 */
	private JLabel utc = new JLabel("UTC<<<<<");
	private JLabel utcCC = new JLabel();
	private JLabel utcLocal = new JLabel();

	private JScrollPane allNodes;
	private JScrollPane allGroups;
	private SCCTree treeNodes;		

	private SCCTree treeGroups;
	private JScrollPane treeScroll;
	private JScrollPane groupScroll;
	
	CCFindPanelForJTree groupsFindPanel;
	
	private TreeMouseAdapter treeNodesMouseAdapter;
	private TreeMouseAdapter treeGroupsMouseAdapter;
	private JPopupMenu popUp = null;
	
	/**
	 * AlertsMonitor instances that getSelectedAlerts searches for the one holding focus.
	 */
	private ArrayList alertMonitorCol = new ArrayList();
	
	private NodeTreeModel modelNodeTree;
	private NodeTreeModel modelGroupTree;
	/**
	 * Groups expanded in the group tree, captured by preChange and reapplied by postChange; starts
	 * as the empty group array.
	 */
	private CCGroup[] expandedGroups = CCGroup.EMPTY_GROUP_ARRAY;
	/**
	 * Shared status object that receives the time attributes written by the time thread.
	 */
	private CCStatus status = CCStatus.getCCStatus();
	
	private JDesktopPane desktop;
	
	ControlCenterMainApp mainApp;
	
	/**
	 * Top-left corner of the last frame placed by addFrame; each new frame is moved down and right
	 * from it by off pixels.
	 */
	private int x = 0;
	private int y = 0;
	private final int off = 30;
	
	/**
	 * Queue of node ids that adjustmentValueChanged clears and refills; the same queue is handed
	 * to ServerInfoTask in the constructor.
	 */
	BroadcastWorkQueue queue = BroadcastWorkQueue.getServerViewQueue();
	
	/**
	 * Ids of the CCNodes currently registered with MonitorServersUtil; each scroll event
	 * unregisters them all and rebuilds the list.
	 */
	ArrayList serversInViewList = new ArrayList();
	
	/**
	 * The first and last row of the view computed by the last scroll event. The end is the last
	 * row when the bottom edge falls below all rows.
	 */
	int treeViewStart = 0;
	int treeViewEnd = 0;
	
	/**
	 * Source trees whose roots back the node and group tree models.
	 */
	NodeTree nodeTree;
	NodeTree groupTree;
	
	/**
	 * Constructor.
	 */
	public ControlCenterPanel()
	{	
		// Initialize screen objects
		this.resources = ResourcesFactory.getInstance();

		// Desktop holding the internal frames; it fills the bottom of the split pane, and live
		// drag mode repaints frame contents while they are dragged.
		this.desktop = new JDesktopPane();
		this.desktop.setDragMode(JDesktopPane.LIVE_DRAG_MODE);
		
		// set up split pane
		this.setupPanel();
		this.setName("ControlCenterPanel");
		
        // Runs forever as a background loop; after each update it sleeps up to the next whole
        // minute, so the time attributes change on minute boundaries.
        final Thread timeThread = new Thread() {

            @Override
			public void run() 
            {
                while (true) 
                {
					long now = System.currentTimeMillis();
            		
            		// Any exception from the UTC update is ignored so that the other three
            		// attributes are still written.
            		try {
            			status.setAttribute("_utc", CCFormatUtil.getUTCTime(now));
            		} catch (Exception e) {
            		}
            		status.setAttribute("_engineTime", CCFormatUtil.getCCOffsetTime(now));
            		status.setAttribute("_localTime", CCFormatUtil.getLocalTime(now));
            		status.setAttribute("_preferredTime", CCFormatUtil.getPreferredTime(now));      		
            		
        			try {
        				// sleep until the start of the next minute
        				long rest = 60000 - now % 60000;
            			
        				// With now % 60000 equal to 45000, rest is 15000 ms, so the thread wakes
        				// at the start of the next minute.
        				Thread.currentThread().sleep(rest);
					} catch (InterruptedException e) {
						// An interrupt is only logged; the loop goes on and writes the times again
						// at once.
						logger.error(e);
					}
                }
            }
        };
        
        // As a daemon, this thread does not keep the JVM alive after the other threads end.
        timeThread.setDaemon(true);
        timeThread.start();
        // Registered only after the trees exist, because preChange and postChange read and expand
        // treeGroups.
        ControlCenterProxy.getInstance().setGroupChangeListener(this);
        mainApp = ControlCenterMainApp.getMainApp();
		
		// Hands the server-view queue to the ServerInfoTask singleton.
		ServerInfoTask.getInstance(queue);
	}
	
	public int getDisplayedTreeIndex()
	{
		// Falls back to 0 (the node tab) while the tabbed pane has not been created yet.
		return ((tabbedPane != null) ? tabbedPane.getSelectedIndex() : 0);
	}
	
	public JTree getDisplayedTree()
	{
		// Any tab other than 0 yields the group tree; unlike getDisplayedTreeIndex, the tabbed
		// pane must already exist.
		return (tabbedPane.getSelectedIndex() == 0) ? treeNodes : treeGroups;
	}

	/**
	 * @param frame, the window to add
	 */
	public final void addFrame(JInternalFrame frame)
	{
		
		// New frames take 75% of the desktop width and 60% of its height; on a 1000x800 desktop
		// that is 750x480.
		Dimension aSize = desktop.getSize();
		int prefWidth = (int) (aSize.width * 0.75);
		int prefHeight =  (int) (aSize.height * 0.6);
		
		// The test uses the previous corner: with 750x480 frames on 1000x800, corners go 0, 30,
		// ... up to 240, and at 240 the width check 990 > 985 fails, so the next frame starts over
		// at 0,0.
		if( x+prefWidth <= aSize.width -15 &&
		    y+prefHeight <= aSize.height -15) {
			
			// An empty desktop also restarts the cascade at the top-left corner.
			if (desktop.getAllFrames().length < 1) {
				x = 0;
				y = 0;
			} else {
				x += off;
			    y += off;
			}
		} else {
			x = 0;
			y = 0;
		}
		
		// The frame is sized, positioned and shown before it is added, so it appears in its final
		// place.
		frame.setLocation(x,y);
		frame.setSize(prefWidth, prefHeight);
		frame.setVisible(true);
		desktop.add(frame);
		
		final DesktopManager manager = desktop.getDesktopManager();
		manager.activateFrame(frame);
		
		// A veto of the selection is ignored; the frame stays open but unselected.
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}
	
	/**
	 * removes a frame from the desktop
	 * @param frame
	 */
	public void removeFrame(JInternalFrame frame) {
		// Closing goes through the desktop manager, which removes the frame from the desktop.
		final DesktopManager manager = desktop.getDesktopManager();
		manager.closeFrame(frame);
	}
	
	/**
	 * Activates a windows and sets the mainmenu
	 * @param frame
	 */
	public void activateFrame(JInternalFrame frame) {
		DesktopManager manager = desktop.getDesktopManager();
		manager.activateFrame(frame);
		// Besides raising the frame, the main menu is switched by passing false to setMainMenu.
		ControlCenterMainApp.setMainMenu(false);
	}

	/**
	 * opens a processviewer window
	 * @param processViewer
	 */
	public final void showProcessViewer(JInternalFrame processViewer) {
		// Unlike addFrame, the viewer keeps its own size and location and is not activated.
		processViewer.setVisible(true);
		desktop.add(processViewer);
	}
	
	/**
	 * The top component in this split Pane is the tabbed pane with the nodes.  The bottom
	 * holds the desktop.
	 */
	private final void setupSplitPane() {
		
		// create and save the tabbed pane for the node panel
		this.setupTabbedPane();
		
		// add to split pane
		this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		// Split pane top component is the Node Panel
		this.setupNodePanel(this.tabbedPane);
		// setupNodePanel must run after setupTabbedPane, because it wraps the tabbed pane just
		// created in the node panel.
		this.splitPane.setTopComponent(this.nodePanel);
		
		this.detailPanel = new JPanel();
	
		this.detailPanel.setLayout(new BorderLayout());
		this.detailPanel.add(this.desktop, BorderLayout.CENTER);
		this.detailPanel.setBackground(GUIConstants.STERLING_THEME);
		// Reset split pane component
		this.splitPane.setBottomComponent(this.detailPanel);
		// The divider location is read next from a resource string, which must hold an integer or
		// parseInt throws.
		this.splitPane.setDividerSize(10);

		// Set divider location
		this.splitPane.setDividerLocation(Integer.parseInt(this.resources.getString("controlcentertabpanel.width.dividerlocation")));

		// Make it so user can expand either side with one touch
		this.splitPane.setOneTouchExpandable(true);
	}
	
	
	/**
	 * Create the tabbed pane and add the 2 tabs.  
	 */
	private final void setupTabbedPane() {
		// Setup new tab.  This tab displays the node tree.
		this.tabbedPane = new JTabbedPane();

		// Setup node and group trees
		this.allNodes = this.setupNodeTree();
		// Both trees and their models must exist before the find panels below are created, since
		// each find panel takes a model and tree field.
		this.allGroups = this.setupGroupTree();
		
		// Add nodes tree to the tabbed panel
		JPanel nodesPanel = new JPanel();
		CCFindPanelForJTree nodesFindPanel = new CCFindPanelForJTree(modelNodeTree, treeNodes);
		double p = TableLayout.PREFERRED;
		double f = TableLayout.FILL;
		// One filling column; the tree takes the remaining height and the find panel its preferred
		// height at the bottom.
		double rows[] = {f,p};
		double cols[] = {f};
		
		TableLayout tl = new TableLayout(new double[][] {cols, rows});
		nodesPanel.setLayout(tl);
		
        nodesPanel.add(this.allNodes, "0,0");
        nodesPanel.add(nodesFindPanel, "0,1");
        
		JPanel groupsPanel = new JPanel();
		groupsFindPanel = new CCFindPanelForJTree(modelGroupTree, treeGroups);
		// Both panels share the same row and column arrays, so their layouts are identical.
		TableLayout t2 = new TableLayout(new double[][] {cols, rows});
		groupsPanel.setLayout(t2);
		
		groupsPanel.add(this.allGroups, "0,0");
		groupsPanel.add(groupsFindPanel, "0,1");
		
		// Setup operation label display for tree
		NodeTreeCellRenderer treeCellRender     = new NodeTreeCellRenderer();
		NodeTreeCellRenderer treeCellRenderForGroups = new NodeTreeCellRenderer();
		// Each tree gets its own renderer instance.
		this.treeNodes.setCellRenderer(treeCellRender);
		this.treeGroups.setCellRenderer(treeCellRenderForGroups);

		// One adapter per tree, since each adapter keeps its own click timing and row state.
		this.treeNodesMouseAdapter = new TreeMouseAdapter(this.treeNodes);
		this.treeNodes.addMouseListener(treeNodesMouseAdapter);
		this.treeGroupsMouseAdapter = new TreeMouseAdapter(this.treeGroups);
		this.treeGroups.addMouseListener(treeGroupsMouseAdapter);
		
		// Expand tree
		this.expandTrees();
		
		// Add the tabs to the tabbed panel
		this.tabbedPane.add(this.resources.getString("nodepanel.tabbedpanelabel.allnodes"), nodesPanel);
		// The tab order sets the indexes used elsewhere: 0 for all nodes, 1 for groups.
		this.tabbedPane.add(this.resources.getString("nodepanel.tabbedpanelabel.groups"), groupsPanel);	
	}
	
	/**
	 * Expands the groups of the displayed tree that contain the given node.
	 * @param node
	 */
	public void expandTreeNode(CCNode node)
	{
		// Works on whichever tree is displayed; the node tab is searched with the typed groups,
		// the group tab with the proxy's groups.
		JTree tree             = this.getDisplayedTree();
		ArrayList groupNodes = new ArrayList();
		NodeTreeModel model    = (NodeTreeModel)tree.getModel();		
		ControlCenterProxy cc  = ControlCenterProxy.getInstance();
	    CCGroup groups[]       = cc.getGroups();
	    
	    // Change group object below if displaying nodes groups
	    if (tree == this.treeNodes) {
	        // The node tree is built from typed groups, so their objects are the ones found in its
	        // tree nodes.
	        groups = (CCGroup[])cc.getTypedGroups().getList().toArray(CCGroup.EMPTY_GROUP_ARRAY);
	    }
	    
	    for (int i = 0; i < groups.length; i++) {
	        CCGroup group_object = groups[i];	        
	        // Check if the current group's nodes contain this node.
	        CCNode nodes[] = group_object.getNodes();
	        // Setting group_object to null after the first match ends the inner loop, so each
	        // group is searched for in the tree at most once.
	        for (int j = 0; j < nodes.length && group_object != null; j++) {
	            // Nodes are compared by identity, not equals.
	            if (nodes[j] == node) {	                
	                this.locateTreeNode((DefaultMutableTreeNode)model.getRoot(), group_object, groupNodes);
	                group_object = null;
	            }
	        }	        
	    }
	    
	    // Every tree node found for a matching group is expanded, so a group shown in several
	    // places opens in each of them.
	    for (int i = 0; i < groupNodes.size(); i++) {
	        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)groupNodes.get(i);
    	    TreePath path = new TreePath(treeNode.getPath());
    	    tree.expandPath(path);	       
	    }
	}
	
	/**
	 * find the expandable nodes and expand them
	 * @param object
	 * @param expand
	 */
	public void expandTreeObject(Object object, boolean expand)
	{
		// Only tree nodes are handled; other objects are ignored.
		if (object instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)object;
			JTree tree = getDisplayedTree();
			TreePath path = new TreePath(node.getPath());
			if (expand) {
				tree.expandPath(path);
			} else {
				tree.collapsePath(path);
			}
			// Only the node itself and its direct children are expanded or collapsed; deeper
			// descendants keep their state.
			Enumeration e  = node.children();
			while (e.hasMoreElements()) {
				node = (DefaultMutableTreeNode)e.nextElement();
				path = new TreePath(node.getPath());
				if (expand) {
					tree.expandPath(path);
				} else {
					tree.collapsePath(path);
				}
			}
		}
	}
	
	/**
	 * Locate object within the node object instances
	 * @param parent
	 * @param object
	 * @param paths
	 */
	public void locateTreeNode(DefaultMutableTreeNode parent, CCObject object, ArrayList paths)
	{
	    // Depth-first search from parent that collects every tree node whose held object is the
	    // same instance as object, not just the first.
	    if (parent == null || object == null)
	        return;
	    
	    // Each tree node visited must carry an ObjectHolder, or the cast throws.
	    ObjectHolder holder = (ObjectHolder)parent.getUserObject();
	    Object userObject   = holder.getObject();
	    if (userObject == object) {
	        paths.add(parent);
	    }
	    
        // The search continues below a match, so nested occurrences are collected too.
        int count              = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            this.locateTreeNode((DefaultMutableTreeNode)parent.getChildAt(i), object, paths);
        }
            
	}
	
	/**
	 * util to expands the tree
	 */
	public void expandTrees()
	{
		// getRowCount is read again on every pass, and expanding a row adds rows after it, so the
		// loop also expands the rows it uncovers and opens the whole tree.
		for (int row = 0; row < this.treeNodes.getRowCount(); row++) {
			this.treeNodes.expandRow(row);
		}

		for (int row = 0; row < this.treeGroups.getRowCount(); row++) {
			this.treeGroups.expandRow(row);
		}		
	}	
	
	/**
	 * get group expanded
	 * @return CCGroup[]
	 */
	public CCGroup[] getExpandedGroups()
	{
		// Only visible rows are scanned, so groups under a collapsed parent are not reported even
		// if their own expanded flag is set.
		ArrayList treePaths = new ArrayList();
		int rows = this.treeGroups.getRowCount();
		for (int row = 0; row < rows; row++) {
			if (this.treeGroups.isExpanded(row)) {
				treePaths.add(this.treeGroups.getPathForRow(row));
			}
		}
	
		ArrayList groups = new ArrayList();
		NodeTreeModel model = (NodeTreeModel)this.treeGroups.getModel();
		for (int i = 0; i < treePaths.size(); i++) {
			TreePath path = (TreePath)treePaths.get(i);
			Object object = path.getLastPathComponent();
			if (object instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)object;
				ObjectHolder holder = (ObjectHolder)treeNode.getUserObject();
				Object userObject = holder.getObject();
				if (userObject instanceof CCGroup) {
					groups.add(userObject);
				}
			}
		}

		// Only CCGroup objects are kept; an expanded root holding another object type is skipped.
		return (CCGroup[])groups.toArray(CCGroup.EMPTY_GROUP_ARRAY);
	}

	/**
	 * set expanded group
	 * @param groups
	 */
	public void setExpandedGroups(CCGroup[] groups)
	{
		// The root row is expanded first, so the group rows beneath it are shown before the saved
		// paths are applied.
		this.treeGroups.expandRow(0);
		ArrayList treePaths = new ArrayList();
		NodeTreeModel model = (NodeTreeModel)this.treeGroups.getModel();
		for (int i = 0; i < groups.length; i++) {
			CCGroup group = groups[i];
			// A path to the root is built from the model for each group; a null result is skipped
			// below.
			DefaultMutableTreeNode treeNode = model.getTreeNode(group);
			Object object = model.getPathToRoot(treeNode);
			treePaths.add(object);
		}

		for (int i = 0; i < treePaths.size(); i++) {
			Object[] treeNodes = (Object[])treePaths.get(i);
			// Groups no longer present in the model are skipped here instead of causing an
			// exception.
			if (treeNodes != null) {
				TreePath path = new TreePath(treeNodes);
				this.treeGroups.expandPath(path);
			}
		}
	}

	/**
	 * Use the Node tree as the main place for the node tree and operations and a utc panel.
	 * @param nodePane
	 */
	public void setupNodePanel(JTabbedPane nodePane) {
		// The tabbed pane fills the whole node panel.
		this.nodePanel = new JPanel(new BorderLayout());

		this.nodePanel.add(nodePane, BorderLayout.CENTER);
		
		// Lay out the utc panel
		final JPanel utcPanel = new JPanel();
		LayoutAssistant la = new LayoutAssistant(utcPanel, 1, 3, true);
		la.layoutSetup();
		la.layoutSingleComponent(new JLabel(this.resources.getString("mainpanel.utcLabel.utc")));		    
		la.layoutSingleComponent(utc);
		la.layoutNewLine();
		la.layoutSingleComponent(new JLabel(this.resources.getString("mainpanel.ccutcLabel.utc")));
		la.layoutSingleComponent(utcCC);
		la.layoutNewLine();
		la.layoutSingleComponent(new JLabel(this.resources.getString("mainpanel.localutcLabel.utc")));
		la.layoutSingleComponent(utcLocal);
	}
	
	private JScrollPane setupNodeTree()
	{
	    // The node tree is built with no arguments, while the group tree is built from the proxy's
	    // groups.
	    this.nodeTree = new NodeTree();
	    
		// Add tree
		this.modelNodeTree = new NodeTreeModel(nodeTree.getRoot(), false);
		// Each row is 18 pixels high; the scroll handler maps pixel offsets to rows through the
		// tree.
		this.treeNodes = new SCCTree();
		this.treeNodes.setName("treeNodes");
		this.treeNodes.setRowHeight(18);
		ToolTipManager.sharedInstance().registerComponent(this.treeNodes);
		
		// Adds the listener that vetoes collapsing the root row.
		this.treeNodes.addTreeWillExpandListener(new NdoeTreeWillExpandListener());
		
		// All tree related to the node tree
		this.treeNodes.setModel(this.modelNodeTree);
		// The model receives a back reference to the tree it backs.
		this.modelNodeTree.setTree(this.treeNodes);
		this.treeNodes.setLargeModel(true);
		// The tree sits in a double-buffered panel inside the scroll pane.
		JPanel bufferedPanel = new JPanel(new BorderLayout(),true);
		bufferedPanel.add(this.treeNodes);
		this.treeScroll = new JScrollPane(bufferedPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		this.treeScroll.setBackground(Color.white);
    	JScrollBar vert = this.treeScroll.getVerticalScrollBar();
		// Scrolling the node tree triggers adjustmentValueChanged to refresh the servers in view.
		vert.addAdjustmentListener(this);
		
		return this.treeScroll;		
	}
	
	private JScrollPane setupGroupTree()
	{
		
	    // The group tree is built from the groups the proxy holds at this moment;
	    // replaceGroupTreeModel builds a new model later.
	    CCGroup[] groups = ControlCenterProxy.getInstance().getGroups();
	    this.groupTree = new NodeTree(groups);
	    
		// Add tree
		this.modelGroupTree = new NodeTreeModel(groupTree.getRoot(), true);
		this.treeGroups = new SCCTree();
		this.treeGroups.setRowHeight(18);
		this.treeGroups.setName("treeGroups");
		ToolTipManager.sharedInstance().registerComponent(treeGroups);
		this.treeGroups.addTreeWillExpandListener(new NdoeTreeWillExpandListener());
		// All tree related to the group tree
		this.treeGroups.setModel(this.modelGroupTree);
		this.modelGroupTree.setTree(this.treeGroups);
		this.treeNodes.setLargeModel(true);
		JPanel bufferedPanel = new JPanel(new BorderLayout(),true);
		bufferedPanel.add(this.treeGroups);
		this.groupScroll = new JScrollPane(bufferedPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.groupScroll.setBackground(Color.white);
    	JScrollBar vert = this.groupScroll.getVerticalScrollBar();
		// The group scroll bar shares the same handler, which acts on whichever tab is selected.
		vert.addAdjustmentListener(this);
		return this.groupScroll;
	}
	
	public void setupPanel()
	{
		// The whole component tree is built first and the split pane is then placed in the center.
		this.setupSplitPane();

		// Add split pane
		this.setLayout(new BorderLayout());
		this.add(this.splitPane, BorderLayout.CENTER);
	}
	
	/**
	 * return the objects selected in the alert monitor that has the focus
	 * @return CCObject[]
	 */
	public CCObject[] getSelectedAlerts()
	{
		// The first monitor reporting focus is used.
		int size = alertMonitorCol.size();
		AlertsMonitor current = null;
		for (int i = 0; i < size; i++) {
			AlertsMonitor monitor = (AlertsMonitor)alertMonitorCol.get(i);
			if (monitor.hasFocus()) {
				current = monitor;
				break;
			}
		}
		// Selected table rows are mapped to objects through the ordered model, in selection order.
		JTable monitorTable = current.getAlertMonitorTable();
		OrderedListTableModel model = (OrderedListTableModel)monitorTable.getModel();
		int[] rows = monitorTable.getSelectedRows();
		CCObject[] objects = new CCObject[rows.length];
		for (int i = 0; i < objects.length; i++) {
			objects[i] = model.getObject(rows[i]);
		}
		return objects;
	}
	
	public final void tileHorizontally()
	{
		DesktopUtils.tileHorizontal(desktop);
	}
	
	public final void tileVertically()
	{
		DesktopUtils.tileVertical(desktop);
	}
	
	public final void cascade()
	{
		DesktopUtils.cascadeAll(desktop);
	}
	
	public boolean isPopupVisible()
	{
		// popUp stays null until the first right-click shows a menu.
		return popUp != null && popUp.isVisible();
	}

	/**
	 * Listener for mouse in tree.
	 */
	public class TreeMouseAdapter extends MouseAdapter {
		/**
		 * The tree this adapter listens to; the popup and property actions act on its selection.
		 */
		JTree tree;
		int[] selectedRows = null;
		
		/**
		 * Time of the previous left click, used to detect double clicks within 300 ms.
		 */
		long lastClickTime;
		/**
		 * Row under the last click, or -1 when the click hit no row.
		 */
		int clickedRow;
		
		public TreeMouseAdapter(JTree tree) {
			this.tree = tree;
			lastClickTime = 0;
			clickedRow = -1;
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
	        TreePath selectedPaths[];       
			
	        // The menu opens on the platform popup trigger or on any right-button release.
	        if (e.isPopupTrigger() || 
				SwingUtilities.isRightMouseButton(e)) {
				clickedRow = tree.getRowForLocation(e.getX(), e.getY());
				// Right-clicking an unselected row replaces the selection; right-clicking a row
				// that is already selected keeps the whole multi-selection.
				if (clickedRow >= 0 && !tree.isRowSelected(clickedRow)) {
					tree.clearSelection();
					tree.setSelectionRow(clickedRow);
				}	
				
				// For a click outside any row the path is null and selectItem returns an empty
				// array.
				TreePath selectedPath = tree.getPathForRow(clickedRow);
				selectedPaths = selectItem(tree, selectedPath);	
				CCObject[] objs = getObjects(); 
				
				boolean isServiceStarted = true;
				
				// A single selected node gets a menu only when its service is started; other
				// selections get the menu at once.
				if (objs != null && objs.length==1 && objs[0] instanceof CCNode ){
                    isServiceStarted = CCLogonManager.getLogonManager().isServiceStarted(objs[0].getKey());
                }
					
				if (isServiceStarted) {
					// The menu is built from the selection as filtered by selectItem.
					popUp = new TreePopupMenu(tree, selectedPaths, getObjects());
					popUp.show(tree, e.getX(), e.getY());
				}		
			}
	    }

		public void mouseDoubleClicked(MouseEvent e) {
			
			// A double click selects only the clicked row before the action is chosen.
			clickedRow = tree.getRowForLocation(e.getX(), e.getY());
			if (clickedRow >= 0) {
				tree.clearSelection();
				tree.setSelectionRow(clickedRow);
				
				int treeIndex = getDisplayedTreeIndex();
				BaseAction handler = null;
				ActionFactory actions = ActionFactory.getInstance();
				CCObject[] objects = getObjects();
				
				// Property dialogs are opened only for exactly one selected object.
				if (objects.length != 1) {
					return;
				}

                boolean isServiceStarted = true;    
                
                if (objects != null && objects.length==1 && objects[0] instanceof CCNode ){
                        isServiceStarted = CCLogonManager.getLogonManager().isServiceStarted(objects[0].getKey());
                }                
				
				// Checks run in this order: ControlCenterProxy, CCNode, CCFileAgentNode, CCGroup;
				// the first match picks the action.
				if (isServiceStarted) {
					if (objects[0] instanceof ControlCenterProxy) {
						handler = actions.getAction("controlCenterProperties");
					} else if (objects[0] instanceof CCNode) {
						handler = actions.getAction("nodeProperties");
					} else if (objects[0] instanceof CCFileAgentNode) {
						handler = actions.getAction("fileAgentProperties");
					} else if (objects[0] instanceof CCGroup) {
						// Group properties open only on the group tab (index 1), not for groups
						// shown in the node tree.
						if (treeIndex == 1) {
							handler = actions.getAction("groupProperties");
						}
					}
					
					if (handler != null) {
						// The action is run directly with a synthetic "Properties" event whose
						// source is this adapter.
						handler.actionPerformed(new ActionEvent(this, 0, "Properties"));
					}
				}				
			}
		}

		// for double click implementation from mouseclick
		@Override
		public void mouseClicked(MouseEvent e) {			
			if (e.getButton() == MouseEvent.BUTTON1)
			{
				// Two left clicks less than 300 ms apart count as a double click; resetting the
				// time afterwards means a third quick click starts a new pair.
				if (System.currentTimeMillis() - lastClickTime < 300) {
					mouseDoubleClicked(e);
					lastClickTime = System.currentTimeMillis();
					return;
				}
			}
			// Single clicks record their time so the next click can be measured against it.
			lastClickTime = System.currentTimeMillis();	
			clickedRow = tree.getRowForLocation(e.getX(), e.getY());
			
			if (clickedRow < 0) {
				return;
			}

			// A click on a selected row narrows the selection to objects of that row's class.
			if (tree.isRowSelected(clickedRow)) {
				TreePath selectedPath = tree.getPathForRow(clickedRow);
				selectItem(tree, selectedPath);					
			}			
		}
		
		/**
		 * 
		 * @param selectedRow
		 */
		public void unselectRow(int selectedRow)   {
	        // find and remove the row from our selection
	        for(int i = 0; (this.selectedRows != null) && (i < this.selectedRows.length); i++) {
	            // Entries equal to the row are set to -1 and then passed to the tree with the rest
	            // of the array.
	            if(this.selectedRows[i] == selectedRow) {
	                this.selectedRows[i] = -1;
	            }
	        }
	        
	        // reset tree selection
	        tree.clearSelection();
	        tree.setSelectionRows(this.selectedRows);
	    }

		/**
		 * Keeps only the selected paths whose objects are of the same class as the given path's object.
		 * @param treeControl
		 * @param treePath
		 * @return TreePath[]
		 */
		public TreePath[] selectItem(JTree treeControl, TreePath treePath) {
			// Keeps only selected paths whose object has exactly the same class as the clicked
			// object; e.g. with a node and a group selected, clicking the node drops the group.
			if (treePath == null || treePath.getPathCount() == 0) {
				return EMPTY_TREEPATH_ARRAY;
			}
			
			ArrayList selectedPaths = new ArrayList();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
			
			ObjectHolder holder     = (ObjectHolder)node.getUserObject();
			CCObject selectedObject = (CCObject)holder.getObject();			
		      
			TreePath[] paths = treeControl.getSelectionPaths();
			for (int i = 0; (paths != null) && (i < paths.length); i++) {
				node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
				holder = (ObjectHolder)node.getUserObject();
				CCObject ccObject = (CCObject)holder.getObject();
				// Compared with getClass, so subclasses count as different classes.
				if (ccObject.getClass() == selectedObject.getClass()) {
					selectedPaths.add(paths[i]);					
				}
			}
			TreePath[] treePaths = (TreePath[])selectedPaths.toArray(EMPTY_TREEPATH_ARRAY);
			// The filtered paths replace the tree's selection and are also returned.
			treeControl.clearSelection();
			treeControl.setSelectionPaths(treePaths);
			
			return treePaths;
		}
		
		/**
		 * return all selected CCObjects
		 * @return CCObject[]
		 */
		public CCObject[] getObjects() {
			// Returns the objects of all selected paths in selection order; an empty selection
			// gives the empty object array.
			ArrayList objectList = new ArrayList();
			TreePath[] paths = tree.getSelectionPaths();
			for (int i = 0; (paths != null) && (i < paths.length); i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();

				ObjectHolder holder = (ObjectHolder)node.getUserObject();
				CCObject ccObject = (CCObject)holder.getObject();
				objectList.add(ccObject);
			}
			
			return (CCObject[])objectList.toArray(CCObject.EMPTY_OBJECT_ARRAY);
		}

	} // end of class TreeMouseAdapter

    /**
     * Inner Class
     * Node TreeWillExpand Listener helper Class.
     */
    public class NdoeTreeWillExpandListener implements TreeWillExpandListener	{
        /**
         * Constructor
         */
    	public NdoeTreeWillExpandListener()	{
        }

        @Override
		public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException	{
        }

        @Override
		public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException	{
			JTree tree = getDisplayedTree();
			// Don't allow the user to collapse the root object
    		int clickedRow = tree.getRowForPath(e.getPath());
    		// The row is looked up in the displayed tree; row 0 is the root, and throwing the
    		// exception cancels the collapse.
    		if (clickedRow == 0) {
    			throw new ExpandVetoException(e);
    		}
        }
    }

	public void preChange() {
		// Reads the expanded groups through the main app's panel before the group change takes
		// effect.
		ControlCenterPanel panel = ControlCenterMainApp.getMainApp().getCcPanel();		
		this.expandedGroups = panel.getExpandedGroups();	
	}
    
	public void postChange() {
		// Re-expands the groups saved by preChange.
		this.setExpandedGroups(this.expandedGroups);		
	}
	
	/**
	 * 0 is nodes and 1 is groups
	 * returns true if nodes
	 *         false if groups
	 * @return
	 */
	public boolean isServerTabSelected() {
		return tabbedPane.getSelectedIndex()==0;
	}
	
	/**
	 * creates the group tree model from scratch from the current groups
	 */
	public void replaceGroupTreeModel() {	
		
		// Runs on the event dispatch thread; the new tree and model live in locals, so the
		// groupTree and modelGroupTree fields keep the earlier objects.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				CCGroup[] groups = ControlCenterProxy.getInstance().getGroups();
				NodeTree groupTree = new NodeTree(groups);
				NodeTreeModel modelGroupTree = new NodeTreeModel(groupTree.getRoot(), true);
				// The find panel and the model's tree reference are pointed at the new model right
				// after the tree switches to it.
				treeGroups.setModel(modelGroupTree);
				groupsFindPanel.setNodeTreeModel(modelGroupTree);
				modelGroupTree.setTree(treeGroups);
				
			}	
		});			
	}
	
	public JTree getTreeNodes() {
		
		return this.treeNodes;
	}
	
	public JTree getTreeGroups() {
		
		return this.treeGroups;
	}
	
	

	/**
	 * Shared by both trees' vertical scroll bars; a null event acts as a scroll position of 0.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		
		// Intermediate values while the thumb is being dragged are skipped; work happens once the
		// value settles.
		if ((e != null)&&(e.getValueIsAdjusting())) {
			return;
		}

		int val = (e != null) ? e.getValue() : 0; 
		
		SCCTree tree = null;
		JScrollPane scroll = null;

		
		// The displayed tab, not the event source, decides which tree and scroll pane are
		// measured.
		if (getDisplayedTreeIndex() == 0) {
			tree = this.treeNodes;
			scroll = this.treeScroll;			
		} else {
			tree = this.treeGroups;
			scroll = this.groupScroll;			
		}
		
		int ht = scroll.getViewport().getHeight();
		// The probe at x=50 takes the row closest to that point; the result is -1 only for an
		// empty tree. JTree.getPathBetweenRows clamps both ends to the valid row range, so
		// -1 or maxRows below is accepted.
		int row = tree.getClosestRowForLocation(50, val);
		int lastRow = tree.getClosestRowForLocation(50, val+ht);
		
		treeViewStart = row;
		
		int maxRows = tree.getRowCount();		
		
		// With no row at the bottom edge, the end becomes the row count.
		if (lastRow == -1) {
			lastRow = maxRows;
		}

		treeViewEnd = lastRow;
		
		// These paths cover the visible rows from first to last.
		TreePath visPath[] = tree.getPathBetweenRows(row, lastRow);
		
		// Every server registered by the previous event is unregistered before the new set is
		// built.
		for (int i=0; i<serversInViewList.size(); i++) {
			
			String node = (String) serversInViewList.get(i);
			MonitorServersUtil.unRegisterServerInView(node);			
		}
		
		serversInViewList.clear();		
		
		for (int i=0; i<visPath.length; i++) {
			
			TreePath path = visPath[i];
			
			if (path == null) {
				continue;
			}
			
			DefaultMutableTreeNode treeNode  = (DefaultMutableTreeNode) path.getLastPathComponent();
			Object o = treeNode.getUserObject();
			
			if (o instanceof ObjectHolder) {
				Object uo = ((ObjectHolder) o).getObject();				
				if (uo instanceof CCNode) {
					serversInViewList.add(((CCNode)uo).getId());
				}
			}

		}
		
		// ### set the initial view (no scrolling)
		
		String nodes[] = (String[])serversInViewList.toArray(new String[0]);
		// The queue is emptied, then the visible uninitialized nodes are queued first.
		queue.clear();
		 
		for (int i = 0; i < nodes.length; i++) {
			
			CCNode node = cc.getNode(nodes[i]);
			// Ids that no longer resolve to a node, and nodes already initialized, are not queued.
			if (node != null && !node.isInit()) {
				queue.add(node.getId());								
			}
		}			

		// ### get the tree parts outside the view: up to 50 rows above and the rows below.
		
		for (int i=0; i<maxRows; i++) {
			
			int up = row-i;
			
			// Each pass i visits the row i above the view start and the row i below the view end;
			// with row 100, lastRow 120 and 500 rows, it reaches rows 100 down to 51 (up stays
			// above 0 and i under 50) and rows 120 through 499.
			if (up>0 && i<50) {
				
				TreePath path = tree.getPathForRow(up);
				Object o = path.getLastPathComponent();
				
				if (o instanceof DefaultMutableTreeNode) {
					
					DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)o;
					Object to = treeNode.getUserObject();
					
					if (to instanceof ObjectHolder) {
						Object uo = ((ObjectHolder) to).getObject();	
						
						if (uo instanceof CCNode) {
							CCNode node = (CCNode)uo;
							if (!node.isInit()) {
								queue.add(node.getId());										
							}
							serversInViewList.add(node.getId());
    					}
					}
				}				
			}
			
			// Rows below the view have no count limit; they run to the end of the tree.
			int down = lastRow+i;			
			
			// Row indexes at or past the row count are skipped.
			if (down<maxRows) {
				
				TreePath path = tree.getPathForRow(down);				
				Object o = path.getLastPathComponent();				
				
				if (o instanceof DefaultMutableTreeNode) {
					
					DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)o;
					Object to = treeNode.getUserObject();
					
					if (to instanceof ObjectHolder) {				
						Object uo = ((ObjectHolder) to).getObject();
						
						if (uo instanceof CCNode) {	
							
							CCNode node = (CCNode)uo;
							if (!node.isInit()) {
								queue.add(node.getId());										
							}
							serversInViewList.add(node.getId());
    					}
					}
				}				
			}
		}
		
		// The visible nodes and the nearby rows beyond the view are all registered as in view.
		for (int i=0; i<serversInViewList.size(); i++) {
			
			String node = (String) serversInViewList.get(i);			
			MonitorServersUtil.registerServerInView(node);
		}

	}
}
