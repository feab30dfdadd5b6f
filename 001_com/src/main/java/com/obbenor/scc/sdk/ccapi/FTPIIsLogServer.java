/*
 * Configures an FTP log server whose log lines use the IIS field layout, and keeps the field order
 * both as a list of LogKeys and as a header string. setLogKeyString builds the string from the
 * list. initLogFileKeys parses the string back into the list, and the base class runs it after
 * filling the string from the default or from XML.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.agent.services.node.ftp.FtpLogNodeAttributes;
import com.obbenor.scc.agent.services.node.ftp.IisLogKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A server that contains the parameters required to set up a server with IIS format log files. This class contains {@code enum class} which is a list of log keys for the IIS log type.
 */
public class FTPIIsLogServer extends FTPLogServer {

	/**
	 * A enum list of log keys.
	 */
	public enum LogKeys implements Key {
		C_IP("c-ip"),
		CS_USER_NAME("cs-username"),
		DATE("date"),
		TIME("time"),
		S_SITE_NAME("s-sitename"),
		S_COMPUTER_NAME("s-computername"),
		S_IP("s-ip"),
		TIME_TAKEN("time-taken"),
		CS_BYTES("cs-bytes"),
		SC_BYTES("sc-bytes"),
		SC_STATUS("sc-status"),
		SC_WIN32_STATUS("sc-win32-status"),
		CS_METHOD("cs-method"),
		CS_URI_STEM("cs-uri-stem"),
		PARAMETER("parameter"),
		IGNORED_FIELD("ignored-field"),
		;
		
		private String stringForm;
		private static Set<String> keys = null;
		static {
			keys = new HashSet<String>();
			for(LogKeys lk : values()) {
				keys.add(lk.getStringForm());
			}
		}
		private LogKeys(String stringForm) {
			this.stringForm = stringForm;
		}
		/* (non-Javadoc)
		 * @see com.obbenor.scc.sdk.ccapi.Key#getStringForm()
		 */
		@Override
		public String getStringForm() {
			return this.stringForm;
		}
		/* (non-Javadoc)
		 * @see com.obbenor.scc.sdk.ccapi.Key#isKey(java.lang.String)
		 */
		@Override
		public boolean isKey(String key) {
			return keys.contains(key);
		}
		/**
		 * Does a linear search by string form and returns null when no constant matches, such as
		 * an unknown header field.
		 */
		protected static LogKeys getKey(String stringKey) {
			for(LogKeys lk : values()) {
				if(lk.getStringForm().equals(stringKey)) {
					return lk;
				}
			}
			return null;
		}
	}
	/**
	 * Holds the field order; it is rebuilt each time the header string is parsed, and setLogKeys
	 * keeps it in step with the string.
	 */
	protected List<LogKeys> logKeys;
	
	
	public FTPIIsLogServer(String ID, String serverAddress, int apiPort, String agentAddress, int agentPort, String logFileNameOrDirectory) {
		super(ID, serverAddress, apiPort, agentAddress, agentPort, logFileNameOrDirectory);
	}

	protected static FTPIIsLogServer getInstanceXML(String xml) throws Exception {
		FtpLogNodeAttributes na = new FtpLogNodeAttributes(xml);
		FTPIIsLogServer server = new FTPIIsLogServer(na.getServiceId(), na.getHostName(), Integer.parseInt(na.getApiPort()),
			na.getAgentAddress(), na.getAgentPort(), na.getLogFilename());
		// The constructor sets only the required values; initAttributes then applies polling rate,
		// timeout, source port, log type and log key from the same XML.
		server.initAttributes(xml);
		return server;
	}
	
	@Override
	protected LogType getLogType() {
		return LogType.IIS;
	}

	@Override
	protected String getLogKeyStringDefault() {
		// The "#Fields:" token comes first, which initLogFileKeys skips by starting at index 1.
		return "#Fields:,c-ip,cs-username,date,time,s-sitename,s-computername,s-ip,time-taken,cs-bytes," +
				"sc-bytes,sc-status,sc-win32-status,cs-method,cs-uri-stem,parameter".trim();
	}
	
	public List<LogKeys> getLogKeys() {
		return logKeys;
	}
	
	public void setLogKeys(List<LogKeys> logKeys) {
		this.logKeys = logKeys;
		setLogKeyString(logKeys);
	}
	
	protected void setLogKeyString(List<LogKeys> logKeys) {
		if(logKeys == null || logKeys.size() == 0) {
			throw new IllegalArgumentException("No log keys were specified.");
		}
		StringBuilder sb = new StringBuilder("#Fields:");
		for(Key key : logKeys) {
			// toString gives the constant name, e.g. "C_IP", and valueOf maps it back so that the
			// string form "c-ip" is appended.
			String keyString = key.toString();
			LogKeys logKey = LogKeys.valueOf(keyString);
			keyString = logKey.stringForm;
			sb.append(logKeyStringDelimeter).append(keyString);
		}
		String theString = sb.toString();
		// If setKey throws, logKeyString keeps its previous value, because the assignment comes
		// after this call.
		new IisLogKey().setKey(theString);
		logKeyString = theString;
	}

	@Override
	protected String getLogKeyStringDelimeter() {
		return new IisLogKey().getKeyDelimiter();
	}
	
	@Override
	protected void initLogFileKeys() {
		logKeys = new ArrayList<LogKeys>();
		// split treats the delimiter as a regular expression; with delimiter d, the header
		// "#Fields:" d "c-ip" d "date" yields [C_IP, DATE].
		String fields[] = logKeyString.split(logKeyStringDelimeter);
		for(int i = 1; i < fields.length; i++) {
			String field = fields[i];
			LogKeys key = LogKeys.getKey(field);
			logKeys.add(key);
		}
	}

}
