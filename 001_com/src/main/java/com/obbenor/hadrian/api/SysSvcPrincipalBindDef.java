/*
 * Service principal binding that adds a version stamp, stored as given and starting null, so the
 * inherited binding info can be used as ConfigInfo.
 */
package com.obbenor.hadrian.api;

/**
 * BO for system Service Principal Binding info.
 *
 */
@SuppressWarnings("serial")
public class SysSvcPrincipalBindDef extends ServicePrincipalBindInfo  implements ConfigInfo, SysDef 
{
  private Long              verStamp;

  public SysSvcPrincipalBindDef() {
  }
  
  public void validate() {
  }

  public void setVerStamp(Long versionStamp) {
    this.verStamp = versionStamp;
  }

  public Long getVerStamp() {
    return verStamp;
  }

  

}
