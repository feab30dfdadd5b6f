/*
 * Certificate config object that, when constructed, fills the three platform parameter lists and
 * the quoted-parameter list from two abstract subclass hooks.
 */
package com.obbenor.scc.common.nodeconfig;

import java.util.List;

/**
 * Base model for a certificate object for a Secure+ node.
 */
public abstract class SecurePlusCert
  extends ConfigObject
{


  public SecurePlusCert(String id, int objectType)
  {
    super(id, objectType);
    // This runs inside the superclass constructor chain, so subclass instance fields are not yet
    // set; the hooks should return static data.
    setupParms();
  }


  protected void setupParms()
  {
    unix_parms = getCertParms();
    windows_parms = getCertParms();
    os390_parms = getCertParms();
    parms_that_need_quotes = getCertParmsNeedingQuotes();
  }


  public abstract List<String> getCertParms();


  public abstract List<String> getCertParmsNeedingQuotes();
}
