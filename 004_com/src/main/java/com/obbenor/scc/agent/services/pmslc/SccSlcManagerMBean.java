/*
 * Management interface that extends SlcManagerMBean with create, update, remove and lookup
 * operations for workflow and wildcard SLC groups, all taking string arguments and failing with
 * SlcException, plus bulk deletion of SLCs and message lists for a single visibility group.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcManagerMBean;

import java.util.List;

public interface SccSlcManagerMBean
        extends SlcManagerMBean
{
    // SLC Group Management - workflow
    public String createAndRegisterSlcWfGroup(String string)
            throws SlcException;

    public void updateSlcWfGroup(String string, boolean b)
            throws SlcException;

    /**
     * Workflow group removal takes a boolean flag; the wildcard counterpart, removeSlcWcGroup,
     * takes only the string.
     */
    public void removeSlcWfGroup(String string, boolean b)
            throws SlcException;

    public List getSlcWfGroupDefns()
            throws SlcException;

    public String getSlcWfGroupDefn(String string)
            throws SlcException;

    public List getSlcWfGroupNames()
            throws SlcException;


    // SLC Group Management - wildcard


    public String createAndRegisterSlcWcGroup(String string)
            throws SlcException;

    public void updateSlcWcGroup(String string, boolean b)
            throws SlcException;

    public void removeSlcWcGroup(String string)
            throws SlcException;

    public List getSlcWcGroupDefns()
            throws SlcException;

    public String getSlcWcGroupDefn(String string)
            throws SlcException;

    public List getSlcWcGroupNames()
            throws SlcException;


    /**
     * Both bulk deletes are limited to the visibility group passed in and leave other groups
     * alone.
     */
    public void deleteAllSlcs(String visiblityGroup) throws SlcException;
    public void deleteAllMessageLists(String visiblityGroup) throws SlcException;
}
