package com.obbenor.hadrian.api;

import com.obbenor.hadrian.common.util.HadrianUtil;

/**
 * BO for SSL credentials info (keystore/truststore files)
 *
 */
@SuppressWarnings("serial")
public class SysSslInfoDef extends com.obbenor.hadrian.common.net.SslInfo implements SysDef, Cloneable {	
	 
	/**
	 * Only the keystore file and password are checked, with null as the third argument.
	 */
	public void validate() {
	  // Validate the keystore
	  HadrianUtil.validateKeystore(getKeyStoreFile(), getKeyStorePassword(), null);
	}
	
  /**
   * Callers must handle a null result, which is returned if the superclass refuses cloning.
   */
  public Object clone()  {
    SysSslInfoDef clone = null;
    try {
        clone = (SysSslInfoDef) super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
    return clone;

  }

  @Override
  public boolean equals(Object obj)
  {
  	// Equality rests on the superclass plus this type check.
  	if ( !super.equals(obj) ) return false;
    if ( !(obj instanceof SysSslInfoDef) ) return false;
    	
  	SysSslInfoDef bo = (SysSslInfoDef)obj;
  	return true;
  }
  
  @Override
  public int hashCode() 
  {
    /*
     * Not absolutely consistent with equals because does not take use all of the values
     *  fields used in equals().
     */    
    return ((getName()==null) ? 0 : getName().hashCode());
  }	
}
