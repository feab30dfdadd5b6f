package com.obbenor.hadrian.api;

/**
 * A reference to a HaasRoleDef by its name.
 */
public class HaasRoleDefRef extends AbstractConfigInfo
{
  public static HaasRoleDefRef fromName(String name) {
    HaasRoleDefRef ref = new HaasRoleDefRef();
    ref.setName(name);
    return ref;
  }
}
