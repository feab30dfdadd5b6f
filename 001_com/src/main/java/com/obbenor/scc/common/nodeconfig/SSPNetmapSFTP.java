package com.obbenor.scc.common.nodeconfig;

/**
 * SSPNetmapSFTP configuration object.
 * 
 * 
 */
public class SSPNetmapSFTP extends SSPNetmap
{
  /**
   * Constructor
   * 
   * @param id Object ID
   */
  public SSPNetmapSFTP(String id)
  {
    // Object type 21. It keeps the inherited netmap parm prefix.
    super(id, 21);
  }


  /**
   * Contructor
   * 
   * @param id Object ID
   * @param xml The xml to be parsed
   */
  public SSPNetmapSFTP(String id, String xml)
  {
    super(id, 21, xml);
  }
}
