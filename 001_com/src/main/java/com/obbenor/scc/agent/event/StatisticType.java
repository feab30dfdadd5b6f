package com.obbenor.scc.agent.event;

/**
 * Transfer statistic kinds: failed and succeeded transfers, data size and volume.
 */
public enum StatisticType {
    /**
     * Failed transfer
     */
    XFER_FAIL,
    /**
     * Size of data transferred
     */
    XFER_SIZE,

    /**
     * Succeeded transfer
     */
    XFER_SUCCESS,

    /**
     * Volume of data transferred
     */
    XFER_VOLUME
}
