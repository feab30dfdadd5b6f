/*
 * Named long metrics kept in a sorted map, plus the time of the last clear, which getData uses to
 * say how long the current values cover. Every public method except isOn is synchronized on the
 * instance, so a report is a consistent snapshot.
 */
package com.obbenor.scc.agent.services.statistics;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class ServiceMetricsImpl implements Serializable, ServiceMetrics {

    private static final long serialVersionUID = 2228201147582398150L;
    private static final String NEWLINE = System.getProperty("line.separator");
    /**
     * TreeMap keeps keys sorted, so getData lists metrics alphabetically.
     */
    private Map<String,Long> data = new TreeMap<String,Long>();
    private long timeCleared;
    
    public ServiceMetricsImpl() {
        clear();
    }

    public synchronized void clear() {
        timeCleared = System.currentTimeMillis();
        data.clear();
    }
    
    public synchronized String toString() {
        return getData();
    }
    
    /**
     * Accumulates: adding 3 and then 4 under one key stores 7, and a new key starts at the given
     * value.
     */
    public synchronized void addValue(String what, long value) {
        if (data.containsKey(what)) {
            value += data.get(what).longValue();
        }
        data.put(what, value);
    }

    /**
     * Keeps the larger value: with 10 stored, 7 leaves 10, while 12 replaces it.
     */
    public synchronized void setValueIfMax(String what, long value) {
        if (data.containsKey(what)) {
            long currentValue = data.get(what).longValue();
            if (value < currentValue) {
                value = currentValue;
            }
        } 
        data.put(what, value);
    }
    
    public synchronized Long getValue(String what) {
        return data.get(what);
    }
    
    public synchronized String getData() {
        long elapsedTime = System.currentTimeMillis() - timeCleared;
        
        // Hours wrap at 24 and minutes at 60, so 25 h 5 min elapsed (90,300,000 ms) prints as
        // 1:05.
        long mm = (elapsedTime / (60 * 1000)) % 60;
        long hr = (elapsedTime / (60 * 60 * 1000)) % 24;
        
        StringBuilder value = new StringBuilder(NEWLINE).append(NEWLINE);
        addValue(value, "Metric values for past (hours:minutes)", String.format("%d:%02d", hr, mm));
        for (String what : data.keySet()) {
            addValue(value, what, data.get(what));
        }
        return value.toString();
    }

    /**
     * Right-aligns each name in a 75-character column, followed by " = value".
     */
    private StringBuilder addValue(StringBuilder sb, Object what, Object value) {
        return sb.append(String.format("%75s = %s", what, value)).append(NEWLINE);
    }
    
    public boolean isOn() {
        return true;
    }
}
