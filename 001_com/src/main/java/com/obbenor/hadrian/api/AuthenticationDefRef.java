package com.obbenor.hadrian.api;

/**
 * A reference to a AuthenticationDef by its name.
 */
public class AuthenticationDefRef extends AbstractConfigInfo
{
  public static AuthenticationDefRef fromName(String name) {
    AuthenticationDefRef ref = new AuthenticationDefRef();
    ref.setName(name);
    return ref;
  }
}
