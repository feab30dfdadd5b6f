/*
 * Holds two tabs, one tree of servers and one of server groups, and records which tab is selected.
 * init must run before addNodes or addServerGroups, since it creates both trees. Each add method
 * builds a root item from the given data and gives the tree a group list from the web client. It
 * then registers the tree as that list's listener and opens the upper levels.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TreeItem;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

public class SCCWebNodeTabPanel extends SCCWebComponent {
	protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
	SCCWebClientTree serverTree;
	SCCWebClientTree serverGroupTree;
	TabPanel tabPanel;
	/**
	 * Index of the selected tab, starting at 0 to match the selectTab(0) call in init.
	 */
	int tabIndex = 0;
	
    public SCCWebNodeTabPanel() {
    	super();
    }

    public void init() {
    	tabPanel = new TabPanel() {

			public void onTabSelected(SourcesTabEvents sender, int tabIndex) {
				super.onTabSelected(sender, tabIndex);
				// Qualified with the outer this because the parameter of the same name hides the
				// field.
				SCCWebNodeTabPanel.this.tabIndex = tabIndex;
			}
    		
    	};
    	serverTree= 
    		new SCCWebClientTree(
    				"nodeTree-Selected", 
    				"nodeTree", 
    				"serverDownSelected",
    				"serverDownUnSelected");
    	
    	serverGroupTree = 
    		new SCCWebClientTree(
    				"nodeTree-Selected", 
    				"nodeTree", 
    				"serverDownSelected",
    				"serverDownUnSelected");
    	tabPanel.add(serverTree, cp.getLabel("servers.clabel"));
    	tabPanel.add(serverGroupTree, cp.getLabel("label.listing.groups"));
		tabPanel.selectTab(0);
		tabPanel.setWidth("250px");
		
    	initWidget(tabPanel);
    }

    /**
     * Opens the root and each direct child that has children; deeper levels stay closed. Each call
     * adds another root and registers the listener again.
     */
    public void addNodes(Object nodes) {
		TreeItem root = SCCWebClientTreeUtils.createServerTree(nodes);
        serverTree.addItem(root);
        serverTree.setGroupList(SCCWebClient.getWebClient().getTypedGroupsList());
        SCCWebClient.getWebClient().getTypedGroupsList().addListener(serverTree);
		root.setState(true);
		int i = root.getChildCount();
		for (int j = 0; j < i; j++) {
			TreeItem item = root.getChild(j);
			if (item.getChildCount() > 0) {
				item.setState(true);
			}
				
		}
    }
    
    public void addServerGroups(Object groups) {
		TreeItem root = SCCWebClientTreeUtils.createServerGroupTree(groups);
        serverGroupTree.addItem(root);
        serverGroupTree.setGroupList(SCCWebClient.getWebClient().getUserGroupsList());
        SCCWebClient.getWebClient().getUserGroupsList().addListener(serverGroupTree);
		root.setState(true);
		
		int i = root.getChildCount();
		for (int j = 0; j < i; j++) {
			TreeItem item = root.getChild(j);
			if (item.getChildCount() > 0) {
				item.setState(true);
				// Unlike addNodes, this goes on down through nested groups.
				setState((SCCWebClientNodeTreeItem)item);
			}
				
		}
    }

    /**
     * Recurses only into children whose user object is a CCWGroup, opening each with events fired;
     * such children must be SCCWebClientNodeTreeItem or the cast fails.
     */
    protected void setState(SCCWebClientNodeTreeItem item) {
		int i = item.getChildCount();
		for (int j = 0; j < i; j++) {
			
			TreeItem child = item.getChild(j);
			Object o = child.getUserObject();
			if(o instanceof CCWGroup ) {
				child.setState(true,true);
				setState((SCCWebClientNodeTreeItem)child);
			}
		}                                                                                  	
	}
    public SCCWebClientTree getServerTree() {
		return serverTree;
	}

	public SCCWebClientTree getServerGroupTree() {
		return serverGroupTree;
	}
	
	public int getTabIndex() {
		return tabIndex;
	}

}
