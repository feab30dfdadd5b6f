/*
 * Shows processes in their own window as copies built from cloned attributes. The constructor and
 * refreshUI both start a fresh ordered list and walk the given nodes, groups or processes, adding
 * a clone of each process. Nodes supply their queued or completed processes, as mode selects.
 * buildGUI wraps that list in a sortable table model and swaps a new table into the content pane.
 * Presses and releases select the row under the pointer and show a snapshot popup on the
 * platform's popup trigger; a double click opens a properties dialog. Disposal and window focus
 * changes are reported to the main application.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.BaseAction;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCJTableHeader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.SnapshotTableColumnManager;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.Constants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * ProcessSnapshotViewer - Used for viewing list of queued and completed process snapshots
 * 
 */
public class ProcessSnapshotViewer extends JFrame implements MouseListener, Constants {
  protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();

  /**
   * Replaced on each fill; buildGUI reads it, so it must be filled before buildGUI runs.
   */
  private CCOrderedList snapshotList = null;
  private CCObject[] objects = null;
  private CCSortTableModel model = null;
  private CCJSortableTable table = null;

  protected ProcessSnapshotPopupMenu popup;

  private String tableName = null;
  private String dialogTitle = null;
  private String listName = null;

  
  /**
   * Fallback row for doPopupMenu when the table has no selection; -1 means none.
   */
  int selectedRow = -1 ;     // currently selected RowNumber
  long lastClickTime = 0;
  /**
   * Row most recently resolved by doPopupMenu or mouseDoubleClicked; each call overwrites it.
   */
  int clickedRow = -1;
  /**
   * A value other than 0 or 1 makes addProcesses(CCNode) add nothing, while dispose treats every
   * non-zero mode as completed.
   */
  private int mode; //0 for queued; 1 for completed

  public ProcessSnapshotViewer(JFrame parent, String title, CCObject[] objects, String tableName, String listName, int mode){
    super(title);
    this.tableName = tableName;
    this.listName = listName;
    this.objects = objects;
    this.mode = mode;
    this.snapshotList = new CCOrderedList(listName);  //needs to be called before fillList()
    // Filling must come before buildGUI because the table model is built over snapshotList.
    fillList(objects);
    buildGUI();
    // The listener disposes the frame on close and keeps the main app's active-window record in
    // step with focus.
    addWindowListener(new SnapshotWindowListener());
  }

  /**
   * Dispatches each element by runtime type, checking CCNode, then CCGroup, then CCProcess. A null
   * array adds nothing, and elements of any other type are skipped. Rows go into the current
   * snapshotList, so callers create a new list first.
   */
  private void fillList(CCObject[] obj) {
	    if (obj != null) {
	      for (int i = 0; i < obj.length; i++) {
	        if (obj[i] instanceof CCNode) {
	          addProcesses((CCNode)obj[i]);
	        }
	        else if (obj[i] instanceof CCGroup) {
	          addProcesses((CCGroup)obj[i]);
	        } 
	        else if (obj[i] instanceof CCProcess) {
	          addProcesses((CCProcess)obj[i]);
	        } 	        
	      }
	    }
  }

	/**
	 * Adds one new CCProcess over the original's parent and cloned attributes, passing true as
	 * every snapshot entry here does.
	 */
	protected void addProcesses(CCProcess process) {
	    if (process == null) {
	        return;
	      }
	      snapshotList.add(new CCProcess(process.getParent(), process.cloneAttributes(), true));
	    }
	
	/**
	 * Expands each group through the single-group overload; a null array adds nothing.
	 */
	protected void addProcesses(CCGroup[] groups) {
		if (groups == null) {
	        return;
	      }
	      for (int i = 0; i < groups.length; i++) {
	        addProcesses(groups[i]);
	      }

	}

	protected void addProcesses(CCGroup group) {
		if (group == null) {
	        return;
	      }
	      // The node array is iterated without a null check, so the group must return an array;
	      // each node then adds processes according to mode.
	      CCNode[] nodes = group.getNodes();
	      for(int i=0; i<nodes.length; i++) {
	        addProcesses(nodes[i]);
	      }
	}


	protected void addProcesses(CCNode node) {
	    if (node == null) {
	        return;
	      }
	      CCObject parent = null;
	      CCProcess[] processes = null;
	      // Mode 1 reads completed processes and mode 0 reads queued ones; any other mode leaves
	      // processes null.
	      if (mode == 1) {
			  processes = node.getCompletedProcesses();
	      }
	      else if (mode == 0) {
			  processes = node.getProcesses();
	      }
	      
	      // skip processes that appear more than once
	      ArrayList list = new ArrayList();
	      boolean ignore = false;
	      // Duplicates are found by reference identity (==), not equals, keeping the first
	      // sighting: [a, b, a] becomes [a, b].
	      for(int j = 0; processes != null && j<processes.length; j++){
	    	  CCProcess process = processes[j];
	    	  ignore = false;
	    	  for(int k =0; k<list.size(); k++){
	    		  CCProcess p =(CCProcess) list.get(k);
	    		  if(p == process){
	    			  ignore = true;
	    			  break;
	    		  }
	    	  }
	    	  if(!ignore){
	    		  list.add(process);
	    	  }
	      }

	      if (processes != null) {
	          for (int j=0; j<list.size(); j++) {
	            // Each distinct process is copied the same way as in the single-process overload.
	            snapshotList.add(new CCProcess(((CCProcess)list.get(j)).getParent(), ((CCProcess)list.get(j)).cloneAttributes(), true));
	          }
	      }
	      
	
	}
	
	/**
	 * Replaces the rows entirely instead of updating them: a new list, a fresh fill and a rebuilt
	 * table. invalidate, validate and repaint make Swing lay out and redraw the replaced content
	 * pane.
	 */
	public void refreshUI(String title, CCObject[] objects) {
		this.objects = objects;
		setTitle(title);
		
		// A fresh list drops the old rows; refilling the old list would append every process a
		// second time.
		snapshotList = new CCOrderedList(listName);//needs to be called before fillList()
		fillList(objects);
		
		buildGUI();
		invalidate();
		validate();
		repaint();		
	}
	
	/**
	 * Returns the table from the latest buildGUI; after refreshUI a previously returned table is
	 * no longer the one on screen.
	 */
	public CCJTable getSnapshotViewerTable() {
		return table;
	}
	/**
	 * Each call builds a new model and table over the current snapshotList and installs them in
	 * the content pane.
	 */
	public void buildGUI()  {
	    model = new CCSortTableModel(tableName, snapshotList);
	    model.setTable(table);
	    model.setSortable(true);
	    table = new CCJSortableTable(tableName,model);

	    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    table.setRowHeight(18);
	    // This viewer is the table's mouse listener, so clicks on rows reach the handlers below.
	    table.addMouseListener(this);

	    CCJTableHeader header = (CCJTableHeader)table.getTableHeader();
	    header.setTableColumnManager(new SnapshotTableColumnManager(table, 0, 0));

	    Container contentPane = getContentPane();
	    // Clears the scroll pane from an earlier build so a refresh shows only the new table.
	    contentPane.removeAll();
	    contentPane.setLayout(new BorderLayout());
		contentPane.add(new JScrollPane(table),BorderLayout.CENTER);
	    
	  }

	  public int getMode() {
		  return mode;
	  }

	  public void mouseClicked(MouseEvent e) {
		  // Only a click count of exactly 2 acts, and the dialog shows the first entry of
		  // getSelectedRows.
		  if (e.getClickCount() == 2) {
			  CCObject[] objects = getSelectedDesktopObjects();
			  if (objects.length == 0) {
				  return;
			  }
			  // The cast holds because fillList only ever adds CCProcess clones.
			  ProcessProperties properties = new ProcessProperties(this, (CCProcess)objects[0]);
			  properties.setLocationRelativeTo(this);
			  Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			  // The position centres a box the size of this viewer, not of the dialog: on a
			  // 1920x1080 screen with an 800x600 viewer, x = 960 - 400 = 560 and y = 540 - 300 =
			  // 240. This overrides setLocationRelativeTo above.
			  final int x = dim.width / 2 - this.getWidth() / 2;
			  final int y = dim.height / 2 - this.getHeight() / 2;
			  properties.setLocation(x, y);
			  properties.setVisible(true);
		  }

	  }

	  /**
	   * Selecting on both press and release means that whichever event carries the popup trigger,
	   * doPopupMenu reads the row under the pointer; a point outside all rows (-1) keeps the old
	   * selection.
	   */
	  public void mousePressed(MouseEvent e) {

		  int rowNum = table.rowAtPoint(new Point(e.getX(), e.getY()));
		  if (rowNum >= 0) {
			  table.setRowSelectionInterval(rowNum, rowNum);
		  }

		  if (e.isPopupTrigger()) {
			  doPopupMenu(e);
		  }
	  }
	  
	  public void mouseReleased(MouseEvent e) {
		  int rowNum = table.rowAtPoint(new Point(e.getX(), e.getY()));
		  if (rowNum >= 0) {
			  table.setRowSelectionInterval(rowNum, rowNum);
		  }

		  if (e.isPopupTrigger()) {
			  doPopupMenu(e);
		  }
	  }

	  /**
	   * clickedRow is taken from the current table selection on each call. The fallback applies
	   * only while it is negative.
	   */
	  public void doPopupMenu(MouseEvent e) {

		  // fall back to the table selection, then the previously selected row
		  clickedRow = table.getSelectedRow();
		  if (clickedRow < 0){
			  clickedRow = selectedRow;
		  }
		  if (clickedRow < 0){
			  return ;
		  }
		  CCProcess object = null;
		  TableModel processModel = table.getModel();
			
		  // Only a CCSortTableModel yields an object; any other model leaves object null, and no
		  // menu is shown.
		  if (processModel instanceof CCSortTableModel) {
			  CCSortTableModel model = (CCSortTableModel)processModel;
			  object = (CCProcess)model.getObject(clickedRow);
	 		}
		  
		  if (object == null)
		  {
			  return;
		  }

		  // A new menu is built for each trigger, so its export action is bound to the current
		  // table, which refreshUI may have replaced.
		  ProcessSnapshotPopupMenu popup = new ProcessSnapshotPopupMenu(table);

		  popup.show(this.table, e.getX(), e.getY());

	  }

	  /**
	   * This is not a MouseListener method, so it runs only when called directly. It narrows the
	   * selection to the current row and then fires the factory's processProperties action with
	   * this frame as the source.
	   */
	  public void mouseDoubleClicked(MouseEvent e) {
		  clickedRow = table.getSelectedRow();
		  if (clickedRow >= 0) {
			  table.clearSelection();
			  table.getSelectionModel().setSelectionInterval(clickedRow, clickedRow);
		  }
		  BaseAction handler = ActionFactory.getInstance().getAction("processProperties");
		  if (handler != null) {
			  handler.actionPerformed(new ActionEvent(this, 0, "Properties"));
		  }

	  }

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
		
		/**
		 * Maps each selected row through the model in selection order; with no selection it
		 * returns an empty array, which mouseClicked checks. The cast requires the table model to
		 * be a CCObjectTableModel.
		 */
		public CCObject[] getSelectedDesktopObjects() {
		    CCObjectTableModel model = (CCObjectTableModel)table.getModel();
		    int[] rows = table.getSelectedRows();
		    CCObject[] objects = new CCObject[rows.length];
		    for(int i=0; i<objects.length; i++) {
		      objects[i] = model.getObject(rows[i]);
		    }
		    return objects;
		  }
		
		 /**
		  * After the frame is released, clears the main app's active snapshot window and then,
		  * according to mode, its queued (0) or completed (any other value) snapshot window
		  * reference.
		  */
		 public void dispose() {
			    super.dispose();
			    ControlCenterMainApp ccMainApp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
			    ccMainApp.removeActiveSnapshotWindow();
			    if (this.getMode() == 0) {
			    	ccMainApp.setQueuedProcessSnapshotWindow(null);
			    }
			    else {
			    	ccMainApp.setCompletedProcessSnapshotWindow(null);
			    }
			    
			  }
		 
		  /**
		   * windowClosing disposes the window, which runs the dispose override above; activation
		   * and deactivation set and clear the main app's active snapshot window.
		   */
		  public class SnapshotWindowListener extends WindowAdapter{
			  
				public void windowClosing(WindowEvent e){
					Window win = e.getWindow();
					if (win != null) {
					    win.dispose();
					}
				}
				public void windowActivated(WindowEvent e) {
				    ControlCenterMainApp ccMainApp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
				    // The source is cast to Window; under the constructor's registration it is
				    // this viewer.
				    ccMainApp.setActiveSnapshotWindow((Window)e.getSource());
				  }

				  public void windowDeactivated(WindowEvent e) {
				    ControlCenterMainApp ccMainApp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
				    ccMainApp.removeActiveSnapshotWindow();
				  }
		  }
}
