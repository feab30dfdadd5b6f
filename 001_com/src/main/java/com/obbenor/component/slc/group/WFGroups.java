package com.obbenor.component.slc.group;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcObjectManager;

/**
 * Tracks the workflow set of SlcGroups
 */

public abstract class WFGroups extends GroupsImpl {

   private static final Logger logger = Logger.Factory.getLogger(WFGroups.class);

   public WFGroups( SlcObjectManager slcObjectManager ) throws SlcException {
      super(slcObjectManager);
   }

   //
   // Just double checks that the SlcGroup instance is a WorkflowSlcGroup
   // The same check is made in the addExistingGroupInternal() method.
   //

   protected void addGroupInternal( final SlcGroup slcGroup ) throws SlcException
   {
      // Rejects any group that is not a WorkflowSlcGroup before the base class records it. The
      // same check in addExistingGroupInternal means both ways of adding a group enforce it.
      if ( !(slcGroup instanceof WorkflowSlcGroup) )
      {
         throw new SlcException(
               "Arg must be instance of WorkflowSlcGroup");
      }
      super.addGroupInternal(slcGroup);
   }

   protected void addExistingGroupInternal( final SlcGroup slcGroup )
         throws SlcException
   {
      if ( !(slcGroup instanceof WorkflowSlcGroup) )
      {
         throw new SlcException(
               "Arg must be instance of WorkflowSlcGroup");
      }
      super.addExistingGroupInternal(slcGroup);
   }

   /**
    * Saves the current state of the group ordering (for workflow)
    */
   protected void saveOrdering() throws SlcException
   {
      // Persists the current groupsInOrder list through the workflow ordering call on the object
      // manager.
      slcObjectManager.saveWfOrdering(groupsInOrder);
   }

   protected void loadOrdering() throws SlcException
   {
      // Replaces the in-memory order with the stored one, so any reordering not yet saved is
      // discarded.
      groupsInOrder = slcObjectManager.loadWfOrdering();
   }

}
