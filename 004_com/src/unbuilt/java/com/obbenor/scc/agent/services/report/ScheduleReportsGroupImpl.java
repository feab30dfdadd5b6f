/*
 * Holds the settings of one scheduled reports group, all passed to the constructor and returned
 * unchanged by the getters. The lists are kept and returned by reference, so changes a caller
 * makes to them are seen by every holder of this object. ReportsScheduler reads getSchedules as a
 * list of schedule id strings and getId as the group id it records on each job.
 */
package com.obbenor.scc.agent.services.report;

import java.util.List;

public class ScheduleReportsGroupImpl implements ScheduledReportsGroup {
	private List schedules;
	private List emailLists;
	private List reports;
	private String format;
	private String extension;
	private String fromAddr;
	private String subject;
	private String id;
	private String desc;
	private boolean enabled;
	private String def;

	/**
	 * The lists are stored as given, not copied.
	 */
	public ScheduleReportsGroupImpl(List schedules, List emailLists,
			List reports, String format, String extension, String fromAddr,
			String subject, String id, String desc, boolean enabled, String def) {
		this.schedules = schedules;
		this.emailLists = emailLists;
		this.reports = reports;
		this.format = format;
		this.extension = extension;
		this.fromAddr = fromAddr;
		this.subject = subject;
		this.id = id;
		this.desc = desc;
		this.enabled = enabled;
		this.def = def;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public List getEmailLists() {
		return emailLists;
	}

	@Override
	public List getReports() {
		return reports;
	}

	/**
	 * ReportsScheduler casts each element to String and treats it as a schedule id.
	 */
	@Override
	public List getSchedules() {
		return schedules;
	}

	@Override
	public String getFormat() {
		return format;
	}

	@Override
	public String getExtension() {
		return extension;
	}

	@Override
	public String getFromAddr() {
		return fromAddr;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	@Override
	public String getDef() {
		return def;
	}

	@Override
	public void setDef(String xml) {
	}
}
