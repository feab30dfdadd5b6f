/*
 * Holds one network map entry: the node name, the record number and the raw DATA text, from which
 * the getters slice fixed-width fields. getKqv joins those fields into a pipe-separated key=value
 * record framed by BEGN=NODE and END =NODE.
 */
package com.obbenor.scc.agent.services.node.cd.os400;

import com.obbenor.component.common.util.JdbcUtil;

import java.io.Serializable;

public class NetMap implements Serializable {

  private String nodeName;

  private String recNum;

  private String netmapData;

  private String transport;

  private String luName;

  private String localLocationName;

  private String remoteLocationName;

  private String networkName;

  private String logMode;

  private String ipAddressAndPort;

  public NetMap() {
    super();
  }

  /**
   * Needs netmapData to be set, since most fields are sliced from it. The result has the shape
   * BEGN=NODE|NAME=...|MPRT=...|...|IPAD=address;port|END =NODE|.
   */
  public String getKqv() {
    StringBuffer kqv = new StringBuffer();
    kqv.append("BEGN=NODE");
    kqv.append("|NAME=");
    kqv.append(this.getNodeName());
    kqv.append("|MPRT=");
    kqv.append(this.getTransport());
    kqv.append("|LUNM=");
    kqv.append(this.getLuName());
    kqv.append("|LLNM=");
    kqv.append(this.getLocalLocationName());
    kqv.append("|RLNM=");
    kqv.append(this.getRemoteLocationName());
    kqv.append("|NTNM=");
    kqv.append(getNetworkName());
    kqv.append("|LOGM=");
    kqv.append(getLogmode());
    kqv.append("|IPAD=");
    kqv.append(getIpAddressAndPort());
    kqv.append("|END =NODE|");
    return kqv.toString();
  }

  public void setNodeName(String nodeName) {
    this.nodeName = JdbcUtil.safeTrim(nodeName);
  }

  public void setRecNum(String recNum) {
    this.recNum = JdbcUtil.safeTrim(recNum);
  }

  /**
   * netmapData must not be null, because the StringBuffer constructor rejects it. Text longer than
   * 202 characters is cut to 202.
   */
  public void setNetmapData(String netmapData) {
    // Pad the data to the full field length so the fixed offsets below can be read,
    // replacing the padding NULs with blanks.
    StringBuffer sb = new StringBuffer(netmapData);
    sb.setLength(202);
    this.netmapData = sb.toString().replaceAll("\0", " ");
  }

  public String getNodeName() {
    String retData = nodeName;
    return JdbcUtil.safeTrim(retData);
  }

  /**
   * Takes characters 2 to 11 of the entry; no getter reads the first two characters.
   */
  public String getSnufDevice() {
    String retData = netmapData.substring(2, 12);
    return JdbcUtil.safeTrim(retData);
  }

  /**
   * Each 10-character field follows the one before it: transport 12-21, LU name 22-31, local
   * location 32-41, remote location 42-51, network name 52-61 and log mode 62-71.
   */
  public String getTransport() {
    String retData = netmapData.substring(12, 22);
    return JdbcUtil.safeTrim(retData);
  }

  public String getLuName() {
    // A value given to setLuName takes precedence over the slice from the entry.
    if (luName != null) {
      return luName;
    }
    String retData = netmapData.substring(22, 32);
    return JdbcUtil.safeTrim(retData);
  }

  public void setLuName(String luName) {
    this.luName = luName;
  }

  public String getLocalLocationName() {
    String retData = netmapData.substring(32, 42);
    return JdbcUtil.safeTrim(retData);
  }

  public String getRemoteLocationName() {
    String retData = netmapData.substring(42, 52);
    return JdbcUtil.safeTrim(retData);
  }

  public String getNetworkName() {
    String retData = netmapData.substring(52, 62);
    return JdbcUtil.safeTrim(retData);
  }

  public String getLogmode() {
    String retData = netmapData.substring(62, 72);
    return JdbcUtil.safeTrim(retData);
  }

  /**
   * Joins the 64-character address at 72-135 and the 5-character port at 136-140 with a semicolon,
   * so address a and port p give a;p.
   */
  public String getIpAddressAndPort() {
    String retData1 = netmapData.substring(72, 136); // IPADDRSS
    String retData2 = netmapData.substring(136, 141); // PORT
    return JdbcUtil.safeTrim(retData1) + ";" + JdbcUtil.safeTrim(retData2);
  }

  public String getNetmapEntryData() {
    return netmapData;
  }

  /**
   * Falls back to the plain fields while netmapData is null, so it works before setNetmapData has
   * been called.
   */
  @Override
public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("nodeName=").append(nodeName);
    sb.append(", transport=").append(netmapData == null ? transport : getTransport());
    sb.append(", luName=").append(netmapData == null ? luName : getLuName());
    sb.append(", localLocationName=").append(netmapData == null ? localLocationName : getLocalLocationName());
    sb.append(", remoteLocationName=").append(netmapData == null ? remoteLocationName : getRemoteLocationName());
    sb.append(", networkName=").append(netmapData == null ? networkName : getNetworkName());
    sb.append(", logMode=").append(netmapData == null ? logMode : getLogmode());
    sb.append(", ipAddressAndPort=").append(netmapData == null ? ipAddressAndPort : getIpAddressAndPort());
    return sb.toString();
  }

}
