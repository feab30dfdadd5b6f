/*
 * Keeps SLC groups in priority order. groupsInOrder holds group names with position 0 first, and
 * groups maps each name to a GroupInfo holding the group and its priority, which equals its
 * position once reOrder has run. Additions append a name. The move methods swap neighbouring names
 * under the groupsInOrder lock and then call reOrder, which renumbers the priorities and persists
 * the order through the subclass's saveOrdering. loadOrdering, also supplied by the subclass, runs
 * from the constructor.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcObjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class GroupsImpl implements Groups {

	private static final Logger logger = Logger.Factory
			.getLogger(GroupsImpl.class);

	protected SlcObjectManager slcObjectManager;
	protected List<String> groupsInOrder;
	protected IgnoreCaseStringKeyHashMap groups;

	/**
	 * loadOrdering is called from this constructor, so a subclass version runs before that
	 * subclass's own field initializers and constructor body. It can rely only on slcObjectManager
	 * and the two empty collections set above.
	 */
	public GroupsImpl(SlcObjectManager slcObjectManager) throws SlcException {
		this.slcObjectManager = slcObjectManager;
		groupsInOrder = new ArrayList<String>();
		groups = new IgnoreCaseStringKeyHashMap();
		loadOrdering();
	}

	protected void addGroupInternal(SlcGroup slcGroup)
			throws SlcException {
		// determine new priorities
		int maxPri = groupsInOrder.size();
		String groupName = slcGroup.getName();

		// create new group
		groupsInOrder.add(groupName);
		GroupInfo gi = new GroupInfo(slcGroup, maxPri);
		groups.put(groupName, gi);
		// Unlike addExistingGroupInternal, this path persists the ordering at once.
		saveOrdering();

		slcGroup.setGroupSet(this);

	}
	
	protected void addExistingGroupInternal(SlcGroup slcGroup) throws SlcException {
		String groupName = slcGroup.getName();
		// A name already present, for example after loadOrdering, keeps its position; otherwise it
		// is appended. Its priority is that position, and the ordering is not saved here.
		if(!groupsInOrder.contains(groupName)) {
			groupsInOrder.add(groupName);
		}	
		int index = groupsInOrder.indexOf(groupName);
		GroupInfo gi = new GroupInfo(slcGroup, index);
		groups.put(groupName, gi);
		slcGroup.setGroupSet(this);
	}

	/**
	 * Rewrites each GroupInfo priority to its current list position, so [A, B, C] gives A 0, B 1
	 * and C 2, then saves. It expects every listed name to have a GroupInfo, and the move methods
	 * call it while holding the groupsInOrder lock.
	 */
	protected void reOrder() throws SlcException {

		//update in memory priorities to reflect ordering
		int index = 0;
		Iterator iter = groupsInOrder.iterator();
		while (iter.hasNext()) {
			String gid = (String) iter.next();
			GroupInfo gi = (GroupInfo) groups.get(gid);
			gi.priority = new Integer(index++);
		}
		//persist the new ordering
		saveOrdering();
	}

	// persist the ordering
	protected abstract void saveOrdering() throws SlcException;
    
	// load the ordering
	protected abstract void loadOrdering() throws SlcException;

	public SlcGroup getGroup(String id) {
		GroupInfo gi = (GroupInfo) groups.get(id);
		if (null == gi) {
			return null;
		}
		return gi.group;
	}

	public boolean containsGroup(String id) {
		return groups.containsKey(id);
	}

	/**
	 * Unlike getGroup, which returns null, an unknown id here throws IllegalStateException.
	 */
	public Integer getGroupPriority(String id) {
		GroupInfo gInfo = (GroupInfo) groups.get(id);
		if (gInfo == null) { throw new IllegalStateException(
				"Group Info Id is invalid: " + id); }
		return gInfo.priority;
	}

	protected abstract SlcGroup removeGroup(String id)
			throws SlcException;

	/**
	 * @return a copy of the group names in priority order
	 */
	public List<String> getGroupNames() {
	    List<String> groupNames = new ArrayList<String>();
	    synchronized (groupsInOrder) {
	        Iterator iter = groupsInOrder.iterator();
			while (iter.hasNext()) {
	            String gid = (String)iter.next();
	            groupNames.add(gid);
	        }
	    }
	    return groupNames;
	}
	
	/**
	 * Returns the 1-based position as text, so a group at index 2 gives "3".
	 */
	public String getGroupOrder(String id) throws SlcException {
		int i = 0;
		synchronized (groupsInOrder) {
			i = groupsInOrder.indexOf(id);
			if(i==-1) {
				throw new SlcException("Invalid SlcGroup ID: " + id);
			}
		}
		return Integer.toString(i+1);
	}

	/**
	 * Names with no GroupInfo entry are skipped, so this list can be shorter than getGroupNames.
	 */
	public List getGroupObjects() {
	    List groupsList = new ArrayList();
	    synchronized (groupsInOrder) {
	        Iterator iter = groupsInOrder.iterator();
			while (iter.hasNext()) {
	            String gid = (String) iter.next();
	            GroupInfo gi = (GroupInfo) groups.get(gid);

	            if (null != gi) {
	                SlcGroup group = gi.group;
	                groupsList.add(group);
	            }
	        }
	    }
	    return groupsList;
	}

	public void moveUp(String id) throws SlcException {
		synchronized (groupsInOrder) {
			int index = groupsInOrder.indexOf(id);
			if(index == -1) {
				throw new SlcException("Invalid SlcGroup ID: " + id);
			}
			// At the top it returns without calling reOrder, so nothing is saved.
			if(index == 0) {
				// nothing to do, already at the top
				return;
			}
			Collections.swap(groupsInOrder, index, index-1);
			reOrder();
		}
	}

	/**
	 * Moves a group up by at most numTimes places and stops early at the top. The order is
	 * renumbered and saved once at the end, even when nothing moved. For example, [A, B, C, D]
	 * with moveUp(D, 2) gives [A, D, B, C].
	 */
	public void moveUp(String id, int numTimes) throws SlcException {
	    synchronized (groupsInOrder) {
	        for(int i=0;i<numTimes;i++) {
	            int index = groupsInOrder.indexOf(id);
	            if(index==0) {
	                // nothing more to do, already at the top
	                break;
	            }
	            if(index == -1) {
	                throw new SlcException("Invalid SlcGroup ID: " + id);
	            }
	            Collections.swap(groupsInOrder, index, index-1);
	        }
	        reOrder();
	    }
	}
	
	/**
	 * Bubbles the group to index 0 with adjacent swaps so the other groups keep their relative
	 * order; [A, B, C, D] with C gives [C, A, B, D].
	 */
	public void moveToTop(String id) throws SlcException {
		synchronized (groupsInOrder) {
			int index = groupsInOrder.indexOf(id);
			if(index == -1) {
				throw new SlcException("Invalid SlcGroup ID: " + id);
			}
			for(int i=index; i>0; i--){
				Collections.swap(groupsInOrder, i, i-1);
			}
			reOrder();
		}
	}

	public void moveDown(String id) throws SlcException {
		synchronized (groupsInOrder) {
			int index = groupsInOrder.indexOf(id);
			if(index == -1) { throw new SlcException(
					"Invalid SlcGroup ID: " + id); }
			if(index == groupsInOrder.size() - 1) {
				// nothing to do, already at the bottom
				return;
			}
			Collections.swap(groupsInOrder, index, index+1);
			reOrder();
		}
	}

	/**
	 * Mirror of moveUp with a count: [A, B, C, D] with moveDown(A, 5) stops after three swaps at
	 * [B, C, D, A], then renumbers and saves once.
	 */
	public void moveDown(String id, int numTimes) throws SlcException {
	    synchronized (groupsInOrder) {
	        for(int i=0;i<numTimes;i++) {
	            int index = groupsInOrder.indexOf(id);
	            if (index == -1) { throw new SlcException("Invalid SlcGroup ID: " + id); }
	            if (index == groupsInOrder.size() - 1) {
	                // nothing more to do, already at the bottom
	                break;
	            }
	            Collections.swap(groupsInOrder, index, index+1);	            
	        }
	        reOrder();
	    }
	}

	/**
	 * Pairs a group with its priority; both fields are public, and reOrder overwrites priority in
	 * place.
	 */
	public static class GroupInfo {

		public SlcGroup group;

		public Integer priority;

		public GroupInfo(SlcGroup group, int priority) {
			this.group = group;
			this.priority = new Integer(priority);
		}

	}

}
