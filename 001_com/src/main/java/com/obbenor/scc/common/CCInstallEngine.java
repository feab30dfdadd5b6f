/*
 * Immutable value holder for one endpoint's name, host name, location, last check-in time and
 * heartbeat interval. Every field is set once in the constructor and only read through getters.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.FileUtil;

import java.sql.Timestamp;

public class CCInstallEngine {
	
	private String epName;
	private String hostName;
	private String location;
	private Timestamp lastCheckIn;
	private int heartbeatInterval;
	
	public CCInstallEngine(String epName, String hostName, String location,
			Timestamp lastCheckIn, int heartbeatInterval) {
		super();
		this.epName = epName;
		this.hostName = hostName;
		this.location = location;
		this.lastCheckIn = lastCheckIn;
		this.heartbeatInterval = heartbeatInterval;
	}
	
	public String getEpName(){
		return epName;
	}
	
	public String getHostName(){
		return hostName;
	}
	
	public String getLocation(){
		return location;
	}
	
	public Timestamp getLastCheckIn(){
		return lastCheckIn;
	}
	
	public int getHeartbeatInterval(){
		return heartbeatInterval;
	}
	
	@Override
	public String toString(){
		
		// Ends with the platform line separator, so joining several engines' strings lists one
		// engine per line.
		return "EP Name : "+epName+", Host Name : "+hostName+", Location : "+location+
				", Last Checkin : "+lastCheckIn+", Heartbeat Interval : "+heartbeatInterval+
				FileUtil.LINE_SEP;
	}

}
