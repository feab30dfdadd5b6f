package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDProx;
import com.obbenor.cd.sdk.Encr;

import java.util.Arrays;
import java.util.List;

public class UserProxy extends ConfigObject {
	
	public static final List<String> UNIX_PARMS = 
		Arrays.asList(new String[] { 
			"name",
			"pstmt_copy",
			"copy_receive",
			"copy_send",
			"pstmt_runjob",
			"pstmt_runtask",
			"pstmt_submit",
			"description",
			"dir_download",
			"dir_process",
			"dir_program",
			"dir_upload",
			"local_userid"
			});

	public static final List<String> WINDOWS_PARMS = 
		Arrays.asList(new String[] { 
				"name",
				"copy_receive",
				"copy_send",
			"dir_download",
			"dir_process",
			"dir_program",
			"dir_upload",
			"local_userid",
			"local_password"
			});

	private static final List<String> NEED_QUOTES = 
		Arrays.asList(new String[] {
				"description",
				"dir_download",
				"dir_process",
				"dir_program",
				"dir_upload",
				"local_password"
		});

	/**
	 * Only the UNIX and Windows parameter lists are set for proxies.
	 */
	public UserProxy(String id) {
		super(id, 5);
		this.unix_parms = UNIX_PARMS;
		this.windows_parms = WINDOWS_PARMS;
		this.parms_that_need_quotes = NEED_QUOTES;
	}

	public UserProxy(CDProx cdProx) {
		// NAME serves both as the object id and as the name parameter.
		this(cdProx.getString("NAME"));

		addParm("name", cdProx.getString("NAME"));
		addParm("copy", getYorNorUserValue(cdProx.getString("PRCCPY")));
		addParm("pstmt_copy", getYorNorUserValue(cdProx.getPstmtCopy()));
		addParm("runjob", getYorNorUserValue(cdProx.getString("PRCRUNJ")));
		addParm("pstmt_runjob", getYorNorUserValue(cdProx.getPstmtRunjob()));
		addParm("runtask", getYorNorUserValue(cdProx.getString("PRCRUNT")));
		addParm("pstmt_runtask", getYorNorUserValue(cdProx.getPstmtRuntask()));
		addParm("submit", getYorNorUserValue(cdProx.getString("PRCSUB")));
		addParm("pstmt_submit", getYorNorUserValue(cdProx.getPstmtSubmit()));

		addParm("copy_receive", getYorNorUserValue(cdProx.getDownload()));
		addParm("copy_send", getYorNorUserValue(cdProx.getUpload()));

		addParm("description", cdProx.getDescription());
		addParm("dir_download", cdProx.getDownloadDirectory());
		addParm("dir_process", cdProx.getProcessDirectory());
		addParm("dir_program", cdProx.getProgramDirectory());
		addParm("dir_upload", cdProx.getUploadDirectory());


		addParm("local_userid", cdProx.getLocalUserid());
		addParm("local_password", passwordToString(cdProx.getLocalPassword(), cdProx.getLocalUserid()));
	}

	/**
	 * Y, N and U in any case map to yes, no and user. Anything else, including null, is returned
	 * unchanged.
	 */
	private static final String getYorNorUserValue(final String value) {
		if ("Y".equalsIgnoreCase(value)) {
			return "yes";
		} else if ("N".equalsIgnoreCase(value)) {
			return "no";
		} else if ("U".equalsIgnoreCase(value)) {
			return "user";
		}
		return value;
	}

	private static final Encr encr = new Encr();

	@SuppressWarnings("deprecation")
	private static final String passwordToString(String pw, String userid) {
		// Null or empty input is returned as is, without decryption.
		if (null != pw && 0 != pw.length()) {
				// The stored password is hex encoded and terminated by "00"
				StringBuffer pwn = new StringBuffer();
				// Each pair of hex digits becomes one char, and reading stops at a "00" pair or
				// the end: "414200FF" gives "AB".
				for (int i = 0; i < pw.length() && !pw.substring(i, i + 2).equals("00"); i=i+2) {
					byte byt = Byte.parseByte(pw.substring(i, i + 2), 16); 
					pwn.append((char)byt);
				}
				// The decoded text is decrypted together with the local userid.
				String password = String.valueOf(encr.decrypt_pswd(userid, pwn.toString().toCharArray()));
				return password;
		}
		return pw;
	}

}
