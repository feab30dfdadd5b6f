/*
 * Shows one monitored node or group as a tree row and keeps that row in step with its data object.
 * The constructors pass the object, two icon keys, a label and a link flag to a NodeTreeItemPanel,
 * which becomes the row's widget. The node and group constructors also store the object as the
 * user object, which registers the item as its listener. Later events of type 1 refresh the icons
 * or the label, and for GIS nodes they rebuild the child rows.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWEvent;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWListener;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;

import java.util.ArrayList;

public class SCCWebClientNodeTreeItem extends TreeItem implements CCWListener {

	private Widget activityWidget;
	private Widget serverStatusWidget;
	private Widget textWidget;
	/**
	 * Set only in the five-argument constructor; later status events change the icons but never
	 * this flag.
	 */
	private boolean serverDown;
	private CCWObject ccObject;
	transient HorizontalPanel panel;
	transient NodeTreeItemPanel treeItemPanel;

	/** Creates a new instance of SCCWebClientNodeTreeItem */
	public SCCWebClientNodeTreeItem() {
	}
	
	public SCCWebClientNodeTreeItem(CCWNode cc_node, boolean isLink) {
		// A node passes its status icon key as the first image, its activity icon as the second
		// and its id as the label, so a stopped status icon marks the row down at construction.
		this(cc_node, cc_node.getIconKey(), cc_node.getActivityLoadIcon(), cc_node.getId(), isLink);
		ccObject = cc_node;
        setUserObject(ccObject);
	}

    public SCCWebClientNodeTreeItem(CCWGroup node, boolean isLink) {
        // A group has no status image, so img1 is null and serverDown stays false for every group
        // row.
        this(node, null, node.getIconKey(), node.getTreeLabel(), isLink);
        ccObject = node;
        setUserObject(ccObject);
    }

    /**
     * Items built only through this constructor get no user object, so they are not registered as
     * listeners and never receive eventNotify calls.
     */
    public SCCWebClientNodeTreeItem(CCWObject cc_object, String img1, String img2, String text, boolean isLink) {
        ccObject = cc_object;
        panel = new HorizontalPanel();
        // a status icon key containing "stopped" marks the server as down
        if (img1 != null && img1.indexOf("stopped") != -1) {
            serverDown = true;
        }
        treeItemPanel = new NodeTreeItemPanel();
        treeItemPanel.constructPanel(ccObject, img1, img2, text, isLink, serverDown);
        textWidget = treeItemPanel.getTextWidget();
        setWidget(treeItemPanel);
    }

    @Override
    public void setStyleName(String styleName) {
        // textWidget stays null when the no-argument constructor is used, so the call then does
        // nothing; the style is applied to the label widget rather than to the tree item itself.
        if (textWidget != null) {
        	textWidget.setStyleName(styleName);
        }
    }
    
	public boolean getServerDown() {
		return serverDown;
	}

	public HorizontalPanel getPanel() {
		return panel;
	}

	public void setPanel(HorizontalPanel panel) {
		this.panel = panel;
	}

	@Override
	public void setUserObject(Object userObj) {
        // Any CCWObject passed here gets this item added as a listener; other values are stored
        // without registration.
        super.setUserObject(userObj);
        if(userObj instanceof CCWObject){
            ((CCWObject)userObj).addListener( this );
        }
    }



    public void eventNotify(CCWEvent event){
		CCWObject obj = event.getSource();
		if(obj!=null){
			int eventType = event.getType();
			Object source = event.getSource();		//obj
			event.getChild();
			// Only event type 1 is handled; every other type falls through the switch and changes
			// nothing.
			switch(eventType){
				case 1: {
					if(treeItemPanel != null){
						if(source instanceof CCWNode){
							CCWNode node = (CCWNode)source;
							String iconKey = node.getIconKey();
							treeItemPanel.setImageStatus(iconKey);
							String acitivtyKey = node.getActivityLoadIcon();
							treeItemPanel.setActivityStatus(acitivtyKey);
							String node_type = node.getType();
							// For GIS nodes the child rows are rebuilt from scratch: existing
							// children are removed first, so repeated events do not pile up
							// duplicate rows.
							if(node_type.equals("GIS")){
								int child_count = getChildCount();
								if(child_count>0){
									removeItems();
								}
								ArrayList nodes = node.getChildren();
								if(nodes!=null){
									for (int i = 0; i < nodes.size(); i++) {
										CCWObject cluster_node = (CCWObject) nodes.get(i);
										// Each child row shows the child's iconKey attribute as
										// its second image and its id as its label; the null first
										// image means these rows never count as down.
										SCCWebClientNodeTreeItem clusterTreeItem = new SCCWebClientNodeTreeItem(cluster_node, null, cluster_node.getAttribute("iconKey"), cluster_node.getId(), false);
										addItem(clusterTreeItem);
									}
								}
							}
						}
						if(source instanceof CCWGroup){
							CCWGroup group = (CCWGroup)source;
							String id = group.getId();
							// The group with id "cc" shows its icon key in the activity slot; any
							// other group only updates its label text, and only when the text
							// widget is a Label.
							if(id.equals("cc")){
								String iconKey = group.getIconKey();
								treeItemPanel.setActivityStatus(iconKey);
							}else{
								String treeLabel = group.getTreeLabel();
								Widget w= treeItemPanel.getTextWidget();
								if(w instanceof Label){
									((Label)w).setText(treeLabel);
								}
							}
						}	
					}
					break;
				}
			}
		
		}		
    }
}
