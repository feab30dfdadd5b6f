/*
 * No-op ServiceMetrics: every mutator does nothing, every getter returns null and isOn returns
 * false. Callers that test isOn first therefore skip all metric work.
 */
package com.obbenor.scc.agent.services.statistics;

import java.io.Serializable;

public class ServiceMetricsDummy implements Serializable, ServiceMetrics {
    private static final long serialVersionUID = 2228201147582398150L;
    
    public ServiceMetricsDummy() {
        clear();
    }

    public void clear() {
    }
    
    public String toString() {
        return null;
    }
    
    public void addValue(String what, long value) {
    }

    public void setValueIfMax(String what, long value) {
    }
    
    public Long getValue(String what) {
        return null;
    }
    
    public String getData() {
        return null;
    }

    public boolean isOn() {
        return false;
    }
}
