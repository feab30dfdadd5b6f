package com.obbenor.hadrian.api;

/**
 * Reference to a system SSL info bo
 *
 */
public class SysSslInfoDefRef extends AbstractConfigInfo 
{
  /** Factory method to create a ref from a name. */
  public static SysSslInfoDefRef fromName(String name) {
    // Only the name is set, and the reference carries nothing else.
    SysSslInfoDefRef ref = new SysSslInfoDefRef();
    ref.setName(name);
    return ref;
  }

}
