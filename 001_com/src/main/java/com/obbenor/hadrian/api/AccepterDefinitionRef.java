package com.obbenor.hadrian.api;

/**
 * A reference to a AccepterDefinition by its name.
 */
public class AccepterDefinitionRef extends AbstractConfigInfo
{
  public static AccepterDefinitionRef fromName(String name) {
    AccepterDefinitionRef ref = new AccepterDefinitionRef();
    ref.setName(name);
    return ref;
  }
}
