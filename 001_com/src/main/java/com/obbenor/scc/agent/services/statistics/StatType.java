/*
 * Statistic categories. The repository puts the constant's name first in its cache keys, and
 * clearTestStats defaults to TEST_TYPE.
 */
package com.obbenor.scc.agent.services.statistics;

public enum StatType {
    TEST_TYPE,
    XFER_VOLUME,
    XFER_VELOCITY,
    XFER_SUCCESS,
    XFER_FAIL,
    XFER_SIZE,
    PROCESS_VOLUME,
    PROCESS_VELOCITY,
    EXEC_QUEUE_DEPTH,
    NONEXEC_QUEUE_DEPTH,
    ALERTS,
    ALERTS_SEV_1,
    ALERTS_SEV_2,
    ALERTS_SEV_3,
    ALERTS_HANDLE_TIME,
    ALERTS_HANDLE_TIME_SEV_1,
    ALERTS_HANDLE_TIME_SEV_2,
    ALERTS_HANDLE_TIME_SEV_3
}
