/*
 * Untyped ArrayList of service-principal binding refs that also serves as ConfigInfo; getName and
 * getVerStamp always return null, and both setters ignore their argument.
 */
package com.obbenor.hadrian.api;

import java.util.ArrayList;
import java.util.Collection;

public class SysSvcPrincipalBindDefRefs extends ArrayList implements ConfigInfo {

  public SysSvcPrincipalBindDefRefs() {
  }
  public SysSvcPrincipalBindDefRefs(int i) {
    super(i);
  }
  public SysSvcPrincipalBindDefRefs(Collection c) {
    super(c);
  }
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
  
  public boolean equals(Object obj) {
    // ArrayList equality runs first, so element contents and order must match before the type is
    // checked.
    if ( !super.equals(obj) ) return false;
    if ( !(obj instanceof SysSvcPrincipalBindDefRefs) )
    {
      System.out.println(obj.getClass());
      return false;
    }
  
    return true;
  }
  
}
