/*
 * Contract for one statistic value, identified by an int id and a StatID, updated through addValue
 * and cleared through reset.
 */
package com.obbenor.scc.agent.services.statistics;

public interface Statistic {
    int getID();
    StatID getStatID();
    Long getValue();
    Long getTimeInMillis();
    Long getSeqNum();
    
    void addValue(Long timeInMillis, Long value, Long seqNum);
    void addValue(long timeInMillis, long value, long seqNum);
    void reset();
    
    String toStringDetails();
}
