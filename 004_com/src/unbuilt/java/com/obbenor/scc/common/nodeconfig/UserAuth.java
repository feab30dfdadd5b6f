package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDAuth;
import com.obbenor.cd.sdk.Encr;

import java.util.Arrays;
import java.util.List;

public class UserAuth extends ConfigObject {
	
 	public static final List<String> OS390_PARMS = 
		Arrays.asList(new String[] { 
			"userid",
			"add_type",
			"add_user",
			"alter_type",
			"alter_user",
			"apkey",
			"case",
			"cdel",
			"cdeloff",
			"change",
			"contact_name",
			"contact_phone",
			"copy",
			"crc_overrides",
			"delete",
			"event",
			"flush",
			"maxsa",
			"modals",
			"pass",
			"pticdata",
			"read_type",
			"read_user",
			"remove_type",
			"remove_user",
			"resetsa",
			"runjob",
			"runtask",
			"secure_admin",
			"security",
			"selnet",
			"selpr",
			"selstat",
			"statcmd",
			"stop",
			"submit",
			"submit_in_process",
			"trace",
			"update_initparms",
			"update_netmap",
			"view_process"
			});

 	public static final List<String> UNIX_PARMS = 
		Arrays.asList(new String[] { 
			"userid",
			"admin",
			"change",
			"contact_name",
			"contact_phone",
			"copy",
			"copy_send",
			"copy_receive",
			"copy_ulimit",
			"crc",
			"delete",
			"description",
			"dir_download",
			"dir_process",
			"dir_program",
			"dir_upload",
			"flushpr",
			"pstmt_copy",
			"pstmt_runjob",
			"pstmt_runtask",
			"pstmt_submit",
			"remote_node_id",
			"runjob",
			"runtask",
			"selpr",
			"selstat",
			"stop",
			"submit",
			"submit_in_process",
			"trace",
			"secure_admin",
			"view_process"
			});

 	public static final List<String> WINDOWS_PARMS = 
		Arrays.asList(new String[] { 
			"userid",
			"admin",
			"group",
			"domain",
			"order",
			"acl_update",
			"change",
			"copy_send",
			"copy_receive",
			"crc",
			"delete",
			"dir_download",
			"dir_process",
			"dir_program",
			"dir_upload",
			"execprty",
			"file_attributes",
			"inherit_rights",
			"refresh",
			"remote_node_id",
			"runjob",
			"runtask",
			"selpr",
			"selstat",
			"stop",
			"submit",
			"submit_in_process",
			"trace",
			"translation_table",
			"trustee_assign",
			"update_netmap",
			"update_proxies",
			"secure_admin",
			"update_user",
			"view_process"
			});

	private static final List<String> NEED_QUOTES = 
		Arrays.asList(new String[] {
			"dir_download",
			"dir_process",
			"dir_program",
			"dir_upload", 
			"group", 
			"domain",
			"userid",
			"contact_name",
			"contact_phone",
			"description"
		});

	/**
	 * userid is in both this list and NEED_QUOTES.
	 */
	private static final List<String> NEED_PARENS = 
		Arrays.asList(new String[] {
			"pticdata",
			"security",
			"userid"
		});

	public UserAuth(String id) {
		super(id, 4);

		this.unix_parms = UNIX_PARMS;
		this.windows_parms = WINDOWS_PARMS;
		this.os390_parms = OS390_PARMS;
		this.parms_that_need_quotes = NEED_QUOTES;
		this.parms_that_need_parens = NEED_PARENS;
	}
	
	/**
	 * Parameters for every platform are added here, including ones that appear in only one
	 * platform list.
	 */
	public UserAuth(CDAuth cdAuth) {
		// Auth id is the CDAUTH NAME if not blank or DOMAIN\GROUP if NAME is blank
		this(getID(reverseCommaSeparatedString(cdAuth.getAuthName()),
				cdAuth.getGroup(), cdAuth.getDomain()));

		addParm("acl_update", cdAuth.getProcessAcl());
		addParm("add_type", cdAuth.getAddType());
		addParm("add_user", cdAuth.getAddUsr());
		addParm("admin", cdAuth.getAdmin());
		addParm("alter_type", cdAuth.getAlterType()); /* os/390 only */
		addParm("alter_user", cdAuth.getAlterUser()); /* os/390 only */
		addParm("apkey", cdAuth.getApkey());
		addParm("case", cdAuth.getCase());    // only in OS390
		addParm("cdel", cdAuth.getCdel());
		addParm("cdeloff", cdAuth.getCdeloff());
		addParm("change", cdAuth.getChangeProcess());
		addParm("contact_name", cdAuth.getName());
		addParm("contact_phone", cdAuth.getPhone());
		addParm("copy", cdAuth.getProcessCopy());
		addParm("copy_receive", cdAuth.getProcessReceive());
		addParm("copy_send", cdAuth.getProcessSend());
		addParm("copy_ulimit", cdAuth.getProcessUlimit()); /* unix only */
		addParm("crc", cdAuth.getCrc());
		addParm("crc_overrides", cdAuth.getCRCOverride()); /* OS/390 only */
		addParm("delete", cdAuth.getDeleteProcess());
		addParm("description", cdAuth.getDescription());
		addParm("dir_download", cdAuth.getDownloadDirectory());
		addParm("dir_process", cdAuth.getProcessDirectory());
		addParm("dir_program", cdAuth.getProgramDirectory());
		addParm("dir_upload", cdAuth.getUploadDirectory());
		addParm("event", cdAuth.getEvent());
		addParm("execprty", cdAuth.getChangeExecutionPriority()); /* windows only*/ 

		addParm("file_attributes", cdAuth.getFileAllocations());  /* windows only*/
		addParm("flush", cdAuth.getFlushProcess());  /* OS/390 ONLY */
		// flush and flushpr carry the same value: OS390_PARMS lists flush and UNIX_PARMS lists
		// flushpr.
		addParm("flushpr", cdAuth.getFlushProcess()); /* UNIX only */
		addParm("inherit_rights", cdAuth.getInheritRights());     /* windows only*/
		addParm("maxsa", cdAuth.getMaxsa());  /* OS/390 only */
		addParm("modals", cdAuth.getModals());  /* OS/390 only */
		addParm("pass", cdAuth.getPass());  /* OS/390 only */
		addParm("pticdata", cdAuth.getPtic());
		addParm("read_type", cdAuth.getReadType()); /* os/390 only */
		addParm("read_user", cdAuth.getReadUser()); /* os/390 only */
		addParm("refresh", cdAuth.getRefresh());
		addParm("remote_node_id", cdAuth.getProcessSnode());
		addParm("remove_type", cdAuth.getDeleteType());  /* os/390 only */
		addParm("remove_user", cdAuth.getRemoveUser()); /* os/390 only */
		addParm("resetsa", cdAuth.getResetsa());   /* OS/390 only */
		addParm("runjob", cdAuth.getProcessRunjob());
		addParm("runtask", cdAuth.getProcessRuntask());
		addParm("security", cdAuth.getSecurity());     
		addParm("secure_admin", cdAuth.getSecureAdmin());
		addParm("selnet", cdAuth.getSelectNetmap());
		addParm("selpr", cdAuth.getSelectProcess());
		addParm("selstat", cdAuth.getSelectStatistics());
		addParm("statcmd", cdAuth.getStatistics()); /* OS/390 only */
		addParm("stop", cdAuth.getStop());
		addParm("submit", cdAuth.getSubmitProcess());
		addParm("submit_in_process", cdAuth.getSubmitWithinProcess());
		addParm("trace", cdAuth.getTracing());
		addParm("translation_table", cdAuth.getUpdateTransTable());
		addParm("trustee_assign", cdAuth.getTrusteeAssign());                             /* windows only */
		addParm("update_initparms", cdAuth.getInitparms());
		addParm("update_netmap", cdAuth.getUpdateNetmap());
		addParm("update_proxies", cdAuth.getUpdateProxy());

		addParm("update_user", cdAuth.getUpdateUser());
		// The user is reversed the same way as the auth name, so "A,B" is stored as "B,A".
		String userID = reverseCommaSeparatedString(cdAuth.getUser());
			addParm("userid", userID);
		
		addParm("domain", cdAuth.getDomain());
		addParm("group", cdAuth.getGroup());
		addParm("order", cdAuth.getOrder()); /* windows only */
		addParm("view_process", cdAuth.getViewProcess());
    }

	/**
	 * A null or empty authName falls back to domain\group, e.g. domain "D" and group "G" give
	 * "D\G". A null domain or group is appended as the text "null" by StringBuffer.
	 */
	public static String getID(String authName, String group, String domain) {
		StringBuffer sb = new StringBuffer();
		if (authName != null && authName.length() > 0) {
			sb.append(authName);
		} else {
			sb.append(domain).append("\\").append(group);
		}
		return sb.toString();
	}
	
	// If the string contains a ',', swap the first two parts.  So given 'A,B' it will return 'B,A'
	private static String reverseCommaSeparatedString(final String inputValue) {
		String outputValue = inputValue;
		// Null and empty input are returned unchanged.
		if (null != outputValue && 0 < outputValue.length()) {
			String[] values = outputValue.split(",");
			// Only the first two parts are kept: "A,B,C" returns "B,A". split drops trailing empty
			// parts, so "A," stays "A,", while ",B" becomes "B,".
			if (1 < values.length) {
				outputValue = values[1] + ',' + values[0];
			}
		}
		return outputValue;
	}
	
	private static final Encr encr = new Encr();

	@SuppressWarnings("deprecation")
	private static final String passwordToString(String pw, String userid) {
		String password = String.valueOf(encr.decrypt_pswd(userid, pw.toCharArray()));
		return password;
	}

}
