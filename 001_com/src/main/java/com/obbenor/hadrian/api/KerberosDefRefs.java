package com.obbenor.hadrian.api;

import java.util.ArrayList;

/**
 * The list of KerberosDefRef that a config request or response carries.
 */
public class KerberosDefRefs extends ArrayList implements ConfigInfo {
  public String getName() {
    return null;
  }

  public void setName(String name) {
  }

  public void setVerStamp(Long versionStamp) {
  }

  public Long getVerStamp() {
    return null;
  }
}
