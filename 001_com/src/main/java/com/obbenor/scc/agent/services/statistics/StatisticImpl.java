/*
 * Mutable statistic that accumulates a Long value and records the timestamp and sequence number of
 * its latest addition. It is identified by an int id, a StatID, or both. The constructors either
 * start with no value at a given time and sequence, or copy another statistic.
 */
package com.obbenor.scc.agent.services.statistics;

import java.io.Serializable;

public class StatisticImpl implements Statistic, Serializable {
    private static final long serialVersionUID = -4858080684534803339L;
    private int id;
    private StatID statID;
    private Long value;
    private Long timeInMillis;
    private Long seqNum;

    /**
     * Leaves statID and value null until they are set or added to.
     */
    public StatisticImpl(int id, Long timeInMillis, Long seqNum) {
        this.id = id;
        this.timeInMillis = timeInMillis;
        this.seqNum = seqNum;
    }

    /**
     * Stores a new StatID built from the argument rather than the caller's own reference.
     */
    public StatisticImpl(StatID statID, Long timeInMillis, Long seqNum) {
        this.statID = new StatID(statID);
        this.timeInMillis = timeInMillis;
        this.seqNum = seqNum;
    }

    /**
     * Creates fresh Long objects for time, sequence and value, and keeps nulls as null.
     */
    public StatisticImpl(Statistic stat) {
        this.id = stat.getID();
        this.statID = new StatID(stat.getStatID());
        this.timeInMillis = stat.getTimeInMillis() == null? null : Long.valueOf(stat.getTimeInMillis().longValue());
        this.seqNum = stat.getSeqNum() == null? null : Long.valueOf(stat.getSeqNum().longValue());
        this.value = stat.getValue() == null? null : Long.valueOf(stat.getValue().longValue());
    }

    public int getID() {
        return id;
    }

    protected void setID(int id) {
        this.id = id;
    }

    public StatID getStatID() {
        return statID;
    }

    protected void setStatID(StatID statID) {
        this.statID = statID;
    }
    
    public void setTimeInMillis(long timeinMillis) {
        this.timeInMillis = timeinMillis;
    }

    public Long getValue() {
        return value;
    }

    public Long getTimeInMillis() {
        return timeInMillis;
    }

    public Long getSeqNum() {
        return seqNum;
    }

    /**
     * Null arguments leave their field untouched. A non-null value is summed (5 plus 3 gives 8),
     * and when the current value is null it simply takes the added one.
     */
    public void addValue(Long timeInMillis, Long value, Long seqNum) {
        if (timeInMillis != null) {
            this.timeInMillis = timeInMillis;
        }
        if (value != null) {
            if (this.value == null) {
                this.value = value;
            } else {
                this.value += value;
            }
        }
        if (seqNum != null) {
            this.seqNum = seqNum;
        }
    }
    
    /**
     * The primitive form always overwrites time and sequence and treats a null value as 0, so
     * reset followed by adding 4 leaves 4.
     */
    public void addValue(long timeInMillis, long value, long seqNum) {
        this.timeInMillis = timeInMillis;
        if (this.value == null) {
            this.value = 0L;
        }
        this.value += value;
        this.seqNum = seqNum;
    }
    
    /**
     * Clears only the value; id, StatID, time and sequence keep their last values.
     */
    public void reset() {
        this.value = null;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(id).append("/").append(statID).append(": ").append(value).append("]");
        return sb.toString();
    }

    /**
     * The timestamp is also passed to StatisticsService.getDateString, which receives null when no
     * time has been set.
     */
    public String toStringDetails() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(id).append("/").append(statID)
        .append(": value=").append(value)
        .append(", timeInMillis=").append(timeInMillis)
        .append(" (").append(StatisticsService.getDateString(timeInMillis)).append(")")
        .append(", seq=").append(seqNum)
        .append("]");
        return sb.toString();
    }

    /**
     * Replaces the value, whereas addValue accumulates it.
     */
    public void setValue(Long value) {
        this.value = value;
    }
}
