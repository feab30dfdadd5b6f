/*
 * Message subtype for rule messages. getBaseName gives the Message superclass the RuleMessages
 * bundle name, and the constructors store a key and its parameters in the inherited key and params
 * fields. Each RULE constant equals its own name, so RuleMessage.RULE028E and the literal
 * "RULE028E" are interchangeable. StreamConsumer uses RULE011E, and RuleSessionImpl uses RULE028E
 * and RULE029E.
 */
package com.obbenor.component.rule.util;

import com.obbenor.component.common.i18n.Message;

public class RuleMessage extends Message {

  /**
   * The field is static, package-private and not final, so a change made to it by code in this
   * package affects the base name of every RuleMessage.
   */
  static String baseName = "com.obbenor.component" +
                           ".rule.util.RuleMessages";

  public static final String RULE001E = "RULE001E";
  public static final String RULE002E = "RULE002E";
  public static final String RULE003E = "RULE003E";
  public static final String RULE004E = "RULE004E";
  public static final String RULE005E = "RULE005E";
  public static final String RULE006E = "RULE006E";
  public static final String RULE007E = "RULE007E";
  public static final String RULE008E = "RULE008E";
  public static final String RULE009E = "RULE009E";
  public static final String RULE010E = "RULE010E";
  public static final String RULE011E = "RULE011E";
  public static final String RULE012E = "RULE012E";
  public static final String RULE013E = "RULE013E";
  public static final String RULE014E = "RULE014E";
  public static final String RULE015E = "RULE015E";
  public static final String RULE016E = "RULE016E";
  public static final String RULE017E = "RULE017E";
  public static final String RULE018E = "RULE018E";
  public static final String RULE019E = "RULE019E";
  public static final String RULE020E = "RULE020E";
  public static final String RULE021E = "RULE021E";
  public static final String RULE022E = "RULE022E";
  public static final String RULE023E = "RULE023E";
  public static final String RULE024E = "RULE024E";
  public static final String RULE025E = "RULE025E";
  public static final String RULE026E = "RULE026E";
  public static final String RULE027E = "RULE027E";
  public static final String RULE028E = "RULE028E";
  public static final String RULE029E = "RULE029E";
  public static final String RULE030E = "RULE030E";
  public static final String RULE031E = "RULE031E";
  public static final String RULE032E = "RULE032E";
  public static final String RULE033E = "RULE033E";
  public static final String RULE034E = "RULE034E";
  public static final String RULE035E = "RULE035E";
  public static final String RULE036E = "RULE036E";
  public static final String RULE037E = "RULE037E";
  public static final String RULE038E = "RULE038E";
  public static final String RULE039E = "RULE039E";
  public static final String RULE040E = "RULE040E";
  public static final String RULE041E = "RULE041E";
  public static final String RULE042E = "RULE042E";
  public static final String RULE043E = "RULE043E";
  public static final String RULE044E = "RULE044E";
  public static final String RULE045E = "RULE045E";
  public static final String RULE046E = "RULE046E";
  public static final String RULE047E = "RULE047E";
  public static final String RULE048E = "RULE048E";
  public static final String RULE049E = "RULE049E";
  public static final String RULE050E = "RULE050E";

  /**
   * Sets neither key nor params itself; the keyed constructors call it first and then assign both.
   */
  public RuleMessage() {
  }

  public String getBaseName() {
    return baseName;
  }

  /**
   * Constructs a Message instance based on the given message key. This
   * constructor assumes that the message will have no parameter.
   */
  public RuleMessage(String key)
  {
    // The cast selects the String[] overload; a bare null would be ambiguous between the String
    // and String[] constructors.
    this(key, (String[]) null);
  }

  /**
   * Constructs a Message instance based on the given message key and
   * parameter.  This constructor assumes that the message will have only one
   * parameter.
   */
  public RuleMessage(String key, String param1)
  {
    // A null param1 still gives a one-element array holding null, unlike a null array, which
    // becomes empty.
    this(key, new String[] { param1 });
  }

  /**
   * Constructs a Message instance based on the given message key and
   * parameters.
   */
  public RuleMessage(String key, String [] params)
  {
    this();

    // The key must be non-null and not blank. Without assertions enabled these lines do nothing,
    // and the key is stored as given.
    assert(key != null);
    assert(!key.trim().equals(""));

    this.key = key;
    // A null array becomes an empty array, so params is not null after any keyed constructor.
    this.params = params == null ? new String[0] : params;
  }

}
