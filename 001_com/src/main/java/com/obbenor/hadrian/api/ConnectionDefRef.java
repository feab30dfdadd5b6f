package com.obbenor.hadrian.api;

/**
 * A reference to a ConnectionDef by its name.
 */
public class ConnectionDefRef extends AbstractConfigInfo
{
  public static ConnectionDefRef fromName(String name) {
    ConnectionDefRef ref = new ConnectionDefRef();
    ref.setName(name);
    return ref;
  }
}
