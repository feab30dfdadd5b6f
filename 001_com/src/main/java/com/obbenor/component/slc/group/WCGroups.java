/*
 * Keeps an ordered collection of groups that admits only WildcardSlcGroup instances and stores the
 * inherited groupsInOrder list through the object manager's wildcard ordering calls.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcObjectManager;

public abstract class WCGroups extends GroupsImpl {
    private final static Logger logger = Logger.Factory.getLogger(WCGroups.class);

    public WCGroups(SlcObjectManager slcObjectManager)
            throws SlcException {
        super(slcObjectManager);
    }

    /**
     * The type is checked before delegating, so any other group type is rejected before it reaches
     * GroupsImpl.
     */
    protected void addGroupInternal(SlcGroup slcGroup) throws SlcException {
        if (!(slcGroup instanceof WildcardSlcGroup))
            throw new SlcException("Arg must be instance of WildcardSlcGroup");
        super.addGroupInternal(slcGroup);
    }

    protected void addExistingGroupInternal(SlcGroup slcGroup) throws SlcException {
        if (!(slcGroup instanceof WildcardSlcGroup))
            throw new SlcException("Arg must be instance of WildcardSlcGroup");
        super.addExistingGroupInternal(slcGroup);
    }

    protected void saveOrdering() throws SlcException {
        slcObjectManager.saveWcOrdering(groupsInOrder);
    }

    /**
     * Replaces the inherited groupsInOrder list with the one loaded by the object manager.
     */
    protected void loadOrdering() throws SlcException {
        groupsInOrder = slcObjectManager.loadWcOrdering();
    }

}
