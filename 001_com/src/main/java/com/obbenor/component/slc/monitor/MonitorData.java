/*
 * Serializable holder for one monitor's ids, lookup keys, class name, matcher text and window
 * bounds, all set by the constructor.
 */
package com.obbenor.component.slc.monitor;

import java.io.Serializable;
import java.util.Date;

public class MonitorData implements Serializable {

	private static final long serialVersionUID = -4796851552416892043L;

	/**
	 * Construct an instance of monitor data.
	 */
	public MonitorData(String id, Long instanceId, String anonMapKey, String procIdKey, 
		String monClass, Date windowStart, Date windowEnd, String matcher) {
		this.id = id;
		this.instanceId = instanceId;
		this.anonMapKey = anonMapKey;
		this.procIdKey = procIdKey;
		this.monClass = monClass;
		this.windowStart = windowStart;
		this.windowEnd = windowEnd;
		this.matcher = matcher;
	}
	public String id;
	public Long instanceId;
	public String anonMapKey;
	public String procIdKey;
	public String monClass;
	public String matcher;

	/**
	 * The constructor stores the given Date references; a null bound stays null.
	 */
	public Date windowStart;
	public Date windowEnd;
}
