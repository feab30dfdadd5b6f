package com.obbenor.hadrian.common.system;

/**
 * The release a build belongs to, as version.xml records it: major and minor version, patch and
 * fix level, build number and build date.
 */
public class Version {
	private String major;
	private String minor;
	private String patchLevel;
	private String fixLevel;
	private String buildNum;
	private String buildDate;

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public String getPatchLevel() {
		return patchLevel;
	}

	public void setPatchLevel(String patchLevel) {
		this.patchLevel = patchLevel;
	}

	public String getFixLevel() {
		return fixLevel;
	}

	public void setFixLevel(String fixLevel) {
		this.fixLevel = fixLevel;
	}

	public String getBuildNum() {
		return buildNum;
	}

	public void setBuildNum(String buildNum) {
		this.buildNum = buildNum;
	}

	public String getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(String buildDate) {
		this.buildDate = buildDate;
	}
}
