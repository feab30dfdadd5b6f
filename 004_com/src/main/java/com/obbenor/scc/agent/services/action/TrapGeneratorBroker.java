/*
 * Abstraction through which callers obtain a TrapGenerator; getTrapGenerator may fail with any
 * Exception.
 */
package com.obbenor.scc.agent.services.action;

public interface TrapGeneratorBroker {

    public TrapGenerator getTrapGenerator() throws Exception;

}
