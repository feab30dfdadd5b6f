package com.obbenor.scc.common.nodeconfig;

/**
 * SSPNetmapFTP configuration object.
 * 
 * 
 */
public class SSPNetmapFTP extends SSPNetmap
{
  /**
   * Constructor
   * 
   * @param id Object ID
   */
  public SSPNetmapFTP(String id)
  {
    // Object type 20. It keeps the inherited netmap parm prefix.
    super(id, 20);
  }


  /**
   * Contructor
   * 
   * @param id Object ID
   * @param xml The xml to be parsed
   */
  public SSPNetmapFTP(String id, String xml)
  {
    super(id, 20, xml);
  }
}
