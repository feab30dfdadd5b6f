/*
 * Declares heartbeat, reaping and PDU-expiry timings, in seconds unless the name ends in MS, plus
 * the XML tag strings for these settings and for the listener and host names.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.scc.agent.services.node.NodeServiceConstants;

/**
 * C:D Select Node Service Constants.
 */
public interface CD_SelectNodeServiceConstants extends NodeServiceConstants {
    /* ------------------------------------------------------------ Heart Beat Constants */

    int HEART_BEAT_LOG_SIZE = 10;
    /**
     * 900 seconds is fifteen minutes.
     */
    int HEART_BEAT_EXPIRED_SEC = 900;
    /**
     * 3600 seconds caps the heartbeat expiry at one hour.
     */
    int MAX_HEART_BEAT_EXPIRED_SEC = 3600;
    int HEART_BEAT_VALIDATION_TASK_PERIOD_SEC = 60;
    int REAPING_TASK_PERIOD_SEC = 300;
    /**
     * 604800 seconds is seven days.
     */
    int EXPIRED_PDU_THRESHOLD_SEC = 604800;
    /**
     * Given in milliseconds, unlike the other timings here.
     */
    int NEW_PDU_ARRIVAL_MS = 500;
    int SHUNNED_NODE_TIMEOUT_SEC = 300;
    int SHUNNED_NODE_TIMEOUT_FACTOR = 2; // Factored into the SHUNNED_NODE_TIMEOUT_SEC

    String XMLTAG_HEARTBEAT_EXPIRED_SEC = "heartbeatExpiredSec";
    String XMLTAG_HEARTBEAT_VALIDATION_TASK_PERIOD_SEC = "heartbeatValidationTaskPeriodSec";
    String XMLTAG_REAPING_TASK_PERIOD_SEC = "reapingTaskPeriodSec";
    String XMLTAG_EXPIRED_PDU_THRESHOLD_SEC = "expiredPduThresholdSec";

    String XMLTAG_LISTENER_PORT = "listenerPort";               // listener port
    String XMLTAG_LISTENER_HOST_NAME = "listenerHostName";      // listener host name
    String XMLTAG_HOST_NAME = "hostName";                       // c:d select host name
}
