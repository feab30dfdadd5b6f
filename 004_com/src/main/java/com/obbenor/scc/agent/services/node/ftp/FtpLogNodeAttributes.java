/*
 * Reads the log-monitoring settings of an FTP node from the service XML, on top of the host and
 * port that FtpNodeAttributes reads. The agent address and log file name are taken as given; the
 * agent port is required and must be an integer. Log type and key are optional: if reading the
 * type throws, it becomes XFER, and if reading the key throws, the default field list for the
 * current type is used.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.common.SCCException;

public class FtpLogNodeAttributes extends FtpNodeAttributes {
    private static final long serialVersionUID = -8611425838658537786L;
    /**
     * Default field lists per log type: the XFER and W3C lists are separated by spaces, while the
     * IIS list is separated by commas, with an empty field after "#Fields:".
     */
    public static final String XFER_DEFAULT_KEY = "#Fields: current-time transfer-time remote-host file-size file-name transfer-type special-action-flag direction access-mode " +
            "username service-name authentication-method authentication-user-id completion-status ";
    public static final String IIS_DEFAULT_KEY = "#Fields:,c-ip,cs-username,date,time,s-sitename,s-computername,s-ip,time-taken," +
            "cs-bytes,sc-bytes,sc-status,sc-win32-status,cs-method,cs-uri-stem,parameter";
    public static final String W3C_DEFAULT_KEY = "#Fields: date time c-ip cs-username s-sitename s-computername s-ip s-port " +
            "cs-method cs-uri-stem cs-uri-query sc-status sc-win32-status sc-bytes cs-bytes time-taken " +
            "cs-version cs-host cs(User-Agent) cs(Cookie) cs(Referer) ";

    public static final String W3C = "W3C";
    public static final String XFER = "XFER";
    public static final String IIS = "IIS";

    public FtpLogNodeAttributes() {
        super();
    }

    public FtpLogNodeAttributes(String xml) throws SCCException {
        super(xml);

        String s = getStringValue("/service/agentAddr", null);
        setAgentAddress(s);

        // The port is read straight from xpathHelper so that an absent element and an empty one
        // are reported as separate errors before the integer parse.
        s = xpathHelper.getStringVal("/service/agentPort");
        if (s == null) {
            throwMissingElementException("/service/agentPort");
        } else {
            throwExceptionIfEmpty("/service/agentPort", s);

            try {
                setAgentPort(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                throwInvalidElementException("/service/agentPort", e);
            }
        }

        s = getStringValue("/service/logFilename", null);
        setLogFilename(s);

        //
        // OPTIONAL fields:
        // logType & logKey
        // (default of XFER & DEFAULT_KEY if none provided)
        //

        //
        // Log Type
        //
        try {
            // Any exception while reading the type falls back to XFER, so getLogType has a value
            // when the key defaults are chosen below.
            s = getStringValue("/service/logType", null);
            setLogType(s);
        } catch (Exception e) {
            s = XFER;
            setLogType(s);
        }
        //
        // Log Key
        //
        try {
            s = getStringValue("/service/logKey", null);
            setLogKey(s);
        } catch (Exception e) {
            // The comparisons are case-sensitive; a type other than these three exact strings
            // leaves the key unset.
            if (getLogType().equals(XFER)) {
                s = XFER_DEFAULT_KEY;
                setLogKey(s);
            }
            if (getLogType().equals(IIS)) {
                s = IIS_DEFAULT_KEY;
                setLogKey(s);
            }
            if (getLogType().equals(W3C)) {
                s = W3C_DEFAULT_KEY;
                setLogKey(s);
            }
        }
    }

}
