/*
 * Wraps one aft result row from the GIS server as a record whose getters look up named elements,
 * such as SESSION_ID or FILE_SIZE, in the inherited elementValueMap that the row constructor
 * fills. Most getters return the raw string, or null when the element is absent. The boolean
 * getters pass that string through the inherited getBoolValue. A few getters cache their first
 * lookup in a field, and the two disconnect-time getters fall back to the connection times when
 * the connection did not succeed.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import org.w3c.dom.Node;

public class AftRecordImpl extends AftRecordAbstract {

  /**
   * Creates a record without reading any DOM row; nothing is copied into elementValueMap here.
   */
  public AftRecordImpl() {

  }

  /**
   * The superclass constructor runs first, then XMLUtil copies the row's element values into
   * elementValueMap, so every getter reads that map rather than walking the DOM again.
   */
  public AftRecordImpl(Node row) {
    super(row);
    XMLUtil.initElementValueMap(row, elementValueMap);
  }

  /**
   * Cache for getWfName; null means the name has not been resolved yet.
   */
  private String wfName;

  @Override
  public String getWfName() {
    // we may call this getter more than once; cache the value
    if (wfName==null) {
      wfName = elementValueMap.get("WFD_NAME");
      // An absent or empty WFD_NAME becomes "Unknown" only when the record is tied to a workflow.
      // Otherwise the null or "" stays, and because the cache test is on null, a null result is
      // looked up again on the next call.
      if ((wfName == null || wfName.length() == 0) && isAssociatedWithWf()) {
        wfName = "Unknown";
      }
    }
    return wfName;
  }

  @Override
  public String getMessageId() {
    return elementValueMap.get("MESSAGE_ID");
  }

  @Override
  public String getMessageName() {
    return elementValueMap.get("MESSAGE_NAME");
  }

  @Override
  public String getErrorMsg() {
    return elementValueMap.get("ERROR_MSG");
  }

  @Override
  public String getXferErrorMsg() {
    return elementValueMap.get("XFER_ERROR_MSG");
  }

  @Override
  public String getStatusCode() {
    return elementValueMap.get("STATUS_CODE");
  }

  @Override
  public String getXferStatusCode() {
    return elementValueMap.get("XFER_STATUS_CODE");
  }

  @Override
  public String getRemoteFileName() {
    return elementValueMap.get("REMOTE_FILENAME");
  }

  @Override
  public String getDocumentName() {
    return elementValueMap.get("DOC_NAME");
  }

  @Override
  public String getSessionId() {
    return elementValueMap.get("SESSION_ID");
  }

  @Override
  public String getTransferId() {
    return elementValueMap.get("XFER_ID");
  }

  @Override
  public String getSessionArchiveId() {
    return elementValueMap.get("SESSION_ARCHIVE_ID");
  }

  @Override
  public String getChildSessionId() {
    return elementValueMap.get("CHILD_SESSIONID");
  }

  @Override
  public String getDocumentId() {
    return elementValueMap.get("DOC_ID");
  }

  @Override
  public String getMailboxPath() {
    return elementValueMap.get("MBOX_PATH");
  }

  @Override
  public String getPrincipal() {
    return elementValueMap.get("PRINCIPAL");
  }

  @Override
  public int getFileSizeAsInt() {
    // Integer.valueOf parses FILE_SIZE and the result unboxes to int, so "2048" gives 2048, while
    // a missing or non-numeric value such as "12KB" throws NumberFormatException.
    return Integer.valueOf(getFileSize());
  }

  @Override
  public String getKBytesTransferred() {
    return elementValueMap.get("KBYTES_XFER");
  }

  @Override
  public String getWfId() {
    return elementValueMap.get("WFID");
  }

  @Override
  public String getWfStep() {
    return elementValueMap.get("WFSTEP");
  }

  @Override
  public String getFileSize() {
    return elementValueMap.get("FILE_SIZE");
  }

  @Override
  public String getAdaptorName() {
    return elementValueMap.get("ADAPTER_NAME");
  }

  @Override
  public String getAdaptorType() {
    return elementValueMap.get("ADAPTER_TYPE");
  }

  @Override
  public String getPsInstance() {
    return elementValueMap.get("PS_INSTANCE");
  }

  @Override
  public String getProtocol() {
    return elementValueMap.get("PROTOCOL");
  }

  @Override
  public boolean isSecure() {
    return getBoolValue(elementValueMap.get("IS_SECURE"));
  }

  @Override
  public String getStartWfId() {
    return elementValueMap.get("START_WFID");
  }

  @Override
  public String getStartWfStep() {
    return elementValueMap.get("START_WFSTEP");
  }

  @Override
  public String getEndWfId() {
    return elementValueMap.get("END_WFID");
  }

  @Override
  public String getEndWfStep() {
    return elementValueMap.get("END_WFSTEP");
  }

  @Override
  public String getSecureMode() {
    return elementValueMap.get("SECURE_MODE");
  }

  @Override
  public String getEndPoint1() {
    return elementValueMap.get("ENDPOINT1");
  }

  @Override
  public String getEndPort1() {
    return elementValueMap.get("ENDPORT1");
  }

  @Override
  public String getEndPoint2() {
    return elementValueMap.get("ENDPOINT2");
  }

  @Override
  public String getEndPort2() {
    return elementValueMap.get("ENDPORT2");
  }

  @Override
  public boolean isLocalInit() {
    return getBoolValue(elementValueMap.get("IS_LOCAL_INIT"));
  }

  @Override
  public boolean isPut() {
    return getBoolValue(elementValueMap.get("IS_PUT"));
  }

  @Override
  public boolean isBinaryTransfer() {
    return getBoolValue(elementValueMap.get("IS_BIN_XFER"));
  }

  @Override
  public boolean isConSuccess() {
    return getBoolValue(elementValueMap.get("CON_IS_SUCCESS"));
  }

  @Override
  public boolean isTransferSuccess() {
    return getBoolValue(elementValueMap.get("IS_SUCCESS"));
  }

  @Override
  public boolean isDisSuccess() {
    return getBoolValue(elementValueMap.get("DIS_IS_SUCCESS"));
  }

  /**
   * Caches CON_END_TIME after the first read; an absent element leaves the field null, so the map
   * is consulted again on the next call.
   */
  private String connectionEndTimeString;
  @Override
  public String getConnectionEndTimeAsString() {
    if (connectionEndTimeString==null) {
      connectionEndTimeString = elementValueMap.get("CON_END_TIME");
    }
    return connectionEndTimeString;
  }

  private String connectionStartTimeString;
  @Override
  public String getConnectionStartTimeAsString() {
    if (connectionStartTimeString==null) {
      connectionStartTimeString = elementValueMap.get("CON_START_TIME");
    }
    return connectionStartTimeString;
  }

  private String disconnectStartTimeString;
  @Override
  public String getDisconnectStartTimeAsString() {
    // when the connection did not succeed, disStartTime is not entered; use connStartTime
    if (!isConSuccess()) {
      // For a failed connection the value is recopied from the connection start time on every call
      // and overwrites the cache, so DIS_START_TIME is never read in that case.
      disconnectStartTimeString = getConnectionStartTimeAsString();
    } else {
      // Only a successful connection reads DIS_START_TIME, and it keeps the first non-null value.
      if (disconnectStartTimeString==null) {
        disconnectStartTimeString = elementValueMap.get("DIS_START_TIME");
      }
    }
    return disconnectStartTimeString;
  }

  private String disconnectEndTimeString;
  @Override
  public String getDisconnectEndTimeAsString() {
    // when the connection did not succeed, disEndTime is not entered; use connEndTime
    if (!isConSuccess()) {
      // Same fallback as the disconnect start: a failed connection always reports the connection
      // end time instead of DIS_END_TIME.
      disconnectEndTimeString = getConnectionEndTimeAsString();
    } else {
      if (disconnectEndTimeString==null) {
        disconnectEndTimeString = elementValueMap.get("DIS_END_TIME");
      }
    }
    return disconnectEndTimeString;
  }

  @Override
  public String getStepStartTimeAsString() {
    // Step times are read directly from START_TIME and END_TIME on each call, without caching;
    // AftHistoryHandler turns them into the step start and step end events.
    return elementValueMap.get("START_TIME");
  }

  @Override
  public String getStepEndTimeAsString() {
    return elementValueMap.get("END_TIME");
  }

}
