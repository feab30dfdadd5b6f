package com.ibm.admincenter.license;

import java.io.Serializable;
import java.time.ZonedDateTime;

/**
 * One license metric record for a server. Every field is boxed or a reference and stays null until
 * its setter runs. The summary form of this record is CdLicenseDataSummary.
 */
public class CdLicenseData implements Serializable {

    private Long ID;
    private Long serverID;
    private Long maxSimultaneousSession;
    private Long pvuMsu;
    private String rawStatRecord;
    private String licenseEnvironment;
    private String licenseEnvironmentType;
    private Long numberOfPatner;
    /**
     * ZonedDateTime keeps its zone, unlike the java.util.Date used in CdLicenseDataSummary.
     * Converting between the two loses the zone unless one is supplied.
     */
    private ZonedDateTime metricData;
    private Long frequency;

    /**
     * @return the iD
     */
    public Long getID() {
        return ID;
    }

    /**
     * @param iD the iD to set
     */
    public void setID(Long iD) {
        // No "this." is needed here because the parameter iD differs in case from the field ID.
        ID = iD;
    }

    /**
     * @return the serverID
     */
    public Long getServerID() {
        return serverID;
    }

    /**
     * @param serverID the serverID to set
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
     * @param maxSimultaneousSession the maxSimultaneousSession to set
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
     * @param pvuMsu the pvuMsu to set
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
     * @param rawStatRecord the rawStatRecord to set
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
     * @param licenseEnvironment the licenseEnvironment to set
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
     * @param licenseEnvironmentType the licenseEnvironmentType to set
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
     * @param numberOfPatner the numberOfPatner to set
     */
    public void setNumberOfPatner(Long numberOfPatner) {
        this.numberOfPatner = numberOfPatner;
    }

    /**
     * @return the metricData
     */
    public ZonedDateTime getMetricData() {
        return metricData;
    }

    /**
     * @param metricData the metricData to set
     */
    public void setMetricData(ZonedDateTime metricData) {
        // ZonedDateTime is immutable, so sharing the caller's instance cannot change this record
        // later.
        this.metricData = metricData;
    }

    /**
     * @return the frequency
     */
    public Long getFrequency() {
        return frequency;
    }

    /**
     * @param frequency the frequency to set
     */
    public void setFrequency(Long frequency) {
        this.frequency = frequency;
    }

}
