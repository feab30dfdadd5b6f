// Stand-in for the Connect:Direct SDK's Encr (com.obbenor.cd.sdk, the maker's): the password
// encoding of user and proxy records that a node sends; the stand-in node encodes with
// encrypt_pswd.
package com.obbenor.cd.sdk;

public class Encr {
	public char[] encrypt_pswd(String userid, char[] clear) {
		return code(userid, clear);
	}

	public char[] decrypt_pswd(String userid, char[] coded) {
		return code(userid, coded);
	}

	private static char[] code(String userid, char[] in) {
		String key = userid == null || userid.length() == 0 ? "?" : userid;
		char[] out = new char[in.length];
		for (int i = 0; i < in.length; i++) out[i] = (char) (in[i] ^ (key.charAt(i % key.length()) & 0x1f));
		return out;
	}
}
