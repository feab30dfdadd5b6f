/*
 * Enumerates the string-valued metadata keys a rule criterion can test, each constant carrying the
 * exact key string placed in a rule parameter. A static set built once at class load lets isKey
 * check whether any string is one of them.
 */
package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

public enum MetadataRuleStringKey implements Key {

  ACTIVITY_TYPE("activityType"),
  DAEMON_HOST("daemonHost"),
  DAEMON_NAME("daemonName"),
  DAEMON_ORIGINATOR("daemonOriginator"),
  DAEMON_PID("daemonPid"),
  DAEMON_RESOURCE("daemonResource"),
  DAEMON_SID("daemonSid"),
  DAEMON_STATE("daemonState"),
  DAEMON_TYPE("daemonType"),
  DESTINATION_FILE("destFile"),
  DIRECTION("direction"),
  /**
   * MetadataRuleCriteria.addParm watches for this string form: each value added under it is also
   * recorded as an event type, which MetadataRule writes into its eventTypes element.
   */
  EVENT_TYPE("eventType"),
  FG_ACTIVITY("fgActivityType"),
  FG_ARRIVED_FILE_NAME("FG.FILE_NAME"),
  FG_ARRIVED_FILE_STATUS("FG.STATE"),
  FG_CONSUMER("FG.CONS_ORG_KEY"),
  FG_DATA_FLOW_ID("FG.DATA_FLOW_ID"),
  FG_EVENT_CODE("FG.EVENT_CODE"),
  FG_PRODUCER("FG.PROD_ORG_KEY"),
  /**
   * Shares the string form FG.STATE with FG_ARRIVED_FILE_STATUS, so both constants yield the same
   * parameter key and the key set holds that string only once.
   */
  FG_STATE("FG.STATE"),
  FILE_AGENT_NAME("fileAgentName"),
  FILE_AGENT_RULE("fileAgentRule"),
  FILE_AGENT_TRIGGER_FILE("fileAgentTrigger"),
  FROM_SERVER("fromNode"),
  GROUP_ID("groupId"),
  LOCAL_NODE("localNode"),
  MESSAGE_ID("messageId"),
  MESSAGE_TEXT("shortText"),
  ORIG_NODE("origNode"),
  PROCESS_DATA("processData"),
  PROCESS_NAME("processName"),
  QUICKFILE_EVENT_TYPE("QF.eventType"),
  QUICKFILE_FILE("QF.file"),
  QUICKFILE_OPERATION("QF.operation"),
  QUICKFILE_RECIPIENT_USER_EMAIL("QF.recipient.userEmail"),
  QUICKFILE_RECIPIENT_USER_ID("QF.recipient.userId"),
  QUICKFILE_USER_EMAIL("QF.userEmail"),
  QUICKFILE_USER_ID("QF.userId"),
  QUICKFILE_USER_REGISTERED("QF.userRegistered"),
  REMOTE_NODE("remoteNode"),
  SERVER_ID("nodeId"),
  SERVER_METADATA_1("serverMetaData1"),
  SERVER_METADATA_2("serverMetaData2"),
  SERVER_METADATA_3("serverMetaData3"),
  SERVER_METADATA_4("serverMetaData4"),
  SERVER_METADATA_5("serverMetaData5"),
  SERVER_METADATA_6("serverMetaData6"),
  SERVER_METADATA_7("serverMetaData7"),
  SERVER_METADATA_8("serverMetaData8"),
  SERVER_METADATA_9("serverMetaData9"),
  SERVER_METADATA_10("serverMetaData10"),
  SESSION_ADAPTER_NAME("SESSION.ADAPTER_NAME"),
  SESSION_ADAPTER_TYPE("SESSION.ADAPTER_TYPE"),
  SESSION_PROTOCOL("SESSION.PROTOCOL"),
  SOURCE_FILE("sourceFile"),
  STEP_NAME("stepName"),
  SUBMITTER("submitterId"),
  XFER_DOC_NAME("XFER.DOC_NAME"),
  XFER_IS_PUT("XFER.IS_PUT"),
  XFER_MBOX_PATH("XFER.MBOX_PATH"),
  XFER_MESSAGE_NAME("XFER.MESSAGE_NAME");

  private String stringForm;

  private static Set<String> keys;

  static {
    // Runs after every constant is constructed, so values() returns all 61; the HashSet drops the
    // repeated FG.STATE, leaving 60 strings.
    keys = new HashSet<String>();
    for (MetadataRuleStringKey so : values()) {
      keys.add(so.getStringForm());
    }
  }

  MetadataRuleStringKey(String stringForm) {
    this.stringForm = stringForm;
  }

  @Override
  public boolean isKey(final String key) {
    // The match is exact and case-sensitive, and because the set is static the answer is the same
    // whichever constant is asked.
    return keys.contains(key);
  }

  @Override
  public String getStringForm() {
    return stringForm;
  }
}
