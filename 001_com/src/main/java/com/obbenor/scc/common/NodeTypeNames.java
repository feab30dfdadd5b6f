/*
 * Maps numeric node type ids, given as the strings "0" to "6", to NodeTypeAbbreviations codes
 * through a static table that is filled once at class load.
 */
package com.obbenor.scc.common;

import java.util.HashMap;

public class NodeTypeNames {
  protected static HashMap<String,String> nodeTypeNameLookup;
  static {
    nodeTypeNameLookup = new HashMap<String,String>();
    nodeTypeNameLookup.put("0", NodeTypeAbbreviations.CONTROL_CENTER);
    nodeTypeNameLookup.put("1", NodeTypeAbbreviations.CONNECT_DIRECT);
    nodeTypeNameLookup.put("2", NodeTypeAbbreviations.CONNECT_ENTERPRISE);
    nodeTypeNameLookup.put("3", NodeTypeAbbreviations.GIS);
    nodeTypeNameLookup.put("4", NodeTypeAbbreviations.FTP);
    nodeTypeNameLookup.put("5", NodeTypeAbbreviations.CONNECT_EXPRESS);
    nodeTypeNameLookup.put("6", NodeTypeAbbreviations.ADHOC);
  }
  
  /**
   * Lookup is by exact string, so "00", " 1" or any unmapped id returns null. A null id also
   * returns null.
   */
  public static String get(String nodeType) {
    return nodeTypeNameLookup.get(nodeType);
  }
}
