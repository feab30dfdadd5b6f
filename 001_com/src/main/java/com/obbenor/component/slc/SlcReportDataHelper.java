/*
 * Holds one SLC group's id and file path, given at construction, plus the group object, a schedule
 * path and a map from schedule id to schedule. Callers fill these in through setters and
 * addScheduleAndPathtoMap.
 */
package com.obbenor.component.slc;

import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.HashMap;
import java.util.Map;

public class SlcReportDataHelper {

	private String schedulePath;
	private String slcGroupPath;
	private String slcGroupId;
	private Map<String,SlcSchedule> schedulesMap;
	private SlcGroup slcGroup;

	/**
	 * Returns the live map, so callers see and can change its contents.
	 */
	public Map<String, SlcSchedule> getSchedulesMap() {
		return schedulesMap;
	}

	public SlcReportDataHelper(String id, String groupPath) {
		schedulesMap=new HashMap<String,SlcSchedule>();
		this.slcGroupId = id;
		this.slcGroupPath = groupPath;
	}
	public String getSchedulePath() {
		return schedulePath;
	}
	public void setSchedulePath(String schedulePath) {
		this.schedulePath = schedulePath;
	}
	public String getSlcGroupPath() {
		return slcGroupPath;
	}
	public void setSlcGroupPath(String slcGroupPath) {
		this.slcGroupPath = slcGroupPath;
	}
	public String getSlcGroupId() {
		return slcGroupId;
	}
	public void setSlcGroupId(String slcGroupId) {
		this.slcGroupId = slcGroupId;
	}
	
	/**
	 * Adding an id already present replaces its schedule; the HashMap also accepts a null id.
	 */
	public void  addScheduleAndPathtoMap(String scheduleId, SlcSchedule schedule)
	{
		schedulesMap.put(scheduleId, schedule);
	}
	public void setSlcGroup(SlcGroup slcGroup) {
		this.slcGroup = slcGroup;
	}
	public SlcGroup getSlcGroup() {
		return slcGroup;
	}
}
