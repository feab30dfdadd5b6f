package com.ibm.admincenter.license;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds the same fields as CdLicenseData, but metricData is a java.util.Date and there is an extra
 * flag string. All fields stay null until set.
 */
public class CdLicenseDataSummary  implements Serializable {

	private Long ID;
	private Long serverID;
	private Long maxSimultaneousSession;
	private Long pvuMsu;
	private String rawStatRecord;
	private String licenseEnvironment;
	private String licenseEnvironmentType;
	private Long numberOfPatner;
	private Date metricData;
	private Long frequency;
	private String flag;

	/**
	 * @return the serverID
	 */
	public Long getServerID() {
		return serverID;
	}

	/**
	 * @param serverID
	 *            the serverID to set
	 */
	public void setServerID(Long serverID) {
		this.serverID = serverID;
	}

	/**
	 * @return the maxSimultaneousSession
	 */
	public Long getMaxSimultaneousSession() {
		return maxSimultaneousSession;
	}

	/**
	 * @param maxSimultaneousSession
	 *            the maxSimultaneousSession to set
	 */
	public void setMaxSimultaneousSession(Long maxSimultaneousSession) {
		this.maxSimultaneousSession = maxSimultaneousSession;
	}

	/**
	 * @return the pvuMsu
	 */
	public Long getPvuMsu() {
		return pvuMsu;
	}

	/**
	 * @param pvuMsu
	 *            the pvuMsu to set
	 */
	public void setPvuMsu(Long pvuMsu) {
		this.pvuMsu = pvuMsu;
	}

	/**
	 * @return the rawStatRecord
	 */
	public String getRawStatRecord() {
		return rawStatRecord;
	}

	/**
	 * @param rawStatRecord
	 *            the rawStatRecord to set
	 */
	public void setRawStatRecord(String rawStatRecord) {
		this.rawStatRecord = rawStatRecord;
	}

	/**
	 * @return the licenseEnvironment
	 */
	public String getLicenseEnvironment() {
		return licenseEnvironment;
	}

	/**
	 * @param licenseEnvironment
	 *            the licenseEnvironment to set
	 */
	public void setLicenseEnvironment(String licenseEnvironment) {
		this.licenseEnvironment = licenseEnvironment;
	}

	/**
	 * @return the licenseEnvironmentType
	 */
	public String getLicenseEnvironmentType() {
		return licenseEnvironmentType;
	}

	/**
	 * @param licenseEnvironmentType
	 *            the licenseEnvironmentType to set
	 */
	public void setLicenseEnvironmentType(String licenseEnvironmentType) {
		this.licenseEnvironmentType = licenseEnvironmentType;
	}

	/**
	 * @return the numberOfPatner
	 */
	public Long getNumberOfPatner() {
		return numberOfPatner;
	}

	/**
	 * @param numberOfPatner
	 *            the numberOfPatner to set
	 */
	public void setNumberOfPatner(Long numberOfPatner) {
		this.numberOfPatner = numberOfPatner;
	}

	/**
	 * @return the metricData
	 */
	public Date getMetricData() {
		return metricData;
	}

	/**
	 * @param metricData
	 *            the metricData to set
	 */
	public void setMetricData(Date metricData) {
		// The caller's Date object is stored as is, and getMetricData returns that same object.
		// Mutating it afterwards changes this record.
		this.metricData = metricData;
	}

	/**
	 * @return the iD
	 */
	public Long getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            the iD to set
	 */
	public void setID(Long iD) {
		// No "this." is needed here because the parameter iD differs in case from the field ID.
		ID = iD;
	}

	/**
	 * @return the frequency
	 */
	public Long getFrequency() {
		return frequency;
	}

	/**
	 * @param frequency
	 *            the frequency to set
	 */
	public void setFrequency(Long frequency) {
		this.frequency = frequency;
	}

	public String getFlag() {
		return flag;
	}

	/**
	 * The flag is free text and is stored without any checks.
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

}
