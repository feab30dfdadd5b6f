package com.obbenor.hadrian.api;

/**
 * A reference to a CertValidationDef by its name.
 */
public class CertValidationDefRef extends AbstractConfigInfo
{
  public static CertValidationDefRef fromName(String name) {
    CertValidationDefRef ref = new CertValidationDefRef();
    ref.setName(name);
    return ref;
  }
}
