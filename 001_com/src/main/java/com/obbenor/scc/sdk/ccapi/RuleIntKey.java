/*
 * Lists the rule parameter keys that take integer values, each constant holding the exact string
 * used as the key; RuleCriteria.addIntParameter writes that string into the parameter.
 */
package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

/**
 * Keys for creating int type rule parameters.
 */
public enum RuleIntKey implements Key
{
    BYTES_READ("bytesRead"),
    DAYS_BEFORE_EXPIRY("daysBeforeExpiry"),
    EXECUTING_PROCS("executingProcs"),
    FEED_BACK("FDBK"),
    FILE_SIZE("fileSize"),
    MINUTES_SINCE_LAST_SUBMIT("minutesSinceLastSubmit"),
    NON_EXECUTING_PROCS("nonExecutingProcs"),
    RETURN_CODE("returnCode"),
    SERVER_TYPE("nodeType");
    
    private String stringForm;
    private static Set<String> keys = new HashSet<String>();
    static {
        for (RuleIntKey so : RuleIntKey.values()) {
            keys.add(so.getStringForm());
        }
    }
    
    RuleIntKey(String stringForm)
    {
        this.stringForm = stringForm;
    }
    
    /* (non-Javadoc)
     * @see com.obbenor.scc.sdk.ccapi.Key#isKey(java.lang.String)
     */
    @Override
    public boolean isKey(String key)
    {
        // Answers for the whole enum, whichever constant it is called on:
        // FILE_SIZE.isKey("returnCode") is true, while "eventType" gives false.
        return keys.contains(key);
    }
    
    /* (non-Javadoc)
     * @see com.obbenor.scc.sdk.ccapi.Key#getStringForm()
     */
    @Override
    public String getStringForm()
    {
        return stringForm;
    }
}
