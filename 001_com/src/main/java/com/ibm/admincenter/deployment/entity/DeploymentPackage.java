package com.ibm.admincenter.deployment.entity;

import java.time.LocalDateTime;

/**
 * A DEPLOYMENT_PACKAGE row: the Connect:Direct package that a deployment job sends to the agents,
 * with its version parts (v.r.m.f and an optional iFix), checksum and target platform.
 */
public class DeploymentPackage {

    private Integer packageId;
    private String architecture;
    private String checksum;
    private String createdBy;
    private LocalDateTime createdDate;
    private String description;
    private Integer vVersion;
    private Integer rVersion;
    private Integer mVersion;
    private Integer fVersion;
    private String iFix;
    private String filePath;
    private String packageName;
    private String os;
    private String platform;
    private String releaseNotesUrl;
    private String lastModifiedBy;
    private LocalDateTime lastModifiedDate;

    public Integer getPackageId() {
        return packageId;
    }

    public void setPackageId(Integer packageId) {
        this.packageId = packageId;
    }

    public String getArchitecture() {
        return architecture;
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(LocalDateTime createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getvVersion() {
        return vVersion;
    }

    public void setvVersion(Integer vVersion) {
        this.vVersion = vVersion;
    }

    public Integer getrVersion() {
        return rVersion;
    }

    public void setrVersion(Integer rVersion) {
        this.rVersion = rVersion;
    }

    public Integer getmVersion() {
        return mVersion;
    }

    public void setmVersion(Integer mVersion) {
        this.mVersion = mVersion;
    }

    public Integer getfVersion() {
        return fVersion;
    }

    public void setfVersion(Integer fVersion) {
        this.fVersion = fVersion;
    }

    public String getiFix() {
        return iFix;
    }

    public void setiFix(String iFix) {
        this.iFix = iFix;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setReleaseNotesUrl(String releaseNotesUrl) {
        this.releaseNotesUrl = releaseNotesUrl;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public void setLastModifiedDate(LocalDateTime lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
