/*
 * Holds the shared constants for log messaging: numeric message codes, reply strings, log type and
 * protocol codes, and name tables that these codes can index. Interface fields are implicitly
 * public, static and final.
 */
package com.obbenor.log;

public interface LogUnit {
	
	/**
	 * Codes come in hundreds per request: N00 is the request, N10 success and N50 failure, e.g.
	 * LOG_AUTH 500, LOG_AUTH_OK 510 and LOG_AUTH_BAD 550; 220 and 320 are extra reply kinds.
	 */
	static final short LOG_WRITE = 100;
	static final short LOG_WRITE_OK = 110;
	static final short LOG_WRITE_BAD = 150;
	static final short LOG_READ = 200;
	static final short LOG_READ_OK = 210;
	static final short LOG_READ_MSG = 220;
	static final short LOG_READ_BAD = 250;
	static final short LOG_REQUEST_LIST = 300;
	static final short LOG_REQUEST_LIST_OK = 310;
	static final short LOG_REQUEST_LIST_EMPTY = 320;
	static final short LOG_REQUEST_LIST_BAD = 350;
	static final short LOG_REQUEST_STOP = 400;
	static final short LOG_REQUEST_STOP_OK = 410;
	static final short LOG_REQUEST_STOP_BAD = 450;
	static final short LOG_AUTH = 500;
	static final short LOG_AUTH_OK = 510;
	static final short LOG_AUTH_BAD = 550;
	static final short LOG_REQUEST_CLEAR = 600;
	static final short LOG_REQUEST_CLEAR_OK = 610;
	static final short LOG_REQUEST_CLEAR_BAD = 650;

	static final String AUTHOK = "AUTH OK";
	static final String AUTHFAILED = "AUTH Failed";
	static final String OKMESSAGE = "OK";
	static final String BADMESSAGE = "BAD";
	static final String ALLMESSAGE = "ALL";
	static final String INVALIDLOGSTATE = "Invalid logproxy state";
	static final String INVALID = "Invalid logproxy message";

	static final byte UITYPE = 3;

	static final byte RECEIVETYPE = 2;

	static final byte SENDTYPE = 1;

	static final byte SYSTEMTYPE = 0;

	static final byte FTPPROTO = 1;

	static final byte AS2PROTO = 2;

	static final byte MDNPROTO = 3;
	
	static final byte SYSTEMPROTO = 4;
	
	static final String FTP = "FTP";

	static final String AS2 = "AS2";

	static final String TYPE = "TYPE";

	static final String SEND = "SEND";

	static final String RECEIVE = "RECEIVE";

	static final String UI = "UI";

	static final String MDN = "MDN";
	
	static final String SYSTEM = "SYSTEM";

	/**
	 * Has three entries, for indexes 0 to 2.
	 */
	static final String[] FILETYPE = { ".log", ".sent.log", ".received.log" };

	/**
	 * Index 0 is filler so the protocol codes can index directly, e.g. AS2PROTO 2 gives "AS2" and
	 * SYSTEMPROTO 4 gives "system".
	 */
	static final String[] PROTO = { "placeholder", FTP, AS2, MDN,"system", UI };
	static final String SERVERPORT = null;
	static final String SERVERBACKLOG = null;
	static final String SERVERINTERRUPT = null;
	static final String CERTIFICATE = null;
	static final String PRIVATEKEY = "privatekey";
	static final String DEBUG = null;
	static final String fseparator = System.getProperty("file.separator");
}
