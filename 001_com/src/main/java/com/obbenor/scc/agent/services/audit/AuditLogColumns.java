package com.obbenor.scc.agent.services.audit;

/**
 * The column names of the AUDIT_LOG table.
 */
public class AuditLogColumns {
    public static final String CC_NAME = "CC_NAME";
    public static final String LOG_ID = "LOG_ID";
    public static final String LOG_DATE_TIME = "LOG_DATE_TIME";
    public static final String USER_ID = "USER_ID";
    public static final String OPERATION = "OPERATION";
    public static final String OBJECT_TYPE = "OBJECT_TYPE";
    public static final String OBJECT_ID = "OBJECT_ID";
    public static final String MSG_ID = "MSG_ID";
    public static final String SHORT_MSG = "SHORT_MSG";
    public static final String PREV_VALUE = "PREV_VALUE";
    public static final String CUR_VALUE = "CUR_VALUE";
    public static final String NODE_ID = "NODE_ID";
    public static final String PART_KEY = "PART_KEY";
}
