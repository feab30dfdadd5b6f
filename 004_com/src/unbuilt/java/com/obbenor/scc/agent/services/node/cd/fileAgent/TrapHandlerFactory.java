/*
 * Maps a trap type string to one shared handler instance per handler class; a type with no entry
 * gets the unsupported handler, which throws.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import java.util.HashMap;
import java.util.Map;

public class TrapHandlerFactory
{
	public static final String SUBMIT = "SUBMIT";
	public static final String CONFIG = "PSED";
	public static final String HEARTBEAT = "STATUS";
    
    static TrapHandler unsupportedTrapHandler = new TrapHandlerUnsupported();
    static TrapHandler submitTrapHandler = new TrapHandlerSubmit();
    static TrapHandler configChangeTrapHandler = new TrapHandlerConfigChange();

    static Map<String, TrapHandler> trapHandlers = new HashMap<String, TrapHandler>();
    static
    {
    	trapHandlers.put(SUBMIT, submitTrapHandler);
    	trapHandlers.put(CONFIG, configChangeTrapHandler);
    }
	
	public static TrapHandler getTrapHandler(String type)
	{
		if(trapHandlers.containsKey(type))
		{
			return trapHandlers.get(type);
		}
		// Only SUBMIT and PSED are registered, so STATUS, null or any other type ends here.
		return unsupportedTrapHandler;
	}
}
