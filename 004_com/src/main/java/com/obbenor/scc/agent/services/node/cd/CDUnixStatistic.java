package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.KQVString;

/**
 * Statistic whose submit node falls back to the PNode.
 */
public class CDUnixStatistic extends CDStatistic {
	
	public CDUnixStatistic(KQVString kqv, int tzdi) {
		super(kqv, tzdi);
	}
	
	/**
	 * Wraps the same kqv and tzdi as the given statistic.
	 */
	public CDUnixStatistic(CDStatistic stat) {
		this(stat.kqv, stat.getTzdi());
	}
	
    /**
     * Only null or "" trigger the fallback. A whitespace-only submit node is returned unchanged.
     */
    @Override
    public String getSubmitNode() {
        String s = super.getSubmitNode();
        
        if (s == null || s.length() == 0) s = getPNode(); // fall back to the PNODE when no submit node is set
        
        return s;
    }
}
