/*
 * Declares the audit log service: overloaded log calls that record a user's operation on an
 * object, with a message and old and new facts, plus lookups that return stored entries, a
 * before/after delta printer and a report builder. The log overloads differ in whether the facts
 * are strings or objects and whether an object version or activation date is supplied.
 */
package com.obbenor.scc.agent.services.audit;

import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public interface AuditLogServiceMBean extends IBasicService {

    public void log(AuditLog log);
    public void log(String loggedInUser, String objectType, String objectID, String operation, String messageID, 
            String messageTxt, String oldFacts, String newFacts);
    public void log(String loggedInUser, String objectType, String objectID, String operation, String messageID, 
            String messageTxt, String oldFacts, String newFacts, Date activationDt);
    /**
     * Unlike the string-fact overloads above, the facts here are plain objects and an object
     * version is recorded with them.
     */
    public void log(String loggedInUser, String objectType, String objectID, String operation, String messageID, 
            String messageTxt, Object oldFacts, Object newFacts, String objectVersion);    
    public void log(String loggedInUser, String objectType, String objectID, String operation, String messageID, 
            String messageTxt, Object oldFacts, Object newFacts, String objectVersion, Date activationDt);
    
    public List<AuditLog> getAuditLog(String objectId, String objectType);
    
    
    // Compares the previous and current values of an audit log entry.
    public String printDelta(String before, String after);
    public List<AuditLog> getAuditLog(List auditLogList, int p_request_limit);
    public String getAuditLogReportData(List parms, int maxNumRows, TimeZone timezone, List colTitles, List displayLabelNamesFromTable) throws Exception;

}
