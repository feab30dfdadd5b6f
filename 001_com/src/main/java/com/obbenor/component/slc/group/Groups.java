/*
 * Contract for an ordered registry of SLC groups looked up by id, with a per-group priority that
 * moveUp and moveDown change and two ways of adding groups.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.slc.SlcException;

import java.util.List;

public interface Groups {
    SlcGroup getGroup(String id);
    boolean containsGroup(String id);
    Integer getGroupPriority(String id);
    List getGroupNames();
    List getGroupObjects();
    void moveUp(String id) throws SlcException;
    void moveDown(String id) throws SlcException;
    void addGroup(SlcGroup slcGroup) throws SlcException;
    void addExistingGroup(SlcGroup slcGroup) throws SlcException;
}
