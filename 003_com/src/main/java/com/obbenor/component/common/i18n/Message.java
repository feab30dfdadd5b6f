package com.obbenor.component.common.i18n;

import com.obbenor.component.common.util.StringUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Text is formatted on first request and cached. Because the cache is transient, a deserialized
 * copy formats again using the mapping registered in its own JVM.
 */
public abstract class Message implements Serializable
{
    /**
     * Changing this value makes instances serialized earlier unreadable.
     */
    static final long serialVersionUID = -7841299864726481022L;

    public static final String[] EMPTY_STRING_ARRAY =
    {};

    /*************************************************************************
    * Protected attributes
    *************************************************************************/
    protected String key = "";

    protected String[] params;

    protected transient String message;
    
    protected Date date;

    /*************************************************************************
    * Generic methods
    *************************************************************************/
    /**
    * Get base name used by ResourceBundle
    *
    * @return String
    */
    public abstract String getBaseName();

    /*************************************************************************
    * Public methods
    *************************************************************************/
    public void setLocale( Locale locale )
    {
        // Re-registers the class-wide mapping, which affects every instance of this class.
        // Messages already formatted keep their cached text.
        assert (locale != null);

        String className = this.getClass().getName();
        String basename = this.getBaseName();

        BundleFactory.registerName(className, basename, locale);
    }

    /**
    * Get ResourceBundle for this object
    *
    * @return ResourceBundle
    */
    public ResourceBundle getBundle()
    {
        return BundleFactory.getBundle(this);
    }

    protected Message()
    {
        // Registering on construction means a bundle is normally mapped before any text is needed.
        registerClass();
    }

    public Message(String msgKey)
    {
        this(msgKey, (String[]) null);
    }

    public Message(String msgKey, String argv)
    {
        this(msgKey, new String[]
        {
          argv
        });
    }

    public Message(String msgKey, String[] argv)
    {
        this();

        assert (msgKey != null);
        // These checks only run with assertions enabled. Otherwise a blank key is stored as given.
        assert (!msgKey.trim().equals(""));
        key = msgKey;
        if (argv == null)
        {
            // A null argument list is normalized to an empty array, so equals and MessageFormat
            // see a length of zero.
            argv = EMPTY_STRING_ARRAY;
        }

        params = argv;
    }

 

    public String getMessage()
    {
        // Cached text is returned even if the locale mapping changed since it was built.
        if (message != null)
        {
            return message;
        }
        StringBuffer buf = new StringBuffer();

        try
        {
            // If an earlier search found no bundle, the class is not registered, so this retries
            // the search.
            registerClass();

            ResourceBundle bundle = getBundle();
            if (bundle == null)
            {
                buf.append(getBaseName());
                buf.append(": Missing Resource Bundle - ");
                buf.append(key);
            }
            else
            {
                // Pattern "Value {0} is invalid" with params {"x"} yields "Value x is invalid".
                buf.append(MessageFormat.format(bundle.getString(key), params));
            }
        }
        catch (MissingResourceException mre)
        {
            buf.append(getBaseName());
            buf.append(": ");
            buf.append(key);
        }
        catch (IllegalArgumentException iae)
        {
            buf.append(getBaseName());
            buf.append(": Argument type mismatch - ");
            buf.append(key);
        }

        // Failure text is cached too, so later calls do not retry.
        message = buf.toString();
        return message;
    }
    
    /**
     * Returns null when the key is missing or formatting fails. It shares the cache with
     * getMessage, so whichever runs first fixes the text.
     */
    public String getCleanMessage()
    {
        if (message != null)
        {
            return message;
        }
        StringBuffer buf = new StringBuffer();

        try
        {
            registerClass();

            ResourceBundle bundle = getBundle();
            if (bundle == null)
            {
                buf.append(getBaseName());
                buf.append(": Missing Resource Bundle - ");
                buf.append(key);
                message = buf.toString();
            }
            else
            {
                message = MessageFormat.format(bundle.getString(key), params);
                return message;
            }
        }
        catch (Exception e)
        {
        }
        return message;
    }

    public String getKey()
    {
        // Returns at most the first 8 characters. For example, "msg.DuplicateEntry" gives
        // "msg.Dupl".
        return ((key.length() >= 8) ? key.substring(0, 8) : key);
    }

    protected void setKey(String key)
    {
        // A null key is stored as "", so hashCode and getKey never see null.
        if (key == null)
        {
            key = "";
        }

        this.key = key;
    }

    protected String[] getParameters()
    {
        return params;
    }

    protected void setParameters(String[] parameters)
    {
        params = parameters;
    }

    /*************************************************************************
    * Standard methods
    *************************************************************************/
    /**
    * Returns String representation of Message.
    *
    * @return String
    */
    public String toString()
    {
        return getMessage();
    }

    /**
    * Compare 2 Message objects objects for equality.
    *
    * @param object
    *           Object
    * @return boolean
    */
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return (true);
        }
        if (!(object instanceof Message))
        {
            return (false);
        }

        Message other = (Message) object;
        String[] mine = (params != null) ? params : EMPTY_STRING_ARRAY;
        String[] theirs = (other.params != null) ? other.params : EMPTY_STRING_ARRAY;
        // Equality compares the base name, the key and each parameter value. The date and the
        // cached text are ignored.
        boolean rc = (StringUtil.areEqual(getBaseName(), other.getBaseName())
                && StringUtil.areEqual(key, other.key) && (mine.length == theirs.length));

        for (int i = 0; ((rc) && (i < mine.length)); i++)
        {
            rc = rc && StringUtil.areEqual(mine[i], theirs[i]);
        }

        return (rc);
    }

    /**
    * Return a hashCode for this object.
    *
    * @return int
    */
    public int hashCode()
    {
        // Consistent with equals, since equal messages always share a key.
        return key.hashCode();
    }

    /**
     * Dump contents of this message to stdout.
     */
    public void dump()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(key);
        buf.append("=[");

        for (int i = 0; ((params != null) && (i < params.length)); i++)
        {
            buf.append((params[i] != null) ? params[i].toString() : "<null>");

            // If not the last parameter, add separator
            if ((i + 1) < params.length)
            {
                buf.append(", ");
            }
        }

        buf.append("]");

        System.out.println(buf.toString());
    }

    /***************************************************************************
     * Private methods
     **************************************************************************/
    /**
     * Registers the bundle mapping for the derived Message class, only if this
     * is the first time the class is being used.
     *
     */
    private void registerClass()
    {
        String className = this.getClass().getName();

        // Check to see if someone has already loaded this.
        if (!BundleFactory.isRegistered(className))
        {
            String basename = this.getBaseName();

            register(className, basename);
        }
    }

    /**
     * Register the specific friendly name - base name mapping. If the name is
     * equal to the basename then this is a default mapping, otherwise, it is a
     * specific name alternative mapping.
     *
     * @param className
     *            - fully qualified class name
     * @param baseName
     *            - base name of resource bundle
     * @return boolean
     */
    private static boolean register(String className, String baseName)
    {
        return BundleFactory.registerName(className, baseName);
    }

    /**
     * Register the specific friendly name - base name mapping. If the name is
     * equal to the basename then this is a default mapping, otherwise, it is a
     * specific name alternative mapping. The resource bundle to determine
     * availability is loaded using the <code>Locale</code> parameter.
     *
     * @param className
     *            - fully qualified class name
     * @param baseName
     *            - base name of resource bundle
     * @param locale
     *            - controls the resource bundle detection that is done
     * @return boolean
     */
    private static boolean register(String className, String baseName,
            Locale locale)
    {
        return BundleFactory.registerName(className, baseName, locale);
    }

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
    
}
