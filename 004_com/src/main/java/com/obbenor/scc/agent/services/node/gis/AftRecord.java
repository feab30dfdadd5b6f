/*
 * Read-only view of one AFT activity record: session, connection, disconnect and step timings,
 * workflow ids and steps, endpoints, adapter, and transfer details and outcome. The handler turns
 * these values into events, and GISStatisticAft copies them into statistics. Most times come in
 * two forms, a Date and a String. The handler checks the String with NodeService.have before it
 * reads the Date.
 */
package com.obbenor.scc.agent.services.node.gis;

import java.util.Date;

public interface AftRecord extends Record {

    boolean isAssociatedWithWf();

    String getWfName();

    String getMessageId();


    String getMessageName();

    String getErrorMsg();

    String getXferErrorMsg();

    String getStatusCode();

    String getXferStatusCode();

    String getRemoteFileName();

    String getDocumentName();

    String getSessionId();

    String getTransferId();

    String getSessionArchiveId();

    String getChildSessionId();

    String getDocumentId();

    String getMailboxPath();

    String getPrincipal();

    /**
     * Numeric form of the file size. getFileSize gives the same size as a String.
     */
    int getFileSizeAsInt();

    String getKBytesTransferred();

    String getWfId();

    String getWfStep();

    String getFileSize();

    String getAdaptorName();

    String getAdaptorType();

    String getPsInstance();

    String getProtocol();

    boolean isSecure();

    String getStartWfId();

    String getStartWfStep();

    String getEndWfId();

    String getEndWfStep();

    String getSecureMode();

    String getEndPoint1();

    String getEndPort1();

    String getEndPoint2();

    String getEndPort2();

    boolean isLocalInit();

    boolean isPut();

    boolean isBinaryTransfer();

    boolean isConSuccess();

    boolean isTransferSuccess();

    boolean isDisSuccess();

    /**
     * The handler emits a connection start event only when this string passes NodeService.have.
     */
    Date getSessionStartTime();

    String getSessionStartTimeAsString();

    Date getSessionEndTime();

    String getSessionEndTimeAsString();

    Date getConnectionEndTime();

    String getConnectionEndTimeAsString();

    Date getConnectionStartTime();

    String getConnectionStartTimeAsString();

    Date getDisconnectStartTime();

    String getDisconnectStartTimeAsString();

    Date getDisconnectEndTime();

    String getDisconnectEndTimeAsString();

    /**
     * Step start and step end times drive the step start (1) and step end (2) events that the
     * handler creates.
     */
    String getStepStartTimeAsString();

    Date getStepStartTime();

    String getStepEndTimeAsString();

    Date getStepEndTime();
}
