/*
 * Shows a frame with a sortable table that pairs copied alerts with copied nodes taken from the
 * objects passed in. The constructor and replaceModel run the same steps in the same order. First
 * they resolve the alerts, where a process given as the first object supplies its own. Then they
 * fill alertsList and snapshotList, and buildMonitor wraps both in an OrderedListTableModel and a
 * CCJSortableTable inside the content pane. Right-click opens an AlertsSnapshotPopupMenu,
 * double-click opens a modal properties dialog, and the window listener and dispose keep the main
 * application's snapshot window references in step with this frame.
 */
package com.obbenor.scc.client.gui.alerts;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.OrderedListTableModel;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCJTableHeader;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.SnapshotTableColumnManager;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Presents the AlertMonitor Snapshot table in its window.
 * This class builds the tableModel and table for the snapshot alert window.
 * It builds and displays the alert snapshot dialog.
 */
public class AlertsMonitorSnapshot extends JFrame implements MouseListener, Constants {
	
	/** reference to the application's ResourcesFactory */
	protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();
	
	/**
	 * The objects array exactly as passed to the constructor; replaceModel does not update it.
	 */
	protected CCObject [] nodes;
	
	/**
	 * The alerts array as passed to the constructor, before checkAlerts may replace it with a
	 * process's own alerts.
	 */
	protected CCObject [] alerts;
	
	protected CCJTable alertMonitorTable;
	
	protected AlertsSnapshotPopupMenu popup;
	
	/**
	 * Rows of the table: copies of the nodes found in the selected objects, or the proxy itself.
	 */
	private CCOrderedList snapshotList;
	
	/**
	 * Copies of the alerts, handed to the table model together with the snapshotList objects.
	 */
	private CCOrderedList alertsList;
	
	/** reference to the application's ImageLoader */
    protected transient ImageLoader imLoader = ImageLoader.getInstance();
    
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    
    /**
     * Kept so replaceModel can recreate snapshotList under the same name.
     */
    private String listName;
    
    /**
     * Kept so replaceModel can recreate alertsList under the same name; its id also names the
     * table.
     */
    private String alertsListName;
    
    OrderedListTableModel model;
    
	/**
	 * The primary constructor.
	 */
	public AlertsMonitorSnapshot(JFrame parent, String title, CCObject [] objects, CCObject [] alerts, String tableName,
				String listName, String alertsListName) {
		// Both name fields must be set before the lists are created and filled below.
		nodes = objects;
		this.alerts = alerts;
		this.listName = listName;
		this.alertsListName = alertsListName;
		snapshotList = new CCOrderedList(listName);
		alertsList = new CCOrderedList(alertsListName);
		// This reassigns only the local parameter, so the alerts field keeps the array that was
		// passed in.
		alerts = checkAlerts(objects, alerts);
		
		// Lists are filled before buildMonitor, which reads them once to build the model.
		fillAlerts(alerts);
		fillList(objects);
		buildMonitor();
	      
		addWindowListener(new SnapshotWindowListener());
		setTitle(title);
	}
	
	/**
	 * Fill the alert list with an array of alerts.
	 */
	private void fillAlerts(CCObject [] obj) {
		// A null alert array leaves alertsList empty rather than failing.
		if(obj != null) {
			for(int i=0; i<obj.length;i++) {
				// Each alert is wrapped in a new CCAlert built from the original's
				// cloneAttributes() result.
				alertsList.add(new CCAlert(obj[i].cloneAttributes()));	
		   	}
		}
	}
	
	/**
	 * Fill the alertMonitor snapshot table.
	 */
	protected void fillList(CCObject [] objects) {
		// The objects array must not be null. Nodes, groups and proxies are collected in order,
		// and any other type is skipped.
		for(int i=0; i<objects.length; i++) {
			 if (objects[i] instanceof CCNode) {
			 	fillList((CCNode) objects[i]);
     		}
	        else if (objects[i] instanceof CCGroup) {
	        	fillList((CCGroup) objects[i]);	
			}
	        else if (objects[i] instanceof CCProcess) {
	        	// A process adds its node and ends the loop, so objects after the first process
	        	// are ignored.
	        	fillList(((CCProcess)objects[i]).getNode());
		    	return;
		    }
	        else if (objects[i] instanceof ControlCenterProxy) {
			 	fillList((ControlCenterProxy)objects[i]);
			}
		}
	}
	
	/**
	 * Fill the alertMonitor snapshot table.
	 */
	protected void fillList(CCGroup group) {
		// A null group, or one whose getNodes() returns null, adds nothing.
		if (group == null) {   
			return;
		}
		CCNode[] nodes = group.getNodes();
	 	if (nodes != null) {
    	 	for (int i = 0; i < nodes.length; i++) {
    	 		fillList(nodes[i]);
	 		}
	 	}		
	}
	
	/**
	 * Fill the alertMonitor snapshot table.
	 */
	private void fillList(CCNode obj) {
		if (obj != null) {
			// The id is set separately because this constructor receives only the parent and the
			// cloned attributes.
			CCNode node = new CCNode(obj.getParent(), obj.cloneAttributes());
			node.setId(obj.getId());
			snapshotList.add(node);
		}
	}
	
	/**
	 * Fill the alertMonitor snapshot table.
	 */
	private void fillList(ControlCenterProxy obj) {
		if (obj != null) {
			// The proxy is added as the same instance, not a copy.
			snapshotList.add(obj);
		}
	}
	
	/** 
	 * Build the alertMonitor snapshot table.
	 */  
	protected final void buildMonitor() {
	 	// Any rows beyond the 5000-row maximum set below are handled by the model.
	 	model = new OrderedListTableModel(alertsList, snapshotList.getObjectArray());
		model.setMaxRows(5000);
	 	model.setComparator(CCObject.getDateAlertComparator("alert"));
	 	// On the first call alertMonitorTable is still null here, so the table is attached again
	 	// after it is built.
	 	model.setTable(alertMonitorTable);
	 	
	 	model.setSortable(true);
	  	       
		String tableName = alertsList.getId();
		// The table id is "table." followed by alertsList's id, so each list name gets its own
		// table id.
		alertMonitorTable = new CCJSortableTable("table." + tableName, model);
	    
		model.setTable(alertMonitorTable); 

		alertMonitorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	 	alertMonitorTable.setRowHeight(18);
		alertMonitorTable.addMouseListener(this);
	   	// The cast relies on CCJSortableTable supplying a CCJTableHeader.
	   	CCJTableHeader header = (CCJTableHeader) alertMonitorTable.getTableHeader();
		header.setTableColumnManager(new SnapshotTableColumnManager(alertMonitorTable, 1, 0));
	 	
		Container contentPane = getContentPane();
			
		// The content pane is cleared so that replaceModel swaps in the new table instead of
		// stacking a second scroll pane.
		contentPane.removeAll();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(new JScrollPane(alertMonitorTable), BorderLayout.CENTER);
	}
	
	/**
	 * Returns the objects for the table
	 */
	public CCObject[] getObjects() {
		return snapshotList.getObjectArray();
	}
	
	/**
	 * Return the model of the table.
	 */
	 public OrderedListTableModel getModel() {
		// After buildMonitor this is the same model held in the model field.
		return (OrderedListTableModel)alertMonitorTable.getModel();
	 }
	
		/**
     * MouseEvent handler.
     */
    public void mouseReleased(MouseEvent e) {
    	// Either check opens the menu, so a right-button release works even where the platform's
    	// popup trigger comes on press.
    	if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
			popup = new AlertsSnapshotPopupMenu(alertMonitorTable);
    		int popUpRow = alertMonitorTable.rowAtPoint(e.getPoint());
    		boolean foundSelRow = false;
    		int [] selRows = alertMonitorTable.getSelectedRows();
			// If several rows are selected and the clicked row is one of them, the selection is
			// kept so the menu acts on all of them; otherwise only the clicked row is selected.
			if(selRows.length > 1) {
				for(int i=0; i<selRows.length; i++) {
					if(popUpRow == selRows[i]) {
						foundSelRow = true;
						break;	
					}
				}
			}
			else {
				alertMonitorTable.setRowSelectionInterval(popUpRow, popUpRow);
			}
			
			if (!foundSelRow) {
				alertMonitorTable.setRowSelectionInterval(popUpRow, popUpRow);
			}
			
			popup.show(alertMonitorTable, e.getX(), e.getY());
	    }
    }

     public void mouseClicked(MouseEvent e) {
		// A double-click shows the properties of the first selected object only.
		if(e.getClickCount()== 2) {
	 		
	 		CCObject[] objects = getSelectedDesktopObjects();
	 		final CCDialog dialog =
	             new CCDialog(this,
	                 rf.getString("alertview.title.properties"), true);
	         PropertiesTableModel model = new PropertiesTableModel(objects[0]);
	       	
	      	CCJTable properties = new CCJTable("alertsproperties", model);
	         properties.setFocusable(false);

	         JPanel bttnPanel = new JPanel();
	         BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
	         
	         JButton close = new JButton(rf.getString("dialog.bttnlabel.close"));
	         close.addActionListener(
	             new ActionListener() {
	                 public void actionPerformed(ActionEvent e) {
	                     dialog.dispose();
	                 }
	             }
	     );
	         JButton help =
	             new JButton(rf.getString("dialog.bttnlabel.help"));
	         help.addActionListener(
	             new ActionListener() {
	                 public void actionPerformed(ActionEvent e) {
	                     ControlCenterMainApp.getMainApp().displayHelp("alertviewer", e);
	                 }
	             }
	         );
	         
	         bttnPanel.setLayout(box);
	         bttnPanel.add(Box.createHorizontalGlue());
	         bttnPanel.add(close);
	         bttnPanel.add(Box.createHorizontalStrut(4));
	         bttnPanel.add(help);
	         bttnPanel.add(Box.createHorizontalStrut(11));

	         dialog.getContentPane().add(new JScrollPane(properties), BorderLayout.CENTER);
	         dialog.getContentPane().add(bttnPanel, BorderLayout.SOUTH);

	         SwingUtilities.getRootPane(dialog).setDefaultButton(close);
	         
	         // A dialog still under 10 pixels wide or high is given a default size of 300 by 350.
	         if ((dialog.getSize() == null) ||
	             (dialog.getSize().width < 10) ||
	             (dialog.getSize().height < 10))
	         {
	         	dialog.setSize(300, 350);
	         }

	         dialog.setLocationRelativeTo(this);
	         // The dialog is modal, so this call returns only after it is closed.
	         dialog.setVisible(true);
	 	}
	}
   
    public void mousePressed(MouseEvent e) { }
     
    public void mouseEntered(MouseEvent e) { }
     
    public void mouseExited(MouseEvent e) { }

	/**
   	* Get the <code>CCObject</code> from the selected rows
   	* in the table.
   	*/
   	public CCObject[] getSelectedDesktopObjects() {
     	OrderedListTableModel model = (OrderedListTableModel)alertMonitorTable.getModel();
     	int[] rows = alertMonitorTable.getSelectedRows();
     	// Rows are mapped through the model in the order getSelectedRows returns them.
     	CCObject[] objects = new CCObject [rows.length];
     	for (int i = 0; i < objects.length; i++) {
     		objects[i] = model.getObject(rows[i]);
     	}
     	return objects;
   	}
    
    /**
	 * Returns the alertMonitorTable.
	 * @return JTable
	 */
	public JTable getAlertMonitorTable() {
		return alertMonitorTable;
	}
    
	public void cleanup() {
		// Removing the model as a listener of its ordered list stops list changes from reaching
		// this table.
		OrderedListTableModel model = (OrderedListTableModel)alertMonitorTable.getModel();
		model.getCcOrderedList().removeListener(model);
	}
	
	/**
	 * Sets the alertMonitorTable.
	 * @param alertMonitorTable The alertMonitorTable to set
	 */
	public void setAlertMonitorTable(CCJTable alertMonitorTable) {
		this.alertMonitorTable = alertMonitorTable;
	}
    
	/**
	 * Rebuilds both lists and the table in this same window, with the same steps as the
	 * constructor.
	 */
	public void replaceModel(CCObject [] nodes, CCObject [] alerts, String title ) {
		snapshotList = new CCOrderedList(listName);
		alertsList = new CCOrderedList(alertsListName);
		alerts = checkAlerts(nodes, alerts);	
		fillAlerts(alerts);
		fillList(nodes);
		buildMonitor();
		setTitle(title);
		// Layout is redone because buildMonitor replaced the content pane's children.
		invalidate();
		validate();
		repaint();
	}
	
	private CCObject[] checkAlerts(CCObject[] obj, CCObject[] alerts) {
		// When the first object is a process, its alerts come from a new CCProcess built from its
		// cloned attributes, and the alerts passed in are discarded.
		if(obj != null && obj.length > 0 && obj[0] instanceof CCProcess) {
      		// Object selected was a process, so the alerts are taken from it
      		CCProcess proc = (CCProcess) obj[0];
      		CCProcess p = new CCProcess(proc.getParent(), proc.cloneAttributes(), true);
      		alerts = p.getAlerts();
      	}
      	
      	return alerts;
	}
	
	/** 
	 * inherited method.
	 * Removes the AlertsMonitorSnapshot window as the active and alerts snapshot window.
	 */
	 public void dispose() {	
	 	// After the frame is released, the main application's active snapshot window and alerts
	 	// snapshot window references are cleared.
	 	super.dispose();
		ControlCenterMainApp ccMainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
		ccMainApp.removeActiveSnapshotWindow();
		ccMainApp.setAlertsSnapshotWindow(null);
	 }
	 
	/**
	 * The WindowListener
	 * @see java.awt.event.WindowAdapter
	 */
	 public class SnapshotWindowListener extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
            Window win = e.getWindow();
            // Calling dispose runs the overridden dispose above, which clears the application's
            // references to this window.
            if(win != null) win.dispose();          
        }
        
        public void windowActivated(WindowEvent e) {
         	ControlCenterMainApp ccMainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
         	// Registers this frame as the active snapshot window whenever it gains focus.
         	ccMainApp.setActiveSnapshotWindow((Window)e.getSource());	
        }
        
         public void windowDeactivated(WindowEvent e) {
         	ControlCenterMainApp ccMainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
			ccMainApp.removeActiveSnapshotWindow();        
         }
    } /* windowListener */
	 
}
