/*
 * Shows groups and nodes in a GWT tree and keeps that tree in step with group events it receives
 * as a CCWListener. Item 0 is the root, and its direct children are top-level items. A group may
 * also appear nested under other top-level groups, so eventNotify repeats each change on every
 * such copy, which getGroupItem finds. Event type 1 diffs a group's node items against its new
 * node list, type 2 adds a group item with its nodes, and type 3 removes one. Type 1 looks the
 * group up in groupList, so setGroupList must run before such events arrive. MyTreeListener swaps
 * among four style names to mark the selected item and any server that is down.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.TreeListener;
import com.obbenor.scc.client.web.client.data.CCWEvent;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWListener;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWOrderedList;

import java.util.ArrayList;
import java.util.Vector;

public class SCCWebClientTree extends Tree implements CCWListener, IsSerializable 
{
	/**
	 * The item last styled as selected. The next selection reverts it to an unselected style.
	 */
	private TreeItem	selectedItem;
	private String		selectedStyleName;
	private String		unSelectedStyleName;
	private String		serverDownSelectedStyleName;
	private String		serverDownUnSelectedStyleName;
	/**
	 * Map from group id to group, read only by eventNotify for type-1 events. It stays null until
	 * setGroupList is called.
	 */
	private CCWOrderedList groupList;
	
	/**
	 * Stores the four style names that MyTreeListener applies and registers that listener. Only
	 * this constructor wires up selection styling.
	 */
	public SCCWebClientTree(String _selectedStyleName, String _unSelectedStyleName, String _serverDownSelectedStyleName, String _serverDownUnSelectedStyleName) 
	{
		super();
		setAnimationEnabled(true);
		selectedStyleName =	_selectedStyleName;
		unSelectedStyleName = _unSelectedStyleName;
		serverDownSelectedStyleName = _serverDownSelectedStyleName;
		serverDownUnSelectedStyleName = _serverDownUnSelectedStyleName;
		
		addTreeListener(new MyTreeListener());
	}
	
	/**
	 * Registers no MyTreeListener and leaves all style names null.
	 */
	public SCCWebClientTree() 
	{
		super();
	}
	
	private final class MyTreeListener implements TreeListener
	{
		public void onTreeItemSelected(TreeItem item)
		{
			// Casts without checking, so every selectable item must be a SCCWebClientNodeTreeItem
			// or this throws ClassCastException. Example: moving from a running server to a down
			// one styles the old item with unSelectedStyleName and the new one with
			// serverDownSelectedStyleName.
			boolean itemDown = ((SCCWebClientNodeTreeItem)item).getServerDown();
			if(selectedItem != null) {
				boolean selectedItemDown = ((SCCWebClientNodeTreeItem)selectedItem).getServerDown();
				selectedItem.setStyleName(selectedItemDown?serverDownUnSelectedStyleName:unSelectedStyleName);
			}
		    item.setStyleName(itemDown?serverDownSelectedStyleName:selectedStyleName);
			selectedItem = item;
		}
			
		public void onTreeItemStateChanged(TreeItem item)
		{
			// keep the root item open so its expand icon stays in sync
			if(item == getItem(0) && !item.getState()) {
				// getState() is false here, so this reopens the item. Passing false as the second
				// argument fires no further state event, so the listener does not call itself
				// again.
				item.setState(!item.getState(),false);
			}
		}
	}
	
	/**
	 * Handles mouse-down on an expand image itself and passes all other
	 * events except clicks on to the tree.
	 */
	public void onBrowserEvent1(Event event) 
	{
		switch (DOM.eventGetType(event)) 
		{
			case Event.ONCLICK: {
				break;
			}
	
			case Event.ONMOUSEDOWN: {
				Element hElem = DOM.eventGetTarget(event);
				elementClicked1( this.getRoot(), hElem);
				break;
			}
	
			default: {
				super.onBrowserEvent(event);
				break;
			}
		}
	}

	/**
	 * Overrides Tree.setFocus with an empty body, so requests to focus or blur the tree do
	 * nothing.
	 */
	public void setFocus(boolean focused) 
	{
	}
	
	private boolean elementClicked1(TreeItem root, Element hElem) 
	{
		// The chain runs from the tree's own element down to the clicked element, outermost first,
		// and findItemByChain maps it onto the deepest matching item.
		Vector chain = new Vector();
		collectElementChain(chain, getElement(), hElem);
		TreeItem item = findItemByChain(chain, 0, root);
		if (item != null) 
		{
			// Treats the target as an expand image when its string form contains "<img" and either
			// ".cache" or "png". The item is then closed with events fired. For the root,
			// onTreeItemStateChanged reopens it straight away.
			if (hElem != null && hElem.toString() != null && hElem.toString().toLowerCase().indexOf("<img") > -1 && (hElem.toString().toLowerCase().indexOf(".cache") > -1 || hElem.toString().toLowerCase().indexOf("png") > -1)) 
			{
				item.setState(false, true);
				return true;
			}
		}
		return false;
	}

	private void collectElementChain(Vector chain, Element hRoot, Element hElem) 
	{
		// Stops at the tree's element, which is left out of the chain. Stops at null if hElem is
		// outside the tree, and then the chain holds the element's whole ancestry.
		if ((hElem == null) || DOM.compare(hElem, hRoot)) 
		{
			return;
		}
		collectElementChain(chain, hRoot, DOM.getParent(hElem));
		// Adding after the recursive call returns puts ancestors before descendants.
		chain.add(hElem);
	}

	/**
	 * Returns the deepest item whose element matches an element along the chain, or the given root
	 * if none matches.
	 */
	private TreeItem findItemByChain(Vector chain, int idx, TreeItem root) 
	{
		if (idx == chain.size())
			return root;
		Element hCurElem = (Element) (chain.get(idx));
		for (int i = 0, n = root.getChildCount(); i < n; ++i) 
		{
			TreeItem child = root.getChild(i);
			if (DOM.compare(child.getElement(), hCurElem)) 
			{
				// recursive here to handle deep chain
				TreeItem retItem = findItemByChain(chain, idx + 1, root.getChild(i));
				if (retItem == null)
					return child;
				return retItem;
			}
		}
		// No child owns this element, such as a wrapper element between items, so it is skipped
		// and matching continues at the next index with the same root.
		return findItemByChain(chain, idx + 1, root);
	}
	
	/**
	 * The root is item 0, and all top-level groups and nodes hang beneath it.
	 */
	public TreeItem getRoot() {
		return this.getItem(0);
	}

	/**
	 * Searches only the root's direct children, and only SCCWebClientNodeTreeItem instances whose
	 * user object is a CCWObject. It returns the first id match or null. A CCWObject with a null
	 * id throws NullPointerException at the equals call.
	 */
	public TreeItem getItem(String id) {
		TreeItem root = this.getRoot();
		if(root != null) {		
			int count = root.getChildCount();
			for(int i =0; i < count; i++) {
				TreeItem item = root.getChild(i);
				if(item instanceof SCCWebClientNodeTreeItem) {
					Object o = ((SCCWebClientNodeTreeItem)item).getUserObject();
					if(o instanceof CCWObject)
					{
						if(((CCWObject)o).getId().equals(id))
							return item;
					}	
				}	
			}
		}
		return null;
	}
	
	/**
	 * Like getItem(String), but searches the direct children of any given item and accepts any
	 * TreeItem type. A null item gives null.
	 */
	public TreeItem getItem(TreeItem item, String id) {
		if(item != null) {
			int count = item.getChildCount();
			for(int i =0; i < count; i++) {
				TreeItem ti = item.getChild(i);
				if(ti != null && ti.getUserObject() != null){
					Object uo = ti.getUserObject();
					if(uo instanceof CCWObject){
						CCWObject wo = (CCWObject) uo;
						if(wo.getId().equals(id))
							return ti;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Collects each group item below this one whose id equals id, including the child item of a
	 * group that holds a child with that id. The search stops descending once a group holds the
	 * child. Returns null only for a null item.
	 */
	public ArrayList getGroupItem(TreeItem item, String id) {
		if(item != null) {
			ArrayList subItems = new ArrayList();
			Object itemObject = item.getUserObject();
			int count = item.getChildCount();
			if(itemObject instanceof CCWGroup) {
				
				for(int i = 0; i < count; i++) {
					TreeItem ti = item.getChild(i);
					if(ti != null && ti.getUserObject() != null){
						Object uo = ti.getUserObject();
						if(uo instanceof CCWGroup){
							CCWGroup grp = (CCWGroup) uo;
							if(grp.getId().equals(id))
								subItems.add(ti);
							CCWObject subGroup = grp.getChild(id);
							if(subGroup != null) {
								TreeItem subItem = getItem(ti, id);
								if(subItem != null)
									subItems.add(subItem);
							}
							else {
								ArrayList subTIList = this.getGroupItem(ti, id);
								if(subTIList != null)
									subItems.addAll(subTIList);
							}	
						}
					}
				}
			}
			return subItems;
		}
		return null;
	}
	
	/**
	 * Ignores any event whose child is not a CCWGroup. The source decides whether the change
	 * applies under a group or directly under the root.
	 */
	@Override
	public void eventNotify(CCWEvent event) 
	{
		if(event != null) {
			int type = event.getType();
			Object child = event.getChild();
			Object source = event.getSource();
			TreeItem root = this.getRoot();
			if(child instanceof CCWGroup ){
				CCWGroup co = (CCWGroup) child;
				CCWOrderedList groupList = this.getGroupList();
				switch(type) {
					case 1 : {
						if(child instanceof CCWGroup) {
							ArrayList oldList = new ArrayList();
							CCWGroup newgroup = (CCWGroup) child;
							CCWNode[] newnodes = newgroup.getNodes();
							
							// Throws NullPointerException if setGroupList was never called.
							// Nothing changes unless the old group is found there and also has a
							// top-level item.
							CCWGroup oldgroup = (CCWGroup) groupList.get(newgroup.getId());	
							TreeItem parent = oldgroup != null ? getItem(oldgroup.getId()) : null;
							
							if(oldgroup != null) {
								if(parent != null) {
									// Example: if the item shows nodes A and B and the new list is
									// B and C, removeNodeItem drops A and returns the old array,
									// and addNodeItem then adds only C.
									CCWNode[] oldnodes = removeNodeItem(newnodes, parent);									
									addNodeItem(newnodes, parent, oldnodes);
									// update the same group wherever it is nested under other top-level groups
									int count = root.getChildCount();
									for(int i = 0; i < count; i++) {
										TreeItem item = root.getChild(i);
										// Assumes every top-level item is a
										// SCCWebClientNodeTreeItem.
										Object itemObject = ((SCCWebClientNodeTreeItem)item).getUserObject();
										if(itemObject instanceof CCWGroup) {
											CCWGroup itemGroup = (CCWGroup) itemObject;
											if(!itemGroup.getId().equals(oldgroup.getId()) ) {
												ArrayList subItems = getGroupItem(item, oldgroup.getId());
												if(subItems != null) {
													for(int j = 0; j < subItems.size(); j++) {
														parent = (TreeItem) subItems.get(j);
														removeNodeItem(newnodes, parent);
													}
												}
											}
										}
									}
									
									// The nested copies reuse the oldnodes taken from the
									// top-level item, so a node missing there but present in a
									// copy is added to that copy again.
									for(int i = 0; i < count; i++) {
										TreeItem item = root.getChild(i);
										Object itemObject = ((SCCWebClientNodeTreeItem)item).getUserObject();
										if(itemObject instanceof CCWGroup) {
											CCWGroup itemGroup = (CCWGroup) itemObject;
											if( !itemGroup.getId().equals(oldgroup.getId())) {
												ArrayList subItems = getGroupItem(item, oldgroup.getId());
												if(subItems != null) {
													for(int j = 0; j < subItems.size(); j++) {
														parent = (TreeItem) subItems.get(j);
														addNodeItem(newnodes, parent, oldnodes);
													}
												}
											}
										}
									}
								}
							}
						}
						break;
					}
					case 2 : {
						if(source instanceof CCWGroup) {
							CCWGroup so = (CCWGroup) source;
							// The source group is looked up only among the root's direct children,
							// so a source that exists only nested gets just the copies found by
							// the loop below.
							TreeItem root1 = getItem(root, so.getId());
							if(root1 != null) {
								TreeItem childItem = new SCCWebClientNodeTreeItem(co, true);
								addGroupAndNodes(co,root1,childItem);
							}
							
							// add to the same group wherever it is nested under other top-level groups
							int count = root.getChildCount();
							for(int i = 0; i < count; i++) {
								TreeItem item = root.getChild(i);
								Object itemObject = ((SCCWebClientNodeTreeItem)item).getUserObject();
								if(itemObject instanceof CCWGroup) {
									CCWGroup itemGroup = (CCWGroup) itemObject;
									if( !itemGroup.getId().equals(so.getId())) {
										ArrayList subItems = getGroupItem(item, so.getId());
										if(subItems != null) {
											for(int j = 0; j < subItems.size(); j++) {
												// A new item is built for each copy because a
												// TreeItem can have only one parent.
												TreeItem childItem = new SCCWebClientNodeTreeItem(co, true);
												addGroupAndNodes(co,(TreeItem)subItems.get(j),childItem);
											}
										}
									}
								}
							}
							
						}
						else {
							// Without a group source, the new group becomes a top-level item.
							TreeItem childItem = new SCCWebClientNodeTreeItem(co, true);
							addGroupAndNodes(co, root, childItem);
						}
						break;
					}
	
					case 3 : {
						
						if(source instanceof CCWGroup ) {
							CCWGroup so = (CCWGroup)source;
							TreeItem parent = getItem(root,so.getId());
							
							if(parent != null) {
								TreeItem groupItem = getItem(parent, co.getId() );
								if(groupItem != null) {
									removeGroup(parent, groupItem);
								}	
							}
							
							// remove from the same group wherever it is nested under other top-level groups
							int count = root.getChildCount();
							for(int i = 0; i < count; i++) {
								TreeItem item = root.getChild(i);
								Object itemObject = ((SCCWebClientNodeTreeItem)item).getUserObject();
								if(itemObject instanceof CCWGroup) {
									CCWGroup itemGroup = (CCWGroup) itemObject;
									if( !itemGroup.getId().equals(so.getId())) {
										ArrayList subItems = getGroupItem(item, so.getId());
										if(subItems != null) {
											for(int j = 0; j < subItems.size(); j++) {
												parent = (TreeItem) subItems.get(j);
												TreeItem groupItem = getItem(parent,co.getId());
												if(groupItem != null) {
													removeGroup(parent, groupItem);
												}
											}
										}
									}
								}
							}
						}
						else {
							TreeItem parent = root;
							if(parent != null) {
								TreeItem groupItem = getItem(co.getId() );
								// The item may be null when no top-level item has this id;
								// removeGroup then does nothing.
								removeGroup(parent, groupItem);
							}	
						}
						break;
					}
				}
			}
		} 
    }
	
	/**
	 * oldnodes must not be null; its null entries are skipped. Each new node whose id is absent
	 * from oldnodes gets a fresh item appended to parent, so the order of existing items is kept.
	 */
	private void addNodeItem(CCWNode[] newnodes, TreeItem parent, CCWNode[] oldnodes) {
		if(newnodes != null) 
		for(int j = 0; j < newnodes.length; j++) {
			boolean found = false;
			CCWNode n = newnodes[j];
			for(int i = 0; i < oldnodes.length; i++) {
				CCWNode node = oldnodes[i];
				if(node != null) {
					if(n.getId().equals(node.getId())) {
						found = true;
						break;
					}
				}	
			}
			if(!found) {
				TreeItem treeItem =  new SCCWebClientNodeTreeItem(n, true);
				if(parent != null)
					parent.addItem(treeItem);
			}
		}
	}
	
	/**
	 * Snapshots the node objects before removing anything, because removals shift child indexes.
	 * Entries stay null where a child holds no CCWNode, so the array lines up with the child
	 * positions. The returned array still includes the nodes this call removes.
	 */
	private CCWNode[] removeNodeItem(CCWNode[] newnodes, TreeItem parent) {
		int count = parent.getChildCount();
		
		CCWNode[] oldnodes = new CCWNode[count];
		for(int i = 0; i < count; i++){
			TreeItem item = parent.getChild(i);
			if(item instanceof SCCWebClientNodeTreeItem)
			{
				Object o = ((SCCWebClientNodeTreeItem)item).getUserObject();
				if(o instanceof CCWNode)
					oldnodes[i] = (CCWNode)((SCCWebClientNodeTreeItem)item).getUserObject();
			}	
		}
		for(int i = 0; i < oldnodes.length; i++) {
			CCWNode node = oldnodes[i];
			if(node != null) {
				boolean found = false;
				// A null newnodes matches nothing, so every node item under parent is removed.
				if(newnodes != null)
				for(int j = 0; j < newnodes.length; j++) {
					CCWNode n = newnodes[j];	
					if(n.getId().equals(node.getId())) {
						found = true;
						break;
					}
				}
				if(!found) {
					TreeItem item = getItem(parent, node.getId());
					if(parent != null)
						parent.removeItem(item);
					// remove listeners we have added for node
					node.removeAllListeners();
				}	
			}
		}
		
		return oldnodes;
	}
	
	private void removeGroup(TreeItem root, TreeItem groupItem) {
		if(groupItem != null) {
			if(groupItem.getChildCount() > 0) {
				// Walks backwards so that each removal leaves the indexes of the children not yet
				// visited unchanged.
				for(int i = groupItem.getChildCount() - 1; i >= 0; i--) {
					TreeItem ti = groupItem.getChild(i);
					groupItem.removeItem(ti);
					// remove listeners we have added for node
					Object o = ti.getUserObject();
					if(o instanceof CCWObject)
					((CCWObject)o).removeAllListeners();
				}
			}
			root.removeItem(groupItem);
			// remove listeners we have added for group
			Object o = groupItem.getUserObject();
			if(o instanceof CCWObject)
				((CCWObject)o).removeAllListeners();
		}
	}
	
	/**
	 * Fills subItem with one item per node before attaching it under root. Only the group's nodes
	 * are added, not any groups inside it.
	 */
	private void addGroupAndNodes(CCWGroup co, TreeItem root,TreeItem subItem) {
		CCWNode[] nodes = co.getNodes();
		if(nodes != null) {
			for(int i =0; i < nodes.length; i++) {
				TreeItem treeItem =  new SCCWebClientNodeTreeItem(nodes[i], true);
				subItem.addItem(treeItem);
			}
		}
		root.addItem(subItem);
	}

	public CCWOrderedList getGroupList() {
		return groupList;
	}

	/**
	 * Must be set before any type-1 event reaches eventNotify.
	 */
	public void setGroupList(CCWOrderedList groupList) {
		this.groupList = groupList;
	}
}
