/*
 * Base for localized messages, where each subclass names its resource bundle and an instance holds
 * a key plus string parameters. Text is resolved through BundleFactory's bundle and MessageFormat,
 * then cached in a transient field, so it is recomputed after deserialization. The class is
 * registered with BundleFactory on construction and again before each lookup if needed. Equality
 * compares base name, key and parameters.
 */
package com.obbenor.component.common.i18n;

import com.obbenor.component.common.util.StringUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class Message implements Serializable
{
  static final long serialVersionUID = -7841299864726481022L;

  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  public abstract String getBaseName();

  public void setLocale(Locale locale)
  {
    assert locale != null;
    // Registers the class for this locale; a message already cached on this instance keeps its old
    // text.
    BundleFactory.registerName(getClass().getName(), getBaseName(), locale);
  }
  
  public ResourceBundle getBundle()
  {
    return BundleFactory.getBundle(this);
  }

  protected String key = "";

  protected String[] params;

  protected transient String message;

  protected Message()
  {
    registerClass();
  }

  public Message(String key) { this(key, (String[]) null); }
  public Message(String key, String param1) { this(key, new String[]{param1}); }

  public Message(String key, String[] params)
  {
    this();
    assert key != null;
    assert !key.trim().equals("");

    this.key = key;
    // Null parameters become an empty array, so MessageFormat gets no arguments.
    this.params = params == null ? new String[0] : params;
  }

  public String getMessage()
  {
    // Later calls reuse the cached text even if the locale or parameters change.
    if (message != null) return message;
    try
    {
      registerClass();
      ResourceBundle bundle = getBundle();
      if (bundle == null)
      {
        // For example "Errors: Missing Resource Bundle - bad.key".
        message = getBaseName() +
          ": Missing Resource Bundle - ";
        message += key;
      }
      else
        message = MessageFormat
          .format(bundle.getString(key), params);
    }
    catch (MissingResourceException mre)
    {
      // A missing key yields "base: key" instead of throwing.
      message = getBaseName() +
        ": " + key;
    }
    catch (IllegalArgumentException iae)
    {
      // MessageFormat throws this for a malformed pattern or an argument it cannot format.
      message = getBaseName() +
        ": Argument type mismatch - " + key;
    }
    return message;
  }
  
  /**
   * fetch the Java resource corresponding to this message.
   * Any failure while formatting is ignored.
   * 
   * @return String containing final formatted resource message, or null
   *         if it could not be formatted.
   */
  public String getCleanMessage()
  {
    // Any exception leaves message null, so this returns null and a later call tries the lookup
    // again.
    if (message != null) return message;
    try
    {
      registerClass();
      ResourceBundle bundle = getBundle();
      if (bundle == null)
      {
        message = getBaseName() +
          ": Missing Resource Bundle - ";
        message += key;
      }
      else
        message = MessageFormat
          .format(bundle.getString(key), params);
    }
    catch (Exception mre)
    {
    }
    return message;
  }

  public String getKey()
  {
    // Returns at most the first 8 characters, e.g. "ERR00012.detail" gives "ERR00012".
    return key.length() >= 8 ? key.substring(0, 8) : key;
  }

  protected void setKey(String key)
  {
    // Null becomes "" so getKey and hashCode never see a null key.
    if (key == null) key = "";
    this.key = key;
  }

  protected String[] getParameters()
  {
    return params;
  }

  protected void setParameters(String[] parameters)
  {
    this.params = parameters;
  }

  public String toString()
  {
    return getMessage();
  }

  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (!(o instanceof Message)) return false;
    Message other = (Message) o;
    // Null and empty parameters compare as equal.
    String[] mine = params == null ? EMPTY_STRING_ARRAY : params;
    String[] theirs = other.params == null ? EMPTY_STRING_ARRAY : other.params;
    boolean result = (StringUtil.areEqual(getBaseName(), other.getBaseName())) &&
      (StringUtil.areEqual(key, other.key)) && mine.length == theirs.length;
    for (int i = 0; result && i < mine.length; i++)
      result &= StringUtil.areEqual(mine[i], theirs[i]);
    return result;
  }

  public int hashCode()
  {
    // Uses only the key, which equal messages always share, so it agrees with equals.
    return key.hashCode();
  }

  public void dump()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(key);
    buffer.append("=[");
    // Prints, for example, "k=[a, <null>]" to standard output.
    for (int i = 0; params != null && i < params.length; i++)
    {
      buffer.append(params[i] != null ? params[i].toString() : "<null>");
      if (i + 1 < params.length)
        buffer.append(", ");
    }
    buffer.append("]");
    System.out.println(buffer.toString());
  }

  private void registerClass()
  {
    String name = getClass().getName();
    // Registers once per class name; later calls only check.
    if (!BundleFactory.isRegistered(name))
      register(name, getBaseName());
  }
  
  private static boolean register(String className, String baseName)
  {
    return BundleFactory.registerName(className, baseName);
  }
  
  private static boolean register(String className, String baseName, Locale locale)
  {
    return BundleFactory.registerName(className, baseName, locale);
  }

}
