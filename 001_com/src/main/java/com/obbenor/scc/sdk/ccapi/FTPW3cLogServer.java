package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.agent.services.node.ftp.FtpLogNodeAttributes;
import com.obbenor.scc.agent.services.node.ftp.W3cLogKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Extends FTPLogServer specifically for finding the elements used in the W3C log.
 * </p>
 */

public class FTPW3cLogServer extends FTPLogServer {
    /**
     * Filled by initLogFileKeys in field order. A field name with no matching constant is stored
     * as null, so list positions still line up with the log columns.
     */
    protected List<LogKeys> logKeys;
    
    /** 
     * Defines the available log keys for the W3C FTP (Standard) format.
     */
    public enum LogKeys implements Key {
        DATE("date"),
        TIME("time"),
        C_IP("c-ip"),
        CS_USER_NAME("cs-username"),
        S_SITE_NAME("s-sitename"),
        S_COMPUTER_NAME("s-computername"),
        S_IP("s-ip"),
        S_PORT("s-port"),
        CS_METHOD("cs-method"),
        CS_URI_STEM("cs-uri-stem"),
        CS_URI_QUERY("cs-uri-query"),
        SC_STATUS("sc-status"),
        SC_WIN32_STATUS("sc-win32-status"),
        SC_BYTES("sc-bytes"),
        CS_BYTES("cs-bytes"),
        TIME_TAKEN("time-taken"),
        CS_VERSION("cs-version"),
        CS_HOST("cs-host"),
        CS_USER_AGENT("cs(User-Agent)"),
        CS_COOKIE("cs(Cookie)"),
        CS_REFERER("cs(Referer)"),
        /**
         * IGNORED_FIELD is accepted by getKey and setLogKeyString, but it is not part of the
         * default field list.
         */
        IGNORED_FIELD("ignored-field");
        
        private String stringForm;
        private static Set<String> keys;
        static {
            keys = new HashSet<String>();
            for (LogKeys lk : LogKeys.values()) {
                keys.add(lk.getStringForm());
            }
        }
        LogKeys(String stringForm) {
            this.stringForm = stringForm;
        }
        public String getStringForm() {
            return stringForm;
        }
        /**
         * Tests the string against every constant's form, not just this constant's.
         */
        public boolean isKey(String key) {
            return keys.contains(key);
        }
        /**
         * Linear lookup by string form. It returns null for an unknown name, where valueOf would
         * throw.
         */
        protected static LogKeys getKey(String stringKey) {
            for (LogKeys lk : LogKeys.values()) {
                if (lk.getStringForm().equals(stringKey)){
                    return lk;
                }
            }
            return null;
        }
    }
    
    /**
     * Constructor 
     * @param ID The id of the log server in the Agent.
     * @param serverAddress The IP or name of the server.
     * @param apiPort The port server's API is listening to.
     * @param agentAddress The IP or name of the agent on this server.
     * @param agentPort The port the agent is listening to.
     * @param logFileNameOrDirectory The complete name (wildcards are allowed) of a log file or a directory containing log files.
     */
    public FTPW3cLogServer(String ID, String serverAddress, int apiPort,
            String agentAddress, int agentPort, String logFileNameOrDirectory) {
        super(ID, serverAddress, apiPort, agentAddress, agentPort, logFileNameOrDirectory);
     }

    protected static FTPW3cLogServer getInstanceXML(String xml) throws Exception {
        FtpLogNodeAttributes na = new FtpLogNodeAttributes(xml);
        // parseInt throws NumberFormatException if the API port is not numeric.
        FTPW3cLogServer server = new FTPW3cLogServer(na.getServiceId(), na.getHostName(), Integer.parseInt(na.getApiPort()), na.getAgentAddress(), na.getAgentPort(), na.getLogFilename());
        server.initAttributes(xml);
        return server;
     }
    
     @Override
     protected LogType getLogType() {
        return LogType.W3C;
    }

    @Override
     protected String getLogKeyStringDefault() {
        String keyString = "#Fields: date time c-ip cs-username s-sitename s-computername s-ip s-port cs-method cs-uri-stem cs-uri-query sc-status sc-win32-status sc-bytes cs-bytes time-taken cs-version cs-host cs(User-Agent) cs(Cookie) cs(Referer) ";
        // Trimming drops the trailing space, so the default has the same shape as the strings
        // setLogKeyString builds.
        keyString = keyString.trim();
        return keyString;
    }

    protected void setLogKeyString(List<LogKeys> logKeys) {
        if(logKeys == null || logKeys.size() == 0){
            throw new IllegalArgumentException("No log keys were specified.");
        }
        StringBuilder sb = new StringBuilder("#Fields:");
        for(Key key : logKeys){
            String keyString = key.toString();
            // toString gives the constant name, for example C_IP, and valueOf maps it back so the
            // form "c-ip" is appended.
            LogKeys logKey = LogKeys.valueOf(keyString);
            keyString = logKey.stringForm;
            sb.append(logKeyStringDelimeter).append(keyString);
        }
        String theString = sb.toString();
        new W3cLogKey().setKey(theString); // Let the official W3C code check it.
        // Assigned only after the check returns, so if the check throws, logKeyString keeps its
        // previous value.
        logKeyString = theString;
        return;
        
    }

    @Override
    protected String getLogKeyStringDelimeter() {
        return new W3cLogKey().getKeyDelimiter();
    }

    @Override
    protected void initLogFileKeys() {
        logKeys = new ArrayList<LogKeys>();
        String[] fields = logKeyString.split(logKeyStringDelimeter);
        // Starts at 1 because the first token is the "#Fields:" prefix. For example, "#Fields:
        // date c-ip" yields DATE and C_IP.
        for (int i = 1; i < fields.length; i++) {
            String field = fields[i];
            LogKeys key = LogKeys.getKey(field);
            logKeys.add(key);
        }
        
    }
    
}
