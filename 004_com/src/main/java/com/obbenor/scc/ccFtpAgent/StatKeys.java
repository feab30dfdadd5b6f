/*
 * Defines string constants used as keys, with every value distinct, so no two constants collide as
 * keys in one map. Being compile-time constants, the values are copied into the classes that use
 * them, so changing one means recompiling those classes. Several values differ from their constant
 * names, so any text compared against a key must match the constant's value, not its name.
 */
package com.obbenor.scc.ccFtpAgent;

/**
 * Contains keys for values in StatEvent instances.
 *
 * These key values correspond to the keys in the key => value map used for
 * internal statistics.
 */
public class StatKeys {

    /**
     * These four values equal their constant names exactly.
     */
    public static final String COPY					= "COPY";
    public static final String RUNJOB				= "RUNJOB";
    public static final String RUNTASK				= "RUNTASK";
    public static final String SUBMIT				= "SUBMIT";

    public static final String RECID				= "RECID";
    /**
     * PROC_START holds "PSTR", not its name; in this group every value is four characters except
     * RECID and STEP_TYPE.
     */
    public static final String PROC_START			= "PSTR";
    public static final String PROC_END				= "PRED";
    public static final String STEP_START			= "LSST";
    public static final String STEPTYPE				= "STEP_TYPE";
    public static final String STEP_END				= "SEND";
    public static final String RUNJOB_END			= "RJED";
    public static final String RUNTASK_END			= "RTED";
    public static final String SUBMIT_END			= "PSED";

    /**
     * Like most codes above, these values are four characters long.
     */
    public static final String COPY_TERM_RECORD		= "CTRC";
    public static final String SHUTDOWN_START		= "SSHS";
    public static final String SHUTDOWN				= "SSHT";
    /**
     * The value has a trailing blank that pads it to four characters, so "ERR" alone, or a trimmed
     * string, does not equal this key.
     */
    public static final String ERROR				= "ERR ";

    // Record type indicating connection started
    public static final String CONNECTION_START 	= "CSTR";
    // Record type indicating connection ended
    public static final String CONNECTION_END   	= "CEND";

    // Common log entries
    public static final String CPU_SECONDS = "CPUS";

    public static final String PROCNAME    = "PROC_NAME";
    public static final String PROCNUM     = "PROC_NUM";
    /**
     * RETCODE uses the short value "RC", while PROCNAME and PROCNUM use underscored values that
     * differ from their names.
     */
    public static final String RETCODE     = "RC";

    /**
     * The value keeps an underscore, unlike LCL_MSGID below.
     */
    public static final String MSGID                  = "MSG_ID";

    
    // Connection data. 
    public static final String PNODE_PLEXCLASS = "PNODE_PLEXCLASS";
    /**
     * This value equals its name, as does PNODE_PLEXCLASS above.
     */
    public static final String SNODE_PLEXCLASS = "SNODE_PLEXCLASS";
    
    // log entries from STEP records.
    public static final String STEPDATA             = "STEP_DATA";
    public static final String SYSOPTS              = "SYSOPTS";
    public static final String TIMETICKS            = "TIMETICKS";
    public static final String STAT_LOG_DATE_TIME   = "STAT_LOG_DATE_TIME";
    public static final String STEP_LOG_DATE_TIME   = "STEP_LOG_DATE_TIME";
    public static final String LCL_CCODE            = "LCL_CCODE";
    /**
     * The value is "LCLMSGID" with no underscore, unlike OTH_MSGID, so adding "_MSGID" to the LCL
     * prefix does not give this key.
     */
    public static final String LCL_MSGID            = "LCLMSGID";
    public static final String OTH_CCODE            = "OTH_CCODE";
    public static final String OTH_MSGID            = "OTH_MSGID";
    public static final String STEP_NAME            = "STEP_NAME";
    public static final String SUBMITTER_NODE       = "SUBMITTER_NODE";
    public static final String SUBMITTER_ID         = "SUBMITTER_ID";
    /**
     * PNODE_NAME and SNODE_NAME pair by a P or S prefix, like the PLEXCLASS keys and PACCT and
     * SACCT below.
     */
    public static final String PNODE_NAME           = "PNODE_NAME";
    public static final String SNODE_NAME           = "SNODE_NAME";
    public static final String LCL_NODE_IND = "LCL_NODE_IND";
    /**
     * Six keys end in "_IND": LCL_NODE_IND just above and the five from here on.
     */
    public static final String FROM_NODE_IND        = "FROM_NODE_IND";
    public static final String OTH_ERROR_IND        = "OTH_ERROR_IND";
    public static final String CHECK_POINTED_IND    = "CHECK_POINTED_IND";
    public static final String LINK_FAIL_IND        = "LINK_FAIL_IND";
    public static final String IS_RESTART_IND       = "IS_RESTART_IND";
    public static final String RU_SIZE              = "RU_SIZE";
    public static final String PACCT                = "PACCT";
    public static final String SACCT                = "SACCT";
    public static final String MEMBER_NAME          = "MEMBER_NAME";
    public static final String ZLIB_SUPPORT         = "ZLIB_SUPPORT";
    /**
     * The SF_ and DF_ groups share the same eight suffixes, so a key for one group is derived by
     * swapping the prefix, e.g. SF_REC_CNT becomes DF_REC_CNT.
     */
    public static final String SF_FILE_NAME         = "SF_FILE_NAME";
    /**
     * The DISP keys are numbered 1 to 3 in each group.
     */
    public static final String SF_DISP1             = "SF_DISP1";
    public static final String SF_DISP2             = "SF_DISP2";
    public static final String SF_DISP3             = "SF_DISP3";
    public static final String SF_BYTE_CNT          = "SF_BYTE_CNT";
    public static final String SF_REC_CNT           = "SF_REC_CNT";
    public static final String SF_XMIT_BYTE_CNT     = "SF_XMIT_BYTE_CNT";
    public static final String SF_XMIT_RU_CNT       = "SF_XMIT_RU_CNT";
    public static final String DF_FILE_NAME         = "DF_FILE_NAME";
    public static final String DF_DISP1             = "DF_DISP1";
    public static final String DF_DISP2             = "DF_DISP2";
    public static final String DF_DISP3             = "DF_DISP3";
    public static final String DF_BYTE_CNT          = "DF_BYTE_CNT";
    public static final String DF_REC_CNT           = "DF_REC_CNT";
    public static final String DF_XMIT_BYTE_CNT     = "DF_XMIT_BYTE_CNT";
    public static final String DF_XMIT_RU_CNT       = "DF_XMIT_RU_CNT";
    /**
     * STATUS is the last key; its value equals its name.
     */
    public static final String STATUS               = "STATUS";
}
