package com.obbenor.scc.common;

/**
 * Column and element names of a CD statistics record, held as plain string constants. Code that
 * matches names sees the string value, not the field name, and several differ: MSG_SHORT_TXT is
 * "SHORT_TEXT", PROC_NAME is "PROCESS_NAME", SRC_FILE is "SOURCE_FILE", RECORD_READ is
 * "RECORDS_READ", FASP_ENABLED is "FASP" and FASP_FILE_SIZE_THRESHOLD is "FASP_FSIZE_TRSHLD".
 * Search by value when tracing a name. USER_DATA_1 to USER_DATA_4 are the only values carrying the
 * "SCCNotificationAttr." prefix; all other values are bare names. SUBMITER and SUBMITTER_NODE are
 * separate names with different values ("SUBMITER" and "SUBMITTER_NODE"), so a record keyed by one
 * is not found under the other. Most constants carry plain block comments rather than javadoc, and
 * the annotation silences missing-javadoc warnings in tools that recognise that token.
 */
@SuppressWarnings("javadoc")
public class CDStatColumns {

	/* CD Stat Event ID Description */
	public static final String EVENT_ID= "EVENT_ID";

	 /* Sequence Number (unique, strictly in-creasing */
	public static final String SEQ_NUM= "SEQ_NUM";

	 /* CD Node ID (name) */
	public static final String NODE_ID= "NODE_ID";

	 /* Node type (CD*/
	public static final String NODE_TYPE= "NODE_TYPE";

	 /* Name of optional user-defined node */
	public static final String NODE_NAME= "NODE_NAME";

	 /* Date & time this event was written to the STATIST file */
	public static final String LOG_DATE_TIME= "LOG_DATE_TIME";

	 /* Category of statistics record (SUBM, COPY, RUN TASK, PROCESS etc.)*/
	public static final String RECORD_CATEGORY= "RECORD_CATEGORY";

	 /* Statistics record id (STATIST point of origin)*/
	public static final String RECORD_ID= "RECORD_ID";

	 /* Condition code for this event*/
	public static final String COND_CODE= "COND_CODE";

	 /* CD-specific feedback code SCMSGFDB*/
	public static final String FEED_BACK= "FEED_BACK";

	 /* CD message id*/
	public static final String MSG_ID= "MSG_ID";

	 /* Full text of message (up to 80 characters)*/
	public static final String MSG_SHORT_TXT= "SHORT_TEXT";

	 /* User-assigned label for process*/
	public static final String PROC_NAME= "PROCESS_NAME";


	 /* CD-assigned process identification number*/
	public static final String PROC_NUMBER= "PROC_NUMBER";

	 /* Node name that originated the process*/
	public static final String SUBMIT_NODE= "SUBMIT_NODE";

	 /* User id of user that submitted the process*/
	public static final String SUBMITER= "SUBMITER";
	/*
	 New name of SUBMITER. The spelling of SUBMITER is wrong. This is the
	 correct spelling.
		 */
	public static final String SUBMITTER_NODE= "SUBMITTER_NODE";

	 /* User-assigned label for step*/
	public static final String STEP_NAME= "STEP_NAME";

	 /* Node name of node from which file is being sent (not always the PNODE.)*/
	public static final String PNODE= "PNODE";

	 /* Node name of node to which file is being sent (not always the SNODE.)*/
	public static final String SNODE= "SNODE";

	 /* Msg retention value: KEEP/YES/(blank)/SHORT/NO/TIMER/CALLID*/
	public static final String RETAIN= "RETAIN";

	 /* User-assigned class for process*/
	public static final String CLASS= "CLASS";

	 /* User-assigned priority for process*/
	public static final String PRIORITY= "PRIORITY";

	 /* Actual priority assigned (based on priority aging table in */
	/*
	 SYS1.PARMLIB). It is dependent upon amount of time process has been in*/
	/* queue and how much work has been done for the user.
		 */
	public static final String EXEC_PRIORITY= "EXEC_PRIORITY";

	 /* Standard compression option*/
	public static final String STD_COMPRESSION= "STD_COMPRESSION";

	 /* Extended compression option*/
	public static final String EXT_COMPRESSION= "EXT_COMPRESSION";

	 /* Checkpoint/restart options: YES/NO/READ*/
	public static final String CHECK_POINT= "CHECK_POINT";

	 /* Action to be taken if link TCP/IP session should fail during a*/
	/* transmission. NOTE: It is an SNA LU6.2 conversation that fails in this*/
	/* case, not a communications link.
		*/
	 public static final String LINK_FAIL= "LINK_FAIL";

	 /* Translation table to use for processing*/
	public static final String TRANSLATION= "TRANSLATION";

	 /* Submit date and time of process*/
	public static final String SUB_DATE_TIME= "SUB_DATE_TIME";

	 /* Scheduled date and time of process*/
	public static final String SCH_DATE_TIME= "SCH_DATE_TIME";

	 /* Local node name*/
	public static final String LOCAL_NODE= "LOCAL_NODE";

	 /* Source node name*/
	public static final String FROM_NODE= "FROM_NODE";

	 /* In queue: HOLD/WAIT/EXEC*/
	public static final String QUEUE= "QUEUE";

	 /* Restart mode: NONE/COLD/RST/RSFG*/
	public static final String RESTART= "RESTART";

	 /* Status of process (i.e. queued, waiting, executing)*/
	public static final String STATUS= "STATUS";

	 /* Function code (COPY, RUN, SIGN OFF, BYE, etc.)*/
	public static final String FUNCTION_INFO= "FUNCTION_INFO";

	 /* Class of service used locally*/
	public static final String PNODE_PLEX_CLASS= "PNODE_PLEX_CLASS";

	 /* Class of service used at remote node*/
	public static final String SNODE_PLEX_CLASS= "SNODE_PLEX_CLASS";

	 /* Debugging mode: NONE/TRACE/LOG*/
	public static final String DEBUG= "DEBUG";

	 /* Alias for remote side file being accessed*/
	public static final String SRC_FILE= "SOURCE_FILE";

	 /* Source file status1 (NEW/MOD/SHR)*/
	public static final String SRC_DISP_1= "SRC_DISP_1";

	 /* Source file status2 (KEE/CAT/DEL/UNC)*/
	public static final String SRC_DISP_2= "SRC_DISP_2";

	 /* Source file status3 (KEE/CAT/DEL/UNC)*/
	public static final String SRC_DISP_3= "SRC_DISP_3";

	 /* Alias for local side file being accessed*/
	public static final String DEST_FILE= "DEST_FILE";

	 /* Destination file status1 (NEW/MOD/SHR)*/
	public static final String DEST_DISP_1= "DEST_DISP_1";

	 /* Destination file status2 (KEE/CAT/DEL/UNC)*/
	public static final String DEST_DISP_2= "DEST_DISP_2";

	 /* Destination file status3 (KEE/CAT/DEL/UNC)*/
	public static final String DEST_DISP_3= "DEST_DISP_3";

	 /* Alias for member name (PDS library copy/run task only)*/
	public static final String MEMBER_NAME= "MEMBER_NAME";

	 /* Alias for source member name (PDS library copy only)*/
	public static final String SOURCE_MEMBER_NAME= "SOURCE_MEMBER_NAME";

	 /* Alias for target member name (PDS library copy only)*/
	public static final String TARGET_MEMBER_NAME= "TARGET_MEMBER_NAME";

	 /* Alias for member name (PDS merge library copy only)*/
	public static final String ALIAS_MEMBER_NAME= "ALIAS_MEMBER_NAME";

	 /* System commands and parms generated during unattended processing*/
	/* (RUN TASK & PROCESS statement only, when command type is SYSPGM)
		 */
	public static final String SYS_OPTS= "SYS_OPTS";

	 /* Bytes read in local node*/
	public static final String BYTES_READ= "BYTES_READ";

	 /* Record read in local node*/
	public static final String RECORD_READ= "RECORDS_READ";

	 /* Bytes sent from the local node to remote node (excluding compression)*/
	public static final String BYTES_SENT= "BYTES_SENT";

	 /* Request units of information sent from local node to remote node*/
	public static final String RUS_SENT= "RUS_SENT";

	 /* Bytes written by the remote node*/
	public static final String BYTES_WRITTEN= "BYTES_WRITTEN";

	 /* Records written to local node*/
	public static final String RECORDS_WRITTEN= "RECORDS_WRITTEN";

	 /* RUs received by local node; will differ from RUs sent if compression*/
	/* used (not sent by remote node).
		*/
	public static final String BYTES_RECEIVED= "BYTES_RECEIVED";

	 /* Request units of information received by local node from remote node*/
	public static final String RUS_RECEIVED= "RUS_RECEIVED";

	 /* CD largest request vector field of the RH part of an RU*/
	public static final String RU_SIZE= "RU_SIZE";

	 /* This is the server feedback code. The file transfer has an STCD in the*/
	/* range of 4-6xx and the user was trying to perform a local or remote*/
	/* command (e.g., XSMT) other than a file transfer (STRT).
		*/
	public static final String LOCAL_COND_CODE= "LOCAL_COND_CODE";

	 /* This is the server feedback message id. The file transfer has an STCD*/
	/* in the range of 4-6xx and the user was trying to perform an local or*/
	/* remote command (e.g., XSMT) other than a file transfer (STRT).
		*/
	public static final String LOCAL_MSG_ID= "LOCAL_MSG_ID";

	 /* This is the client feedback code. The file transfer has an STCD in the*/
	/* range of 4-6xx and the user was trying to perform a local or remote*/
	/* command (e.g., XSMT) other than a file transfer (STRT).
		*/
	public static final String OTHER_COND_CODE= "OTHER_COND_CODE";

	 /* This is the client feedback message id. The file transfer has an STCD*/
	/* in the range of 4-6xx and the user was trying to perform an local or*/
	/* remote command (e.g., XSMT) other than a file transfer (STRT).
		*/
	public static final String OTHER_MSG_ID= "OTHER_MSG_ID";

	 /* PNODE accounting information*/
	public static final String PNODE_ACCT_INFO= "PNODE_ACCT_INFO";

	 /* SNODE accounting information*/
	public static final String SNODE_ACCT_INFO= "SNODE_ACCT_INFO";

	 /* Hold value*/
	public static final String HOLD= "HOLD";

	 /* Connection Secured YES/NO/empty (not applicable).*/
	public static final String SECURE_ENABLED= "SECURE_ENABLED";

	 /* PNODE encrypt alg list: encryption algorithms used for this transfer*/
	public static final String PNODE_ENC_ALG_LIST= "PNODE_ENC_ALG_LIST";

	 /* PNODE encrypt data: encrypt data for PNODE YES/NO*/
	public static final String PNODE_ENC_DATA= "PNODE_ENC_DATA";

	 /* SNODE encrypt alg list: encryption algorithms used for this transfer*/
	public static final String SNODE_ENC_ALG_LIST= "SNODE_ENC_ALG_LIST";

	 /* SNODE encrypt data: encrypt data for SNODE YES/NO*/
	public static final String SNODE_ENC_DATA= "SNODE_ENC_DATA";

	 /* CB encrypt alg: Single algorithm for CB (CP/CB only)*/
	public static final String CB_ENC_ALG= "CB_ENC_ALG";

	 /* Merged Encrypt Alg list*/
	public static final String MERGE_EA= "MERGE_EA";

	 /* PNODE sign: PNODE digitally signed this record ? YES/NO*/
	public static final String PNODE_SIGN= "PNODE_SIGN";

	 /* SNODE sign: SNODE digitally signed this record ? YES/NO*/
	public static final String SNODE_SIGN= "SNODE_SIGN";

	 /* Merged sign: Records have been merged (CB/CC records only)*/
	public static final String MERGE_SIGN= "MERGE_SIGN";

	 /* Sur sign verified: The digital signature received from the surrogate*/
	/* was verified by this server.
		*/
	public static final String SUR_SIGN_VERIFIED= "SUR_SIGN_VERIFIED";

	 /* Prev sign verified: The previous digital signature contained in the*/
	/* surrogate signature received was verified by this server.
		*/
	public static final String PREV_SIGN_VERIFIED= "PREV_SIGN_VERIFIED";

	 /* Service class name. This will only be written for SCOPY STIME type*/
	/* statements
		*/
	public static final String SERVER_NAME= "SERVER_NAME";

	 /* This element represents the point the server service started the*/
	/* processing of the request.
		*/
	public static final String START_TIME= "START_TIME";

	 /* This element represents the point the server service ended the*/
	/* processing of the request.
		*/
	public static final String STOP_TIME= "STOP_TIME";

	/* This event node type attribute contains a user-specific field.
	 */
	public static final String USER_DATA_1 = "SCCNotificationAttr.USER_DATA_1";

	/**
	 * This event node type attribute contains a user-specific field.
	 */
	public static final String USER_DATA_2 = "SCCNotificationAttr.USER_DATA_2";

	/**
	 * This event node type attribute contains a user-specific field.
	 */
	public static final String USER_DATA_3 = "SCCNotificationAttr.USER_DATA_3";

	/**
	 * This event node type attribute contains a user-specific field.
	 */
	public static final String USER_DATA_4 = "SCCNotificationAttr.USER_DATA_4";

	/**
	 * This element represents the cryptographic protocol used over the
	 * connection.
	 */
	public static final String SECURE_PROTOCOL = "SECURE_PROTOCOL";

	/**
	 * This element represents the name of the cipher suite used over the
	 * connection.
	 */
	public static final String CIPHER_SUITE = "CIPHER_SUITE";

	/**
	 * This element represents the subject of the partner certificate.
	 */
	public static final String CERT_SUBJECT = "CERT_SUBJECT";

	/**
	 * This element represents the issuer of the partner certificate.
	 */
	public static final String CERT_ISSUER = "CERT_ISSUER";

	/**
	 * This element indicates status of FASP (Fast and Secure Protocol).
	 */
	public static final String FASP_ENABLED = "FASP";

	/**
	 * This element indicates the FASP policy.
	 */
	public static final String FASP_POLICY = "FASP_POLICY";

	/**
	 * This element indicates the FASP File Size Threshold.
	 */
	public static final String FASP_FILE_SIZE_THRESHOLD = "FASP_FSIZE_TRSHLD";

	/**
	 * This element indicates the FASP BandWidth Value.
	 */
	public static final String FASP_BANDWIDTH = "FASP_BANDWIDTH";

	/**
	 * Set only through the constructor below. The public constants are static strings and never
	 * pass through it, so none of them has an instance or an elementName.
	 */
	private final String elementName;

	/**
	 * Package-private, so only classes in this package can create an instance; the static
	 * constants need no instance to be read.
	 */
	CDStatColumns(String elementName) {
		this.elementName = elementName;
	}

	private String elementName() {
		return elementName;
	}
}
