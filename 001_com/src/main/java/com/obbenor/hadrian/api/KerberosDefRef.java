package com.obbenor.hadrian.api;

/**
 * A reference to a KerberosDef by its name.
 */
public class KerberosDefRef extends AbstractConfigInfo
{
  public static KerberosDefRef fromName(String name) {
    KerberosDefRef ref = new KerberosDefRef();
    ref.setName(name);
    return ref;
  }
}
