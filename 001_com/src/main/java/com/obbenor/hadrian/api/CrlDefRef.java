package com.obbenor.hadrian.api;

/**
 * A reference to a CrlDef by its name.
 */
public class CrlDefRef extends AbstractConfigInfo
{
  public static CrlDefRef fromName(String name) {
    CrlDefRef ref = new CrlDefRef();
    ref.setName(name);
    return ref;
  }
}
