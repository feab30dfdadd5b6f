package com.obbenor.scc.agent.services.node.ftp;

import java.io.Serializable;

/*
 *
 *This supports the bean configurable key for making the IIS key.
 *Currently the IIS keys that are possible are
 * c-ip cs-username date time s-sitename s-computername s-ip
 * cs-method cs-uri-stem sc-status sc-win32-status
 * sc-bytes  cs-bytes  time-taken parameter
 *
 * The major goal of the key is to be able to set the positions of all the fields for clients - servers
 *
 * The key values are all set to -1 so we know if they aren't there.
 *
 */
public class IisLogKey implements LogKey, Serializable
{
	/**
	 * Changing this value makes previously serialized keys fail to deserialize.
	 */
	private static final long serialVersionUID = 8715912565340324470L;

	/**
	 * Every position is a zero-based column index in a data line, and -1 means the column is not
	 * in the layout.
	 */
	private int datePos             = -1;
	private int timePos             = -1;

	private int cIpPos              = -1;
	private int csUsernamePos       = -1;
	private int sSitenamePos        = -1;
	private int sComputernamePos    = -1;
	private int sIpPos              = -1;
	private int csMethodPos         = -1;
	private int csUriStemPos        = -1;
	private int scStatusPos         = -1;
	private int scWin32StatusPos    = -1;
	private int scBytesPos          = -1;
	private int csBytesPos          = -1;
	private int timeTakenPos        = -1;
	private int parameterPos        = -1;
	/**
	 * Counts the recognised names in the last layout, including ignored-field; unknown names are
	 * not counted.
	 */
	private int totalFields         = 0;

    private String delimiter;

    /**
     * This defaults the key to a fixed field layout so it will work out of the box.
     */
    public IisLogKey() {
        // Same column order as a "#Fields:,c-ip,cs-username,date,time,..." layout with a comma
        // delimiter, 15 columns in all.
        cIpPos               = 0;
        csUsernamePos        = 1;
        datePos              = 2;
        timePos              = 3;
        sSitenamePos         = 4;
        sComputernamePos     = 5;
        sIpPos               = 6;
        timeTakenPos         = 7;
        csBytesPos           = 8;
        scBytesPos           = 9;
        scStatusPos          = 10;
        scWin32StatusPos     = 11;
        csMethodPos          = 12;
        csUriStemPos         = 13;
        parameterPos         = 14;
        totalFields          = 15;
        setKeyDelimiter(",");
    }

    /**
     * This will set the delimiter of the keyFile.
     *
     * @param d This is set for .log files so it is a real simple parser.
     */
    public void setKeyDelimiter(String d) {
        delimiter = d;
    }

    /**
     * This gets the delimiter that the keyFile uses.
     * @return string
     */
    public String  getKeyDelimiter(){
        return delimiter;
    }

    /**
     * This will handle resetting the key for a specific keyLine in the Log.
     */
    public void setKey(String keyLayout)
    {
        // The delimiter is not reset here, so it must be set before calling setKey; otherwise the
        // previous one is used.
        totalFields = 0;
        clearCurrentKey();
        // String.split treats the delimiter as a regular expression and drops trailing empty
        // fields. A null layout throws NullPointerException.
        String[] keyFields = keyLayout.split(delimiter);
        // The first token must be the "#Fields:" marker, and an empty layout fails here too. The
        // positions are already cleared, so after this exception the key holds only -1 and a count
        // of zero.
        if (!keyFields[0].equals("#Fields:"))
        {
            throw new IllegalArgumentException("Input data does not have key");
        }
        else
        {
            // Positions are i-1 because token 0 is the marker. Example: "#Fields:,c-ip,date" gives
            // cIpPos 0 and datePos 1. A repeated name keeps its last position but is counted every
            // time.
            for (int i = 1; i < keyFields.length; i++)
            {
                if (keyFields[i].equals("c-ip"))
                {
                    cIpPos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("cs-username"))
                {
                    csUsernamePos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("s-sitename"))
                {
                    sSitenamePos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("s-computername"))
                {
                    sComputernamePos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("s-ip"))
                {
                    sIpPos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("cs-method"))
                {
                    csMethodPos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("cs-uri-stem"))
                {
                    csUriStemPos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("sc-status"))
                {
                    scStatusPos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("sc-win32-status"))
                {
                    scWin32StatusPos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("sc-bytes"))
                {
                    scBytesPos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("cs-bytes"))
                {
                    csBytesPos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("time-taken"))
                {
                    timeTakenPos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("parameter"))
                {
                    parameterPos = i -1;
                    totalFields++;
                }
                // Any token moves the later positions along, but only names matched here add to
                // totalFields. This exact spelling holds a column without giving it a position.
                if (keyFields[i].equals("ignored-field"))
                {
                    totalFields++;
                }
                if (keyFields[i].equals("date"))
                {
                    datePos = i-1;
                    totalFields++;
                }
                if (keyFields[i].equals("time"))
                {
                    timePos = i-1;
                    totalFields++;
                }
             }
        }
    }

    /**
     * This clears out the current key file.
     */
    private void clearCurrentKey()
    {
        // Leaves totalFields and the delimiter untouched.
        datePos             = -1;
        timePos             = -1;
        cIpPos              = -1;
        csUsernamePos       = -1;
        sSitenamePos        = -1;
        sComputernamePos    = -1;
        sIpPos              = -1;
        csMethodPos         = -1;
        csUriStemPos        = -1;
        scStatusPos         = -1;
        scWin32StatusPos    = -1;
        scBytesPos          = -1;
        csBytesPos          = -1;
        timeTakenPos        = -1;
        parameterPos        = -1;
    }

    /**
     * Copies all positions, the delimiter and the field count from another key.
     */
    public void cloneKey(IisLogKey logKey)
    {
        // A null argument throws NullPointerException. The other key's delimiter string is taken
        // over as it is.
        datePos             = logKey.datePos;
        timePos             = logKey.timePos;
        cIpPos              = logKey.cIpPos;
        csUsernamePos       = logKey.csUsernamePos;
        sSitenamePos        = logKey.sSitenamePos;
        sComputernamePos    = logKey.sComputernamePos;
        sIpPos              = logKey.sIpPos;
        csMethodPos         = logKey.csMethodPos;
        csUriStemPos        = logKey.csUriStemPos;
        scStatusPos         = logKey.scStatusPos;
        scWin32StatusPos    = logKey.scWin32StatusPos;
        scBytesPos          = logKey.scBytesPos;
        csBytesPos          = logKey.csBytesPos;
        timeTakenPos        = logKey.timeTakenPos;
        parameterPos        = logKey.parameterPos;
        delimiter           = logKey.delimiter;
        totalFields         = logKey.totalFields;
    }

    public int getTotalFields()
    {
        return totalFields;
    }

    public int getDatePos()
    {
        return datePos;
    }

    public int getTimePos()
    {
        return timePos;
    }

    public int getCsBytesPos()
    {
        return csBytesPos;
    }

    public int getScBytesPos()
    {
        return scBytesPos;
    }

    public int getBytesPos()
    {
        // Returns the same column as getCsBytesPos.
        return csBytesPos;
    }

    public int getCsUriStemPos()
    {
        return csUriStemPos;
    }

    public int getCsMethodPos()
    {
        return csMethodPos;
    }

    public int getCsUsernamePos()
    {
        return csUsernamePos;
    }

    public int getScWin32StatusPos()
    {
        return scWin32StatusPos;
    }

    public int getSSitenamePos()
    {
        return sSitenamePos;
    }

    public int getTimeTakenPos()
    {
        return timeTakenPos;
    }

    public int getCIpPos()
    {
        return cIpPos;
    }

    public int getParameterPos ()
    {
        return parameterPos;
    }

    public int getSComputernamePos()
    {
        return sComputernamePos;
    }

    public int getScStatusPos()
    {
        return scStatusPos;
    }

    public int getSIpPos()
    {
        return sIpPos;
    }
}
