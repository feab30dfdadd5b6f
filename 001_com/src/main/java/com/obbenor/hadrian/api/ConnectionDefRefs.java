package com.obbenor.hadrian.api;

import java.util.ArrayList;

/**
 * The list of ConnectionDefRef that a config request or response carries.
 */
public class ConnectionDefRefs extends ArrayList implements ConfigInfo {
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
