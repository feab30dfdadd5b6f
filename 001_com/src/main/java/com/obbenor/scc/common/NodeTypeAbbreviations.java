/*
 * Defines the short string codes for node types as shared constants. NodeTypeNames maps numeric
 * type ids to seven of them.
 */
package com.obbenor.scc.common;

public class NodeTypeAbbreviations {
  public final static String CONTROL_CENTER = "CC";
  public final static String CONNECT_DIRECT = "CD";
  public final static String CONNECT_ENTERPRISE = "CE";
  public final static String GIS = "GIS";
  public final static String FTP = "FTP";
  /**
   * ANY, SI, FILE_AGENT, CONFIG_JOBS, MQMFT, SSP and OSA have no numeric id in the NodeTypeNames
   * lookup.
   */
  public final static String ANY = "ANY";
  public final static String SI = "SI";
  public final static String FILE_AGENT = "FILE_AGENT";
  public final static String CONNECT_EXPRESS = "CX";
  public final static String ADHOC = "ADHOC";
  public final static String CONFIG_JOBS = "CONFIG_JOBS";
  public final static String MQMFT = "MQMFT";
  public final static String SSP = "SSP";
  public final static String OSA = "OSA";
  
}
