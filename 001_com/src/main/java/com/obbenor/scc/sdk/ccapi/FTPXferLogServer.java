package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.agent.services.node.ftp.FtpLogNodeAttributes;
import com.obbenor.scc.agent.services.node.ftp.XferLogKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Extends FTPLogServer specifically for finding the elements used in the XFER log.
 * </p>
 */
public class FTPXferLogServer extends FTPLogServer{
    /**
     * Built by initLogFileKeys or replaced by setLogKeys. Unknown field names become null entries,
     * so each index still matches its column.
     */
    protected List<LogKeys> logKeys;
    
    /**
     * Defines the available log keys for a Xfer Log (Default) format.
     */
    public enum LogKeys implements Key {
        CURRENT_TIME("current-time"),
        TRANSFER_TIME("transfer-time"),
        REMOTE_HOST("remote-host"),
        FILE_SIZE("file-size"),
        FILE_NAME("file-name"),
        TRANSFER_TYPE("transfer-type"),
        SPECIAL_ACTION_FLAG("special-action-flag"),
        DIRECTION("direction"),
        ACCESS_MODE("access-mode"),            
        USER_NAME("username"),
        SERVICE_NAME("service-name"),
        AUTHENTICATION_METHOD("authentication-method"),
        AUTHENTICATION_USER_ID("authentication-user-id"),
        COMPLETION_STATUS("completion-status"),
        /**
         * IGNORED_FIELD can be set explicitly but is left out of the default field list.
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
        public boolean isKey(String key) {
            return keys.contains(key);
        }
        /**
         * Returns null rather than throwing when no constant has this string form.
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
     * @param apiPort The port the server's API is listening to.
     * @param agentAddress The IP or name of the agent on this server.
     * @param agentPort The port the agent is listening to.
     * @param logFileNameOrDirectory The complete name (wildcards are allowed) of a log file or a directory containing log files.
     */
    public FTPXferLogServer(String ID, String serverAddress, int apiPort,
            String agentAddress, int agentPort, String logFileNameOrDirectory) {
        super(ID, serverAddress, apiPort, agentAddress, agentPort, logFileNameOrDirectory);
    }
    
    protected static FTPXferLogServer getInstanceXML(String xml) throws Exception {
        FtpLogNodeAttributes na = new FtpLogNodeAttributes(xml);
        // The API port arrives as a string, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        FTPXferLogServer server = new FTPXferLogServer(na.getServiceId(), na.getHostName(), Integer.parseInt(na.getApiPort()), na.getAgentAddress(), na.getAgentPort(), na.getLogFilename());
        server.initAttributes(xml);
        return server;
     }

    public List<LogKeys> getLogKeys() {
        return logKeys;
    }

    /**
     * Also rebuilds logKeyString, so the key list and the key string describe the same fields.
     */
    public void setLogKeys(List<LogKeys> logKeys) {
        this.logKeys = logKeys;
        setLogKeyString(logKeys);
    }
    
    @Override
    protected LogType getLogType() {
        return LogType.XFER;
    }

    @Override
    protected String getLogKeyStringDefault() {
        String keyString = "#Fields: current-time transfer-time remote-host file-size file-name transfer-type special-action-flag direction access-mode username service-name authentication-method authentication-user-id completion-status ";
        // The trailing space is trimmed so the default matches the built form, which has no
        // trailing delimiter.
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
            // The round trip through the constant name gives the string form, for example
            // FILE_SIZE becomes "file-size".
            LogKeys logKey = LogKeys.valueOf(keyString);
            keyString = logKey.stringForm;
            sb.append(logKeyStringDelimeter).append(keyString);
        }
        String theString = sb.toString();
        new XferLogKey().setKey(theString, true); // Let the official Xfer code check it.
        // Set only once the check returns, so an exception from it leaves the old key string in
        // place.
        logKeyString = theString;
    }

    @Override
    protected String getLogKeyStringDelimeter() {
        return new XferLogKey().getKeyDelimiter();
    }

    @Override
    protected void initLogFileKeys() {
        logKeys = new ArrayList<LogKeys>();
        String[] fields = logKeyString.split(logKeyStringDelimeter);
        // Index 0 is the "#Fields:" token and is skipped. For example, "#Fields: direction
        // username" gives DIRECTION and USER_NAME.
        for (int i = 1; i < fields.length; i++) {
            String field = fields[i];
            LogKeys key = LogKeys.getKey(field);
            logKeys.add(key);
        }
        
    }

}
