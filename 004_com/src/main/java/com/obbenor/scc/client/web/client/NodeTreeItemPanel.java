/*
 * Builds one row of the node tree from an optional status icon, an optional activity icon and an
 * optional text widget. When the text is a link, clicking it opens a popup menu of monitor and
 * control commands chosen by whether the object is a node, an ordinary group or the "cc" group.
 * Hovering restyles the link depending on whether statusKey contains "stopped". statusKey is
 * shared by the hover listener and setImageStatus, so status changes also affect later hover
 * styling. constructPanel must run before the setters: until then the images are null and the
 * setters do nothing.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Node tree item with status and activity images and a clickable text
 * that opens the node's action menu.
 */
public class NodeTreeItemPanel extends HorizontalPanel {
    // reference to the client properties
    protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();

	/**
	 * Stays null when constructPanel got no img1Key; setImageStatus is then a no-op.
	 */
	private Image statusImg;
	/**
	 * Compared against new keys to skip redundant updates, and searched for "stopped" by the hover
	 * listener at event time.
	 */
	private String statusKey;
	private Image activityImg;
	/**
	 * Not set by constructPanel, so the first setActivityStatus call always updates the image URL.
	 */
	private String activityKey;
	/**
	 * An HTML widget when the text is a link, otherwise a plain Label. setImageStatus restyles
	 * only the HTML case. It is null when nodeText was null.
	 */
	private Label textWidget;

    /**
     * Keys are upper case and the values only mark membership. Group ids are upper-cased before
     * lookup, so "ftp" matches "FTP".
     */
    public static Map VALID_GROUPS = new HashMap();  // group types that select statistics applies to
    static {
        VALID_GROUPS.put("CD", "1");
        VALID_GROUPS.put("CE", "1");
        VALID_GROUPS.put("GIS", "1");
        VALID_GROUPS.put("FTP","1");
    }

    CCWObject object;


	/**
	 * Adds the status image, the activity image and the text in that order, each only when its
	 * argument is non-null. makeLink decides whether nodeText becomes clickable HTML that opens
	 * the menu.
	 */
	public void constructPanel(final CCWObject object, String img1Key, String img2Key, String nodeText, boolean makeLink, boolean serverDown) {
		this.object = object;

		if (img1Key != null) {
			statusKey = img1Key;
			statusImg = new Image(img1Key);
			this.add(statusImg);
		}

		if (img2Key != null) {
			activityImg = new Image(img2Key);
			this.add(activityImg);
		}

		if (nodeText != null) {
			if (makeLink) {
				HTML link = new HTML(nodeText);
				// Sets the initial link style. The hover listener later switches styles based on
				// statusKey rather than serverDown.
				if (serverDown) {
					link.setStyleName("nodeTreeItem-serverDown");
				} else {
					link.setStyleName("nodeTree-item");
				}
				link.addClickListener(new ClickListener() {
					public void onClick(Widget sender) {
					    setupNodeTreeMenu(sender, object);
					}
				});
				textWidget = link;
				this.add(link);
			} else {
				Label label = new Label(nodeText);
				// Clicks on the non-link label are received but do nothing.
				label.addClickListener(new ClickListener() {
					public void onClick(Widget sender) {
					}
				});
				textWidget = label;
				label.setStyleName("nodeTree-nolink");
				this.add(label);
			}
			// Only linked text gets hover restyling.
			if (makeLink) {
				textWidget.addMouseListener(this.getColumnLabelMouseListener());
			}
		}
	}

	/**
	 * Builds and shows the action menu for the clicked node or group.
	 *
	 * @param sender the clicked label
	 * @param object the node or group the label belongs to
	 */
	public static void setupNodeTreeMenu(Widget sender, CCWObject object) {
	    // GWT's HTML widget extends Label, so link clicks pass this test. Any other sender
	    // produces no menu.
	    if (sender instanceof Label) {
            Label link = (Label) sender;            
            // Node commands are keyed by the label's displayed text, while group commands receive
            // the object itself.
            String selectedNode = link.getText();
    		MenuPopup popup = new MenuPopup();
    		boolean showMenu = true;
	
	        // True when getTabIndex() of the main panel's tab panel returns 0. For groups it
	        // selects the server list label over the server group label.
	        boolean serverTree =
	            SCCWebMainPanel.getPanelInstance().getTabPanel().getTabIndex() == 0;
	        
    		// Every command is created before the object's kind is checked; only those added to
    		// the menu below can be reached.
    		Command queuedCmd =
    		    SCCWebActionCommands.getQueuedActivityMonitorCommand(selectedNode, popup);
    		
    		Command groupQueuedCmd =
    		    SCCWebActionCommands.getGroupQueuedActivityMonitorCommand(object, popup);
    		
    		Command completedCmd =
                SCCWebActionCommands.getCompletedActivityMonitorCommand(selectedNode, popup);
    		
    		
    		Command groupCompletedCmd =
                SCCWebActionCommands.getGroupCompletedActivityMonitorCommand(object, popup);
            
    		Command nodePropertiesCmd =
	            SCCWebActionCommands.getServerPropertiesCommand(object, popup);
    		    
    		Command activeAlertsCmd =
                SCCWebActionCommands.getAlertsMonitorCommand(selectedNode, popup);
            
	        Command groupActiveAlertsCmd =
                SCCWebActionCommands.getGroupAlertsMonitorCommand(object, popup);
	        
    		Command handledAlertsCmd =
                SCCWebActionCommands.getHandledAlertsMonitorCommand(selectedNode, popup);
	        
	        Command groupHandledAlertsCmd =
                SCCWebActionCommands.getGroupHandledAlertsMonitorCommand(object, popup);
	        
	        Command ccActiveAlertsCmd =
                SCCWebActionCommands.getCCAlertsMonitorCommand(object, popup);
            
	        Command ccHandledAlertsCmd =
	            SCCWebActionCommands.getCCHandledAlertsMonitorCommand(object, popup);
            
	        Command processHistoryCmd = 
	            SCCWebActionCommands.getProcessHistoryCommand(null, object, popup);
	        
	        Command selectStatisticsCmd = 
                SCCWebActionCommands.getSelectStatisticsCommand(null, object, popup);
	        
	        Command gisAdaptersCmd =
                SCCWebActionCommands.getGisAdapterMonitorCommand(selectedNode, popup);
	        
	        Command ceDaemonStatusCmd =
	            SCCWebActionCommands.getCeDaemonStatusMonitorCommand(selectedNode, popup);
	
	        Command serverStatusCmd =
	            SCCWebActionCommands.getServerStatusMonitorCommand(selectedNode, popup);
    		
            Command groupServerStatusCmd =
	            SCCWebActionCommands.getGroupServerStatusMonitorCommand(object, popup);
    		
            Command groupSelectStatisticsCmd = 
                SCCWebActionCommands.getGroupSelectStatisticsCommand(object, popup);
                
    		Command pauseServersCmd =
                SCCWebActionCommands.getServerPauseCommand(new Object[] { object }, popup);
    		
            Command resumeServersCmd =
                SCCWebActionCommands.getServerResumeCommand(new Object[] { object }, popup);
    		
            // object must be non-null here, since getId() is called unconditionally.
            Command serverListingViewCmd =
                SCCWebActionCommands.getServerListingViewCommand(object.getId(), serverTree, popup);

            MenuBar menu = new MenuBar(true /* vertical */);
    		// Node menu: FTP and CE nodes skip the queued viewer, GIS nodes add the adapter
    		// listing, and nodes of type CE_UNIX add the daemon listing. For example, a GIS node
    		// whose node type is not CE_UNIX gets 12 items.
    		if (object instanceof CCWNode) {
    	        menu.addItem(cp.getLabel("action.activeAlertsMonitor.name"), activeAlertsCmd);
    	        menu.addItem(cp.getLabel("action.handledAlertsMonitor.name"), handledAlertsCmd);
    	        if (!(object.getType()).equals("FTP") && !(object.getType()).equals("CE")) {
    	            menu.addItem(cp.getLabel("action.queuedProcessViewer.name"), queuedCmd);
    	        }
                menu.addItem(cp.getLabel("action.completedProcessViewer.name"), completedCmd);
                menu.addItem(cp.getLabel("action.historyProcess.name"),processHistoryCmd);
                menu.addItem(cp.getLabel("action.historyStats.name"),selectStatisticsCmd);
		        if (((CCWNode)object).getType().equals("GIS")) {
		            menu.addItem(cp.getLabel("action.gisAdapterListing.name"), gisAdaptersCmd);
	            }
		        if(SCCWebClientPropertiesUtil.getNodeType((CCWNode)object).equals("CE_UNIX")) {		        
	                menu.addItem(cp.getLabel("action.ceDaemonListing.name"),
	                	ceDaemonStatusCmd);
		        }
		        menu.addItem(cp.getLabel("action.healthMonitor.name"), serverStatusCmd);
				menu.addItem(cp.getLabel("action.processProperties.name"), nodePropertiesCmd);			
    		    menu.addItem(cp.getLabel("action.pauseNode.name"), pauseServersCmd);   	    
    		    menu.addItem(cp.getLabel("action.resumeNode.name"), resumeServersCmd);   	    
    		    menu.addItem(cp.getLabel("action.serverListView.name"), serverListingViewCmd);
    		} else if (object instanceof CCWGroup) {
    		    String id = object.getId();
    			// Ordinary groups with at least one node get the full group command list. Empty
    			// groups get only the list or group view entry.
    			if (!id.equals("cc")) {
                    if (((CCWGroup) object).getNodes().length > 0) {
                        menu.addItem(cp.getLabel("action.activeAlertsMonitor.name"), groupActiveAlertsCmd);
                        menu.addItem(cp.getLabel("action.handledAlertsMonitor.name"), groupHandledAlertsCmd);
                        menu.addItem(cp.getLabel("action.queuedProcessViewer.name"), groupQueuedCmd);
                        menu.addItem(cp.getLabel("action.completedProcessViewer.name"), groupCompletedCmd);
                        menu.addItem(cp.getLabel("action.historyProcess.name"),processHistoryCmd);
                        // Statistics are offered only for group ids whose upper-case form is a
                        // VALID_GROUPS key. For example, "gis" qualifies and "cd2" does not.
                        if(id!= null && VALID_GROUPS.containsKey(id.toUpperCase())) {    
                           menu.addItem(cp.getLabel("action.historyStats.name"),groupSelectStatisticsCmd);
                        }
                	    menu.addItem(cp.getLabel("action.healthMonitor.name"), groupServerStatusCmd);	
                        menu.addItem(cp.getLabel("action.pauseNode.name"), pauseServersCmd);
                        menu.addItem(cp.getLabel("action.resumeNode.name"), resumeServersCmd);
                        if (serverTree) {
                            menu.addItem(cp.getLabel("action.serverListView.name"), serverListingViewCmd);
                        } else {
                            menu.addItem(cp.getLabel("action.serverGroupView.name"), serverListingViewCmd);
                        }
            		} else {
                		if (serverTree) {
                            menu.addItem(cp.getLabel("action.serverListView.name"), serverListingViewCmd);
                		} else {
                            menu.addItem(cp.getLabel("action.serverGroupView.name"), serverListingViewCmd);
                		}
            		}
    			} else if (id.equals("cc")) {
                    menu.addItem(cp.getLabel("action.activeAlertsMonitor.name"), ccActiveAlertsCmd);
                    menu.addItem(cp.getLabel("action.handledAlertsMonitor.name"), ccHandledAlertsCmd);
                    menu.addItem(cp.getLabel("action.pauseNode.name"), pauseServersCmd);
                    menu.addItem(cp.getLabel("action.resumeNode.name"), resumeServersCmd);
            		if (serverTree) {
                        menu.addItem(cp.getLabel("action.serverListView.name"), serverListingViewCmd);
            		} else {
                        menu.addItem(cp.getLabel("action.serverGroupView.name"), serverListingViewCmd);
            		}
    			} else {
    				showMenu = false;
    			}
                	    		
    		}
            
    		if (showMenu) {
    			// Lets submenus open on hover without a click.
    			menu.setAutoOpen(true);
    			popup.setWidget(menu);
    			// Places the popup 10 pixels right of and below the sender's top-left corner. A
    			// sender at (200, 50) puts the popup at (210, 60).
    			int left = sender.getAbsoluteLeft() + 10;
    			int top = sender.getAbsoluteTop() + 10;
    			popup.setPopupPosition(left, top);
    			popup.show();
    		}
	    }	
	}
	
	/**
	 * creates a mouse listener to handle column label honing effect.
	 *
	 * @return MouseListener
	 */
	private MouseListener getColumnLabelMouseListener() {
		// Reads statusKey on each event rather than capturing it, so hover styling follows updates
		// made by setImageStatus.
		return new MouseListenerAdapter() {
			public void onMouseEnter(Widget sender) {
				if (statusKey != null && statusKey.indexOf("stopped") > -1) {
					sender.setStyleName("nodeTree-item-mouseEntered-ServerDown");
				} else {
					sender.setStyleName("nodeTree-item-mouseEntered");
				}
				
			}

			public void onMouseLeave(Widget sender) {
				// Leaving restores the server-down style, or "nodeTree-item-mouseLeft", which
				// differs from the initial "nodeTree-item" style.
				if (statusKey != null && statusKey.indexOf("stopped") > -1) {
					sender.setStyleName("nodeTreeItem-serverDown");
				} else {
					sender.setStyleName("nodeTree-item-mouseLeft");
				}
			}
		};
	}

	public void setImageStatus(String iconKey) {
		// Nothing happens when there is no status image or the key is unchanged. The first call
		// after a constructPanel without img1Key is therefore ignored.
		if (statusImg != null && (statusKey == null || !statusKey.equals(iconKey))) {
			statusKey = iconKey;
			statusImg.setUrl(iconKey);
			// A non-link label keeps its style; only HTML link text reflects the stopped state.
			if (!(textWidget instanceof HTML)) {
				return;
			}

			// change treeNode label text color if stopped
			if (iconKey != null && iconKey.indexOf("stopped") != -1) {
				textWidget.setStyleName("nodeTreeItem-serverDown");  
			} else {
				textWidget.setStyleName("nodeTree-item-mouseLeft");				
			}
		}
	}

	public void setActivityStatus(String iconKey) {
		// Same change check as setImageStatus, but there is no text restyling.
		if (activityImg != null && (activityKey == null || !activityKey.equals(iconKey))) {
			activityKey = iconKey;
			activityImg.setUrl(iconKey);
		}
	}

    public Widget getTextWidget() {
        return textWidget;
    }
}
