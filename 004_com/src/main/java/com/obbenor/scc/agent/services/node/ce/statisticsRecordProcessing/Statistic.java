package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

public interface Statistic { // this is just a common interface for all statistics with no data members yet ...


}
