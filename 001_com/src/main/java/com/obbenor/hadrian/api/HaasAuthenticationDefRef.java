package com.obbenor.hadrian.api;

/**
 * A reference to a HaasAuthenticationDef by its name.
 */
public class HaasAuthenticationDefRef extends AbstractConfigInfo
{
  public static HaasAuthenticationDefRef fromName(String name) {
    HaasAuthenticationDefRef ref = new HaasAuthenticationDefRef();
    ref.setName(name);
    return ref;
  }
}
