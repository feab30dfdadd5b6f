package com.obbenor.component.slc;

import com.obbenor.component.common.ComponentException;

import java.text.ParseException;

/**
 * Defines a method to build a SLC engine configuration.
 *
 * <p>
 * This provides an abstraction to the functionality
 * which is used to build the SLC engine configuration.
 * <p>
 */
public interface SlcEngineBuilder
{
    /**
     * Builds the engine configuration for the given name.
     */
    public SlcEngineConfiguration buildSlcEngineConfig(String name) throws ComponentException, ParseException, SlcException;
}
