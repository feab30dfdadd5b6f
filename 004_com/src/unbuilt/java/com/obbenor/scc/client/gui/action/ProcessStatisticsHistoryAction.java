/*
 * Opens a statistics viewer over process history for the current selection. The viewer is driven
 * by a where clause that ProcessViewer.getHistoryQuery builds. canDoAction requires a nonzero
 * managed node limit. It then accepts either a tree selection that passes checkIfOkToDoAction,
 * when the action was built with an action name, or a single desktop process or alert-linked
 * process of known node type. actionPerformed takes one of three routes: a snapshot window
 * selection, selected tree servers turned into Server and File Agent criteria, or the row or alert
 * selected in the current desktop window. Each route passes the returned query parts to
 * showStatisticsViewer and skips that call when the where clause is blank.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.alerts.AlertsMonitor;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.process.ProcessHistoryViewer;
import com.obbenor.scc.client.gui.process.ProcessSnapshotViewer;
import com.obbenor.scc.client.gui.process.ProcessViewer;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCFileAgentNode;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

public class ProcessStatisticsHistoryAction extends BaseAction {
/**
 * Null when built with the no-argument constructor. That sends actionPerformed to the
 * desktop-window route and stops a tree selection alone from enabling the action.
 */
String ACTION = null;
    
	public ProcessStatisticsHistoryAction() {
		super("historyStats");
	}
	
	/**
	 * The given name serves both as the BaseAction name and as ACTION, which picks the route in
	 * actionPerformed.
	 */
	public ProcessStatisticsHistoryAction(String ACTION_HISTORY) {
		super(ACTION_HISTORY);
		ACTION = ACTION_HISTORY;
	}
	

	public boolean canDoAction() {
		
		// Stores the tree selection in the inherited objects field. If the tree check below fails,
		// the field is overwritten with the desktop selection.
		objects = ControlCenterMainApp.getSelectedTreeObjects();
		
		try {
			// A zero limit disables the action. A CCException from the limit query is swallowed,
			// so the selection checks still decide.
			if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) return false;
		} catch (CCException e) {
			
		}
		
		
		// Only an action built with a name can be enabled by a tree selection alone. Otherwise the
		// desktop selection must qualify.
		if(ACTION != null && checkIfOkToDoAction(objects))
			return true;
		
		objects = ControlCenterMainApp.getSelectedDesktopObjects();
		
		if (objects.length == 1) {
            
            CCProcess proc = null;
            if (objects[0] instanceof CCProcess) {
                proc = (CCProcess)objects[0];
            }
            // An alert qualifies through the process it carries for filtering, and that process
            // then stands in for proc.
            if (objects[0] instanceof CCAlert && ((CCAlert)objects[0]).getProcessForFilter() != null) {
                proc = ((CCAlert)objects[0]).getProcessForFilter();
            }
            // The process also needs a known node type, because actionPerformed reads that type to
            // build the query.
            if (proc != null && proc.knownNodeType()) return true;
        }
		
		return false;
	}
    
    public void actionPerformed(ActionEvent e) {
        // Runs the checks again at the moment of the action, which also refreshes the shared
        // objects field.
        if (!isAllowed() || !canDoAction()) return;
        String nodeType = null;
        
        if(ACTION != null){
        	if(ACTION.equals("snapshotHistoryProcess")) {
        		Window win = ControlCenterMainApp.getMainApp().getActiveSnapshotWindow();
                if (win != null && win instanceof ProcessSnapshotViewer) {
                	ArrayList criteriaList = new ArrayList();
                	// The first selected snapshot object is cast to CCProcess, so this route
                	// expects the snapshot selection to begin with a process.
                	this.objects = ((ProcessSnapshotViewer)win).getSelectedDesktopObjects();
                	CCProcess process = (CCProcess)this.objects[0];
                	nodeType = process.getNode().getType();
                    // The returned array holds the where clause at index 0 and an integer row
                    // limit as text at index 1. Indexes 2 and 3 are passed on to the viewer
                    // unchanged.
                    String[] queryparams = ProcessViewer.getHistoryQuery(process, (ProcessSnapshotViewer)win, criteriaList, nodeType, "historyStats", false);
                    String where = queryparams[0];
                    if (where != null && where.trim().length() > 0) {
                        ControlCenterMainApp.getMainApp().showStatisticsViewer((ProcessSnapshotViewer)win, null, where, Integer.parseInt(queryparams[1]), queryparams[2], criteriaList, queryparams[3]);
                    }
                }
        	}
        	else {
        		
        		ArrayList criteriaList = new ArrayList();
        		ArrayList defaultDateCriteria = new ArrayList();
        		defaultDateCriteria.add("Date/Time");
        		defaultDateCriteria.add("Greater than");
        		defaultDateCriteria.add("Today 0:00 "+CCTimeZones.getPrefTimeZoneId());
        		// Re-reads the tree selection, which canDoAction may have replaced with desktop
        		// objects.
        		objects = ControlCenterMainApp.getSelectedTreeObjects();
        		// Collect the selected server ids as a pipe-separated list
                if (objects != null && objects.length > 0) {
                    StringBuffer sb = new StringBuffer();
                    StringBuffer fa = new StringBuffer();

                    // Separators are added between entries and between a group's nodes. For
                    // example, a group holding nodes A and B followed by node C gives "A|B|C": A,
                    // "|", B, then "|" because the group is not last, then C with no trailing
                    // pipe.
                    for (int i = 0; i < this.objects.length; i++) {
                        if (objects[i] instanceof CCGroup) {
                            CCNode [] nodes = ((CCGroup) objects[i]).getNodes();
                            for (int j=0; j<nodes.length; ++j) {
                                sb.append(nodes[j].getId());
                                if (j < nodes.length - 1)
                                    sb.append("|");
                            }
                            if (i < this.objects.length - 1)
                                sb.append("|");
                        } else if (objects[i] instanceof CCNode) {
                            sb.append(objects[i].getId());
                            if (i < this.objects.length-1) {
                                sb.append("|");
                            }
                            // nodeType ends up as the type of the last node or file agent in the
                            // selection. Groups leave it unchanged.
                            nodeType = ((CCNode)objects[i]).getType();
                        } else if (objects[i] instanceof CCFileAgentNode) {
                            // For a file agent, the server id comes from its "node" attribute,
                            // while the agent's own id goes into the separate fa list.
                            sb.append(objects[i].getAttribute("node"));
                            if(i < this.objects.length-1) {
                                sb.append("|");
                            }
                            nodeType = "FILE_AGENT";
                            if (fa.length() > 0) {
                                fa.append("|");
                            }
                            fa.append(objects[i].getId());
                        }
                    }
                    
                   // Each criterion is a three-item list of field, operator and value. The servers
                   // are matched as one pipe-separated value.
                   ArrayList c = new ArrayList();
                   c.add("Server");
                   c.add("Equals");
                   c.add(sb.toString());
                   criteriaList.add(c);
                    
                        // When any file agent was selected, results are narrowed to those agent
                        // names and to message ids matching the CCFA* wildcard.
                        if(fa.length() > 0) {
                        	ArrayList f = new ArrayList();
                            f.add("File Agent Name");
                            f.add("Matches");
                            f.add(fa.toString());
                            criteriaList.add(f);
                            
                            ArrayList m = new ArrayList();
                            m.add("Message ID");
                            m.add("Wildcard");
                            m.add("CCFA*");
                            criteriaList.add(m);
                        }
                    	
                    }
                
                // Uses the criteria-only form of getHistoryQuery with the default statistics row
                // limit, since there is no single process to query from.
                String[] queryparams = ProcessViewer.getHistoryQuery(criteriaList, nodeType, "historyStats", ProcessViewer.DEFAULT_MAX_STAT_ROWS_STR, false);
                String where = queryparams[0];
                if (where != null && where.trim().length() > 0) {
                	where = where.replace('|', ',');
                ControlCenterProxy.getInstance();
    			JFrame jframe = ControlCenterMain.getMainApp();
                    ControlCenterMainApp.getMainApp().showStatisticsViewer(jframe, null, where, Integer.parseInt(queryparams[1]), queryparams[2], criteriaList, queryparams[3]);
                }
        	}
        }
        else {
        
        // With no action name, the query comes from whatever desktop window is current.
        CCInternalFrame frame = ControlCenterMainApp.getCurrentDesktopWin();
        
        if ( frame instanceof ProcessViewer || frame instanceof ProcessHistoryViewer) {
        	 ArrayList criteriaList = new ArrayList();
        	
        CCObject object = null;
        if (frame instanceof ProcessViewer) {
        	// Reads the object in the selected row of the viewer's current table through its
        	// CCObjectTableModel.
        	object = ((CCObjectTableModel)((ProcessViewer)frame).getCurrentTable().getModel()).getObject(((ProcessViewer)frame).getCurrentTable().getSelectedRow());
        }
        else {
        	object = ((CCObjectTableModel)((ProcessHistoryViewer)frame).getCurrentTable().getModel()).getObject(((ProcessHistoryViewer)frame).getCurrentTable().getSelectedRow());
        }
        // Falls back to "CD" when the row object is not a process and so has no node to read a
        // type from.
        nodeType = "CD";
        if (object instanceof CCProcess)
            nodeType = ((CCProcess)object).getNode().getType();
        String[] queryparams = ProcessViewer.getHistoryQuery(object, ControlCenterMain.getMainApp(), criteriaList, nodeType, "historyStats", false);
        String where = queryparams[0];
        
        if (where != null && where.trim().length() > 0) {
        	
        	JFrame jframe = ControlCenterMain.getMainApp();
            ControlCenterMainApp.getMainApp().showStatisticsViewer(jframe, null, where, Integer.parseInt(queryparams[1]), queryparams[2], criteriaList, queryparams[3]);
        }
        
        
        }
        else if (frame instanceof AlertsMonitor) {
        	ArrayList criteriaList = new ArrayList();
            CCObject[] objects = ((AlertsMonitor)frame).getSelectedDesktopObjects();
            
            
            
            // Acts only on exactly one selected alert, and only if that alert carries a process of
            // known node type.
            if (objects.length == 1 && objects[0] instanceof CCAlert) {
                CCAlert alert = (CCAlert)objects[0];
                
                if (alert.getProcessForFilter() != null && alert.getProcessForFilter().knownNodeType()) {
                    nodeType = alert.getProcessForFilter().getNode().getType();
                    String[] queryparams = ProcessViewer.getHistoryQuery(alert.getProcessForFilter(), ControlCenterMain.getMainApp(), criteriaList, nodeType, "historyStats", false);
                    String where = queryparams[0];
                    if (where != null && where.trim().length() > 0) {
                    	JFrame jframe = ControlCenterMain.getMainApp();
                        ControlCenterMainApp.getMainApp().showStatisticsViewer(jframe, null, where, Integer.parseInt(queryparams[1]), queryparams[2], criteriaList, queryparams[3]);
                    }
                }
                
            }
        }
        
        }
    }
	/**
	 * Returns true for a null, empty or single-object selection. For several objects it returns
	 * false as soon as a group appears or two node types differ. Objects that are neither groups
	 * nor nodes are ignored. For nodes typed X, X, Y, the loop stops at the third node with false.
	 */
	private boolean checkIfOkToDoAction(CCObject[] objects) {
		boolean ok = true;
		if(objects != null && objects.length > 1) {
			String curType = null;
			for (int i = 0; i < objects.length && ok; i++) {
				if (objects[i] instanceof CCGroup) {
					ok = false;
				}
				else if (objects[i] instanceof CCNode) {
					String type = ((CCNode) objects[i]).getType();
					// Each node is compared only with the node seen just before it, since curType
					// is overwritten after every comparison.
					if (curType != null) {
						if (!curType.equals(type)) {
							ok = false;
						}
					}
					curType = type;
				}	
			}
		}
		return ok;
	}

}
