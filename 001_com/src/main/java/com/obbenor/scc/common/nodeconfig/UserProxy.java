/*
 * Builds one user proxy entry for node configuration from a CDProx record, with name lists for
 * UNIX and Windows only. The constructor copies proxy fields into named parameters and turns
 * single-letter process flags into yes, no or user. The stored local password is hex text; it is
 * decoded up to a 00 pair and then decrypted using the local userid before it is stored.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDProx;
import com.obbenor.cd.sdk.Encr;

import java.util.Arrays;
import java.util.List;

public class UserProxy extends ConfigObject {
	private static final long serialVersionUID = -4681980875131804956L;

	public static final List<String> UNIX_PARMS = Arrays.asList(new String[] {
			"name", "pstmt_copy", "copy_receive", "copy_send", "pstmt_runjob",
			"pstmt_runtask", "pstmt_submit",  "description", "dir_download", "dir_process",
			"dir_program", "dir_upload", "local_userid" });

	public static final List<String> WINDOWS_PARMS = Arrays.asList(new String[] {
			"name", "copy_receive", "copy_send", "dir_download", "dir_process",
			"dir_program", "dir_upload", "local_userid", "local_password" });

	private static final List<String> NEED_QUOTES = Arrays.asList(new String[] {
			"description", "dir_download", "dir_process", "dir_program", "dir_upload",
			"local_userid", "name", "local_password" });

	public UserProxy(String id) {
		super(id, 5);

		unix_parms = UNIX_PARMS;
		windows_parms = WINDOWS_PARMS;
		parms_that_need_quotes = NEED_QUOTES;
	}

	public UserProxy(CDProx cdProx) {
		// The proxy name serves both as the object's ID and, below, as its name parameter.
		this(cdProx.getString("NAME"));

		addParm("name", cdProx.getString("NAME"));
		// The process flags pass through getYorNorUserValue, so Y, N and U in either case become
		// yes, no and user, and any other value is kept unchanged.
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
		addParm("local_password", passwordToString(cdProx.getLocalPassword(),cdProx.getLocalUserid()));

	}

    private final static String getYorNorUserValue(String value) {
    	// Matching ignores case, and null matches none of the letters, so null is returned as
    	// null.
    	if ("Y".equalsIgnoreCase(value)) {
    		return "yes";
    	}
    	else if ("N".equalsIgnoreCase(value)) {
    		return "no";
    	}
    	else if ("U".equalsIgnoreCase(value)) {
    		return "user";
    	}
    	return value;
    }

    private final static Encr encr = new Encr();

    private final static String passwordToString(String pw, String userid) {
    	// Null or empty passwords skip both decoding and decryption.
    	if (pw == null || pw.length() == 0) {
    		return pw;
    	}
    	// Decode hex pairs up to a "00" terminator, then decrypt
    	StringBuffer pwn = new StringBuffer();
    	// Each step reads two characters, so "414200" yields the characters A and B and stops at
    	// 00. An odd length makes the last substring call throw StringIndexOutOfBoundsException.
    	for( int i=0; i<pw.length(); i+=2) {
    		if( pw.substring(i,i+2).equals("00") )
    			break;
    		// Byte.parseByte accepts only -128 to 127, so a pair from 80 to ff throws
    		// NumberFormatException. Each parsed byte is widened to a char.
    		byte byt = Byte.parseByte(pw.substring(i,i+2),16);
    		pwn.append((char)byt);
    	}
    	String password = String.valueOf(encr.decrypt_pswd(userid, pwn.toString().toCharArray()));
    	return password;
    }
}
