/*
 * Holds where a generated report was written and the mail settings for it, and builds a plain-text
 * mail body from the group, schedule and report fields. Every String field defaults to an empty
 * string except pathName and webPathName, which start as null.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.Constants;

public class ReportOutput
{
    private String pathName;

    private String webPathName;

    private boolean error = false;

    private String errorMsg = "";

    private String criteria = "";

    private String groupId = "";

    private String scheduleId = "";

    private String scheduleTime = "";

    private String reportName = "";

    private String eMailSubject = "";

    private String eMailList = "";

    private String fileName = "";

    private boolean hasValidEmail = false;

    /**
     * hasAttachement and setHasAttachment both read and write the hasValidEmail field.
     */
    public boolean hasAttachement()
    {
        return hasValidEmail;
    }

    public void setHasAttachment(boolean hasAttachment)
    {
        this.hasValidEmail = hasAttachment;
    }

    public String getCriteria()
    {
        return criteria;
    }

    public void setCriteria(String criteria)
    {
        this.criteria = criteria;
    }

    public boolean isError()
    {
        return error;
    }

    public void setError(boolean error)
    {
        this.error = error;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    public String getPathName()
    {
        return pathName;
    }

    public void setPathName(String pathName)
    {
        this.pathName = pathName;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public String getScheduleId()
    {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId)
    {
        this.scheduleId = scheduleId;
    }

    public String getScheduleTime()
    {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime)
    {
        this.scheduleTime = scheduleTime;
    }

    public String getEmailSubject()
    {
        return eMailSubject;
    }

    public void setEmailSubject(String subject)
    {
        this.eMailSubject = subject;
    }

    /**
     * Each labelled line is followed by two LINE_SEP values so that a blank line separates the
     * entries. The criteria text sits between two dashed rules, with only one LINE_SEP before the
     * closing rule and none after it, so the body ends on that rule.
     */
    public String getEmailBody()
    {
        String body = "";
        body += "Automated Report Group: " + groupId;
        body += Constants.LINE_SEP;
        body += Constants.LINE_SEP;
        body += "Schedule .............: " + scheduleId;
        body += Constants.LINE_SEP;
        body += Constants.LINE_SEP;
        body += "Schedule Time ........: " + getScheduleTime();
        body += Constants.LINE_SEP;
        body += Constants.LINE_SEP;
        body += "Report Name ..........: " + reportName;
        body += Constants.LINE_SEP;
        body += Constants.LINE_SEP;
        body += "Report Criteria Values:";
        body += Constants.LINE_SEP;
        body += "---------------------------------------------------------------------------------";
        body += Constants.LINE_SEP;
        body += getCriteria();
        body += Constants.LINE_SEP;
        body += "---------------------------------------------------------------------------------";
        return body;
    }

    public String getEMailList()
    {
        return eMailList;
    }

    public void setEMailList(String mailList)
    {
        this.eMailList = mailList;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getReportName()
    {
        return reportName;
    }

    public void setReportName(String reportName)
    {
        this.reportName = reportName;
    }

    public String getWebPathName()
    {
        return webPathName;
    }

    public void setWebPathName(String webPathName)
    {
        this.webPathName = webPathName;
    }
}
