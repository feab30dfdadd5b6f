/*
 * Key certificate object that passes object type 7 to the base constructor. It returns the same
 * three cert parameters both as its parameter list and as the list of parameters needing quotes.
 */
package com.obbenor.scc.common.nodeconfig;

import java.util.Arrays;
import java.util.List;

/**
 * Special case of SecurePlusCert that models a Key Certificate.
 */
public class SecurePlusKeyCert
  extends SecurePlusCert
{

  public static final List<String> PARMS
    = Arrays.asList(new String[]{ "cert.label", "cert.data", "cert.passphrase" });


  private static final List<String> NEED_QUOTES = Arrays.asList( new String[]{ "cert.data", "cert.passphrase", "cert.label" });




  public SecurePlusKeyCert(String id)
  {
    // getCertType is static, so it can be called in the super(...) argument before the object
    // exists.
    super(id, getCertType());
  }


  public static final int getCertType()
  {
    return 7;
  }


  public List<String> getCertParms()
  {
    return PARMS;
  }


  public List<String> getCertParmsNeedingQuotes()
  {
    return NEED_QUOTES;
  }
}
