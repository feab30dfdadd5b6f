package com.obbenor.scc.common;

/**
 * The SCCObject interface specifies methods that must be implemented by objects
 * that represent Control Center resources.
 *
 * <p>
 * All objects having an existence as Control Center resources must implement
 * this interface.
 */

public interface SCCObject {


  /**
   * Get the id.
   */
  public String getId ();


  /**
   * Get the human readable description.
   */
  public String getDesc () ;


  /**
   * Get the definition string for this object.
   *
   * @return the definition string for this object.
   */
  public String getDef ();

  /**
   * Set the definition string for this object.
   *
   * @param def the definition string for this object.
   */
  public void setDef (String def) ;



}
