/*
 * Maps a trap type string to a shared handler instance; the handlers keep no fields, so one
 * instance serves every caller. Lookup is exact and case-sensitive, and any type without an entry,
 * including null, gets the unsupported handler. Only SUBMIT, PSED and SYSSTATUS are registered, so
 * a STATUS (HEARTBEAT) trap also resolves to the unsupported handler.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import java.util.HashMap;
import java.util.Map;

public class TrapHandlerFactory {
    public static final String SUBMIT = "SUBMIT";
    public static final String CONFIG = "PSED";
    public static final String HEARTBEAT = "STATUS";
    public static final String SYSSTATUS = "SYSSTATUS";

    static TrapHandler unsupportedTrapHandler = new TrapHandlerUnsupported();
    static TrapHandler submitTrapHandler = new TrapHandlerSubmit();
    static TrapHandler configChangeTrapHandler = new TrapHandlerConfigChange();
    static TrapHandler systemStatusTrapHandler = new TrapHandlerSystemStatus();

    static Map<String, TrapHandler> trapHandlers = new HashMap<String, TrapHandler>();
    
    static {
        trapHandlers.put(SUBMIT, submitTrapHandler);
        trapHandlers.put(CONFIG, configChangeTrapHandler);
        trapHandlers.put(SYSSTATUS, systemStatusTrapHandler);
    }
    
    public static TrapHandler getTrapHandler(String type) {
        if (trapHandlers.containsKey(type)) {
            return trapHandlers.get(type);
        } else {
            return unsupportedTrapHandler;
        }
    }
}
