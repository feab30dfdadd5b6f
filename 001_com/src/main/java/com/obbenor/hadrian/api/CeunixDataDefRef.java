package com.obbenor.hadrian.api;

/**
 * A reference to a CeunixDataDef by its name.
 */
public class CeunixDataDefRef extends AbstractConfigInfo
{
  public static CeunixDataDefRef fromName(String name) {
    CeunixDataDefRef ref = new CeunixDataDefRef();
    ref.setName(name);
    return ref;
  }
}
