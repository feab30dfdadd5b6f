/*
 * Copy of a Statistic that adds an ETZOffset and a seqID. It makes setID public, where the base
 * class keeps it protected.
 */
package com.obbenor.scc.agent.services.statistics;

public class StatisticRestImpl extends StatisticImpl {
    private static final long serialVersionUID = -3057817204694873011L;
    private long ETZOffset = 0L;
    private int seqID = 0;

    public StatisticRestImpl(Statistic stat, long ETZOffset) {
        super(stat);
        this.ETZOffset = ETZOffset;
    }

    public void setID(int id) {
        super.setID(id);
    }

    public void setSeqID(int seqID) {
        this.seqID = seqID;
    }

    public int getSeqID() {
        return seqID;
    }

    public void setETZOffset(long eTZOffset) {
        ETZOffset = eTZOffset;
    }

    public long getETZOffset() {
        return ETZOffset;
    }
}
