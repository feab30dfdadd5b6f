package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.slc.SlcComponentBuilder;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.SlcGroup;

import java.io.IOException;
import java.text.ParseException;

/**
 * Builds SlcComponents from its arguments, e.g. creating a SlcGroup.
 */

public interface SccSlcComponentBuilder extends SlcComponentBuilder {

    /**
     * Build an Slc Group. The group is not added to the engine.
     * 
     * @param groupName
     *            The group name.
     * @return A new SlcGroup object built from the specified arguments. The new
     *         group is not added to any engine.
     * @throws SlcException
     *             If error building the group.
     * @throws IOException
     *             If unable to read the group definition.
     * @throws ParseException
     *             If error parsing the group.
     */
    @Override
    SlcGroup buildSlcGroup(String groupName)
            throws IOException, ParseException,
            SlcException, ComponentException;


}
