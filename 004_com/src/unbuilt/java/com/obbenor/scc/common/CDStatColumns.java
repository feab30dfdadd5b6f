/*
 * Holds string constants naming fields of statistics records. Most values equal the constant's
 * name, but several do not, so the constant, not its name, gives the stored text. Each instance
 * also keeps one element name, set by a package-private constructor and read only by a private
 * accessor.
 */
package com.obbenor.scc.common;

public class CDStatColumns {

    /**
     * These eight values match the same-named constants in CEStatColumns exactly.
     */
    public static final String EVENT_ID             = "EVENT_ID";
    public static final String SEQ_NUM              = "SEQ_NUM";
    public static final String NODE_ID              = "NODE_ID";
    public static final String NODE_TYPE            = "NODE_TYPE";
    public static final String NODE_NAME            = "NODE_NAME";
    public static final String LOG_DATE_TIME        = "LOG_DATE_TIME";
    public static final String RECORD_CATEGORY      = "RECORD_CATEGORY";
    public static final String RECORD_ID            = "RECORD_ID";
    /**
     * COND_CODE is a key distinct from LOCAL_COND_CODE and OTHER_COND_CODE below, just as MSG_ID
     * is distinct from LOCAL_MSG_ID and OTHER_MSG_ID.
     */
    public static final String COND_CODE            = "COND_CODE";
    public static final String FEED_BACK            = "FEED_BACK";
    public static final String MSG_ID               = "MSG_ID";
    /**
     * The value is "SHORT_TEXT", not the constant's name. CEStatColumns maps the same constant
     * name to "MSG_SHORT_TXT", so the two classes give different text for it.
     */
    public static final String MSG_SHORT_TXT        = "SHORT_TEXT";
    /**
     * The value is "PROCESS_NAME", which differs from the constant's name.
     */
    public static final String PROC_NAME            = "PROCESS_NAME";
    public static final String PROC_NUMBER          = "PROC_NUMBER";
    /**
     * SUBMIT_NODE, SUBMITER and SUBMITTER_NODE are three separate values, so the similar spellings
     * do not name one field.
     */
    public static final String SUBMIT_NODE          = "SUBMIT_NODE";
    public static final String SUBMITER             = "SUBMITER";
    public static final String SUBMITTER_NODE       = "SUBMITTER_NODE";
    public static final String STEP_NAME            = "STEP_NAME";
    public static final String PNODE                = "PNODE";
    public static final String SNODE                = "SNODE";
    public static final String RETAIN               = "RETAIN";
    public static final String CLASS                = "CLASS";
    public static final String PRIORITY             = "PRIORITY";
    public static final String EXEC_PRIORITY        = "EXEC_PRIORITY";
    public static final String STD_COMPRESSION      = "STD_COMPRESSION";
    public static final String EXT_COMPRESSION      = "EXT_COMPRESSION";
    public static final String CHECK_POINT          = "CHECK_POINT";                    //checkpoints
    public static final String LINK_FAIL            = "LINK_FAIL";
    public static final String TRANSLATION          = "TRANSLATION";
    public static final String SUB_DATE_TIME        = "SUB_DATE_TIME";                  // submitted date time
    public static final String SCH_DATE_TIME        = "SCH_DATE_TIME";                  // scheduled date time

    public static final String LOCAL_NODE           = "LOCAL_NODE";
    public static final String FROM_NODE            = "FROM_NODE";
    public static final String QUEUE                = "QUEUE";
    public static final String RESTART              = "RESTART";
    public static final String STATUS               = "STATUS";
    public static final String FUNCTION_INFO        = "FUNCTION_INFO";

    public static final String PNODE_PLEX_CLASS        = "PNODE_PLEX_CLASS";
    public static final String SNODE_PLEX_CLASS        = "SNODE_PLEX_CLASS";
    public static final String DEBUG                   = "DEBUG";
    /**
     * The value is "SOURCE_FILE", while CEStatColumns.SRC_FILE is "SRC_FILE"; DEST_FILE below has
     * the same text in both classes.
     */
    public static final String SRC_FILE                = "SOURCE_FILE";
    /**
     * There are three numbered keys each for source and destination, told apart only by the
     * trailing digit.
     */
    public static final String SRC_DISP_1              = "SRC_DISP_1";
    public static final String SRC_DISP_2              = "SRC_DISP_2";
    public static final String SRC_DISP_3              = "SRC_DISP_3";
    public static final String DEST_FILE               = "DEST_FILE";
    public static final String DEST_DISP_1             = "DEST_DISP_1";
    public static final String DEST_DISP_2             = "DEST_DISP_2";
    public static final String DEST_DISP_3             = "DEST_DISP_3";
    public static final String MEMBER_NAME             = "MEMBER_NAME";
    public static final String SOURCE_MEMBER_NAME      = "SOURCE_MEMBER_NAME";
    public static final String TARGET_MEMBER_NAME      = "TARGET_MEMBER_NAME";
    public static final String ALIAS_MEMBER_NAME       = "ALIAS_MEMBER_NAME";
    public static final String SYS_OPTS                = "SYS_OPTS";
    /**
     * BYTES_READ, BYTES_WRITTEN, START_TIME and STOP_TIME carry the same text here as in
     * CEStatColumns.
     */
    public static final String BYTES_READ              = "BYTES_READ";
    /**
     * The constant name is singular but the value is "RECORDS_READ", the plural form used by
     * RECORDS_WRITTEN.
     */
    public static final String RECORD_READ             = "RECORDS_READ";
    public static final String BYTES_SENT              = "BYTES_SENT";
    public static final String RUS_SENT                = "RUS_SENT";
    public static final String BYTES_WRITTEN           = "BYTES_WRITTEN";
    public static final String RECORDS_WRITTEN         = "RECORDS_WRITTEN";
    public static final String BYTES_RECEIVED          = "BYTES_RECEIVED";
    public static final String RUS_RECEIVED            = "RUS_RECEIVED";
    public static final String RU_SIZE                 = "RU_SIZE";
    public static final String LOCAL_COND_CODE         = "LOCAL_COND_CODE";
    public static final String LOCAL_MSG_ID            = "LOCAL_MSG_ID";
    public static final String OTHER_COND_CODE         = "OTHER_COND_CODE";
    public static final String OTHER_MSG_ID            = "OTHER_MSG_ID";
    public static final String PNODE_ACCT_INFO         = "PNODE_ACCT_INFO";
    public static final String SNODE_ACCT_INFO         = "SNODE_ACCT_INFO";
    public static final String HOLD                    = "HOLD";
    public static final String SECURE_ENABLED          = "SECURE_ENABLED";
    public static final String PNODE_ENC_ALG_LIST      = "PNODE_ENC_ALG_LIST";
    public static final String PNODE_ENC_DATA          = "PNODE_ENC_DATA";
    public static final String SNODE_ENC_ALG_LIST      = "SNODE_ENC_ALG_LIST";
    public static final String SNODE_ENC_DATA          = "SNODE_ENC_DATA";
    public static final String CB_ENC_ALG              = "CB_ENC_ALG";
    public static final String MERGE_EA                = "MERGE_EA";
    public static final String PNODE_SIGN              = "PNODE_SIGN";
    public static final String SNODE_SIGN              = "SNODE_SIGN";
    public static final String MERGE_SIGN              = "MERGE_SIGN";
    public static final String SUR_SIGN_VERIFIED       = "SUR_SIGN_VERIFIED";
    public static final String PREV_SIGN_VERIFIED      = "PREV_SIGN_VERIFIED";
    public static final String SERVER_NAME             = "SERVER_NAME";
    public static final String START_TIME              = "START_TIME";
    public static final String STOP_TIME               = "STOP_TIME";
    /**
     * The four user data values carry the prefix "SCCNotificationAttr.". USER_DATA_1 here is
     * therefore "SCCNotificationAttr.USER_DATA_1", while CEStatColumns.USER_DATA_1 is plain
     * "USER_DATA_1", so the two are not interchangeable as text.
     */
    public static final String USER_DATA_1             = "SCCNotificationAttr.USER_DATA_1";
    public static final String USER_DATA_2             = "SCCNotificationAttr.USER_DATA_2";
    public static final String USER_DATA_3             = "SCCNotificationAttr.USER_DATA_3";
    public static final String USER_DATA_4             = "SCCNotificationAttr.USER_DATA_4";

    public static final String SECURE_PROTOCOL         = "SECURE_PROTOCOL";
    public static final String CIPHER_SUITE            = "CIPHER_SUITE";
    public static final String CERT_SUBJECT            = "CERT_SUBJECT";
    public static final String CERT_ISSUER             = "CERT_ISSUER";
    
    /**
     * The field is final and assigned only in the constructor, so an instance's element name never
     * changes after creation.
     */
    private final String elementName;
    
    /**
     * The constructor is package-private, so only classes in com.obbenor.scc.common can create
     * instances. There is no setter, and the argument is stored as given.
     */
    CDStatColumns(String elementName) {
        this.elementName = elementName;
    }
    
    /**
     * The accessor is private, so the stored name can be read only from inside this class.
     */
    private String elementName() {
        return elementName;
    }
    
}
