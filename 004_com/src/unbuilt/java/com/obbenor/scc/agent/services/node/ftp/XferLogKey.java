/*
 * Maps the field names in an xferlog "#Fields:" header to column positions for reading xferlog
 * data lines. It has a default layout, a space delimiter, a setKey parser, a cloneKey copier and
 * position getters that return -1 for absent fields. The header must name current-time first.
 * Positions are counted from the field after current-time, so column 0 is the first field that
 * follows it.
 */
package com.obbenor.scc.agent.services.node.ftp;

import java.io.Serializable;

/**
 * XFERLOG Log KEY object to support parsing of xferlog logs.
 **/
public class XferLogKey implements LogKey, Serializable {
    private static final long serialVersionUID = 5048118762427853528L;

    /**
     * A SimpleDateFormat-style pattern matching current-time text such as "Sat Jan 01 08:58:00
     * 2011".
     */
    public static final String XFERLOG_DATE_FORMAT = "EEE MMM dd HH:mm:ss yyyy";
    /**
     * Five space-separated tokens, one for each part of XFERLOG_DATE_FORMAT.
     */
    public static final int DATEPARTS = 5; // how many substrings occur for the data/time, eg Sat|Jan|01|08:58:00|2011

    /**
     * current-time is -1 after the constructor and after a normal setKey, because the leading
     * current-time is skipped. It gets a position only if the name appears again later in the
     * header.
     */
    private int currentTimePos = -1;    // current-time
    private int transferTimePos = -1;   // transfer-time
    private int remoteHostPos = -1;     // remote-host
    private int fileSizePos = -1;       // file-size
    private int fileNamePos = -1;       // file-name
    private int transferTypePos = -1;   // transfer-type
    private int specialActionFlagPos = -1; // special-action-flag
    private int directionPos = -1;      // direction
    private int accessModePos = -1;     // access-mode
    private int usernamePos = -1;       // username
    private int serviceNamePos = -1;    // service-name
    private int authenticationMethodPos = -1; // authentication-method
    private int authenticationUserIdPos = -1; // authentication-user-id
    private int completionStatusPos = -1; // completion-status

    /**
     * Counts the recognised names after the leading current-time, which is itself never counted.
     */
    private int totalFields = 0;

    /**
     * Used as a regular expression by String.split.
     */
    private String delimiter;

    public XferLogKey() {
        transferTimePos = 0;
        remoteHostPos = 1;
        fileSizePos = 2;
        fileNamePos = 3;
        transferTypePos = 4;
        specialActionFlagPos = 5;
        directionPos = 6;
        accessModePos = 7;
        usernamePos = 8;
        serviceNamePos = 9;
        authenticationMethodPos = 10;
        authenticationUserIdPos = 11;
        completionStatusPos = 12;
        // 13 covers columns 0 through 12; current-time is not among them.
        totalFields = 13;

        // default delimiter is a space
        setKeyDelimiter(" ");
    }

    /**
     *
     * @param d String delimiter
     */
    @Override
    public void setKeyDelimiter(String d) {
        delimiter = d;
    }

    /**
     *
     * @return String  delimiter
     */
    @Override
    public String getKeyDelimiter() {
        return delimiter;
    }

    /**
     *
     * @param keyLayout String key fields layout
     */
    @Override
    public void setKey(String keyLayout) {
        // The count and positions are cleared before validation, so a rejected header still leaves
        // an empty key; the delimiter is kept.
        totalFields = 0;
        clearCurrentKey();
        String[] keyFields = keyLayout.split(delimiter);

        // Check for valid beginning of XFERLOG header key
        if (!keyFields[0].equals("#Fields:"))
            throw new IllegalArgumentException("Input data does not have key field layouts");
        // A header of just "#Fields:" has no second token, so this index throws
        // ArrayIndexOutOfBoundsException instead of IllegalArgumentException.
        if (!keyFields[1].equals("current-time"))
            throw new IllegalArgumentException("First log field not current-time");

        // Start walking the fields, skipping the "#Fields:" tag and the leading current-time
        for (int i = 2; i < keyFields.length; i++) {
            // The column is i - 2 because index 0 is the tag and index 1 is current-time. For
            // example, "#Fields: current-time transfer-time remote-host file-size" gives
            // transfer-time 0, remote-host 1, file-size 2 and a count of 3. Unknown names still
            // shift the columns of later fields without being counted, and a repeated name keeps
            // its last column.
            if (keyFields[i].equals("current-time")) {
                currentTimePos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("transfer-time")) {
                transferTimePos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("remote-host")) {
                remoteHostPos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("file-size")) {
                fileSizePos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("file-name")) {
                fileNamePos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("transfer-type")) {
                transferTypePos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("special-action-flag")) {
                specialActionFlagPos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("direction")) {
                directionPos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("access-mode")) {
                accessModePos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("username")) {
                usernamePos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("service-name")) {
                serviceNamePos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("authentication-method")) {
                authenticationMethodPos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("authentication-user-id")) {
                authenticationUserIdPos = (i - 2); totalFields++;
            }
            if (keyFields[i].equals("completion-status")) {
                completionStatusPos = (i - 2); totalFields++;
            }
            // ignored-field is counted but gets no position, although it still takes up a column.
            if (keyFields[i].equals("ignored-field")) {
                totalFields++;
            }
        }
    }

    /**
     * Resets positions only; setKey resets totalFields itself, and the delimiter is kept.
     */
    private void clearCurrentKey() {
        currentTimePos = -1;
        transferTimePos = -1;
        remoteHostPos = -1;
        fileSizePos = -1;
        fileNamePos = -1;
        transferTypePos = -1;
        specialActionFlagPos = -1;
        directionPos = -1;
        accessModePos = -1;
        usernamePos = -1;
        serviceNamePos = -1;
        authenticationMethodPos = -1;
        authenticationUserIdPos = -1;
        completionStatusPos = -1;
    }

    /**
     * Copies every position, the delimiter and the count from another key through direct field
     * access; a null argument raises NullPointerException.
     */
    public void cloneKey(XferLogKey logKey) {
        currentTimePos = logKey.currentTimePos;
        transferTimePos = logKey.transferTimePos;
        remoteHostPos = logKey.remoteHostPos;
        fileSizePos = logKey.fileSizePos;
        fileNamePos = logKey.fileNamePos;
        transferTypePos = logKey.transferTypePos;
        specialActionFlagPos = logKey.specialActionFlagPos;
        directionPos = logKey.directionPos;
        accessModePos = logKey.accessModePos;
        usernamePos = logKey.usernamePos;
        serviceNamePos = logKey.serviceNamePos;
        authenticationMethodPos = logKey.authenticationMethodPos;
        authenticationUserIdPos = logKey.authenticationUserIdPos;
        completionStatusPos = logKey.completionStatusPos;

        // also copy over non-field related vars for complete clone key
        delimiter = logKey.delimiter;
        totalFields = logKey.totalFields;

    }

    /**
     *
     * @return int
     */
    public int getTotalFields() {
        // Number of recognised names after the leading current-time, including ignored-field
        // entries.
        return totalFields;
    }
    /**
     *
     * @return int
     */
    public int getFileSizePos() {
        // Like the other position getters, this returns -1 when the last parsed header did not
        // contain the field.
        return fileSizePos;
    }
    /**
     *
     * @return int
     */
    public int getDirectionPos() {
        return directionPos;
    }
    /**
     *
     * @return int
     */
    public int getUsernamePos() {
        return usernamePos;
    }
    /**
     *
     * @return int
     */
    public int getCompletionStatusPos() {
        return completionStatusPos;
    }
    /**
     *
     * @return int
     */
    public int getServiceNamePos() {
        return serviceNamePos;
    }
    /**
     *
     * @return int
     */
    public int getTransferTimePos() {
        return transferTimePos;
    }
    /**
     *
     * @return int
     */
    public int getAccessModePos() {
        return accessModePos;
    }
    /**
     *
     * @return int
     */
    public int getAuthenticationMethodPos() {        
        return authenticationMethodPos;
    }
    /**
     *
     * @return int
     */
    public int getAuthenticationUserIdPos() {
        return authenticationUserIdPos;
    }
    /**
     *
     * @return int
     */
    public int getCurrentTimePos() {
        // Usually -1; it is set only when current-time appears again after the leading one in the
        // header.
        return currentTimePos;	
    }
    /**
     *
     * @return int
     */
    public int getFileNamePos() {
        return fileNamePos;
    }
    /**
     *
     * @return int
     */
    public int getRemoteHostPos() {
        return remoteHostPos;
    }
    /**
     *
     * @return int
     */
    public int getSpecialActionFlagPos() {
        return specialActionFlagPos;
    }
    /**
     *
     * @return int
     */
    public int getTransferTypePos() {
        return transferTypePos;
    }
    
}
