/*
 * Carries one CD_LICENSE_DATA row between the database queries and the parsing code.
 * LicenseDataMerger first fills serverId, metricDate and serverCount from its duplicate-count
 * query, then builds full rows with id and rawStatRecord for each server and date.
 */
package com.ibm.admincenter.license;

import java.time.LocalDate;
import java.util.Date;

/**
 * Object model to hold the data from the DB
 * 
 */
public class LicenseModel {
    /**
     * Primary key CD_LICENSE_DATA_ID, used to choose the row that is updated and the rows that are
     * deleted.
     */
    private Long id;
    private Long serverId;
    private LocalDate metricDate;
    /**
     * Text of one or more statistics records, which LicenseParser.modelToStatsList splits on "END
     * =STRS|"; a null value makes that split throw.
     */
    private String rawStatRecord;
    private Date actualDateTime;
    /**
     * Count of rows sharing serverId and metricDate, set only from the grouping query.
     */
    private Integer serverCount;

    public LicenseModel(Long id, Long server_id, LocalDate metric_date, String raw_stat_Record) {
        this.id = id;
        this.serverId = server_id;
        this.metricDate = metric_date;
        this.rawStatRecord = raw_stat_Record;
    }

    public LicenseModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getRawStatRecord() {
        return rawStatRecord;
    }

    public void setRawStatRecord(String rawStatRecord) {
        this.rawStatRecord = rawStatRecord;
    }

    public LocalDate getMetricDate() {
        return metricDate;
    }

    public void setMetricDate(LocalDate metricDate) {
        this.metricDate = metricDate;
    }

    public Date getActualDateTime() {
        return actualDateTime;
    }

    public void setActualDateTime(Date actualDateTime) {
        this.actualDateTime = actualDateTime;
    }

    public Integer getServerCount() {
        return serverCount;
    }

    public void setServerCount(Integer count) {
        this.serverCount = count;
    }

    /**
     * Lists every field except serverCount.
     */
    @Override
    public String toString() {
        return "LicenseModel [id=" + id + ", serverId=" + serverId + ", metricDate=" + metricDate + ", rawStatRecord="
                + rawStatRecord + ", actualDateTime=" + actualDateTime + "]";
    }
}
