package com.obbenor.security.ap;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A specific object type (line in the key).  Refer to the License Management key
 * specification for more information on the B type.
 *
 */
public class BType extends APType implements Serializable
{
    /**
     * The expire date for the object.
     */
    String date;

    /**
     * The actions to be performed (HALT, WARN) when expired.
     */
    String action;

    /**
     * @return String the action (HALT, WARN) for this object.
     */
    public String getAction()
    {
        return action;
    }

    /**
     * @return String the expiration date for this object.
     */
    public String getDate()
    {
        return date;
    }

    /**
     * @return String the key value for the object (component name).
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return String the type for the line.
     */
    public String getType()
    {
        return type;
    }

    /**
     * The context is the entire line in the Access Profile.  This method
     * sets the attributes for the object based on this context.
     *
     * @param line is the String context to set the object's attributes.
     */
    public void setContext(String line)
    {
        // Splits the line on whitespace into type, key, date and action, in that order, as in "B
        // EXPIRATION-DATE <date> HALT". Missing tokens leave their fields null, and tokens after
        // the fourth are ignored. A null date makes APKey treat the key as permanent.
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
