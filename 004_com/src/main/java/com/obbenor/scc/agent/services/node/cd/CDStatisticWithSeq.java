/*
 * Pairs a CDStatistic with a long sequence number; the package-private constructor sets both once,
 * and the two getters only read them back.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDStatistic;

/**
 * A statistic record paired with its sequence number.
 */
public class CDStatisticWithSeq {

	private CDStatistic cdStatistic;
	private long sequenceNumber;

	CDStatisticWithSeq(CDStatistic cdStatistic, long sequenceNumber) {
		this.cdStatistic = cdStatistic;
		this.sequenceNumber = sequenceNumber;
	}

	public CDStatistic getCdStatistic() {
		return cdStatistic;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

}
