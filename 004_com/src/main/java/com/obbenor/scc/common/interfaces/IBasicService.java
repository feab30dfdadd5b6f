/*
 * Declares the contract for a service with a name, an id, a numeric lifecycle state plus its text,
 * a service definition string, memory reports, a heap dump, and init, start, stop and destroy
 * steps.
 */
package com.obbenor.scc.common.interfaces;

public interface IBasicService {
    /**
     * Indexed by the state constants below, so states[STARTING] is "Starting"; the array order
     * must stay in step with those values.
     */
    public static final String[] states = new String[] { "Stopped", "Stopping", "Starting", "Started" };
    public static final int STOPPED = 0;
    public static final int STOPPING = 1;
    public static final int STARTING = 2;
    public static final int STARTED = 3;

    public abstract String getName();

    public abstract int getState();

    public abstract String getStateString();

    public abstract String getServiceDef();

    public abstract void setServiceDef(String serviceDef);

    public abstract String printMemoryUsage();

    public abstract String getServiceId();

    public abstract String printMemoryUsageWithNoGC();

    public abstract void dumpJVMHeap();

    public abstract void initBasicService(java.lang.String svcClassPath,
            String serviceDef,
            java.lang.String svcID) throws Exception;

    public abstract void startBasicService(java.lang.String svcClassPath) throws Exception;

    public abstract void stopBasicService();

    public abstract void destroyBasicService();

    public abstract boolean isStarted();
}
