/*
 * Builds GWT tree items from arrays of groups fetched from the server, and records top-level
 * groups in one of the web client's ordered lists as a side effect. Both public builders make
 * element zero the root item and hang the remaining groups beneath it. The typed variant goes one
 * level deep, while the user variant recurses into child groups through two private helpers.
 * Neither builder adds element zero's own nodes under the root, and any argument that is not a
 * group array yields null.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.TreeItem;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWOrderedList;

import java.util.ArrayList;

public class SCCWebClientTreeUtils {
    /**
     * Expects at least one element, since element zero is read before the loop; a group whose node
     * array is null is still registered in the typed list but gets no tree item.
     */
    public static TreeItem createServerTree(Object results)
    {
        TreeItem rootNode = null;
        if (results instanceof CCWGroup[])
        {
        	CCWOrderedList typedGroups = SCCWebClient.getWebClient().getTypedGroupsList();
            CCWGroup[] res = (CCWGroup[]) results;
            rootNode = new SCCWebClientNodeTreeItem(res[0], true);
            typedGroups.addChild(res[0]);
            for (int i=1;i<res.length;++i)
            {
            	typedGroups.addChild(res[i]);
                TreeItem group = new SCCWebClientNodeTreeItem(res[i], true);
                CCWNode[] nodes = res[i].getNodes();
                if (nodes != null)
                {
                    for (int j = 0; j < nodes.length; j++)
                    {
                        TreeItem node = new SCCWebClientNodeTreeItem(nodes[j], true);
                        group.addItem(node);
                    }
                    rootNode.addItem(group);
                }
            }
        }
        return rootNode;
    }
    
    /**
     * Unlike createServerTree, every group gets an item even when it has no nodes, and only
     * top-level groups go into the user list, not their descendants.
     */
    public static TreeItem createServerGroupTree(Object groups)
    {
    	TreeItem rootNode = null;
    	if (groups instanceof CCWGroup[])
    	{
    		CCWOrderedList userGroups = SCCWebClient.getWebClient().getUserGroupsList();
    		CCWGroup[] ccgroups = (CCWGroup[]) groups;
    		rootNode = new SCCWebClientNodeTreeItem(ccgroups[0], true);
    		userGroups.addChild(ccgroups[0]);
    		for (int i=1; i < ccgroups.length; i++)
    		{
    			CCWGroup group = ccgroups[i];
    			userGroups.addChild(group);
    			TreeItem groupItem = processGroupNodes(group);
    			processSubGroups(group, groupItem);
    			rootNode.addItem(groupItem);
    		}
    	}
    	return rootNode;
    }
    
    private static TreeItem processGroupNodes(CCWGroup group) {

    	TreeItem groupItem = new SCCWebClientNodeTreeItem(group, true);
    	CCWNode[] nodes = group.getNodes();
    	if (nodes != null)
    	{
    		for (int j = 0; j < nodes.length; j++)
    		{
    			SCCWebClientNodeTreeItem treeItem = new SCCWebClientNodeTreeItem(nodes[j], true);
    			groupItem.addItem(treeItem);
    		}
    	}
    	return groupItem;
    }
    
    /**
     * Walks the child list depth first, casting each entry to CCWGroup, so under one item the
     * group's own nodes come first and its subgroups follow.
     */
    private static void processSubGroups(CCWGroup group, TreeItem groupItem) {
    	
        if (group.getChildren() != null && group.getChildren().size() > 0)
        {
        	ArrayList l = group.getChildren();
        	for (int i=0; i<l.size(); i++)
        	{
        		CCWGroup grp = (CCWGroup)l.get(i);
        		TreeItem treeItem = processGroupNodes(grp);
        		groupItem.addItem(treeItem);
        		processSubGroups(grp, treeItem);
        	}
        }
    }
}
