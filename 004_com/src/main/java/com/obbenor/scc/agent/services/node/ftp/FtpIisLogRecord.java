/*
 * Wraps one delimited IIS log line as an FtpLogRecord. The constructor copies the key, splits the
 * line by the key's delimiter and parses the date and time columns into currentTime, so a record
 * that exists always has a timestamp. Every getter reads a column by the position held in logKey
 * and returns null when that position is -1. Each column read goes through getString, which
 * re-runs initialize to check the field count; a failed check or a bad index is printed and turns
 * into null. toString prefixes the raw line with currentTime printed in GMT.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.common.CCTimeZones;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class FtpIisLogRecord implements FtpLogRecord, Serializable {
    private static final long serialVersionUID = 8751579466934549399L;
    public static final String IISLOG_DATE_FORMAT = "MM/dd/yy HH:mm:ss";
    public static final String IISLOG_APPEND_DATE_FORMAT = "dd MMM yyyy HH:mm:ss z";
    /**
     * Each record owns its formatters, and the constructor sets their time zones; a shared static
     * instance would let one record change the zone another one parses or prints with.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(IISLOG_DATE_FORMAT);
    private final SimpleDateFormat appendDateFormat = new SimpleDateFormat(IISLOG_APPEND_DATE_FORMAT);
    private boolean foundKey = false;
    private boolean skipRecord = false;
    /* The literals used */
    private static final String OUTBOUND = "o";
    private static final String INBOUND = "i";
    private static final String FTP = "ftp";
    private static final String WEB = "web";
    private static final String SMTP = "SMTP";
    private static final String NNTP = "NNTP";
    private static final String MSFTP = "MSFTP";
    private static final String W3SVC = "W3SVC";
    private static final String SMTPS = "SmtpS";
    private static final String NNTPS = "NntpS";
    private static final String COMPLETE = "c";
    private static final String INCOMPLETE = "i";
    private static final String SENT = "sent";
    private static final String CREATED = "created";
    private static final String APPENDED = "appended";
    private static final String ZERO = "0";
    private String record;
    private IisLogKey logKey = new IisLogKey();
    private String[] recordParts;

    private Date currentTime;

    public FtpIisLogRecord(IisLogKey key, String record) {
        this(key, record, CCTimeZones.getDefault());
    }

    public FtpIisLogRecord(IisLogKey key, String record, TimeZone tz) {
        this.record = record;
        logKey.cloneKey(key);
        this.skipRecord = false;
        // The line must be at least as long as the 17-character pattern "MM/dd/yy HH:mm:ss",
        // because a shorter line cannot hold a full date and time.
        if ((record == null) || (record.length() < IISLOG_DATE_FORMAT.length())) {
            throw new IllegalArgumentException("Input data null or too short to be valid");
        }

        if (logKey == null) {
            throw new IllegalArgumentException("Key was not set");
        }

        // Both positions are required here because currentTime is parsed in the constructor rather
        // than on demand.
        if ((logKey.getDatePos() == -1) || (logKey.getTimePos() == -1)) {
            throw new IllegalArgumentException("Date and/or Time position in input data is unknown");
        }

        // parse the record into pieces
        recordParts = record.split(logKey.getKeyDelimiter());

        // The date column and the time column are joined with one space to match
        // IISLOG_DATE_FORMAT; a position beyond the split parts throws
        // ArrayIndexOutOfBoundsException, which is not caught here.
        String datePart = recordParts[logKey.getDatePos()] + " " + recordParts[logKey.getTimePos()];

        try {
            dateFormat.setTimeZone(tz);
            currentTime = dateFormat.parse(datePart);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unable to obtain date from input data", e);
        }

        //Must use GMT to print the date
        appendDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
    }

    /**
     * The constructor has already split the line, so the split here runs only when recordParts is
     * still null. A line with fewer parts than the key's total field count is rejected on every
     * read.
     */
    private void initialize() {
        if (recordParts == null) {
            recordParts = record.split(logKey.getKeyDelimiter());
        }

        if (recordParts.length < logKey.getTotalFields()) {
            throw new IllegalArgumentException("Input record appears to be invalid: " + record);
        }
    }

    /**
     * Tries a whole number first and falls back to a decimal rounded to the nearest long; for
     * example "1500.6" fails Long.parseLong and becomes 1501. A null or non-numeric column prints
     * a trace and yields null.
     */
    private Long getLong(int what) {
        if (what == -1) {
            return null;
        }
        Long value = null;
        String s = getString(what);

        try {
            value = Long.parseLong(s);
        } catch (Exception e) {
            try {
                Double dValue = Double.parseDouble(s);
                value = Math.round(dValue.doubleValue());
            } catch (NumberFormatException | NullPointerException nfe) {
                nfe.printStackTrace();
            }
        }
        return value;

    }

    /**
     * Returns null for an unset position and also when initialize rejects the line or the index is
     * out of range; the exception is printed rather than thrown.
     */
    private String getString(int what) {
        if (what == -1) {
            return null;
        }
        String value = null;
        try {
            initialize();
            value = recordParts[what];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * @return the currentTime
     */
    @Override
    public Date getCurrentTime() {
        return currentTime;
    }

    /**
     * @param currentTime the currentTime to set
     */
    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Minimum value returned by getTransferTime.
     */
    private static final Long oneSecond = new Long(1L);

    @Override
    public Long getTransferTime() {
        if (logKey.getTimeTakenPos() == -1) {
            return null;
        }
        Long xferTime = getLong(logKey.getTimeTakenPos());
        if (xferTime == null) {
            return null;
        }
        //Set transfer time in seconds and if less than one then set to 1
        xferTime = xferTime / 1000;
        if (xferTime != null && xferTime <= 0) {
            xferTime = oneSecond;
        }
        return xferTime;
    }

    @Override
    public Long getFileSize() {
        long csBytes = 0;
        long scBytes = 0;
        if (logKey.getCsBytesPos() == -1) {
            csBytes = 0;
        } else {
            Long cs = this.getLong(logKey.getCsBytesPos());
            csBytes = (cs == null) ? 0 : cs;
        }
        if (logKey.getScBytesPos() == -1) {
            scBytes = 0;
        } else {
            Long sc = this.getLong(logKey.getScBytesPos());
            scBytes = (sc == null) ? 0 : sc;
        }

        return csBytes + scBytes;
    }

    @Override
    public String getFileName() {
        if (logKey.getCsUriStemPos() == -1) {
            return null;
        }
        return getString(logKey.getCsUriStemPos()).trim();
    }

    @Override
    public String getTransferType() {
        // always NULL in IIS record
        return null;
    }

    public String getSpecialActionFlag() {
        // always NULL in IIS record
        return null;
    }

    @Override
    public String getDirection() {
        String req = getRequestType();
        if (req == null) {
            return null;
        }
        String[] reqPart = req.trim().split("]");
        if (reqPart[1].equals(SENT)) {
            return OUTBOUND;
        }
        if (reqPart[1].equals(CREATED)) {
            return INBOUND;
        }
        ;
        if (reqPart[1].equals(APPENDED)) {
            return INBOUND;
        }
        ;
        return null;
    }

    public String getRequestType() {
        if (logKey.getCsMethodPos() == -1) {
            return null;
        }
        return (getString(logKey.getCsMethodPos()).trim());
    }

    @Override
    public String getCommand() {

        if (logKey.getCsMethodPos() == -1) {
            return null;
        }
        String req = getString(logKey.getCsMethodPos()).trim();
        String[] reqPart = req.trim().split("]");
        return reqPart[1];
    }

    @Override
    public Boolean isXferCommand() {
        String cmd = getCommand();
        if (cmd == null) {
            return false;
        }
        if (cmd.equals(SENT)) {
            return true;
        }
        if (cmd.equals(CREATED)) {
            return true;
        }
        if (cmd.equals(APPENDED)) {
            return true;
        }
        return false;
    }

    public String getAccessMode() {
        // always NULL in IIS record
        return null;
    }

    @Override
    public String getUserName() {
        if (logKey.getCsUsernamePos() == -1) {
            return null;
        }
        return getString(logKey.getCsUsernamePos()).trim();
    }

    @Override
    public String getServiceName() {
        // should be string ftp for ftp node type
        // should be string smtp for smtp node type
        if (logKey.getSSitenamePos() == -1) {
            return null;
        }
        // Compares the first five characters of the upper-cased site name, the length of every
        // token here. For example, "msftpsvc1" becomes "MSFTP" and maps to "ftp". A shorter site
        // name is compared whole.
        String sn = getString(logKey.getSSitenamePos()).trim().toUpperCase();
        sn = sn.substring(0, Math.min(MSFTP.length(), sn.length()));
        if (sn.equals(MSFTP)) {
            return FTP;
        }
        if (sn.equals(W3SVC)) {
            return WEB;
        }
        // The site name was upper-cased, so "SMTPS" and "NNTPS" would never equal the mixed-case
        // constants without ignoring case; MSFTP and W3SVC are already upper case.
        if (sn.equalsIgnoreCase(SMTPS)) {
            return SMTP;
        }
        if (sn.equalsIgnoreCase(NNTPS)) {
            return NNTP;
        }
        return null;
    }

    public String getAuthenticationMethod() {
        // always NULL in IIS record
        return null;
    }

    public String getAuthenticatedUserId() {
        // always NULL in IIS record
        return null;
    }

    @Override
    public String getLogType() {
        return "IIS";
    }

    @Override
    public String getCompletionStatus() {
        if (logKey.getScWin32StatusPos() == -1) {
            return null;
        }
        return (getString(logKey.getScWin32StatusPos()).trim().equals(ZERO)) ? COMPLETE : INCOMPLETE;
    }

    /**
     * The column accessors below return null when the key has no position for the column and
     * otherwise the trimmed column text.
     */
    public String getCIp() {
        if (logKey.getCIpPos() == -1) {
            return null;
        }
        return (getString(logKey.getCIpPos()).trim());
    }

    public String getScStatus() {
        if (logKey.getScStatusPos() == -1) {
            return null;
        }
        return (getString(logKey.getScStatusPos()).trim());
    }

    public String getCsUsername() {
        if (logKey.getCsUsernamePos() == -1) {
            return null;
        }
        return (getString(logKey.getCsUsernamePos()).trim());
    }

    public String getSsitename() {
        if (logKey.getSSitenamePos() == -1) {
            return null;
        }
        return (getString(logKey.getSSitenamePos()).trim());
    }

    public String getScomputerName() {
        if (logKey.getSComputernamePos() == -1) {
            return null;
        }
        return (getString(logKey.getSComputernamePos()).trim());
    }

    public String getSIp() {
        if (logKey.getSIpPos() == -1) {
            return null;
        }
        return (getString(logKey.getSIpPos()).trim());
    }

    public String getCsMethod() {
        if (logKey.getCsMethodPos() == -1) {
            return null;
        }
        return (getString(logKey.getCsMethodPos()).trim());
    }

    public String getCsUriStem() {
        if (logKey.getCsUriStemPos() == -1) {
            return null;
        }
        return (getString(logKey.getCsUriStemPos()).trim());
    }

    public String getCsBytes() {
        if (logKey.getCsBytesPos() == -1) {
            return null;
        }
        return (getString(logKey.getCsBytesPos()).trim());
    }

    public String getScBytes() {
        if (logKey.getScBytesPos() == -1) {
            return null;
        }
        return (getString(logKey.getScBytesPos()).trim());
    }

    public String getParameter() {
        if (logKey.getParameterPos() == -1) {
            return null;
        }
        return (getString(logKey.getParameterPos()).trim());
    }

    public String getTimeTaken() {
        if (logKey.getTimeTakenPos() == -1) {
            return null;
        }
        return (getString(logKey.getTimeTakenPos()).trim());
    }

    public String getScWin32Status() {
        if (logKey.getScWin32StatusPos() == -1) {
            return null;
        }
        return (getString(logKey.getScWin32StatusPos()).trim());
    }

    public String getDate() {
        if (logKey.getDatePos() == -1) {
            return null;
        }
        return (getString(logKey.getDatePos()).trim());
    }

    public String getTime() {
        if (logKey.getTimePos() == -1) {
            return null;
        }
        return (getString(logKey.getTimePos()).trim());
    }

    @Override
    public String toString() {
        // setCurrentTime changes the time shown here but not the raw line that follows it.
        return ("(" + appendDateFormat.format(currentTime) + ") " + record);
    }

    @Override
    public boolean skipRecord() {
        // IIS records are never skipped; the skipRecord field is not consulted.
        return false;
    }

    @Override
    public boolean isKey() {
        return false; // not used for IIS log records
    }

    @Override
    public LogKey getLogKey() {
        return logKey;
    }

    @Override
    public void setLogKey(LogKey logkey) {
        // The cast throws ClassCastException for a key that is not an IisLogKey. recordParts is
        // not split again, so a key with a different delimiter still reads the earlier split.
        this.logKey = (IisLogKey) logkey;
    }

}
