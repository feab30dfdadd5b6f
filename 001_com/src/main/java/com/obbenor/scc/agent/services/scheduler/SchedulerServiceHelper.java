/*
 * Reads the scheduler's database purge and partition settings from an XML service configuration
 * through a CachedXPathHelper, with one static method per element under /service. Each method
 * fetches the element text as a string and then either returns it as is (the two interval and two
 * interval-type methods) or converts it with Integer.parseInt. A missing element, seen as null,
 * becomes 0 for most int settings, but 1, 30 and 6 for the three partition settings. The methods
 * share no state, so callers can use them in any order.
 */
package com.obbenor.scc.agent.services.scheduler;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.scc.common.ServiceConfigurationException;

public class SchedulerServiceHelper
{
    /**
     * Example: element text "90" returns 90, and a missing element returns 0. Text that
     * Integer.parseInt cannot read as a decimal int throws NumberFormatException, which is
     * unchecked and is not caught here.
     */
    public static int parseForDbPurgeEventDays(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbPurgeDays = xpathHelper.getStringVal("/service/dbPurgeEventDays");

        return dbPurgeDays != null ? Integer.parseInt(dbPurgeDays) : 0;
    }

    /**
     * Same lookup as parseForDbPurgeEventDays, but on the dbPurgeStatsDays element.
     */
    public static int parseForDbPurgeStatsDays(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbPurgeDays = xpathHelper.getStringVal("/service/dbPurgeStatsDays");

        return dbPurgeDays != null ? Integer.parseInt(dbPurgeDays) : 0;
    }

    public static int parseForDbPurgeAuditDays(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbPurgeDays = xpathHelper.getStringVal("/service/dbPurgeAuditDays");

        return dbPurgeDays != null ? Integer.parseInt(dbPurgeDays) : 0;
    }

    /**
     * Summary has no staging counterpart among these methods, unlike event, stats and audit days.
     */
    public static int parseForDbPurgeSummaryDays(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbPurgeDays = xpathHelper.getStringVal("/service/dbPurgeSummaryDays");

        return dbPurgeDays != null ? Integer.parseInt(dbPurgeDays) : 0;
    }

    public static String parseForDbPurgeInterval(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbInt = xpathHelper.getStringVal("/service/dbPurgeInterval");
        
        // Both branches return dbInt, so a missing element gives null rather than a default, and
        // callers must handle null.
        return dbInt != null ? dbInt : null;
    }
    
    public static String parseForDbPurgeIntervalType(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbIntType = xpathHelper.getStringVal("/service/dbPurgeIntervalType");
        
        return dbIntType != null ? dbIntType : null;
    }

    /**
     * A missing row limit becomes 0, the same value as an explicit "0", so callers cannot tell the
     * two apart.
     */
    public static int parseForDbPurgeRowLimit(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbRowLimit = xpathHelper.getStringVal("/service/dbPurgeRowLimit");

        return dbRowLimit != null ? Integer.parseInt(dbRowLimit) : 0;
    }

    /**
     * This setting is counted in hours, while the purge ages above are counted in days.
     */
    public static int parseForDbPurgeAlertHours(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbPurgeAlertHours = xpathHelper.getStringVal("/service/dbPurgeAlertHours");

        return dbPurgeAlertHours != null ? Integer.parseInt(dbPurgeAlertHours) : 0;
    }
    
    /**
     * The staging methods read elements named like the production ones with a "Staging" prefix,
     * and they follow the same null rules.
     */
    public static int parseForDbStagingPurgeEventDays(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbPurgeDays = xpathHelper.getStringVal("/service/dbStagingPurgeEventDays");

        return dbPurgeDays != null ? Integer.parseInt(dbPurgeDays) : 0;
    }

    public static int parseForDbStagingPurgeStatsDays(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbPurgeDays = xpathHelper.getStringVal("/service/dbStagingPurgeStatsDays");

        return dbPurgeDays != null ? Integer.parseInt(dbPurgeDays) : 0;
    }

    public static int parseForDbStagingPurgeAuditDays(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbPurgeDays = xpathHelper.getStringVal("/service/dbStagingPurgeAuditDays");

        return dbPurgeDays != null ? Integer.parseInt(dbPurgeDays) : 0;
    }

    public static String parseForDbStagingPurgeInterval(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbInt = xpathHelper.getStringVal("/service/dbStagingPurgeInterval");
        
        return dbInt != null ? dbInt : null;
    }
    
    /**
     * Like parseForDbPurgeIntervalType, this passes a missing value through as null.
     */
    public static String parseForDbStagingPurgeIntervalType(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbIntType = xpathHelper.getStringVal("/service/dbStagingPurgeIntervalType");
        
        return dbIntType != null ? dbIntType : null;
    }

    public static int parseForDbStagingPurgeRowLimit(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String dbRowLimit = xpathHelper.getStringVal("/service/dbStagingPurgeRowLimit");

        return dbRowLimit != null ? Integer.parseInt(dbRowLimit) : 0;
    }
    
    /**
     * Returns 0 when dbStagingPurgeIncrement is absent.
     */
    public static int parseForDbStagingPurgeIncrement(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String increment = xpathHelper.getStringVal("/service/dbStagingPurgeIncrement");

        return increment != null ? Integer.parseInt(increment) : 0;
    }

    public static int parseForDbPartitionRange(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String increment = xpathHelper.getStringVal("/service/dbPartitionRange");

        // Integer.parseInt("1") always evaluates to 1. Example: text "3" gives 3, and a missing
        // element gives 1.
        return increment != null ? Integer.parseInt(increment) : Integer.parseInt("1");
    }

    public static int parseForDbPartitionFuturePeriod(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String increment = xpathHelper.getStringVal("/service/dbPartitionFuturePeriod");

        // With no dbPartitionFuturePeriod element the result is 30.
        return increment != null ? Integer.parseInt(increment) : Integer.parseInt("30");
    }

    public static int parseForDbPartitionConversionRange(CachedXPathHelper xpathHelper) throws ServiceConfigurationException
    {
        String increment = xpathHelper.getStringVal("/service/dbPartitionConversionRange");

        // With no dbPartitionConversionRange element the result is 6.
        return increment != null ? Integer.parseInt(increment) : Integer.parseInt("6");
    }
}
