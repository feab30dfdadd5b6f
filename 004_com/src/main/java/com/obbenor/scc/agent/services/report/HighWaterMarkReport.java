/*
 * Holds one High Water Mark report request and its run state: the requesting user, server list,
 * time range, concurrent-process limit, maximum process duration and report name are fixed at
 * construction, while the worker, stop flag, results, exception and completion time are filled in
 * later through setters. Every field has a plain getter and setter, and this class does no
 * checking or computing of its own beyond stamping the initiation time and building the summary in
 * toString.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the parameters, state and results of a High Water Mark report.
 */
public class HighWaterMarkReport {

    /**
     * Raw map handed in through setResults; this class only stores it and prints it in toString.
     */
    private HashMap results;
    private ReportServiceException exception;
    /**
     * Starts false and only changes through setStop; this class never reads it except through
     * isStop.
     */
    private boolean stop = false;
    private HighWaterMarkReportWorker worker;
    private int limit;
    private Date start;
    private Date end;
    private Date reportInitiationTime;
    private Date reportCompletionTime;
    private String userId;
    private ArrayList servers;
    /**
     * Kept only so it can be read back through the getter and printed in toString; nothing in this
     * class uses it in a calculation.
     */
    private long maxProcDuration;
    private String rptName;

    public HighWaterMarkReport(String userId, ArrayList servers, Date start, Date end, int limit, long maxProcDuration, String rptName) {
        this.servers = servers;
        this.end = end;
        this.limit = limit;
        this.start = start;
        this.userId = userId;
        this.maxProcDuration = maxProcDuration;
        // Stamped when the report object is built, not when any worker later runs, so it marks the
        // request time unless setReportInitiationTime overwrites it.
        reportInitiationTime = new Date(); // now
        this.rptName = rptName;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public ReportServiceException getException() {
        return exception;
    }

    public void setException(ReportServiceException exception) {
        this.exception = exception;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public Date getReportInitiationTime() {
        return reportInitiationTime;
    }

    public void setReportInitiationTime(Date reportInitiationTime) {
        this.reportInitiationTime = reportInitiationTime;
    }

    public Date getReportCompletionTime() {
        return reportCompletionTime;
    }

    public void setReportCompletionTime(Date reportCompletionTime) {
        this.reportCompletionTime = reportCompletionTime;
    }

    public HashMap getResults() {
        return results;
    }

    public void setResults(HashMap results) {
        this.results = results;
    }

    public ArrayList getServers() {
        return servers;
    }

    public void setServers(ArrayList servers) {
        this.servers = servers;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public HighWaterMarkReportWorker getWorker() {
        return worker;
    }

    public void setWorker(HighWaterMarkReportWorker worker) {
        this.worker = worker;
    }

    public long getMaxProcDuration() {
        return maxProcDuration;
    }

    public void setMaxProcDuration(long maxProcDuration) {
        this.maxProcDuration = maxProcDuration;
    }

    public String toString() {
        DateFormat df = SCCNotification.getDateFormat();

        StringBuffer s = new StringBuffer();
        s.append("HighWaterMarkReport: Initiating user=").append(userId).append(", ");
        s.append("Initiated time=").append(df.format(reportInitiationTime)).append(", ");
        // Completion time stays null until setReportCompletionTime is called, so it is the one
        // date checked before formatting.
        s.append("Completion time=").append(reportCompletionTime == null ? "null" : df.format(reportCompletionTime)).append(", ");
        s.append("Range start=").append(df.format(start)).append(", ");
        s.append("Range end=").append(df.format(end)).append(", ");
        s.append("Limit=").append(limit).append(", ");
        s.append("Max proc duration=").append(maxProcDuration).append(", ");
        // StringBuffer.append on an object uses String.valueOf, so a null exception or results map
        // prints as "null" instead of throwing.
        s.append("Exception=").append(exception).append(", ");
        s.append("Results=[").append(results).append("]");

        return s.toString();
    }

    public String getReportName() {
        return rptName;
    }

}
