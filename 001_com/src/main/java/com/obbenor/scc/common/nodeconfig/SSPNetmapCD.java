package com.obbenor.scc.common.nodeconfig;

/**
 * SSPNetmapCD configuration object
 * 
 * 
 */
public class SSPNetmapCD extends SSPNetmap
{
  /**
   * Hides the inherited netmap prefix, so CD netmap parms use netmapCD.
   */
  public static final String PREFIX = "netmapCD";
  
  /**
   * Constructor
   * 
   * @param id Object ID
   */
  public SSPNetmapCD(String id)
  {
    // Object type 18. The xml constructor below must pass the same value.
    super(id, 18);
  }

  /**
   * Contructor
   * 
   * @param id Object ID
   * @param xml The xml to be parsed
   */
  public SSPNetmapCD(String id, String xml)
  {
    super(id, 18, xml);
  }
  
  /**
   * Return the prefix
   */
  @Override
  protected String getParmPrefix()
  {
    return PREFIX;
  }
}
