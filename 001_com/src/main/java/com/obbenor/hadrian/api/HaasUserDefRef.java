package com.obbenor.hadrian.api;

/**
 * A reference to a HaasUserDef by its name.
 */
public class HaasUserDefRef extends AbstractConfigInfo
{
  public static HaasUserDefRef fromName(String name) {
    HaasUserDefRef ref = new HaasUserDefRef();
    ref.setName(name);
    return ref;
  }
}
