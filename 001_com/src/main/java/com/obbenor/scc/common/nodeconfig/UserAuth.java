/*
 * Builds one user authority entry for node configuration from a CDAuth record. The String
 * constructor sets the entry's ID and attaches per-OS lists of accepted parameter names, plus the
 * names whose values need quotes or parentheses. The CDAuth constructor copies each authority
 * getter into a named parameter through addParm. It also derives the ID from the auth name, or
 * from domain and group when there is no auth name. isParmUsed picks the matching name list by OS
 * type and, for OS390, by release.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDAuth;
import com.obbenor.cd.sdk.Encr;

import java.util.Arrays;
import java.util.List;

public class UserAuth extends ConfigObject {

	private static final long serialVersionUID = 2669556663794160580L;

	/**
	 * Parameter names accepted for OS390 at release 5100 and above. It matches OS390_PARMS except
	 * that apkey and resetsa are absent, so isParmUsed reports those two as unused from that
	 * release on.
	 */
	public static final List<String> OS390_PARMS_51_AND_LATER = Arrays.asList(new String[] {
		"userid", "add_type", "add_user", "alter_type", "alter_user",
		"case", "cdel", "cdeloff", "change", "contact_name",
		"contact_phone", "copy", "crc_overrides",  "delete", "event",
		"flush", "maxsa",  "modals", "pass", "pticdata",
		"read_type", "read_user", "remove_type", "remove_user", "runjob",
		"runtask", "secure_admin", "security", "selnet", "selpr",
		"selstat", "statcmd", "stop", "submit",  "submit_in_process", "trace",
		"update_initparms", "update_netmap", "view_process" });

	/**
	 * Parameter names for OS390 releases below 5100. isParmUsed reads this list directly for those
	 * releases, and the constructor also stores it in os390_parms.
	 */
	public static final List<String> OS390_PARMS = Arrays.asList(new String[] {
		"userid", "add_type", "add_user", "alter_type", "alter_user", "apkey",
		"case", "cdel", "cdeloff", "change", "contact_name",
		"contact_phone", "copy", "crc_overrides",  "delete", "event",
		"flush", "maxsa",  "modals", "pass", "pticdata",
		"read_type", "read_user", "remove_type", "remove_user",  "resetsa", "runjob",
		"runtask", "secure_admin", "security", "selnet", "selpr",
		"selstat", "statcmd", "stop", "submit",  "submit_in_process", "trace",
		"update_initparms", "update_netmap", "view_process" });

	public static final List<String> UNIX_PARMS = Arrays.asList(new String[] {
		"userid", "admin", "change", "certificate_authentication_client_access", "client_source_ip",
		"contact_name", "contact_phone", "copy", "copy_send", "copy_receive",
		"copy_ulimit", "crc", "delete",  "description", "dir_download",
		"dir_process", "dir_program", "dir_upload",  "flushpr",  "pstmt_copy",
		"pstmt_runjob", "pstmt_runtask", "pstmt_submit", "remote_node_id", "runjob",
		"runtask", "selpr", "selstat", "stop", "submit",
		"submit_in_process", "trace", "secure_admin", "view_process" });

	public static final List<String> WINDOWS_PARMS = Arrays.asList(new String[] {
		"userid", "admin", "group", "domain", "order",
		"acl_update", "change", "certificate_authentication_client_access", "client_source_ip", "copy_send",
		"copy_receive", "crc", "delete",   "dir_download",
		"dir_process", "dir_program", "dir_upload",  "execprty",
		"file_attributes", "inherit_rights", "refresh", "remote_node_id",  "runjob",
		"runtask", "selpr", "selstat", "stop", "submit",
		"submit_in_process", "trace", "translation_table", "trustee_assign", "update_netmap",
		"update_proxies", "secure_admin", "update_user", "view_process" });

	/**
	 * Names handed to parms_that_need_quotes. userid appears here and also in NEED_PARENS, so it
	 * is flagged both ways.
	 */
	private static final List<String> NEED_QUOTES = Arrays.asList(new String[] {
		"dir_download", "dir_process", "dir_program", "dir_upload", "group",
		"domain", "userid", "contact_name", "contact_phone",  "description",
		"client_source_ip" });

	private static final List<String> NEED_PARENS = Arrays.asList(new String[] {
		"pticdata", "security", "userid" });

	public UserAuth(String id) {
		super(id, 4);

		// The inherited fields point at the shared static lists, not at copies. These
		// Arrays.asList lists are fixed-size, so add or remove through a field throws
		// UnsupportedOperationException, while set would change the list for every instance.
		unix_parms = UNIX_PARMS;
		windows_parms = WINDOWS_PARMS;
		os390_parms = OS390_PARMS;
		parms_that_need_quotes = NEED_QUOTES;
		parms_that_need_parens = NEED_PARENS;
	}

	public UserAuth(CDAuth cdAuth) {
		// The ID comes from the auth name with its two comma-separated parts swapped, or from
		// domain\group when the auth name is null or empty. This has to be the first statement,
		// which is why getID and reverseCommaSeparatedString are static.
		this(getID(reverseCommaSeparatedString(cdAuth.getAuthName()),
				cdAuth.getGroup(), cdAuth.getDomain()));

		// Every getter is added under its parameter name whatever the OS. isParmUsed tells, per OS
		// and release, which of these names belong to a node's list.
		addParm("acl_update", cdAuth.getProcessAcl());

		addParm("add_type", cdAuth.getAddType());
		addParm("add_user", cdAuth.getAddUsr());
		addParm("admin", cdAuth.getAdmin());

		addParm("alter_type", cdAuth.getAlterType());
		addParm("alter_user", cdAuth.getAlterUser());
		addParm("apkey", cdAuth.getApkey());
		addParm("case", cdAuth.getCase());
        addParm("cdel", cdAuth.getCdel());
        addParm("cdeloff", cdAuth.getCdeloff());
        addParm("certificate_authentication_client_access", cdAuth.getCertificateAuthenticationClientAccess());
       addParm("client_source_ip", cdAuth.getClientSourceIP());
		addParm("change", cdAuth.getChangeProcess());
		// On OS390 an empty contact name is replaced by "_". Other OS types keep the name as
		// returned, empty or not.
		addParm("contact_name", cdAuth.osType.equals("OS390") && cdAuth.getName().equals("")? "_" : cdAuth.getName());
		addParm("contact_phone", cdAuth.getPhone());
		addParm("copy", cdAuth.getProcessCopy());
		addParm("copy_receive", cdAuth.getProcessReceive());
		addParm("copy_send", cdAuth.getProcessSend());
		addParm("copy_ulimit", cdAuth.getProcessUlimit());
		addParm("crc", cdAuth.getCrc());
		addParm("crc_overrides", cdAuth.getCRCOverride());

		addParm("delete", cdAuth.getDeleteProcess());
		addParm("description", cdAuth.getDescription());
		addParm("dir_download", cdAuth.getDownloadDirectory());
		addParm("dir_process", cdAuth.getProcessDirectory());
		addParm("dir_program", cdAuth.getProgramDirectory());
		addParm("dir_upload", cdAuth.getUploadDirectory());

		addParm("event", cdAuth.getEvent());
		addParm("execprty", cdAuth.getChangeExecutionPriority());

		addParm("file_attributes", cdAuth.getFileAllocations());
		// Both names take the same flush value, because the OS390 lists use flush and UNIX_PARMS
		// uses flushpr.
		addParm("flush", cdAuth.getFlushProcess());
		addParm("flushpr", cdAuth.getFlushProcess());

		addParm("inherit_rights", cdAuth.getInheritRights());

		addParm("maxsa", cdAuth.getMaxsa());
		addParm("modals", cdAuth.getModals());

		addParm("pass", cdAuth.getPass());
		addParm("pticdata", cdAuth.getPtic());

		addParm("read_type", cdAuth.getReadType());
		addParm("read_user", cdAuth.getReadUser());
		addParm("refresh", cdAuth.getRefresh());
		addParm("remote_node_id", cdAuth.getProcessSnode());
		addParm("remove_type", cdAuth.getDeleteType());
		addParm("remove_user", cdAuth.getRemoveUser());
		addParm("resetsa", cdAuth.getResetsa());
		addParm("runjob", cdAuth.getProcessRunjob());
		addParm("runtask", cdAuth.getProcessRuntask());

		addParm("security", cdAuth.getSecurity());
		addParm("secure_admin", cdAuth.getSecureAdmin());
		addParm("selnet", cdAuth.getSelectNetmap());
		addParm("selpr", cdAuth.getSelectProcess());
		addParm("selstat", cdAuth.getSelectStatistics());
		addParm("statcmd", cdAuth.getStatistics());
		addParm("stop", cdAuth.getStop());
		addParm("submit", cdAuth.getSubmitProcess());
		addParm("submit_in_process", cdAuth.getSubmitWithinProcess());

		addParm("trace", cdAuth.getTracing());
		addParm("translation_table", cdAuth.getUpdateTransTable());
		addParm("trustee_assign", cdAuth.getTrusteeAssign());

		addParm("update_initparms", cdAuth.getInitparms());
		addParm("update_netmap", cdAuth.getUpdateNetmap());
		addParm("update_proxies", cdAuth.getUpdateProxy());
		addParm("update_user", cdAuth.getUpdateUser());

		// The user value gets the same two-part swap as the auth name, so "a,b" is stored as
		// "b,a".
		String userID = reverseCommaSeparatedString(cdAuth.getUser());
		addParm("userid", userID);
		addParm("domain", cdAuth.getDomain());
		addParm("group", cdAuth.getGroup());
		addParm("order", cdAuth.getOrder());

		addParm("view_process", cdAuth.getViewProcess());

	}

	/**
	 * Creates the ID for a UserAuth object: the auth name if present, otherwise domain\group.
	 * @param authName
	 * @param group
	 * @param domain
	 * @return the ID
	 */
	public static String getID(String authName, String group, String domain) {
		// For example, a null authName with domain "D" and group "G" yields "D\G". A null domain
		// or group is appended by StringBuffer as the text "null".
		StringBuffer sb = new StringBuffer();
		if (authName != null && authName.length() > 0) {
			// Have an AuthName so use it as is
			sb.append(authName);
		} else {
			sb.append(domain).append("\\").append(group);
		}
		return sb.toString();
	}

	/**
	 * @param inputValue - Value which may be a comma separated string in form value1,value2
	 * @return A comma separated string in the format value2,value1 or the original string if cannot be split
	 */
	private static String reverseCommaSeparatedString(String inputValue) {
		// Null and empty input are returned as they are.
		String outputValue = inputValue;
		if (outputValue != null && outputValue.length() > 0) {
			// split drops trailing empty strings, so "a," gives one element and comes back
			// unchanged, while ",b" gives two and becomes "b,". With three or more parts only the
			// first two are kept, so "a,b,c" becomes "b,a".
			String [] values = outputValue.split(",");
			if (values.length > 1) {
				outputValue = values[1] + "," + values[0];
			}
		}
		return outputValue;
	}

    private final static Encr encr = new Encr();

    private final static String passwordToString(String pw, String userid) {
    	String password = String.valueOf(encr.decrypt_pswd(userid, pw.toCharArray()));
    	return password;
    }

    @Override
    public boolean isParmUsed(String osType, int release, String command, String parm) {
		// OS390 reads the static lists directly, so os390_parms is not consulted here. A release
		// of 5100 or higher picks the shorter list: release 5000 accepts apkey and release 5100
		// does not.
		if ("OS390".equals(osType)) {
			return (release >= 5100 ? OS390_PARMS_51_AND_LATER : OS390_PARMS).contains(parm);
		}
		else if ("UNIX".equals(osType)) {
			return unix_parms.contains(parm);
		}
		else if ("WINDOWS".equals(osType)) {
			return windows_parms.contains(parm);
		}
		// Any other osType, including null, reaches this throw, because each equals call is made
		// on a literal and simply returns false.
		throw new IllegalArgumentException("Unsupported osType: " + osType);
    }
}
