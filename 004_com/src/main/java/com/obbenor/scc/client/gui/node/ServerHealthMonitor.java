/*
 * Shows a table with one health row for each server reached from the given objects, whether they
 * are nodes, groups, or the control center proxy, which expands to all of its nodes. Construction
 * registers each server with MonitorServersUtil and builds the sorted table model, whose rows
 * listen to their health objects. It then attaches listeners and obtains a ServerInfoTask bound to
 * this frame's queue. When vertical scrolling settles, loadServers marks the rows in and around
 * the viewport as in view and queues uninitialised nodes. cleanup undoes the registrations,
 * listeners and task, and replaceModel runs cleanup before rebuilding everything for new objects.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.renderer.AlertNumberRenderer;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.BroadcastWorkQueue;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCServerHealth;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.ServerInfoTask;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ServerHealthMonitor extends CCInternalFrame implements AdjustmentListener, MouseListener {

	protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * Objects the monitor was opened on; each may be a CCNode, a CCGroup or the
	 * ControlCenterProxy, and only these three types produce rows or registrations.
	 */
	protected CCObject[] nodes;
	protected CCServerHealth[] health;
	protected CCJSortableTable healthMonitorTable;
	protected JScrollPane scroll;
	protected CCObjectTableModel model;
	protected HealthPopupMenu popup;
	protected transient ImageLoader imLoader = ImageLoader.getInstance();
	private ControlCenterProxy cc = ControlCenterProxy.getInstance();
	/**
	 * Health objects that have the model as listener; cleanup walks this list to detach the model,
	 * so it must match what was installed.
	 */
	protected ArrayList healthlist;
	/**
	 * Node ids waiting for server info; it is cleared and refilled on each settled scroll.
	 */
	BroadcastWorkQueue queue = new BroadcastWorkQueue();
	/**
	 * Ids marked in view by the last loadServers; they are unregistered before the next fill and
	 * on cleanup.
	 */
	ArrayList serversInViewList = new ArrayList();
	ServerInfoTask task;

	public ServerHealthMonitor(CCObject[] _nodes)
	{
		super(rf.getString("healthmonitor.title"), true, true, true, true);
		this.nodes = _nodes;
		this.monitorPrefix = "healthMonitor";

		registerServers(nodes);
		buildMonitor();

		addListeners();
		String rootTitle = rf.getString("healthmonitor.title");
		String subTitle = ControlCenterMainApp.getSubtitleString();
		setTitles(rootTitle, subTitle);
		ImageIcon icon = ImageLoader.getInstance().getImageIcon("server_status_monitor_16.gif");
		if (icon != null)
		{
			setFrameIcon(icon);
		}

		// The task is fetched for this frame's queue, so nodes queued by loadServers are the ones
		// it receives.
		task = ServerInfoTask.getInstance(queue);		
	}

	protected void registerServers(CCObject[] parents)
	{
		// This instanceof test is false only for a null array, so it acts as a null guard.
		if (parents instanceof CCObject[])
		{
			for (int i = 0; i < parents.length; i++)
			{
				if (parents[i] instanceof CCNode)
				{
					CCNode parent = (CCNode) parents[i];
					
					// The check runs before registering, so b tells whether the id was already
					// registered before this call. The queued event is forwarded only when it was
					// not.
					boolean b = MonitorServersUtil.isServerinQueueActMonitor(parent.getId());
					MonitorServersUtil.registerQueuedActMonitorServer(parent.getId());
					
					if (b == false) {
						Object o = MonitorServersUtil.getQueueEvent(parent.getId());
						// A queued event that is not a Map is ignored. A notify failure is printed
						// and the loop moves on to the next server.
						if (o instanceof Map) {
							try {
								cc.notifyAgent("event", (Map)o);
							} catch (CCException e) {
								e.printStackTrace();
							}
						}
					}
				}
				else if (parents[i] instanceof CCGroup)
				{
					CCGroup group = (CCGroup) parents[i];
					CCNode[] nodes = group.getNodes();
					for (int j = 0; j < nodes.length; j++)
					{
						
						boolean b = MonitorServersUtil.isServerinQueueActMonitor(nodes[j].getId());
						MonitorServersUtil.registerQueuedActMonitorServer(nodes[j].getId());						
						
						if (b == false) {
							Object o = MonitorServersUtil.getQueueEvent(nodes[j].getId());
							if (o instanceof Map) {
								try {
									cc.notifyAgent("event", (Map)o);
								} catch (CCException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else if (parents[i] instanceof ControlCenterProxy) {

					// Reads the nodes from the cc field, not from the array element.
					CCNode[] nodes = cc.getNodes();
					for (int j = 0; j < nodes.length; j++) {
						CCNode parent = nodes[j];
						
						boolean b = MonitorServersUtil.isServerinQueueActMonitor(parent.getId());
						MonitorServersUtil.registerQueuedActMonitorServer(parent.getId());
						
						if (b == false) {
							Object o = MonitorServersUtil.getQueueEvent(parent.getId());
							if (o instanceof Map) {
								try {
									cc.notifyAgent("event", (Map)o);
								} catch (CCException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	}

	protected void unRegisterServers(CCObject[] parents)
	{
		if (parents instanceof CCObject[])
		{
			for (int i = 0; i < parents.length; i++)
			{
				if (parents[i] instanceof CCNode)
				{
					CCNode parent = (CCNode) parents[i];
					// Unregistering comes before the check, so b is false only once no
					// registration of this id remains. Only then are alerts disabled and the
					// children torn down.
					MonitorServersUtil.unRegisterQueuedActMonitorServer(parent.getId());
					
					boolean b = MonitorServersUtil.isServerinQueueActMonitor(parent.getId());
					if (b == false) {
						parent.getServerHealth().setEnableAlertsCount(false);
						
						// Listeners are removed from every process child before the list is
						// cleared, so no process keeps notifying after its node is dropped.
						ArrayList l = parent.getChildren();
						Iterator iter = l.iterator();
						while (iter.hasNext()) {
							Object element = iter.next();
							if (element instanceof CCProcess) {
								((CCProcess)element).removeAllListeners();
							}
						}
						l.clear();
					}
				}
				else if (parents[i] instanceof CCGroup)
				{
					CCGroup group = (CCGroup) parents[i];
					CCNode[] nodes = group.getNodes();
					for (int j = 0; j < nodes.length; j++)
					{
						MonitorServersUtil.unRegisterQueuedActMonitorServer(nodes[j].getId());
						boolean b = MonitorServersUtil.isServerinQueueActMonitor(nodes[j].getId());
						if (b == false) {
							nodes[j].getServerHealth().setEnableAlertsCount(false);
							ArrayList l = nodes[j].getChildren();
							Iterator iter = l.iterator();
							while (iter.hasNext()) {
								Object element = iter.next();
								if (element instanceof CCProcess) {
									((CCProcess)element).removeAllListeners();
								}
							}
							l.clear();
						}
					}
				}  else if (parents[i] instanceof ControlCenterProxy) {

					CCNode[] nodes = cc.getNodes();
					for (int j = 0; j < nodes.length; j++) {
						CCNode parent = nodes[j];
						MonitorServersUtil.unRegisterQueuedActMonitorServer(parent.getId());
						boolean b = MonitorServersUtil.isServerinQueueActMonitor(parent.getId());
						if (b == false) {
							parent.getServerHealth().setEnableAlertsCount(false);
							ArrayList l = parent.getChildren();
							Iterator iter = l.iterator();
							while (iter.hasNext()) {
								Object element = iter.next();
								if (element instanceof CCProcess) {
									((CCProcess)element).removeAllListeners();
								}
							}
							l.clear();
						}
					}
				}
			}
		}
	}

	protected final void buildMonitor()
	{
		// getColumnClass picks the class by tag in colTagsUpper. Tags ending in ICON, or equal to
		// ENABLED, FROMNETMAP or FROMSTATS, give Icon, and tags ending in NUM give Integer. Other
		// columns use the class of the row 0 value, or String when it is null or the lookup
		// throws, for example on an empty table.
		model = new CCObjectTableModel("table.health") { public Class getColumnClass(int col) {
			Class colClass = String.class;
			try
			{
				if (col >= 0 && col < colTags.length)
				{
					String colTag = colTagsUpper[col];
					if (   colTag.endsWith ("ICON")
							|| colTag.equalsIgnoreCase("ENABLED")
							|| colTag.equalsIgnoreCase("FROMNETMAP")
							|| colTag.equalsIgnoreCase("FROMSTATS")) colClass = Icon.class;
					else if (colTag.endsWith ("NUM"))
						colClass = Integer.class;
					else
					{
						Object object = getValueAt (0, col);
						colClass = (object != null)
								? object.getClass ()
										: String.class;
					}
				}
			}
			catch (Exception ex) { }
			return colClass;
		}};
		healthMonitorTable = new CCJSortableTable("table.health", model);
		healthlist = new ArrayList();
		// The flag is passed down to every node's getServerHealth call; this build uses true,
		// while replaceModel uses false.
		getHealth(healthlist, nodes, true);
		CCObject[] health = (CCObject[]) healthlist.toArray(CCObject.EMPTY_OBJECT_ARRAY);

		// Rows start out ordered by id. The comparator set below is the one the model keeps for
		// later ordering.
		Arrays.sort(health, CCObject.compareById);

		for (int i = 0; i < health.length; i++)
		{
			// Each health object notifies the model so row values update; cleanup removes these
			// listeners through healthlist.
			health[i].addListener(model);
		}

		model.setObjectList(health);
		model.setComparator(CCObject.compareByHealthId);
		healthMonitorTable.setModel(model);
		model.setTable(healthMonitorTable);
		TableColumnModel columnModel = healthMonitorTable.getColumnModel();
		Enumeration cols = columnModel.getColumns();
		
		// j walks getColTags in step with the new table's columns, so column j takes tag j as its
		// identifier. An _alert tag gets a renderer given the rest of the tag, so _alertFoo passes
		// Foo.
		int j = 0;
		while (cols.hasMoreElements())
		{
			TableColumn column = (TableColumn) cols.nextElement();
			String idName = model.getColTags()[j++];
			column.setIdentifier(idName);
			if (idName.startsWith("_alert")) {
				column.setCellRenderer(new AlertNumberRenderer(idName.substring("_alert".length())));
			}        	
		}
		// With auto-resize off, columns keep their widths and the scroll pane scrolls horizontally
		// when they are wider than the view.
		healthMonitorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		healthMonitorTable.addMouseListener(this);

		healthMonitorTable.setRowHeight(20);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		scroll = new JScrollPane(healthMonitorTable);
		contentPane.add(scroll, BorderLayout.CENTER);
		addFindPanel(healthMonitorTable);
		JScrollBar vert = scroll.getVerticalScrollBar();	
		// Scroll events drive loadServers, which keeps the in-view registrations matched to the
		// visible rows.
		vert.addAdjustmentListener(this);
	}

	public void addListeners()
	{
		CCObject[] objects = getObjects();
		// A monitor on the proxy alone listens to the proxy. Otherwise the first CCGroup found
		// decides: a group monitor listens on groups, and a node-only monitor on typedGroups.
		if (objects.length == 1 && objects[0] instanceof ControlCenterProxy)
		{
			cc.addListener(this);
		}
		else
		{
			boolean isGroupMonitor = false;
			boolean isTypedGroupMonitor = false;
			for (int i = 0; i < objects.length; i++)
			{
				if (objects[i] instanceof CCGroup)
				{
					isGroupMonitor = true;
					if (((CCGroup) objects[i]).isTypedGroup())
						isTypedGroupMonitor = true;
					break;
				}
			}

			if (isGroupMonitor)
				groups.addListener(this);
			else
				typedGroups.addListener(this);

			// A typed group monitor listens on both groups and typedGroups.
			if (isTypedGroupMonitor)
				typedGroups.addListener(this);
		}
	}

	/**
	 * Dispatches each object to the overload for its type. Proxy and group overloads expand to
	 * their nodes, and each node adds one health object. Nothing removes duplicates, so a node
	 * reached twice gives two entries.
	 */
	protected void getHealth(ArrayList list, CCObject[] objects, boolean setEnabled)
	{
		assert (list != null);
		assert (objects != null);

		for (int i = 0; i < objects.length; i++)
		{
			if (objects[i] instanceof ControlCenterProxy)
			{
				getHealth(list, (ControlCenterProxy) objects[i], setEnabled);
			}
			if (objects[i] instanceof CCGroup)
			{
				getHealth(list, (CCGroup) objects[i], setEnabled);
			}
			if (objects[i] instanceof CCNode)
			{
				getHealth(list, (CCNode) objects[i], setEnabled);
			}
		}
	}

	protected void getHealth(ArrayList list, ControlCenterProxy cc, boolean setEnabled)
	{
		assert (list != null);
		assert (cc != null);

		CCNode[] nodes = cc.getNodes();
		for (int i = 0; i < nodes.length; i++)
		{
			getHealth(list, nodes[i], setEnabled);
		}
	}

	protected void getHealth(ArrayList list, CCGroup group, boolean setEnabled)
	{
		assert (list != null);
		assert (group != null);

		CCNode[] nodes = group.getNodes();
		for (int i = 0; i < nodes.length; i++)
		{
			getHealth(list, nodes[i], setEnabled);
		}
	}

	protected void getHealth(ArrayList list, CCNode node, boolean setEnabled)
	{
		assert (list != null);
		assert (node != null);

		CCServerHealth serverHealth = node.getServerHealth(setEnabled);
		list.add(serverHealth);
	}

	public JTable getHealthTable()
	{
		return healthMonitorTable;
	}

	public void cleanup()
	{
		super.cleanup();

		// Runs while nodes still holds the objects registered at build time, which is why
		// replaceModel calls cleanup before assigning new nodes.
		unRegisterServers(nodes);
		// Removed here even when addListeners attached this frame to the groups rather than to the
		// proxy.
		cc.removeListener(this);
		for (int i = 0; i < healthlist.size(); i++)
		{
			Object health = healthlist.get(i);
			if (health instanceof CCObject)
			{
				((CCObject) health).removeListener(model);
			}
		}
		// The task was obtained for this frame's queue and is terminated so it stops working for a
		// closed or rebuilt monitor.
		if (task != null) {
			task.terminate();
		}
		for (int i = 0; i < serversInViewList.size(); i++) {
			String node = (String)serversInViewList.get(i);
			MonitorServersUtil.unRegisterServerInView(node);
		}	
		serversInViewList.clear();
	}

	public CCObject[] getObjects()
	{
		return nodes;
	}

	/**
	 * Health rows come from the argument, which shadows the field. The field is then set to the
	 * argument, so getObjects and later cleanup use the new nodes.
	 */
	public void replaceModel(CCObject[] nodes)
	{
		// cleanup runs first, against the old nodes, so their registrations, listeners and task
		// are released before the replacement ones are made.
		cleanup();
		this.nodes = nodes;
		registerServers(nodes);
		addListeners();

		model = new CCObjectTableModel("table.health") { public Class getColumnClass(int col) {
			Class colClass = String.class;
			try
			{
				if (col >= 0 && col < colTags.length)
				{
					String colTag = colTagsUpper[col];
					if (   colTag.endsWith ("ICON")
							|| colTag.equalsIgnoreCase("ENABLED")
							|| colTag.equalsIgnoreCase("FROMNETMAP")
							|| colTag.equalsIgnoreCase("FROMSTATS")) colClass = Icon.class;
					else if (colTag.endsWith ("NUM"))
						colClass = Integer.class;
					else
					{
						Object object = getValueAt (0, col);
						colClass = (object != null)
								? object.getClass ()
										: String.class;
					}
				}
			}
			catch (Exception ex) { }
			return colClass;
		}};
		healthMonitorTable = new CCJSortableTable("table.health", model);

		ArrayList list = new ArrayList();
		// Unlike buildMonitor, this passes false for the node health flag.
		getHealth(list, nodes, false);
		healthlist = list;
		CCObject[] health = (CCObject[]) list.toArray(CCObject.EMPTY_OBJECT_ARRAY);

		Arrays.sort(health, CCObject.compareById);

		for (int i = 0; i < health.length; i++)
		{
			health[i].addListener(model);
		}

		model.setObjectList(health);
		model.setComparator(CCObject.compareByHealthId);
		healthMonitorTable.setModel(model);
		model.setTable(healthMonitorTable);

		TableColumnModel columnModel = healthMonitorTable.getColumnModel();
		Enumeration cols = columnModel.getColumns();
		int j = 0;
		while (cols.hasMoreElements())
		{
			TableColumn column = (TableColumn) cols.nextElement();
			String idName = model.getColTags()[j++];
			column.setIdentifier(idName);
			if (idName.startsWith("_alert")) {
				column.setCellRenderer(new AlertNumberRenderer(idName.substring("_alert".length())));
			}        	
		}
		healthMonitorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		healthMonitorTable.setRowHeight(20);

		Container contentPane = getContentPane();
		// The old scroll pane is removed before the new one is added, so only one table remains in
		// the frame.
		contentPane.removeAll();
		healthMonitorTable.addMouseListener(this);
		scroll = new JScrollPane(healthMonitorTable);
		contentPane.add(scroll, BorderLayout.CENTER);
		scroll.getVerticalScrollBar().addAdjustmentListener(this);
		// A fresh task is obtained because cleanup terminated the previous one.
		task = ServerInfoTask.getInstance(queue);
		String rootTitle = rf.getString("healthmonitor.title");
		String subTitle = getSubtitleString(nodes);
		setTitles(rootTitle, subTitle);
		ControlCenterMainApp.removeFrame(this);
		// The frame is registered again under a key built from the new objects' selection key.
		ControlCenterMainApp.putFrame(this, "healthMonitor." + getSelectionKey(nodes));
		// Invalidate and validate lay out the replaced content pane, and repaint shows it.
		invalidate();
		validate();
		repaint();
	}

	public void mouseReleased(MouseEvent e)
	{
		// On a popup trigger or right click, a selection of several rows is kept if the clicked
		// row is part of it. In every other case only the clicked row is selected before the menu
		// is shown.
		if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
		{
			popup = new HealthPopupMenu();

			int popUpRow = healthMonitorTable.rowAtPoint(e.getPoint());
			boolean foundSelRow = false;
			int[] selRows = healthMonitorTable.getSelectedRows();
			if (selRows.length > 1)
			{
				for (int i = 0; i < selRows.length; i++)
				{
					if (popUpRow == selRows[i])
					{
						foundSelRow = true;
						break;
					}
				}
			}
			else
			{
				healthMonitorTable.setRowSelectionInterval(popUpRow, popUpRow);
			}
			if (!foundSelRow)
			{
				healthMonitorTable.setRowSelectionInterval(popUpRow, popUpRow);
			}
			popup.show(healthMonitorTable, e.getX(), e.getY());
		}

	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public CCObject[] getSelectedDesktopObjects()
	{
		// Each selected table row index is passed directly to the model's getObject.
		CCObjectTableModel model = (CCObjectTableModel) (healthMonitorTable.getModel());

		int[] rows = healthMonitorTable.getSelectedRows();
		CCObject[] objects = new CCObject[rows.length];
		for (int i = 0; i < objects.length; i++)
		{
			objects[i] = model.getObject(rows[i]);
		}
		return objects;

	}
	public void adjustmentValueChanged(AdjustmentEvent e) {
        // Reload the visible servers only once scrolling has settled.
        if (!e.getValueIsAdjusting()) {
            loadServers(e);
    }
}

	private void loadServers(AdjustmentEvent e) {
		// The scroll value is the table's y pixel at the top of the viewport. The rows at that y
		// and at y plus the viewport height bound the visible range. Example: 20-pixel rows, value
		// 400 and height 200 give start 20, end 30, and visible rows 20 to 29.
		int val = e.getValue();
		int ht = scroll.getViewport().getHeight();
		int start = healthMonitorTable.rowAtPoint(new Point(10,val));
		int end = healthMonitorTable.rowAtPoint(new Point(0,val + ht));
		int max = healthMonitorTable.getRowCount();
		
		// rowAtPoint returns -1 below the last row, so end becomes the row count when the viewport
		// reaches past the table.
		if (end == -1) end = max;
		// Previous in-view ids are unregistered and stale queued ids dropped before the new range
		// is filled.
		for (int i = 0; i < serversInViewList.size(); i++) {
			String node = (String)serversInViewList.get(i);
			MonitorServersUtil.unRegisterServerInView(node);
		}		
		serversInViewList.clear();
		queue.clear();
		int range = end - start;

		for (int i = 0; i < range; i++) {
			CCObject object = model.getObject(start + i);
			if (object instanceof CCServerHealth) {
				CCNode node = (CCNode)((CCServerHealth)object).getParent();
				if (node != null) {
					// Only nodes that are not yet initialised are queued for loading, but every
					// listed node is marked in view.
					if (node.isInit() == false) {
						queue.add(node.getId());
					}
					serversInViewList.add(node.getId());
				}
			}
		}	
		
		// Also take in up to 50 rows above and below the visible area.
		for (int i = 0; i < 50; i++) {
			// With start 20, end 30 and 100 rows, this covers rows 20 down to 1 and rows 30 to 79.
			// Row 0 is never taken by the upward test, and row start is visited a second time when
			// i is 0.
			int up = start - i;
			if (up > 0) {
				CCObject object = model.getObject(up);
				if (object instanceof CCServerHealth) {
					CCNode node = (CCNode)((CCServerHealth)object).getParent();
					if (node != null) {
						if (node.isInit() == false) {
							queue.add(node.getId());
						}
							serversInViewList.add(node.getId());							
					}
				}
			}
			int down = end + i;
			if (down < max) {
				CCObject object = model.getObject(down);
				if (object instanceof CCServerHealth) {
					CCNode node = (CCNode)((CCServerHealth)object).getParent();
					if (node != null) {
						if (node.isInit() == false) {
							queue.add(node.getId());
						}
						serversInViewList.add(node.getId());							
					}
				}
			}			
		}
		
		// Registration runs after the lists are complete, so every id gathered above is marked in
		// view.
		for (int i = 0; i < serversInViewList.size(); i++) {
			String node = (String)serversInViewList.get(i);
			MonitorServersUtil.registerServerInView(node);
		}
	}

}
