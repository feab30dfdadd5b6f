package com.obbenor.scc.common.nodeconfig;

/**
 * SSPNetmapPESIT configuration object
 * 
 * 
 */
public class SSPNetmapPESIT extends SSPNetmap
{
  /**
   * Hides the inherited netmap prefix, so PESIT netmap parms use netmapPESIT.
   */
  public static final String PREFIX = "netmapPESIT";

  /**
   * Constructor
   * 
   * @param id Object ID
   */
  public SSPNetmapPESIT(String id)
  {
    // Object type 22. The xml constructor below must pass the same value.
    super(id, 22);
  }


  /**
   * Contructor
   * 
   * @param id Object ID
   * @param xml The xml to be parsed
   */
  public SSPNetmapPESIT(String id, String xml)
  {
    super(id, 22, xml);
  }

  @Override
  protected String getParmPrefix()
  {
    return PREFIX;
  }
}
