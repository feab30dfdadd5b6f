package com.obbenor.hadrian.api;

/**
 * Reference to a system Service Principal Binding info bo
 */
public class SysSvcPrincipalBindDefRef extends AbstractConfigInfo 
{
  /** Factory method to create a ref from a name. */
  public static SysSvcPrincipalBindDefRef fromName(String name) {
    // Only the name is set, and the reference carries nothing else.
    SysSvcPrincipalBindDefRef ref = new SysSvcPrincipalBindDefRef();
    ref.setName(name);
    return ref;
  }

}
