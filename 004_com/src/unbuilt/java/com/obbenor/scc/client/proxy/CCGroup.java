/*
 * Models a server group that holds nodes directly and other groups as nested children. It mirrors
 * both in its string attributes under indexed keys nodes.node[i] and serverGroups.serverGroup[i].
 * serversMap holds the CCNode objects behind the node keys, and the group registers itself as a
 * listener on each one. That lets eventNotify keep runningNodes current and relay events to this
 * group's own listeners. Membership changes rewrite the indexed attributes and broadcast a
 * CCEvent, while nested groups link both ways through the child list and parents.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("serial")
public class CCGroup extends CCObject implements CCListener, Serializable {
	
	/**
	 * Typed zero-length arrays passed to toArray so the resulting array has the right component
	 * type.
	 */
	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	
	public static final CCGroup[] EMPTY_GROUP_ARRAY = new CCGroup[0];
	
	protected static String TAGNAME_PREFIX = "group";
	
	protected static String TAGNAME_ID = "id";
	
	protected static String TAGNAME_TYPE = "_type";
	
	/**
	 * Empty for groups made by the one-argument constructors; a non-empty name, set only by the
	 * two-argument constructor, is what isTypedGroup tests.
	 */
	protected String name;
	
	/**
	 * Ids of directly held nodes last seen running, stored as both key and value; its size is the
	 * immediate running count.
	 */
	protected Map runningNodes = new HashMap();
	
	/**
	 * Node id to CCNode for nodes held directly; getImmediateDecendentNodes only returns ids
	 * present here, so an indexed attribute alone does not make a node a member.
	 */
	protected Map serversMap = new HashMap();
	
	/**
	 * Groups that hold this group as a child, kept in step by addGroup and removeGroup on the
	 * parent side.
	 */
	protected ArrayList parents = new ArrayList();
	
	protected ArrayList pages = new ArrayList();
	
	/**
	 * Create a server group with the given id
	 */
	public CCGroup(String id) {
		// Starts with an empty name so isTypedGroup reports false, and seeds the description,
		// version and empty list attributes.
		super(null, "GR", id);
		this.name = "";
		this.prefix = "group";
		this.setType("GR");
		this.setAttribute("desc", "");
		this.setAttribute("ver", "1");
		this.setAttribute("nodes", "");
		this.setAttribute("serverGroups", "");
	}
	
	/**
	 * Create a new server type group for the given name
	 */
	protected CCGroup(String id, String name) {
		super(null, "GR", id);
		assert name != null;
		// Any non-empty name marks the group as typed; the assert rejects null only when
		// assertions are enabled.
		this.name = name;
		this.prefix = "group";
		this.setType("GR");
		this.setAttribute("desc", "");
		this.setAttribute("ver", "1");
		this.setAttribute("nodes", "");
		this.setAttribute("serverGroups", "");
	}
	
	/**
	 * Create a server group from a set of string attributes
	 */
	protected CCGroup(Map attributes) {
		// The map is handed to CCObject first, so the later getAttribute calls read node ids from
		// it.
		super(null, attributes);
		this.name = "";
		this.prefix = "group";
		this.setType("GR");
		// A missing description becomes an empty string instead of being left unset.
		String desc = (String) attributes.get("desc");
		if (desc == null) {
			desc = "";
		}
		this.setAttribute("desc", desc);
		this.setAttribute("ver", "1");
		this.setAttribute("nodes", "");
		this.setAttribute("serverGroups", "");
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String tagPrefix = "nodes.node[";
		// Keys are copied to an array before the scan; the prefix test picks out the keys of the
		// form nodes.node[i] that hold node ids.
		String[] keys = (String[]) attributes.keySet().toArray(
				EMPTY_STRING_ARRAY);
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].startsWith(tagPrefix)) {
				String nodeId = this.getAttribute(keys[i]);
				// Ids unknown to ControlCenterProxy are skipped, so they stay in the attributes
				// but never enter serversMap.
				CCNode node = cc.getNode(nodeId);
				if (node != null) {
					// The guard keeps a node listed under two indices from being stored or
					// subscribed to twice.
					if (!this.serversMap.containsKey(nodeId)) {
						this.serversMap.put(nodeId, node);
						node.addListener(this);
					}
					// Seeds runningNodes so running counts are right before any status event
					// arrives.
					if (node.getStatus() == "Running") {
						runningNodes.put(node.getId(), node.getId());
					}
				}
			}
		}
	}
	
	public boolean isTypedGroup() {
		return !this.name.equals("");
	}
	
	public void addParent(CCObject parent) {
		parents.add(parent);
	}
	
	public void removeParent(CCObject parent) {
		parents.remove(parent);
	}
	
	public void clearParents() {
		// Copies parents to an array first because each removeGroup call comes back into
		// removeParent and shrinks this same list; the cast needs every parent to be a CCGroup.
		CCGroup parentsArray[] = (CCGroup[]) parents
				.toArray(CCGroup.EMPTY_GROUP_ARRAY);
		for (int i = 0; i < parentsArray.length; i++) {
			parentsArray[i].removeGroup(this);
		}
		parents.clear();
	}
	
	public CCNode[] getImmediateDecendentNodes() {
		// Walks nodes.node[0], nodes.node[1] and so on until the first missing index, so a gap
		// ends the walk, and drops ids not in serversMap. With [0]=b, [1]=a and no [2], the result
		// is a, b sorted by id.
		ArrayList nodes = new ArrayList();
		int index = 0;
		String tagPrefix = "nodes.node";
		String key = tagPrefix + "[" + index + "]";
		String nodeName = this.getAttribute(key);
		while (nodeName != null) {
			CCNode node = (CCNode) this.serversMap.get(nodeName);
			if (node != null) {
				nodes.add(node);
			}
			index++;
			key = tagPrefix + "[" + index + "]";
			nodeName = this.getAttribute(key);
		}
		CCNode nodeArray[] = (CCNode[]) nodes
				.toArray(CCNode.EMPTY_NODE_ARRAY);
		Arrays.sort(nodeArray, compareById);
		return nodeArray;
	}
	
	public CCGroupPage[] getPages() {
		// Splits the direct nodes into pages of ten in id order. The first page is created up
		// front, so an empty group still yields one empty page labelled [1... 10].
		CCNode[] nodes = this.getImmediateDecendentNodes();
		ArrayList pages = new ArrayList();
		CCGroupPage page = new CCGroupPage(this, new HashMap());
		page.setId("[1... 10]");
		page.setType("GR");
		int s1, s2;
		pages.add(page);
		for (int i = 0; i < nodes.length; i++) {
			CCNode node = nodes[i];
			// A new page starts once the current one holds ten children.
			if (page.getChildren().size() < 10) {
				page.addChild(node);
			} else {
				page = new CCGroupPage(this, new HashMap());
				page.setType("GR");
				page.addChild(node);
				int s = i / 10;
				// Labels are 1-based and the upper bound is capped at the node count: with 23
				// nodes, i=10 gives [11... 20] and i=20 gives [21... 23].
				s1 = i + 1;
				s2 = i + 10 < nodes.length ? i + 10 : nodes.length;
				page.setId("[" + s1 + "... " + s2 + "]");
				pages.add(page);
			}
		}
		return (CCGroupPage[]) pages.toArray(new CCGroupPage[0]);
	}
	
	public CCNode[] getNodesM() {
		// Returns direct members in HashMap iteration order, unsorted.
		Collection c = this.serversMap.values();
		CCNode[] nodes = new CCNode[c.size()];
		int i = 0;
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof CCNode) {
				nodes[i] = (CCNode) element;
				i++;
			}
		}
		return nodes;
	}
	
	public String[] getNodeNames() {
		// Reads from the attributes, not from serversMap, and sorts with String natural order.
		String[] names = this.getAttributeArray(this.getAttributes(), "nodes",
				"node");
		Arrays.sort(names);
		return names;
	}
	
	public boolean containsNode(String nodeName) {
		return this.serversMap.containsKey(nodeName);
	}
	
	public String getName() {
		return this.name;
	}
	
	public void initNodes(CCNode[] nodes) {
		// Replaces the member map wholesale and subscribes to each given node, then writes their
		// ids to nodes.node[0..n-1] in case-sensitive id order.
		this.serversMap = new HashMap();
		for (int i = 0; i < nodes.length; i++) {
			String nodeId = nodes[i].getId();
			this.serversMap.put(nodeId, nodes[i]);
			nodes[i].setInit(false);
			nodes[i].addListener(this);
		}
		this.setNodeNames(nodes, false);
	}
	
	public void addNode(CCNode node) {
		assert node != null;
		String nodeId = node.getId();
		// A node already held is ignored, so a duplicate add broadcasts nothing.
		if (this.serversMap.containsKey(nodeId)) {
			return;
		}
		// Collects the current members and appends the new node so setNodeNames can rewrite the
		// whole index; with one more node than before, every old index key is overwritten.
		Collection c = this.serversMap.values();
		CCNode[] nodes = new CCNode[c.size()];
		int i = 0;
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof CCNode) {
				nodes[i] = (CCNode) element;
				i++;
			}
		}
		CCNode[] newNodes = new CCNode[nodes.length + 1];
		System.arraycopy(nodes, 0, newNodes, 0, nodes.length);
		newNodes[newNodes.length - 1] = node;
		if (!this.serversMap.containsKey(nodeId)) {
			this.serversMap.put(nodeId, node);
			node.addListener(this);
		}
		this.setNodeNames(newNodes, false);
		// Listeners get a code 2 event carrying the added node, the same code addGroup uses for a
		// new child group.
		this.broadcast(new CCEvent(this, 2, node));
	}
	
	public void removeNode(CCNode node) {
		assert node != null;
		if (!containsNode(node.getId())) {
			return;
		}
		String nodeId = node.getId();
		if (this.serversMap.containsKey(nodeId)) {
			this.serversMap.remove(nodeId);
			// Drops the node from the running set too, so running counts fall at once.
			runningNodes.remove(nodeId);
		}
		Collection c = this.serversMap.values();
		CCNode[] nodes = new CCNode[c.size()];
		int i = 0;
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof CCNode) {
				nodes[i] = (CCNode) element;
				i++;
			}
		}
		int beforeLength = nodes.length;
		// Every nodes.node[...] key is removed before rewriting because the list is one shorter,
		// and the old last index would otherwise keep a stale id. For members a, b, c, removing b
		// leaves [0]=a, [1]=c and no [2].
		this.removeNodes(false);
		this.setNodeNames(nodes, false);
		// Unsubscribes only after the index is rewritten, then broadcasts code 3 with the node,
		// the code removeGroup also uses.
		node.removeListener((CCListener) this);
		this.broadcast(new CCEvent(this, 3, node));
	}
	
	public void addGroup(CCGroup group) {
		// Children are looked up by key, so adding a group already present is a no-op.
		if (getChild(group.getKey()) != null) {
			return;
		}
		this.addChild(group);
		// The back link lets the child detach itself from every parent through clearParents.
		group.addParent(this);
		// The whole serverGroups index is rebuilt from the child list, which needs every child to
		// be a CCGroup.
		this.setGroupNames((CCGroup[]) this.getChildren().toArray(
				new CCGroup[0]));
		this.broadcast(new CCEvent(this, 2, group));
	}
	
	public void removeGroup(CCGroup group) {
		// Unlike addGroup there is no presence check, so removing an absent group still rebuilds
		// the index and broadcasts code 3.
		this.removeChild(group);
		group.removeParent(this);
		this.setGroupNames((CCGroup[]) this.getChildren()
				.toArray(new CCGroup[0]));
		this.broadcast(new CCEvent(this, 3, group));
	}
	
	public void eventNotify(CCEvent event) {
		// Only node sources change the running set; events from any source, including nested
		// groups, are passed on to this group's listeners afterwards.
		CCObject object = (CCObject) event.getSource();
		if (object instanceof CCNode) {
			if (object.getStatus() == "Running") {
				// Code 1 is broadcast only when a node enters or leaves the running set, not on
				// repeated events with an unchanged state.
				if (!runningNodes.containsKey(object.getId())) {
					runningNodes.put(object.getId(), object.getId());
					this.broadcast(new CCEvent(this, 1));
				}
			} else {
				if (runningNodes.containsKey(object.getId())) {
					runningNodes.remove(object.getId());
					this.broadcast(new CCEvent(this, 1));
				}
			}
		}
		this.broadcast(event);
	}
	
	public void replaceAttributes(Map attribs) {
		// Old node keys are stripped before the new attributes are applied.
		removeNodes(true);
		super.replaceAttributes(attribs);
		// Node ids in the new attributes are resolved through the current serversMap, so only ids
		// that were already members come back and the rest are dropped.
		CCNode[] nodes = this.getImmediateDecendentNodes();
		this.setNodeNames(nodes, true);
		// Every old member is unsubscribed and announced with code 3, then each surviving member
		// is resubscribed and announced with code 2, so listeners see a remove and an add for
		// nodes that stayed.
		Collection c = this.serversMap.values();
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof CCNode) {
				CCNode node = (CCNode) element;
				node.removeListener((CCListener) this);
				this.broadcast(new CCEvent(this, 3, node));
			}
		}
		this.serversMap.clear();
		for (int i = 0; i < nodes.length; i++) {
			this.serversMap.put(nodes[i].getId(), nodes[i]);
			nodes[i].addListener(this);
			this
					.broadcast(new CCEvent(this, 2, nodes[i]));
		}
	}
	
	public void setAttributes(Map attribs) {
		// Same sequence as replaceAttributes, with super.setAttributes applying the new map; ids
		// not already in serversMap are lost.
		this.removeNodes(true);
		super.setAttributes(attribs);
		CCNode[] nodes = this.getImmediateDecendentNodes();
		this.setNodeNames(nodes, true);
		Collection c = this.serversMap.values();
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof CCNode) {
				CCNode node = (CCNode) element;
				node.removeListener((CCListener) this);
				this.broadcast(new CCEvent(this, 3, node));
			}
		}
		this.serversMap.clear();
		for (int i = 0; i < nodes.length; i++) {
			this.serversMap.put(nodes[i].getId(), nodes[i]);
			nodes[i].addListener(this);
			this
					.broadcast(new CCEvent(this, 2, nodes[i]));
		}
	}
	
	public void removeNodes(boolean broadcastChange) {
		// Strips every nodes.node[...] key along with its id in runningNodes, leaving serversMap
		// and listener registrations as they are for the caller to handle.
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String tagPrefix = "nodes.node[";
		// Keys are copied first because the loop removes entries from the attributes map.
		String[] keys = (String[]) this.attributes.keySet().toArray(
				EMPTY_STRING_ARRAY);
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].startsWith(tagPrefix)) {
				String nodeId = this.getAttribute(keys[i]);
				cc.getNode(nodeId);
				this.attributes.remove(keys[i]);
				runningNodes.remove(nodeId);
			}
		}
	}
	
	public void setNodeNames(CCNode[] nodes, boolean broadcastChange) {
		// Sorts the caller's array in place by case-sensitive id, then writes ids at
		// nodes.node[0..n-1]. Running nodes are added to runningNodes, but nodes that are not
		// running are not removed from it.
		Arrays.sort(nodes, compareByIdCaseSensitive);
		String tagPrefix = "nodes.node[";
		for (int i = 0; i < nodes.length; i++) {
			CCNode node = nodes[i];
			if (node != null) {
				this.setAttribute(tagPrefix + i + "]", node.getId());
				if (node.getStatus() == "Running") {
					runningNodes.put(node.getId(), node.getId());
				}
			}
		}
	}
	
	public void setGroupNames(CCGroup[] groups) {
		// Clears all existing serverGroups keys first, so a shorter list leaves no stale indices,
		// then writes ids sorted by compareById.
		String gtagPrefix = "serverGroups.serverGroup[";
		String[] keys = (String[]) this.attributes.keySet().toArray(
				EMPTY_STRING_ARRAY);
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].startsWith(gtagPrefix)) {
				this.attributes.remove(keys[i]);
			}
		}
		Arrays.sort(groups, CCGroup.compareById);
		String tagPrefix = "serverGroups.serverGroup[";
		for (int i = 0; i < groups.length; i++) {
			CCGroup group = groups[i];
			if (group != null) {
				this.setAttribute(tagPrefix + i + "]", group.getId());
			}
		}
	}
	
	/**
	 * Return the number of child servers, including servers further down in
	 * nested groups.
	 */
	public int getNumServers() {
		// A null user means no restriction.
		return getNumServers(null);
	}
	
	/**
	 * Return the number of child servers available for the given user,
	 * including servers further down in nested groups.
	 */
	public int getNumServers(CCUser user) {
		if (user == null || !user.isRestricted()) {
			// Counts with duplicates: a node under two nested groups, or under a group reached by
			// two paths, is counted each time.
			return getAllNodesIncludingDuplicates().length;
		} else {
			// For restricted users, only nodes whose ids appear in getServerIds are counted.
			List userList = Arrays.asList(user.getServerIds());
			CCNode[] nodes = getAllNodesIncludingDuplicates();
			int numServers = 0;
			for (int i = 0; i < nodes.length; i++) {
				if (userList.contains(nodes[i].getId())) {
					numServers++;
				}
			}
			return numServers;
		}
	}
	
	public int getImmediateNumRunningServers() {
		return runningNodes.size();
	}
	
	public int getImmediateNumRunningServers(CCUser user) {
		if (user == null || !user.isRestricted()) {
			return runningNodes.size();
		} else {
			int numRunning = 0;
			List userList = Arrays.asList(user.getServerIds());
			// Keys and values in runningNodes are the same id, so the value read here is the node
			// id.
			Iterator iterator = runningNodes.keySet().iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				String nodeId = (String) runningNodes.get(key);
				
				if (userList.contains(nodeId)) {
					numRunning++;
				}
			}
			return numRunning;
		}
	}
	
	public int getNumRunningServers() {
		// Adds the immediate running count of every subgroup reached; a group nested under two
		// parents is counted once per path.
		int numRunningServers = getImmediateNumRunningServers();
		List allGroups = getAllSubGroups();
		CCGroup group;
		
		for (Iterator iterator = allGroups.iterator(); iterator.hasNext();) {
			group = (CCGroup) iterator.next();
			numRunningServers += group.getImmediateNumRunningServers();
		}
		
		return numRunningServers;
	}
	
	public int getNumRunningServers(CCUser user) {
		// Same walk as getNumRunningServers, filtering each group's running ids by the user's
		// server ids.
		int numRunningServers = getImmediateNumRunningServers(user);
		List allGroups = getAllSubGroups();
		CCGroup group;
		
		for (Iterator iterator = allGroups.iterator(); iterator.hasNext();) {
			group = (CCGroup) iterator.next();
			numRunningServers += group.getImmediateNumRunningServers(user);
		}
		
		return numRunningServers;
	}
	
	public boolean containsOnlyNodeType(String type) {
		// Checks only direct members in serversMap, not nested groups; a group with no nodes
		// yields true.
		boolean contains = true;
		
		CCNode[] nodes = getNodesM();
		for (int i = 0; i < nodes.length && contains; i++) {
			if (!type.equals(nodes[i].getType())) {
				contains = false;
			}
		}
		
		return contains;
	}
	
	public boolean containsOnlyNodeTypeAndOs(String type, String os) {
		// Each node must match both the type and its osType attribute; an empty group yields true.
		boolean contains = true;
		
		CCNode[] nodes = getNodesM();
		for (int i = 0; i < nodes.length && contains; i++) {
			if (!((type.equals(nodes[i].getType())) && (os
					.equals(nodes[i].getAttribute("osType"))))) {
				contains = false;
			}
		}
		
		return contains;
	}
	
	public boolean containsAtLeastOneOfNodeType(String type) {
		// Direct members only; an empty group yields false.
		boolean contains = false;
		
		CCNode[] nodes = getNodesM();
		for (int i = 0; i < nodes.length && !contains; i++) {
			if (type.equals(nodes[i].getType())) {
				contains = true;
				break;
			}
		}
		
		return contains;
	}
	
	public boolean hasGroup(CCGroup group) {
		if (group == null) {
			return false;
		}
		return hasGroup(group.getId());
	}
	
	public boolean hasGroup(String groupId) {
		// A group does not count as containing itself. Otherwise the method looks for a direct
		// child keyed GR_ plus the id, then recurses depth-first into each child until one
		// matches.
		if (groupId == null) {
			return false;
		}
		if (groupId.equals(getId())) {
			return false;
		}
		
		String groupKey = "GR_" + groupId;
		boolean containsGroup = getChild(groupKey) != null;
		
		if (!containsGroup) {
			List subGroups = getChildren();
			CCGroup subGroup;
			Iterator iterator = subGroups.iterator();
			while (iterator.hasNext() && !containsGroup) {
				subGroup = (CCGroup) iterator.next();
				containsGroup = subGroup.hasGroup(groupId);
			}
		}
		
		return containsGroup;
	}
	
	public ArrayList getGroupPathInfo(CCGroup subGroup) {
		// Collects one slash-separated id path per route from this group to subGroup, e.g. A/B for
		// a direct child and A/C/B through child C. A target reached along several routes yields
		// several entries.
		ArrayList pathInfo = new ArrayList();
		String groupKey = "GR_" + subGroup.getId();
		boolean containsGroup = getChild(groupKey) != null;
		if (containsGroup) {// sub group is an immediate child
			pathInfo.add(this.getId() + "/" + subGroup.getId());
		}
		// search for the sub group in nested sub groups and build path
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			CCGroup sg = (CCGroup) iter.next();
			// Routes are not continued through subGroup itself, so each path ends at its first
			// occurrence.
			if (!sg.getId().equals(subGroup.getId())) {
				String path = this.getId() + "/" + sg.getId();
				buildPathInfo(sg, subGroup.getId(), path, pathInfo);
			}
		}
		return pathInfo;
	}
	
	public String buildPathInfo(CCGroup sg, String groupId, String path,
			ArrayList pathInfo) {
		// Appends path/groupId when sg holds the target directly, then recurses into sg's children
		// with the path extended. Results build up in pathInfo, and the returned string is just
		// the path passed in.
		String groupKey = "GR_" + groupId;
		boolean containsGroup = sg.getChild(groupKey) != null;
		if (containsGroup) {// sub group is an immediate child
			pathInfo.add(path + "/" + groupId);
		}
		List subGroups = sg.getChildren();
		CCGroup subGroup;
		Iterator iterator = subGroups.iterator();
		while (iterator.hasNext()) {
			subGroup = (CCGroup) iterator.next();
			if (!subGroup.getId().equals(groupId)) {
				// Invoked on the child with that same child as sg, so the receiver and sg are one
				// group.
				subGroup.buildPathInfo(subGroup, groupId, path + "/" + subGroup.getId(), pathInfo);
			}
		}
		return path;
	}
	
	public ArrayList getParents() {
		// Returns the live list, so changes by the caller alter this group's parent links.
		return parents;
	}

	/**
	 * This method checks the group hierarchy formed by nesting of server groups
	 * and returns the ids of the given server groups that contain the given group.
	 */
	public static List getCircularRefListForServerGroup(String groupId, String[] usersServerGroups, 
			                  CCOrderedList groupList) {
		// Returns the ids from usersServerGroups whose subtree contains groupId, each at most
		// once; a null or empty groupId or null array yields an empty list. Every listed id must
		// resolve to a group in groupList.
		List groupsWithCircularRef = new ArrayList();
		if (groupId == null || groupId.length() <= 0 || usersServerGroups == null) {
			return groupsWithCircularRef;
		}
		CCGroup group = (CCGroup) groupList.get(groupId);
		CCGroup subGroup;
		for (int i = 0; i < usersServerGroups.length; i++) {
			subGroup = (CCGroup) groupList.get(usersServerGroups[i]);
			if (subGroup.hasGroup(groupId) && !groupsWithCircularRef.contains(usersServerGroups[i])) {
				groupsWithCircularRef.add(usersServerGroups[i]);
			}
		}

		return groupsWithCircularRef;
	}

	/**
	 * Get All sub groups ids for the group
	 * 
	 * @return Unique List of all sub group ids
	 */
	public Set getAllUniqueSubGroupsIds() {
		// The for-update clause runs after each body, so a child's id is added before its
		// descendants' ids; the set drops repeats.
		Set subGroupsSet = new HashSet();
		List children = getChildren();
		CCGroup subGroup;
		for (Iterator iterator = children.iterator(); iterator.hasNext(); subGroupsSet
				.addAll(subGroup.getAllUniqueSubGroupsIds())) {
			subGroup = (CCGroup) iterator.next();
			subGroupsSet.add(subGroup.getId());
		}
		return subGroupsSet;
	}

	/**
	 * Get All sub groups
	 * 
	 * @return Unique List of all sub groups
	 */
	public Set getAllUniqueSubGroups() {
		// Same walk as getAllUniqueSubGroupsIds, but it collects the group objects themselves.
		Set subGroupsSet = new HashSet();
		List children = getChildren();
		CCGroup subGroup;
		for (Iterator iterator = children.iterator(); iterator.hasNext(); subGroupsSet
				.addAll(subGroup.getAllUniqueSubGroups())) {
			subGroup = (CCGroup) iterator.next();
			subGroupsSet.add(subGroup);
		}
		return subGroupsSet;
	}

	/*
	 * Get all sub groups belonging to the group. Duplicates will be included.
	 */
	public List getAllSubGroups() {
		// A group reachable through several parents appears once per path; getNumRunningServers
		// and getAllNodesIncludingDuplicates count on this.
		List subGroupsList = new ArrayList();
		List children = getChildren();
		CCGroup subGroup;
		for (Iterator iterator = children.iterator(); iterator.hasNext(); subGroupsList
				.addAll(subGroup.getAllSubGroups())) {
			subGroup = (CCGroup) iterator.next();
			subGroupsList.add(subGroup);
		}
		return subGroupsList;
	}

	/**
	 * Get All child nodes for the group
	 * 
	 * @return Unique List of all child nodes in this group
	 */
	public CCNode[] getNodes() {
		// Unites the direct nodes of this group and of every unique subgroup, adding in the
		// for-update clause after the body picks the group. The set drops a node shared by several
		// groups before sorting by id.
		Set allNodes = new HashSet();
		allNodes.addAll(Arrays.asList(getImmediateDecendentNodes()));
		CCGroup group;
		for (Iterator iterator = getAllUniqueSubGroups().iterator(); iterator
				.hasNext(); allNodes.addAll(Arrays.asList(group
				.getImmediateDecendentNodes()))) {
			group = (CCGroup) iterator.next();
		}
		CCNode[] nodes = (CCNode[]) allNodes.toArray(new CCNode[0]);
		Arrays.sort(nodes, compareById);
		return nodes;
	}

	/**
	 * Gets currently running nodes in all nested sub groups and sets to the
	 * current group.
	 */
	public void refreshRunningNodesCount() {
		// Replaces runningNodes with running nodes from the whole subtree. Afterwards
		// getImmediateNumRunningServers counts nested nodes too, and getNumRunningServers adds the
		// subgroups' own counts on top.
		CCNode[] nodes = getNodes();
		runningNodes.clear();
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i].getStatus() == "Running") {
				runningNodes.put(nodes[i].getId(), nodes[i].getId());
			}
		}
	}

	/**
	 * Get All child nodes for the group. Duplicates will be included.
	 * 
	 * @return All child nodes in this group
	 */
	public CCNode[] getAllNodesIncludingDuplicates() {
		// Uses getAllSubGroups, so a group reachable twice contributes its nodes twice;
		// getNumServers counts this array.
		List allNodes = new ArrayList();
		allNodes.addAll(Arrays.asList(getImmediateDecendentNodes()));

		for (Iterator iterator = getAllSubGroups().iterator();
			 iterator.hasNext();) {
			CCGroup group = (CCGroup) iterator.next();
			allNodes.addAll(Arrays.asList(group.getImmediateDecendentNodes()));
		}

		CCNode[] nodes = (CCNode[]) allNodes.toArray(new CCNode[0]);
		Arrays.sort(nodes, compareById);
		return nodes;
	}
	
	/**
	 * Return list of nodes that are in the OS types specified
	 */
	public List getNodesByOsType(Set<String> osTypes) {
		// Filters the deduplicated subtree nodes from getNodes by OS type.
		return NodeConfigUtils.getNodesByOsType(Arrays.asList(getNodes()), osTypes);
	}
}
