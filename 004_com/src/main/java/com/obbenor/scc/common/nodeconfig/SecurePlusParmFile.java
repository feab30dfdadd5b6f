package com.obbenor.scc.common.nodeconfig;

/**
 * Special case of ConfigObject that models a Secure+ Parameter File.
 */
public class SecurePlusParmFile
  extends ConfigObject
{


  public SecurePlusParmFile(String id)
  {
    // Only the object type code is set; no parameter lists are set, unlike SecurePlusNode.
    super(id, 11);
  }
}
