/*
 * Contract for a set of named long metrics that can be summed, kept at a maximum, read, cleared
 * and reported as text.
 */
package com.obbenor.scc.agent.services.statistics;

public interface ServiceMetrics {
    public void clear();
    public String toString();
    public void addValue(String what, long value);
    public Long getValue(String what);
    public String getData();
    public boolean isOn();
    public void setValueIfMax(String what, long value);
}
