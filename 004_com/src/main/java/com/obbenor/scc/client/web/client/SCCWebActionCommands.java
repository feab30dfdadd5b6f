/*
 * Builds GWT Command objects for menu items; each factory method captures its arguments in a
 * Command that does nothing until execute() runs. Monitor commands get the singleton main panel
 * and build a key from localized labels plus node ids. They build and add a new frame only when
 * checkFrameAndShow(key) returns false, so the key decides whether an existing frame is reused.
 * Dialog commands hide the menu popup, show a dialog and center it. Several also send an RPC
 * through SCCWebClient.getService() and fill or re-center the dialog in the callback.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.obbenor.scc.client.web.client.dashboard.Dashboard;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWProcess;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;
import com.obbenor.scc.client.web.client.util.WebClientTaskConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the Command objects that are executed by the various types of menu items.
 *
 */
public class SCCWebActionCommands implements WebClientTaskConstants {

	/**
	 * Shared label source, also read by ReportRunCommand for its running message; it is set once
	 * when the class loads.
	 */
	protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
	
	/**
	 * Completed-process monitor for one node. The key is title, dash label and node id, and the
	 * same string is passed as the monitor's first argument, with type code 2.
	 */
	public static Command getCompletedActivityMonitorCommand(final String selectedNode, final MenuPopup popup){
        Command cmd = new Command() {
	        public void execute(){
	        	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
	        	String key = cp.getLabel("completedProcessViewer.title") + " " + cp.getLabel("dash") + " " + selectedNode;
	        	// When this returns true no new frame is built, so repeated clicks on the same
	        	// node produce one frame per key; the popup is hidden either way.
	        	if (!panel.checkFrameAndShow(key)) {
	        		ProcessActivityMonitor table = new ProcessActivityMonitor(key, new String[] {selectedNode}, 2);
	        		panel.addInternalFrame(table);
	        	}
	        	popup.setVisible(false);
	        }
        };
        return cmd;
    }
	
	/**
	 * Group variant: it acts only when the selection is a CCWGroup, and any other object just
	 * hides the popup.
	 */
	public static Command getGroupCompletedActivityMonitorCommand(final Object selectedNode, final MenuPopup popup){
        Command cmd = new Command() {
	        public void execute(){
	        	if(selectedNode instanceof CCWGroup){
	            	CCWGroup group = (CCWGroup)selectedNode;
	            	CCWNode[] nodes = group.getNodes();
	            	// Joins member ids for the key: nodes a, b, c give ids [a, b, c] and s "a, b,
	            	// c". A group with a null node array falls back to its own id as the single
	            	// entry.
	            	String s = "";
	            	String[] ids = null;
	            	if(nodes != null) {
	            		ids = new String[nodes.length];
	            		for(int i = 0; i < nodes.length; i++){
	        	    		ids[i] = nodes[i].getId();
	        	    		s += ids[i];
	        	    		if(i < nodes.length-1){
	        	    			s += ", ";
	        	    		}
	            		}
	            	} else {
	            		ids = new String[] {group.getId()};
	            		s = group.getId();
	            	}
	            	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
	            	// The key lists every member id, so a group with a different member set gets
	            	// its own frame.
	            	String key = cp.getLabel("completedProcessViewer.title") + " " + cp.getLabel("dash") + " " + s;
	            	if (!panel.checkFrameAndShow(key)) {
		        		ProcessActivityMonitor table = new ProcessActivityMonitor(key, ids, 2);
		        		panel.addInternalFrame(table);
	            	}
	        	}
	        	popup.setVisible(false);
	        }
        };
        return cmd;
    }
	
	/**
	 * Queued-process counterpart of the completed monitor, using the same key scheme with the
	 * queued title and type code 2 replaced by 1.
	 */
	public static Command getQueuedActivityMonitorCommand(final String selectedNode, final MenuPopup popup){
        Command cmd = new Command() {
	        public void execute(){
	        	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
	        	String key = cp.getLabel("queuedProcessViewer.title") + " " + cp.getLabel("dash") + " " + selectedNode;
	        	if (!panel.checkFrameAndShow(key)) {
    	        	ProcessActivityMonitor frame = new ProcessActivityMonitor(key, new String[] {selectedNode}, 1);
    	        	panel.addInternalFrame(frame);
	        	}
                popup.setVisible(false);
	        }
        };
        return cmd;
    }
	
	/**
	 * Same id collection as the group completed monitor, with the queued title and type code 1;
	 * non-group selections only hide the popup.
	 */
	public static Command getGroupQueuedActivityMonitorCommand(final Object selectedNode,final MenuPopup popup){
        Command cmd = new Command() {
	        public void execute(){
	        	if(selectedNode instanceof CCWGroup){
            	CCWGroup group = (CCWGroup)selectedNode;
            	CCWNode[] nodes = group.getNodes();
            	String s = "";
            	String[] ids = null;
            	if(nodes != null) {
            		ids = new String[nodes.length];
            		for(int i = 0; i < nodes.length; i++){
        	    		ids[i] = nodes[i].getId();
        	    		s += ids[i];
        	    		if(i < nodes.length-1){
        	    			s += ", ";
        	    		}
            		}
            	} else {
            		ids = new String[] {group.getId()};
            		s = group.getId();
            	}
            	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
            	String key = cp.getLabel("queuedProcessViewer.title") + " " + cp.getLabel("dash") + " " + s;
            	if (!panel.checkFrameAndShow(key)) {
		        	ProcessActivityMonitor table = new ProcessActivityMonitor(key, ids, 1);
		        	panel.addInternalFrame(table);
            	}
	        	}
                popup.setVisible(false);
	        }
        };
        return cmd;
    }
	
	/**
	 * Alert monitor for one node, with type code 3 and the alertview label in the key.
	 */
	public static Command getAlertsMonitorCommand(final String selectedNode, final MenuPopup popup){
        Command cmd = new Command() {
	        public void execute(){
	        	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
	        	String key = cp.getLabel("alertview") + " " + cp.getLabel("dash") + " " + selectedNode;
	        	if (!panel.checkFrameAndShow(key)) {
		        	AlertsMonitor frame = new AlertsMonitor(key, new String[] {selectedNode}, 3);
		        	panel.addInternalFrame(frame);
	        	}
                popup.setVisible(false);
	        }
        };
        return cmd;
    }
	
	/**
	 * Group alert monitor; ids and the joined key are built as in the other group monitors, and
	 * each member id is passed to the monitor.
	 */
	public static Command getGroupAlertsMonitorCommand(final Object selectedNode,final MenuPopup popup){
        Command cmd = new Command() {
	        public void execute(){
	        	if(selectedNode instanceof CCWGroup){
            	CCWGroup group = (CCWGroup)selectedNode;
            	CCWNode[] nodes = group.getNodes();
            	String s = "";
            	String[] ids = null;
            	if(nodes != null) {
            		ids = new String[nodes.length];
            		for(int i = 0; i < nodes.length; i++){
        	    		ids[i] = nodes[i].getId();
        	    		s += ids[i];
        	    		if(i < nodes.length-1){
        	    			s += ", ";
        	    		}
            		}
            	} else {
            		ids = new String[] {group.getId()};
            		s = group.getId();
            	}
            	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
            	String key = cp.getLabel("alertview") + " " + cp.getLabel("dash") + " " + s;
            	if (!panel.checkFrameAndShow(key)) {
		        	AlertsMonitor table = new AlertsMonitor(key, ids, 3);
		        	panel.addInternalFrame(table);
            		}
            	if(group.getId().equals("cc")){
            			//collect the ids of all known nodes for the group 'cc'
            			ArrayList l = SCCWebClient.getWebClient().getAllNodes();
                		String[] nodeIds = new String[l.size()];
                		for(int i = 0; i < l.size(); i++){
                			CCWNode node = (CCWNode)(l.get(i));
                			nodeIds[i] = node.getId();
                		}
                	}
	        	}
                popup.setVisible(false);
	        }
        };
        return cmd;
    }
	
	/**
	 * Control-center alert view: the key ends in the fixed text " Control Center" instead of ids,
	 * so one frame serves it, and the group's own id is the only monitored id. The popup is hidden
	 * only for a CCWGroup selection.
	 */
	public static Command getCCAlertsMonitorCommand(final Object selectedNode,final MenuPopup popup){
	        Command cmd = new Command() {
		        public void execute(){
		        	if(selectedNode instanceof CCWGroup){
	            	CCWGroup group = (CCWGroup)selectedNode;
	            	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
	            	String key = cp.getLabel("alertview") + " " + cp.getLabel("dash") + " Control Center";
	            	if (!panel.checkFrameAndShow(key)) {
		        		AlertsMonitor frame = new AlertsMonitor(key, new String[] {group.getId()}, 3);
		        		panel.addInternalFrame(frame);
	            	}
		        	popup.setVisible(false);
	        	}
	        }
	    };
	    return cmd;
	 }
	
	/**
	 * Handled-alerts view for one node, type code 4, keyed by the handledalertview label.
	 */
	public static Command getHandledAlertsMonitorCommand(final String selectedNode,final MenuPopup popup){
	        Command cmd = new Command() {
		        public void execute(){
		        	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
		        	String key = cp.getLabel("handledalertview") + " " + cp.getLabel("dash") + " " + selectedNode;
		        	if (!panel.checkFrameAndShow(key)) {
			        	AlertsMonitor frame = new AlertsMonitor(key, new String[] {selectedNode}, 4);
			        	panel.addInternalFrame(frame);
		        	}
	                popup.setVisible(false);
		        }
	        };
	        return cmd;
	    }
	
	/**
	 * Group handled-alerts view; it builds ids and key exactly as the other group monitors do,
	 * with type code 4.
	 */
	public static Command getGroupHandledAlertsMonitorCommand(final Object selectedNode,final MenuPopup popup){
        Command cmd = new Command() {
	        public void execute(){
	        	if(selectedNode instanceof CCWGroup){
            	CCWGroup group = (CCWGroup)selectedNode;
            	CCWNode[] nodes = group.getNodes();
            	String s = "";
            	String[] ids = null;
            	if(nodes != null) {
            		ids = new String[nodes.length];
            		for(int i = 0; i < nodes.length; i++){
        	    		ids[i] = nodes[i].getId();
        	    		s += ids[i];
        	    		if(i < nodes.length-1){
        	    			s += ", ";
        	    		}
            		}
            	} else {
            		ids = new String[] {group.getId()};
            		s = group.getId();
            	}
            	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
            	String key = cp.getLabel("handledalertview") + " " + cp.getLabel("dash") + " " + s;
            	if (!panel.checkFrameAndShow(key)) {
		        	AlertsMonitor table = new AlertsMonitor(key, ids, 4);
		        	panel.addInternalFrame(table);
            		}
	        	}
                popup.setVisible(false);
	        }
        };
        return cmd;
    }
	
	/**
	 * Control-center handled-alerts view, keyed by the fixed Control Center suffix like
	 * getCCAlertsMonitorCommand.
	 */
	public static Command getCCHandledAlertsMonitorCommand(final Object selectedNode,final MenuPopup popup){
	        Command cmd = new Command() {
		        public void execute(){
		        	if(selectedNode instanceof CCWGroup){
	            	CCWGroup group = (CCWGroup)selectedNode;
	            	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
	            	String key = cp.getLabel("handledalertview") + " " + cp.getLabel("dash") + " Control Center";
	            	if (!panel.checkFrameAndShow(key)) {
		        		AlertsMonitor frame = new AlertsMonitor(key, new String[] {group.getId()}, 4);
		        		panel.addInternalFrame(frame);
	            	}
		        	popup.setVisible(false);
	        	}
	        }
	    };
	    return cmd;
	 }
	
	
	 
	 /**
	  * Report listing for the control center. The popup may be null here, so it is checked before
	  * hiding, and hiding happens only inside the new-frame branch.
	  */
	 public static Command getReportListingViewCommand(final MenuPopup popup){
	        Command cmd = new Command() {
		        public void execute(){
		        	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
		        	String key = cp.getLabel("reportsViewer.title") + " " + cp.getLabel("dash") + " Control Center";
		        	if (!panel.checkFrameAndShow(key)) {
			        	CCMonitor frame = new CCMonitor(key, 10);
			        	panel.addInternalFrame(frame);
                		if(popup != null)
                			popup.setVisible(false);
		        	}
		        }
	        };
	        return cmd;
	    }
	 
	 /**
	  * Dashboard frame keyed by the literal "Dashboard" plus the localized dash and the Control
	  * Center suffix; a null popup is allowed.
	  */
	 public static Command getDashboardViewCommand(final MenuPopup popup){
	        Command cmd = new Command() {
		        public void execute(){
		        	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
		        	String key = "Dashboard" + " " + cp.getLabel("dash") + " Control Center";
		        	if (!panel.checkFrameAndShow(key)) {
			        	Dashboard frame = new Dashboard(key, 11);
			        	panel.addInternalFrame(frame);
                		if(popup != null)
                			popup.setVisible(false);
		        	}
		        }
	        };
	        return cmd;
	 }
	 
	 /**
	  * Delegates to ReportRunCommand, which keeps the report name and popup and polls the server
	  * until the report is ready.
	  */
	 public static Command getReportRunCommand(final String report,final MenuPopup popup){
	        Command cmd = new ReportRunCommand(report,popup);
	        return cmd;
	    }
	 
	 /**
	  * Health monitor for one node, type code 8.
	  */
	 public static Command getServerStatusMonitorCommand(final String selectedNode,final MenuPopup popup){
	        Command cmd = new Command() {
		        public void execute(){
		        	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
		        	String key = cp.getLabel("healthmonitor.title") + " " + cp.getLabel("dash") + " " + selectedNode;
		        	if (!panel.checkFrameAndShow(key)) {
			        	CCMonitor frame = new CCMonitor(key, new String[] {selectedNode}, 8);
			        	panel.addInternalFrame(frame);
		        	}
	                popup.setVisible(false);
		        }
	        };
	        return cmd;
	 }
	 
	 /**
	  * Group health monitor: it uses the member ids when the group holds nodes, and otherwise asks
	  * the web client for the ids under the group's id.
	  */
	 public static Command getGroupServerStatusMonitorCommand(final CCWObject selectedNode,final MenuPopup popup){
	        Command cmd = new Command() {
		        public void execute(){
		        	if(selectedNode instanceof CCWGroup){
		            	CCWGroup group = (CCWGroup)selectedNode;
		            	CCWNode[] nodes = group.getNodes();
		            	// Sized for the members, or 1 when there are none; that one-slot array is
		            	// replaced whenever getNodesForGrouping is called.
		            	String[] nodeIds = new String[nodes == null ? 1:nodes.length];
		            	String s = "";
		            	if(nodes != null) {
		            		for(int i = 0; i < nodes.length; i++){
		            			nodeIds[i] = nodes[i].getId();
		        	    		s += nodeIds[i];
		        	    		if(i < nodes.length-1){
		        	    			s += ", ";
		        	    		}
		            		}
		            	} else {
		            		if(group != null && group.getId() != null) {
		            			// Ids from the grouping lookup are joined the same way, e.g. [x,
		            			// y] gives "x, y".
		            			nodeIds = SCCWebClient.getWebClient().getNodesForGrouping(group.getId());
		            			for(int ii = 0; ii < nodeIds.length; ii++){
		        	    			s +=  nodeIds[ii];
		        	    			if(ii < nodeIds.length-1)
		        	    				s +=  ", ";
			            		}
		            		}
		            	}
		            	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
		            	String key = cp.getLabel("healthmonitor.title") + " " + cp.getLabel("dash") + " " + s;
		            	if (!panel.checkFrameAndShow(key)) {
			        		CCMonitor frame = new CCMonitor(key, nodeIds, 8);
			        		panel.addInternalFrame(frame);
		            	}
	                	popup.setVisible(false);
		        	}
		        }
	        };
	        return cmd;
	    }
	 
	 /**
	  * Opens the statistics criteria dialog for the nodes in the group. If the lookup returns
	  * null, the group object itself is passed as the only entry; if the group id is null, the
	  * dialog receives null.
	  */
	 public static Command getGroupSelectStatisticsCommand(final CCWObject selectedNode,final MenuPopup popup){
	        Command cmd = new Command() {
		        public void execute(){
		        	CCWObject[] nodesInGroup = null;
		        	if(selectedNode instanceof CCWGroup){
		            	CCWGroup group = (CCWGroup)selectedNode;
		            	if(group != null && group.getId() != null) {
		            		nodesInGroup = SCCWebClient.getWebClient().getNodesInGroup(group.getId());
		            		if(nodesInGroup == null) {
		            			nodesInGroup = new CCWObject[] {selectedNode};
		            		}
		            	}
		            	SCCSelectStatisticsCriteriaDialog dialog = new SCCSelectStatisticsCriteriaDialog(null, nodesInGroup, null, false);
		            	popup.setVisible(false);
		            	// The dialog is placed at the menu's last left and top position.
		            	dialog.setPopupPosition(popup.getPopupLeft(), popup.getPopupTop());
		            	dialog.show();
		        	}
		        }
	        };
	        return cmd;
	    }
	 
	 /**
	  * Server listing: serverTree picks between the server-list and server-group-list titles, and
	  * the flag is also handed to the monitor.
	  */
	 public static Command getServerListingViewCommand(final String selectedNode,final boolean serverTree,final MenuPopup popup){
	        Command cmd = new Command() {
		        public void execute(){
		        	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
		        	String key = cp.getLabel("serverlist.title") + " " + cp.getLabel("dash") + " " + selectedNode;
		        	if(!serverTree) {
		        		key = cp.getLabel("servergrouplist.title") + " " + cp.getLabel("dash") + " " + selectedNode;
		        	}
		        	// For "cc" the boolean is appended to the lookup key, e.g. key K with
		        	// serverTree true is looked up and stored as "Ktrue", and addInternalFrame
		        	// receives that key explicitly. Other nodes use the plain key.
		        	if(selectedNode.equals("cc")){
	        			if (!panel.checkFrameAndShow(key + serverTree)) {
		        			CCMonitor frame = new CCMonitor(key, new String[] {selectedNode}, 9, serverTree );
		        			panel.addInternalFrame(frame,key + serverTree);
	        			}
	        		} else{
	        			if (!panel.checkFrameAndShow(key)) {
	        				CCMonitor frame = new CCMonitor(key, new String[] {selectedNode}, 9, serverTree );
	        				panel.addInternalFrame(frame);
	        			}
	        		}
                if(popup != null)
                	popup.setVisible(false);
		        }
	        };
	        return cmd;
	    }
	 
	 /**
	  * Each run constructs a new CCMonitorLauncher for the given type; the instance is not kept.
	  */
	 public static Command getMonitorCommand(final int type){
		 return new Command() {
		     public void execute() {
			         new CCMonitorLauncher(type);			        
			    }
		 };
	}
	 
	 /**
	  * Each run constructs a new AutoRefreshSettingDialog; the instance is not kept.
	  */
	 public static Command getGUISettingCommand(){
		 return new Command() {
		     public void execute() {
			         new AutoRefreshSettingDialog();		        
			    }
		 };
	}
	 
	 /**
	  * Logout: stops the auto-refresh task and cleans up the GUI before the logoff RPC. Both
	  * outcomes then mark the client logged out and replace the content of the "slot1" element
	  * with a fresh logon panel.
	  */
	 public static Command getLogoutCommand(){
		Command cmd = new Command() {

			public void execute(){
    			SCCWebClientServiceAsync service = SCCWebClient.getService();
    		
    			AsyncCallback callback = new SCCAsyncCallBack(){
    				public void onSuccess(Object result){
    					SCCWebClient.getWebClient().setLoggedIn(false);
    					SCCCopyRightUtils.setupBlankUserLabel();
    					RootPanel.get("slot1").clear();
    					RootPanel.get("slot1").add(WebLogon.getLogon(cp.getLabel("LOGGED_OUT_SUCCESSFULLY")));
    				}
    				
    				// A failed logoff still logs the user out locally; only the message label
    				// differs from the success path.
    				public void onFailure(Throwable caught){
    	            	SCCWebClient.getWebClient().setLoggedIn(false);
    					SCCCopyRightUtils.setupBlankUserLabel();
    	            	RootPanel.get("slot1").clear();
    	    			RootPanel.get("slot1").add(WebLogon.getLogon(cp.getLabel("LOGGED_OUT")));
    				}
    			};
    			SCCWebClientAutoRefreshTask.getInstance().cancelTask();
    			SCCWebClient.getWebClient().cleanUpGUI();
    			service.logoff(callback);
			}
		};
		return cmd;
	 }
	 
	 /**
	  * Help command bound to one topic id, which is passed to displayHelp unchanged.
	  */
	 public static Command getMainHelpCommand(final String helpTopic){
		 Command cmd = new Command() {
			 public void execute(){
					SCCWebClientPropertiesUtil.displayHelp(helpTopic);
			}
		};
		return cmd;
	 }
	 
	
	/**
	 * Node properties: asks the server for a detailed node by id and shows the node it gets back.
	 * When the reply is not a CCWNode, it falls back to the menu's own object.
	 */
	public static Command getServerPropertiesCommand(final CCWObject selectedNode,final MenuPopup menuPopup){
		Command cmd = new Command() {
			
		     public void execute() {
		    		SCCWebClientServiceAsync service = SCCWebClient.getService();
		            
		            AsyncCallback callback = new SCCAsyncCallBack(){
		            	
		    			public void onSuccess(Object result){
		    				
		            		SCCWebClientNodePropertiesDialog dialog;
		            		if(result instanceof CCWNode){
		            			dialog = new SCCWebClientNodePropertiesDialog((CCWNode)result);
		            		} else{
		            			 dialog = new SCCWebClientNodePropertiesDialog(selectedNode);
		            		}
		            		
		        	    	menuPopup.setVisible(false);
		        	    	//Show the node dialog
		        	    	dialog.show();
		        	    	// Centered after show() so the offset sizes come from the rendered
		        	    	// dialog: a 1200x800 window and a 400x200 dialog give left 400 and top
		        	    	// 300.
		        	    	int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
		        	    	int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
		        	    	dialog.setPopupPosition(frameLeft, frameTop);
		            		
		            	}
		    			// The popup is hidden on failure too, and then the base callback handles
		    			// the error.
		    			public void onFailure(Throwable caught){
			        	    	menuPopup.setVisible(false);
		    				super.onFailure(caught);
		    			}
		    		};
		    		service.getDetailCCWNode(selectedNode.getId(),callback);
		        }
		   };
		return cmd;
	}
	
	/**
	 * Convenience overload that passes a null help id.
	 */
	public static Command getTableRowPropertiesCommand(final CCWObject o,final String nodeId,final String key, final int type, final MenuPopup menuPopup, final String title){
		
		return getTableRowPropertiesCommand(o,nodeId,key, type, menuPopup,title,null);
		
	}
	
	/**
	 * Row properties dialog: the dialog is shown and centered with an empty table at once, and the
	 * table is filled when getCCWObjectProperties answers.
	 */
	public static Command getTableRowPropertiesCommand(final CCWObject o,final String nodeId,final String key, final int type, final MenuPopup menuPopup, final String title, final String helpId){
		
		Command c = new Command() {
		     public void execute() {
		    	 final SCCWebPropertiesTable t = new SCCWebPropertiesTable("", "", true, true, true);
		    	 // For type 6 the table's ignore-underscore-values setting is switched off.
		    	 if(type == 6) {
			    		t.setIgnoreUnderscoreValues(false);
		         }
			    	
			    if(title != null){
			    		t.setTitle(title);
			    	}
			    	
		    	ScrollPanel sp = new ScrollPanel(t);
		    	sp.setSize("400px", "100%");
		    	t.setSize("400px", "100%");
		    	
		    	final SCCWebDialog d = new SCCWebDialog(sp,helpId);
		    	if(title != null){
		    		d.setText(title);
		    	}
		    	
		    	menuPopup.setVisible(false);
		    	//Show the dialog
		    	d.show();
	    	    SCCWebClientServiceAsync service = SCCWebClient.getService();
	            
	            AsyncCallback callback = new SCCAsyncCallBack(){
	    			public void onSuccess(Object result){
	    				
	            		// A non-empty HashMap reply is used; an empty map, null or any other type
	            		// falls back to the attributes of the row object passed in.
	            		if(result instanceof HashMap && ((HashMap)result).size() > 0){
	            			t.createLabelValueTable((HashMap)result);
	            		} else{
	               			t.createLabelValueTable(o.getAttributes());
	            		}
						
	        	    	// Re-centered after filling, because the table has changed size since the
	        	    	// first centering.
	        	    	int frameLeft = (Window.getClientWidth() - d.getOffsetWidth()) / 2;
	        	    	int frameTop = (Window.getClientHeight() - d.getOffsetHeight()) / 2;
	        	    	d.setPopupPosition(frameLeft, frameTop);
	        	    	// Height is capped: if the scroll panel renders taller than 500 pixels it
	        	    	// is fixed at 500, so the table scrolls inside it.
	        	    	int spHeight = sp.getOffsetHeight();
	        	    	if(spHeight > 500){
	        	    		sp.setSize("400px", "500px");
	        	    	}

	            	}
	    		};
	    		service.getCCWObjectProperties(nodeId,type,key,callback);
	    		
		    	// This first centering runs right after the RPC is sent, before any reply, using
		    	// the size of the dialog with its empty table.
		    	int frameLeft = (Window.getClientWidth() - d.getOffsetWidth()) / 2;
		    	int frameTop = (Window.getClientHeight() - d.getOffsetHeight()) / 2;
		    	d.setPopupPosition(frameLeft, frameTop);
		     }
		};
		return c;
	}
	
	/**
	 * Looks up the full statistics row for one event and shows its attributes; it does nothing
	 * when paramMap is null.
	 */
	public static Command getSelectStatsAndTableRowPropertiesCommand(final HashMap values,final MenuPopup menuPopup, final String title, final HashMap paramMap){
		
		Command c = new Command() {
		     public void execute() {
		    	 
		    	if(paramMap != null){
		    		// Criteria is a list of [column, operator, value] lists. Here there is one
		    		// entry, e.g. ["EVENT_ID", equalsid label, "42"].
		    		ArrayList criteria = new ArrayList();
		    		ArrayList eventIdCrit = new ArrayList();
		    		eventIdCrit.add("EVENT_ID");
		    		eventIdCrit.add(cp.getLabel("equalsid"));
		    		String eventId = (String)values.get("EVENT_ID");
		    		//can be case-sensitive
		    		if(eventId == null || eventId.length() == 0){
		    			// If both keys are absent, the value added to the criterion is null or
		    			// empty.
		    			eventId = (String)values.get("eventId");
		    		}
		    		eventIdCrit.add(eventId);
		    		criteria.add(eventIdCrit);
	    			// paramMap is the caller's map and is changed in place: criteria is set and
	    			// parmsToReturn is removed before the query.
	    			paramMap.put("criteria",criteria);
		    		paramMap.remove("parmsToReturn");
				    SCCWebClientServiceAsync service = SCCWebClient.getService();
					        
				    AsyncCallback callback = new SCCAsyncCallBack(){
				    	public void onSuccess(Object result){
				    		// Only a non-empty ArrayList reply opens a dialog; any other reply
				    		// shows nothing and leaves the popup as it was.
				    		if(result instanceof ArrayList) {
				    			ArrayList list = (ArrayList)result;
				    			if(list.size() > 0){
				    				// values is also the caller's map; it is emptied and refilled
				    				// with the first returned object's attributes, so only list
				    				// element 0 is shown.
				    				values.clear();
				    				values.putAll(((CCWObject)list.get(0)).getAttributes());
					    	    	final SCCWebPropertiesTable t = new SCCWebPropertiesTable("", "", true, true, true);
					    	    	ScrollPanel sp = new ScrollPanel(t);
					    	    	sp.setSize("400px", "400px");
					    	    	if(title != null){
					    	    		t.setTitle(title);
					    	    	}
					    	    	t.createLabelValueTable(values);
					    	    	final SCCWebDialog d = new SCCWebDialog(sp);
					    	    	if(title != null){
					    	    		d.setText(title);
					    	    	}
							    	menuPopup.setVisible(false);
							    	//Show the dialog
							    	d.show();
						    	    
						    	    int frameLeft = (Window.getClientWidth() - d.getOffsetWidth()) / 2;
						    	    int frameTop = (Window.getClientHeight() - d.getOffsetHeight()) / 2;
						    	    d.setPopupPosition(frameLeft, frameTop);
				    			}
				    		}
				    	}
				    };
				    // An empty CCWObjectCriteria is sent, and the event filter travels in paramMap
				    // instead.
				    service.getStatistics(paramMap, new CCWObjectCriteria(),callback);
		    	}
		     }
		};
		return c;
	}
	
	/**
	 * Opens the filter-criteria dialog for the selected object with type 11, placed where the menu
	 * was.
	 */
	public static Command getProcessHistoryCommand(final ArrayList criteria,final CCWObject selectedNode,final MenuPopup menuPopup){
		Command cmd = new Command() {
			
		     public void execute() {
		    	 SCCWebClientFilterCriteriaDialog dialog = new SCCWebClientFilterCriteriaDialog("paramTableSection", "nodePropsValueLabel", criteria, new CCWObject[] {selectedNode}, 11);
		    	 menuPopup.setVisible(false);
		    	 dialog.setPopupPosition(menuPopup.getPopupLeft(), menuPopup.getPopupTop());
		    	 dialog.show();
		     }
		 };
		 return cmd;
	}
	
	/**
	 * Statistics criteria dialog for a single object, seeded with the given criteria and placed
	 * where the menu was.
	 */
	public static Command getSelectStatisticsCommand(final ArrayList criteria,final CCWObject selectedNode,final MenuPopup menuPopup){
		Command cmd = new Command() {
			
		     public void execute() {
		    	 SCCSelectStatisticsCriteriaDialog dialog = new SCCSelectStatisticsCriteriaDialog(criteria, new CCWObject[] {selectedNode}, null, false);
		    	 menuPopup.setVisible(false);
		    	 dialog.setPopupPosition(menuPopup.getPopupLeft(), menuPopup.getPopupTop());
		    	 dialog.show();
		     }
		 };
		 return cmd;
	}
	
	/**
	 * Alert comments dialog built with first argument 1 and the alert's values map;
	 * getNewCommentDialogCommand builds the same dialog with 0.
	 */
	public static Command getHandleAlertDialogCommand(final HashMap values,final MenuPopup menuPopup){
		Command c = new Command() {
		     public void execute() {
		    	 SCCAlertCommentsDialog dialog = new SCCAlertCommentsDialog(1,values);
		    	 menuPopup.setVisible(false);
		    	 int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
		    	 int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
		    	 dialog.setPopupPosition(frameLeft, frameTop);
		    	 dialog.show();
		     }
		};
		return c;
	}
	
	/**
	 * Same dialog as getHandleAlertDialogCommand, but with first argument 0.
	 */
	public static Command getNewCommentDialogCommand(final HashMap values,final MenuPopup menuPopup){
		Command c = new Command() {
		     public void execute() {
		    	 SCCAlertCommentsDialog dialog = new SCCAlertCommentsDialog(0,values);
		         menuPopup.setVisible(false);
		    	 int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
		    	 int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
		    	 dialog.setPopupPosition(frameLeft, frameTop);
		    	 dialog.show();
		     }
		};
		return c;
	}
	
	/**
	 * Adapter list monitor for one node, type code 6.
	 */
	public static Command getGisAdapterMonitorCommand(final String selectedNode, final MenuPopup popup){
        Command cmd = new Command() {
	        public void execute(){
	        	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
	        	String key = cp.getLabel("table.adapterList.title") + " " + cp.getLabel("dash") + " " + selectedNode;
	        	if(!panel.checkFrameAndShow(key)){
		        	CCMonitor frame = new CCMonitor(key, new String[]{selectedNode}, 6);
		        	panel.addInternalFrame(frame);
	        	}
            	popup.setVisible(false);
	        
	        }   
        };
        return cmd;
	}
	/**
	 * Perimeter service properties: shows an empty table in a fixed 400x500 scroll area, then
	 * fills it from getGisPerimeterService and re-centers it.
	 */
	public static Command getGisPerimeterServiceDialogCommand(final String selectedNode,final String serviceName,final String title,final MenuPopup popup){

		Command c = new Command() {
		     public void execute() {
		    	 
		    		final SCCWebPropertiesTable t = new SCCWebPropertiesTable("", "", true, true, true);
			    	
			    	if(title != null){
			    		t.setTitle(title);
			    	}
			    	
		    	    ScrollPanel sp = new ScrollPanel(t);
			    	sp.setSize("400px", "500px");
			    	final SCCWebDialog d = new SCCWebDialog(sp,"perimeterServiceProperties");
			    	if(title != null){
			    		d.setText(title);
			    	}
			   	   	
			    	popup.setVisible(false);
			    	//Show the dialog
			    	d.show();
			    	
		    	    SCCWebClientServiceAsync service = SCCWebClient.getService();
		            
		            AsyncCallback callback = new SCCAsyncCallBack(){
		    			public void onSuccess(Object result){
		    				
		    				// The reply is cast to CCWObject, and its attributes become the table
		    				// rows.
		    				t.createLabelValueTable(((CCWObject)result).getAttributes());
		    				
		        	    	int frameLeft = (Window.getClientWidth() - d.getOffsetWidth()) / 2;
		        	    	int frameTop = (Window.getClientHeight() - d.getOffsetHeight()) / 2;
		        	    	d.setPopupPosition(frameLeft, frameTop);
		            	}
		    		};
		    		service.getGisPerimeterService(selectedNode,serviceName,callback);
		    		
			    	int frameLeft = (Window.getClientWidth() - d.getOffsetWidth()) / 2;
			    	int frameTop = (Window.getClientHeight() - d.getOffsetHeight()) / 2;
			    	d.setPopupPosition(frameLeft, frameTop);
		     }
			};
			return c;
		}
	/**
	 * Adapter configuration dialog for one adapter on one node; it is built, centered and then
	 * shown.
	 */
	public static Command getGisAdapterConfigurationDialogCommand(final String nodeId,final String adapterName,final MenuPopup menuPopup){
		Command c = new Command() {
		     public void execute() {
		    	 SCCWebAdapterConfigurationPropertiesDialog dialog = new SCCWebAdapterConfigurationPropertiesDialog(nodeId,adapterName);
		         menuPopup.setVisible(false);
		    	 int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
		    	 int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
		    	 dialog.setPopupPosition(frameLeft, frameTop);
		    	 dialog.show();
		     }		
		};
		return c;
	}
	
	/**
	 * Daemon list monitor for one node, type code 7; the title passed to the monitor is rebuilt
	 * from the same text as the key.
	 */
	public static Command getCeDaemonStatusMonitorCommand(final String selectedNode,final MenuPopup popup){
	        Command cmd = new Command() {
		        public void execute(){
		        	
		        	SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
		        	String key = cp.getLabel("table.ceDaemonList.title") + " " + cp.getLabel("dash") + " " + selectedNode;
		        	if(!panel.checkFrameAndShow(key)){
		        		CCMonitor frame = new CCMonitor(cp.getLabel("table.ceDaemonList.title") + " " + cp.getLabel("dash") + " " + selectedNode, new String[] {selectedNode}, 7);
		        		panel.addInternalFrame(frame);
		        	}

		            popup.setVisible(false);
		        
		        }
	        };
	        return cmd;
	}
	/**
	 * Process command dialog for one process, shown and then centered; modificationType is passed
	 * through unchanged.
	 */
	public static Command getProcessModificationCommand(final int modificationType,
			final CCWProcess proc, final MenuPopup menuPopup){

		Command c = new Command() {
		     public void execute() {
		    	
		    	 SCCWebProcessCommandsDialog dialog = new SCCWebProcessCommandsDialog(modificationType,proc);
		    	 menuPopup.setVisible(false);
		    	 dialog.show();
		   	    int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
		 	    int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
		 	    dialog.setPopupPosition(frameLeft, frameTop);
		     	}
		    
		};
		return c;
	}
	
	public static Command getCopyRightCommand(){

		Command c = new Command() {
		     public void execute() {
		    	 SCCWebDialog dialog = SCCCopyRightUtils.getCopyRightDialog();
		    	 dialog.show();
		   	    int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
		 	    int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
		 	    dialog.setPopupPosition(frameLeft, frameTop);
		     	}
		    
		};
		return c;
	}
	
	/**
	 * Tiles the main panel's frames horizontally.
	 */
	public static Command getTileHorzCommand(){

		Command c = new Command() {
		     public void execute() {
		    	 SCCWebMainPanel.getPanelInstance().tileHorz();
		     	}
		    
		};
		return c;
	}
	
	/**
	 * Pause: flattens the selection into node ids and flags whether any of them is an SNMP node,
	 * then opens PauseServerDialog with both.
	 */
	public static Command getServerPauseCommand(final Object[] selectedNodes, final MenuPopup popup){

		Command c = new Command() {
		     public void execute() {
		    	 
		    	 boolean anySNMPServer = false;
		    	 ArrayList list = new ArrayList();
		           // Entries that are neither a CCWGroup nor a CCWNode are ignored.
		           for(int i = 0; i < selectedNodes.length; i++){
		        	   
		               Object selectedNode = selectedNodes[i];
		                   if(selectedNode instanceof CCWGroup){
		                	CCWGroup group = (CCWGroup)selectedNode;
		                	CCWNode[] nodes = group.getNodes();
		                	if(nodes != null) {
		                		for(int j = 0; j < nodes.length; j++){
		                			CCWNode node = nodes[j];
		                			if(node != null){
		                				if(node.isSNMPNode()) {
		                					anySNMPServer = true;
		                				}
		                				// Null members are skipped, and ids come from each node's
		                				// "id" attribute.
		                				list.add(node.getAttribute("id"));
		                			}
		                		}
		                	}
		                	// Group "cc" also adds every node the web client knows, so a node
		                	// listed in the group and in the full list appears twice.
		                	if(group.getId().equals("cc")){
		                		ArrayList l = SCCWebClient.getWebClient().getAllNodes();
		                		String[] nodeIds = new String[l.size()];
		                		for(int j = 0; j < l.size(); j++){
		                			CCWNode node = (CCWNode)(l.get(j));
		                			if(node != null){
		                				list.add(node.getAttribute("id"));
		                				if(node.isSNMPNode()) {
		                					anySNMPServer = true;
		                				}
		                			}
		                		}
		                	}
		               } else if(selectedNode instanceof CCWNode){
		            	   list.add(((CCWNode)selectedNode).getAttribute("id"));
		            	   if(((CCWNode)selectedNode).isSNMPNode()) {
        					anySNMPServer = true;
		            	   }
		               }
		           }
		           // Copied to a String array via toString, e.g. list [n1, n2] gives ids ["n1",
		           // "n2"].
		           String[] ids = new String[list.size()];
		           for(int i = 0; i < list.size(); i++) {
		        	   ids[i] = list.get(i).toString();
		           }
		    	 new PauseServerDialog(ids, anySNMPServer);
		    	 popup.setVisible(false);
		 	   }		    
		};
		return c;
	}
	
	/**
	 * Resume mirrors pause but tracks whether every collected node is SNMP; with no nodes the flag
	 * stays true.
	 */
	public static Command getServerResumeCommand(final Object[] selectedNodes, final MenuPopup popup){

		Command c = new Command() {
		     public void execute() {
		    	 
		    	 boolean allSNMPServer = true; //stays true only if every selected server is an snmp server
		    	 ArrayList list = new ArrayList();
		           for(int i = 0; i < selectedNodes.length; i++){
		        	   
		               Object selectedNode = selectedNodes[i];
		               if(selectedNode instanceof CCWGroup){
		                	CCWGroup group = (CCWGroup)selectedNode;
		                	CCWNode[] nodes = group.getNodes();
		                	if(nodes != null) {
		                		for(int j = 0; j < nodes.length; j++){
		                			CCWNode node = nodes[j];
		                			if(node != null){
		                				if(!node.isSNMPNode()) {
		                					allSNMPServer = false;
		                				}
		                				list.add(node.getAttribute("id"));
		                			}
		                		}
		                	}
		                	// Same "cc" expansion as in pause, each added node also clearing the
		                	// all-SNMP flag when it is not SNMP.
		                	if(group.getId().equals("cc")){
		                		ArrayList l = SCCWebClient.getWebClient().getAllNodes();
		                		String[] nodeIds = new String[l.size()];
		                		for(int j = 0; j < l.size(); j++){
		                			CCWNode node = (CCWNode)(l.get(j));
		                			if(node != null){
		                				list.add(node.getAttribute("id"));
		                				if(!node.isSNMPNode()) {
		                					allSNMPServer = false;
		                				}
		                			}
		                		}
		                	}
		               } else if(selectedNode instanceof CCWNode){
		            	   list.add(((CCWNode)selectedNode).getAttribute("id"));
		            	   if(!((CCWNode)selectedNode).isSNMPNode()) {
        					allSNMPServer = false;
		            	   }
		               }
		           }
		           String[] ids = new String[list.size()];
		           for(int i = 0; i < list.size(); i++) {
		        	   ids[i] = list.get(i).toString();
		           }
		    	 new ResumeServerDialog(ids,allSNMPServer);
		    	 popup.setVisible(false);
		 	   }		    
		};
		return c;
	}
}
