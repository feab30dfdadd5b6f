/*
 * Holds one engine's name, host, location, last check-in time and heartbeat interval, fixed at
 * construction, and toString turns them into a one-line description.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.FileUtil;

import java.util.Date;

public class CCInstallEngine {
  private String epName;

  private String hostName;

  private String location;

  /**
   * The Date is stored and returned as the same object, so changes made through either reference
   * are shared.
   */
  private Date lastCheckIn;

  private int heartbeatInterval;

  public CCInstallEngine(String epName, String hostName, String location, Date lastCheckIn,
      int heartbeatInterval) {
    super();
    this.epName = epName;
    this.hostName = hostName;
    this.location = location;
    this.lastCheckIn = lastCheckIn;
    this.heartbeatInterval = heartbeatInterval;
  }

  public String getEpName() {
    return epName;
  }

  public String getHostName() {
    return hostName;
  }

  public String getLocation() {
    return location;
  }

  public Date getLastCheckIn() {
    return lastCheckIn;
  }

  public int getHeartbeatInterval() {
    return heartbeatInterval;
  }

  @Override
  public String toString() {
    // Ends with FileUtil.LINE_SEP, so several engines' strings can be concatenated one per line.
    return "EP Name : " + this.epName + ", Host Name : " + this.hostName + ", Location : "
        + this.location + ", Last Checkin : " + this.lastCheckIn + ", Heartbeat Interval : "
        + this.heartbeatInterval + FileUtil.LINE_SEP;
  }
}
