/*
 * PmWfGroups extends WFGroups, loading the workflow group order from the SlcObjectManager and
 * keeping it in step when groups are removed. Adding forwards to the inherited internal helpers.
 * Every removal path saves the order after changing groupsInOrder.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcObjectManager;

import java.util.ArrayList;
import java.util.List;

public class PmWfGroups extends WFGroups {
  public PmWfGroups (SlcObjectManager slcObjectManager)
    throws SlcException {
    super(slcObjectManager);
  }

  /**
   * If loading fails, the stack trace is printed and the previous groupsInOrder stays in place.
   */
  public void loadWfOrdering() {
    try {
      groupsInOrder = slcObjectManager.loadWfOrdering();
    }
    catch (SlcException e) {
      e.printStackTrace(); 
    }
  }

  public void addGroup( SlcGroup slcGroup ) throws SlcException
  {
    addGroupInternal( slcGroup );
  }
  public void addExistingGroup( SlcGroup group ) throws SlcException {
    addExistingGroupInternal( group );
  }

  /**
   * Returns null for an unknown id. Otherwise it removes the group from the map and the order,
   * saves the order, and detaches the group; the group must be a WorkflowSlcGroup.
   */
  public SlcGroup removeGroup( String id ) throws SlcException
  {
    GroupsImpl.GroupInfo gi = (GroupsImpl.GroupInfo)groups.remove(id);
    if ( null == gi )
      return null;

    WorkflowSlcGroup group = (WorkflowSlcGroup)gi.group;
    groupsInOrder.remove(group.getName());
    saveOrdering();
    group.setGroupSet( null );

    return group;
  }

  /**
   * Returns a copy, so callers cannot change the internal order.
   */
  public List getGroupsInOrder() {
    return new ArrayList( groupsInOrder );
  }

  /**
   * Only changes the order list and leaves the groups map as it is. Nothing is saved when the list
   * is null or empty; otherwise the order is saved even if the name was not present.
   */
  public void removeGroupInOrder(String groupName) throws SlcException {
    if (null != groupsInOrder  && groupsInOrder.size() > 0) {
      groupsInOrder.remove(groupName);
      saveOrdering();
    }
  }
}
