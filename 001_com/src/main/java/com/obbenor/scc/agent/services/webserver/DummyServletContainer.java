/*
 * Implements WebContainerMBean with no behaviour: every getter returns null, except getState,
 * which returns 0, and isStarted, which returns false. Every lifecycle, setter and heap-dump
 * method returns without doing anything, so callers holding this container must accept null URLs,
 * names and memory reports.
 */
package com.obbenor.scc.agent.services.webserver;

import com.obbenor.scc.common.SCCException;

/**
 * A basic stub container whose methods do nothing and return empty values.
 * <p/>
 */
public class DummyServletContainer implements WebContainerMBean {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBaseUrlWithHost(String hostName) throws SCCException {
        // Returns null for any host name, including null.
        return null;
    }

    @Override
    public String getCDBrowserUrl() throws SCCException {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCDBrowserUrlWithHost(String hostName) throws SCCException {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBaseUrl() throws SCCException {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getState() {
        // Always 0, and getStateString gives null rather than a text for that state.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStateString() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getServiceDef() {
        return null;
    }

    /**
     * The value is dropped, so getServiceDef still returns null after this call.
     */
    @Override
    public void setServiceDef(String serviceDef) {
        // Empty method
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String printMemoryUsage() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getServiceId() { return null; }

/**
     * {@inheritDoc}
     */
    @Override
    public String printMemoryUsageWithNoGC() {
        return null;
    }

    /**
     * No configuration is read and no exception is thrown, so startBasicService can follow without
     * any setup.
     */
    @Override
    public void initBasicService(String configDir, String fullPathToConfigFile, String serviceDef) throws Exception {
        // Empty method
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startBasicService(String serviceDef) throws Exception {
        // Empty method
    }

    @Override
    public void stopBasicService() {
        // Empty method
    }

    @Override
    public void destroyBasicService() {
        // Empty method

    }

    @Override
    public boolean isStarted() {
        // Stays false even after startBasicService, because nothing is started.
        return false;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void dumpJVMHeap() {
        return;
    }
}
