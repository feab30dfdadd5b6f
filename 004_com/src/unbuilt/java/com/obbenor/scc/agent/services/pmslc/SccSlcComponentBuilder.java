package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.slc.SlcComponentBuilder;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.SlcGroup;

import java.io.IOException;
import java.text.ParseException;

/**
 * The SCC SLC specific extension of the SLC component builder
 * interface.
 *
 */
public interface SccSlcComponentBuilder extends SlcComponentBuilder
{
    /**
     * Builds one SLC group from its definition text. Parse, I/O and component errors reach the
     * caller.
     */
    SlcGroup buildSlcGroup(String aGroupDef) throws IOException, ParseException, SlcException, ComponentException;
}
