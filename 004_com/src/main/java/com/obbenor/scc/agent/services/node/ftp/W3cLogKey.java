/*
 * Maps the field names in a W3C log header line to column positions, so that log data lines can be
 * read field by field. A new key starts with a fixed default layout of 21 columns and a space
 * delimiter. setKey replaces that layout by parsing a "#Fields:" header: it resets every position
 * to -1 and then records the column of each recognised name. Callers read a column index through
 * the getters, where -1 means the field is absent from the layout. cloneKey copies a whole layout
 * from another key, including the delimiter and the count.
 */
package com.obbenor.scc.agent.services.node.ftp;

import java.io.Serializable;

/**
 * W3C Log KEY object to support parsing of W3C Logs.
 **/
public class W3cLogKey implements LogKey, Serializable {
    private static final long serialVersionUID = 8600488592008214049L;

    /**
     * Each position is a zero-based column index in a data line, or -1 when the current layout
     * lacks that field.
     */
    private int datePos = -1;
    private int timePos = -1;
    private int cIpPos = -1;
    private int csUsernamePos = -1;
    private int sSitenamePos = -1;
    private int sComputernamePos = -1;
    private int sIpPos = -1;
    private int sPortPos = -1;
    private int csMethodPos = -1;
    private int csUriStemPos = -1;
    private int csUriQueryPos = -1;
    private int scStatusPos = -1;
    private int scWin32StatusPos = -1;
    private int scBytesPos = -1;
    private int csBytesPos = -1;
    private int timeTakenPos = -1;
    private int csVersionPos = -1;
    private int csHostPos = -1;
    private int csUserAgentPos = -1;
    private int csCookiePos = -1;
    private int csRefererPos = -1;
    /**
     * parameter has no default column, so after the constructor it stays -1 and is not among the
     * 21 counted fields.
     */
    private int parameterPos = -1;
    
    /**
     * Number of recognised names in the layout, including ignored-field entries; a repeated name
     * is counted each time it appears.
     */
    private int totalFields = 0;

    /**
     * Passed to String.split, so it is treated as a regular expression.
     */
    private String delimiter;

    public W3cLogKey() {
        datePos = 0;
        timePos = 1;
        cIpPos = 2;
        csUsernamePos = 3;
        sSitenamePos = 4;
        sComputernamePos = 5;
        sIpPos = 6;
        sPortPos = 7;
        csMethodPos = 8;
        csUriStemPos = 9;
        csUriQueryPos = 10;
        scStatusPos = 11;
        scWin32StatusPos = 12;
        scBytesPos = 13;
        csBytesPos = 14;
        timeTakenPos = 15;
        csVersionPos = 16;
        csHostPos = 17;
        csUserAgentPos = 18;
        csCookiePos = 19;
        csRefererPos = 20;
        // 21 counts the columns 0 through 20 assigned above.
        totalFields = 21;        

        // default delimiter is a space
        setKeyDelimiter(" ");
    }

    /**
     *
     * @param d String delimiter
     */
    @Override
    public void setKeyDelimiter(String d) {
        this.delimiter = d;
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
        // The count and all positions are reset before the header is checked, so a header rejected
        // below still leaves the key with no positions and a count of 0; the delimiter is kept.
        totalFields = 0;
        
        clearCurrentKey();

        // With the default single space, two spaces in a row give an empty token, which matches no
        // name but still takes a column index. An empty layout splits to one empty token and fails
        // the tag check, and a null layout throws NullPointerException here.
        String[] keyFields = keyLayout.split(delimiter);
        
        // Check for valid beginning of W3C log header key
        if (!keyFields[0].equals("#Fields:")) 
            throw new IllegalArgumentException("Input data does not have key");
        
        // Start walking the fields, skipping first one (is constant tag "#Fields:")
        for (int i = 1; i < keyFields.length; i++) {
            
            // The column is i - 1 because index 0 holds the tag. For example, "#Fields: date time
            // c-ip" gives date 0, time 1, c-ip 2 and a count of 3, with every other position -1.
            // Unknown names are not counted but still shift the columns of later fields, and a
            // repeated name keeps its last column.
            if (keyFields[i].equals("c-ip")) {
                cIpPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("cs-username")) {
                csUsernamePos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("s-sitename")) {
                sSitenamePos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("s-computername")) {
                sComputernamePos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("s-ip")) {
                sIpPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("s-port")) {
                sPortPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("cs-method")) {
                csMethodPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("cs-uri-stem")) {
                csUriStemPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("cs-uri-query")) {
                csUriQueryPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("sc-status")) {
                scStatusPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("sc-win32-status")) {
                scWin32StatusPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("sc-bytes")) {
                scBytesPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("cs-bytes")) {
                csBytesPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("time-taken")) {
                timeTakenPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("cs-version")) {
                csVersionPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("cs-host")) {
                csHostPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("cs(User-Agent)")) {
                csUserAgentPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("cs(Cookie)")) {
                csCookiePos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("cs(Referer)")) {
                csRefererPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("parameter")) {
                parameterPos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("ignored-field")) {  // counted but not mapped to a position
                totalFields++;
            }
            if (keyFields[i].equals("date")) { // W3C logs contain Date and Time in separate key values
                datePos = (i - 1);
                totalFields++;
            }
            if (keyFields[i].equals("time")) { // W3C logs contain Date and Time in separate key values
                timePos = (i - 1);
                totalFields++;
            }            
        }
    }

    /**
     * Resets only the positions; setKey resets totalFields itself, and the delimiter is left
     * unchanged.
     */
    private void clearCurrentKey() {
        datePos = -1;
        timePos = -1;
        cIpPos = -1;
        csUsernamePos = -1;
        sSitenamePos = -1;
        sComputernamePos = -1;
        sIpPos = -1;
        sPortPos = -1;
        csMethodPos = -1;
        csUriStemPos = -1;
        csUriQueryPos = -1;
        scStatusPos = -1;
        scWin32StatusPos = -1;
        scBytesPos = -1;
        csBytesPos = -1;
        timeTakenPos = -1;
        csVersionPos = -1;
        csHostPos = -1;
        csUserAgentPos = -1;
        csCookiePos = -1;
        csRefererPos = -1;
        parameterPos = -1;
    }

    /**
     * Copies every position, the delimiter and the count from another key through direct field
     * access; a null argument raises NullPointerException.
     */
    public void cloneKey(W3cLogKey logKey) {
        datePos = logKey.datePos;
        timePos = logKey.timePos;
        cIpPos = logKey.cIpPos;
        csUsernamePos = logKey.csUsernamePos;
        sSitenamePos = logKey.sSitenamePos;
        sComputernamePos = logKey.sComputernamePos;
        sIpPos = logKey.sIpPos;
        sPortPos = logKey.sPortPos;
        csMethodPos = logKey.csMethodPos;
        csUriStemPos = logKey.csUriStemPos;
        csUriQueryPos = logKey.csUriQueryPos;
        scStatusPos = logKey.scStatusPos;
        scWin32StatusPos = logKey.scWin32StatusPos;
        scBytesPos = logKey.scBytesPos;
        csBytesPos = logKey.csBytesPos;
        timeTakenPos = logKey.timeTakenPos;
        csVersionPos = logKey.csVersionPos;
        csHostPos = logKey.csHostPos;
        csUserAgentPos = logKey.csUserAgentPos;
        csCookiePos = logKey.csCookiePos;
        csRefererPos = logKey.csRefererPos;
        parameterPos = logKey.parameterPos;

        // also copy over non-field related vars for complete clone key
        delimiter = logKey.delimiter;
        totalFields = logKey.totalFields;

    }

    
   /**
     *
     * @return int
     */
    public int getTotalFields() {
        // After setKey this is the number of recognised names. It can be less than the number of
        // columns when the header contains unknown names.
        return totalFields;
    }

    
    /**
     *
     * @return int
     */
    public int getDatePos() {
        // Like every position getter below, this returns -1 when the last parsed layout did not
        // contain the field.
        return datePos;
    }
    /**
     *
     * @return int
     */
    public int getTimePos() {
        return timePos;
    }
    /**
     *
     * @return int
     */
    public int getCsBytesPos() {
        return csBytesPos;
    }
    /**
     *
     * @return int
     */
    public int getScBytesPos() {
        return scBytesPos;
    }
    /**
     *
     * @return int
     */
    public int getCsUriStemPos() {
        return csUriStemPos;
    }
    /**
     *
     * @return int
     */
    public int getCsMethodPos() {
        return csMethodPos;
    }
    /**
     *
     * @return int
     */
    public int getCsUsernamePos() {
        return csUsernamePos;
    }
    /**
     *
     * @return int
     */
    public int getScWin32StatusPos() {
        return scWin32StatusPos;
    }
    /**
     *
     * @return int
     */
    public int getSSitenamePos() {
        return sSitenamePos;
    }
    /**
     *
     * @return int
     */
    public int getTimeTakenPos() {
        return timeTakenPos;
    }
    /**
     *
     * @return int
     */
    public int getCsUriQueryPos() {
        return csUriQueryPos;
    }
    /**
     *
     * @return int
     */
    public int getCIpPos() {
        return cIpPos;
    }
    /**
     *
     * @return int
     */
    public int getCsHostPos() {
        return csHostPos;
    }
    /**
     *
     * @return int
     */
    public int getCsRefererPos() {
        return csRefererPos;
    }
    /**
     *
     * @return int
     */
    public int getCsUserAgentPos() {
        return csUserAgentPos;
    }
    /**
     *
     * @return int
     */
    public int getParameterPos() {
        // Stays -1 for a key built by the constructor, because the default layout has no parameter
        // column.
        return parameterPos;
    }
    /**
     *
     * @return int
     */
    public int getSComputernamePos() {
        return sComputernamePos;
    }
    /**
     *
     * @return int
     */
    public int getScStatusPos() {
        return scStatusPos;
    }
    /**
     *
     * @return int
     */
    public int getSIpPos() {
        return sIpPos;
    }
    /**
     *
     * @return int
     */
    public int getSPortPos() {
        return sPortPos;
    }
    /**
     *
     * @return int
     */
    public int getCsCookiePos() {
        return csCookiePos;
    }
    /**
     *
     * @return int
     */
    public int getCsVersionPos() {
        return csVersionPos;
    }
}
