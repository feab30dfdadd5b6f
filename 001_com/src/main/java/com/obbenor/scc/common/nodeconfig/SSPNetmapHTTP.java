package com.obbenor.scc.common.nodeconfig;

/**
 * SSPNetmapHTTP configuration object
 * 
 * 
 */
public class SSPNetmapHTTP extends SSPNetmap
{
  /**
   * Constructor
   * 
   * @param id Object ID
   */
  public SSPNetmapHTTP(String id)
  {
    // Object type 19. It keeps the inherited netmap parm prefix.
    super(id, 19);
  }


  /**
   * Contructor
   * 
   * @param id Object ID
   * @param xml The xml to be parsed
   */
  public SSPNetmapHTTP(String id, String xml)
  {
    super(id, 19, xml);
  }
}
