package com.obbenor.security.ap;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A specific object type (line in the key).  Refer to the Access Profile key
 * specification for more information on the D type.
 *
 */
public class DType extends APType implements Serializable {

    /**
     * The expire date
     */
    String date;

    /**
     * The expire action
     */
    String action;

    /**
     * @return the action (HALT, WARN) for when the key has expired
     */
    public String getAction () {
        return action;
    }

    /**
     * @return String the expiration date for the security key
     */
    public String getDate () {
        return date;
    }

    /**
     * @return String the key value
     * @see APType#getKey()
     */
    public String getKey () {
        return key;
    }

    /**
     * @return String the type of the object
     * @see APType#getType()
     */
    public String getType () {
        return type;
    }

    /**
     * This method takes the line String and breaksup the String into it's
     * constituent parts.
     *
     * @param line is the String representing the object in the Access Profile key.
     */
    public void setContext (String line)
    {
        // Uses the same four whitespace-separated fields as a B line: type, key, date, action.
        // Missing tokens leave their fields null, and tokens after the fourth are ignored.
        StringTokenizer st = new StringTokenizer(line);
        if (st.hasMoreTokens())
            type = st.nextToken();
        if (st.hasMoreTokens())
            key = st.nextToken();
        if (st.hasMoreTokens())
            date = st.nextToken();
        if (st.hasMoreTokens())
            action = st.nextToken();
    }
}
