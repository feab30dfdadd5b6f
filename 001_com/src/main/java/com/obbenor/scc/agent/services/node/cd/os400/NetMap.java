package com.obbenor.scc.agent.services.node.cd.os400;

import com.obbenor.component.common.util.JdbcUtil;

import java.io.Serializable;

/**
 * Represents one network map node entry that is read as a fixed-width record. setNetmapData
 * normalizes the raw record, and the column getters cut fixed ranges out of it and trim them.
 * getKqv joins the getter results into a pipe-separated BEGN=NODE ... END =NODE record. The column
 * getters, and therefore getKqv, need setNetmapData to be called first, because until then
 * netmapData is null.
 */
public class NetMap implements Serializable {
    private static final long serialVersionUID = -6308500754241236253L;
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


    /**
     * Every value comes from a getter, not from a field. For example, nodeName "N1" and transport
     * "TCP" give "BEGN=NODE|NAME=N1|MPRT=TCP|LUNM=...", and an LU name set through setLuName
     * replaces the record's LU column.
     */
    public String getKqv()
    {
        StringBuffer kqv = new StringBuffer();
        kqv.append("BEGN=NODE");
        kqv.append("|NAME=");
        kqv.append(getNodeName());
        kqv.append("|MPRT=");
        kqv.append(getTransport());
        kqv.append("|LUNM=");
        kqv.append(getLuName());
        kqv.append("|LLNM=");
        kqv.append(getLocalLocationName());
        kqv.append("|RLNM=");
        kqv.append(getRemoteLocationName());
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
    this.nodeName = JdbcUtil.safeTrim( nodeName );
  }

  public void setRecNum(String recNum) {
    this.recNum = JdbcUtil.safeTrim( recNum );
  }


  public void setNetmapData(String netmapData) {
    // Pad/truncate to the fixed record length and blank out NUL characters
    StringBuffer sb = new StringBuffer( netmapData );
    // setLength pads with NUL characters, which the replace below turns into spaces. A
    // 150-character input becomes 202 characters ending in 52 spaces, and longer input is cut to
    // 202, so every substring offset used by the getters stays in range.
    sb.setLength( 202 );

    this.netmapData = sb.toString().replaceAll( "\0" , " " );
  }


  public String getNodeName() {
    String retData = this.nodeName;
    return JdbcUtil.safeTrim( retData );
  }


  public String getSnufDevice()
  {
    // Each of these getters reads a ten-character column: 2-11 here, then 12-21, 22-31 and so on,
    // up to 62-71 for the log mode.
    String retData = this.netmapData.substring( 2, 12 );
    return JdbcUtil.safeTrim( retData );
  }


  public String getTransport()
  {
    String retData = this.netmapData.substring( 12, 22 );
    return JdbcUtil.safeTrim( retData );
  }


  public String getLuName()
  {
    // A value set through setLuName takes priority over the LU column in the record, and it is
    // returned without trimming.
    if ( luName != null ) return this.luName;
    String retData = this.netmapData.substring( 22, 32 );
    return JdbcUtil.safeTrim( retData );
  }


    /**
     * @param luName the luName to set
     */
    public void setLuName(String luName) {
        this.luName = luName;
    }

    public String getLocalLocationName()
  {
    String retData = this.netmapData.substring( 32, 42 );
    return JdbcUtil.safeTrim( retData );
  }



  public String getRemoteLocationName()
  {
    String retData = this.netmapData.substring( 42, 52 );
    return JdbcUtil.safeTrim( retData );
  }


  public String getNetworkName()
  {
    String retData = this.netmapData.substring( 52, 62 );
    return JdbcUtil.safeTrim( retData );
  }


  public String getLogmode()
  {
    String retData = this.netmapData.substring(62, 72);
    return JdbcUtil.safeTrim( retData );
  }


  public String getIpAddressAndPort()
  {
    // The address takes 64 characters (72-135) and the port takes 5 (136-140). Each is trimmed,
    // and the two are joined by a semicolon, so address A and port 1364 give "A;1364".
    String retData1 = this.netmapData.substring( 72, 136 );
    String retData2 = this.netmapData.substring( 136, 141 );

    return JdbcUtil.safeTrim( retData1 ) + ";"
           + JdbcUtil.safeTrim( retData2 );
  }


  public String getNetmapEntryData()
  {
    return this.netmapData;
  }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("nodeName=").append(nodeName);
        sb.append(", transport=").append(transport);
        sb.append(", luName=").append(luName);
        sb.append(", localLocationName=").append(localLocationName);
        sb.append(", remoteLocationName=").append(remoteLocationName);
        sb.append(", networkName=").append(networkName);
        sb.append(", logMode=").append(logMode);
        sb.append(", ipAddressAndPort=").append(ipAddressAndPort);
        return sb.toString();
    }
}
