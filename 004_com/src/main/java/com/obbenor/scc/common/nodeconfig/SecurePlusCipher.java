package com.obbenor.scc.common.nodeconfig;

/**
 * Special case of ConfigObject for Secure+ ciphers (TLS and SSL ciphers)
 */
public class SecurePlusCipher
  extends ConfigObject
{


  public SecurePlusCipher(String id)
  {
    // 9 is the object type code passed to ConfigObject.
    super(id, 9);
  }


  public boolean isTLS ()
  {
    // Decided only by whether a parameter with that exact name exists, not by its value.
    return getParmNames().contains("TLS");
  }


  public boolean isSSL ()
  {
    return getParmNames().contains("SSL");
  }
}
