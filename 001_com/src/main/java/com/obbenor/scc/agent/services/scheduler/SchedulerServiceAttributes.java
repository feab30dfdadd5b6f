/*
 * Constant names of scheduler service attributes, mostly keys for database purge settings, staging
 * purge settings and partition settings.
 */
package com.obbenor.scc.agent.services.scheduler;

import com.obbenor.scc.agent.interfaces.ServiceAttributes;

public interface SchedulerServiceAttributes extends ServiceAttributes {

	/**
	 * String fragments for building slash-separated names.
	 */
	public static final String SLASH = "/";
	public static final String SERVICE_SLASH = "/service/";

	/**
	 * Keys for purging the main database: days to keep for each kind of data, plus interval,
	 * interval type, row limit and alert hours.
	 */
	public static final String PURGE_DB_EVENT_DAYS = "dbPurgeEventDays";
	public static final String PURGE_DB_STATS_DAYS = "dbPurgeStatsDays";
	public static final String PURGE_DB_AUDIT_DAYS = "dbPurgeAuditDays";
	public static final String PURGE_DB_SUMMARY_DAYS = "dbPurgeSummaryDays";
	public static final String PURGE_DB_INTERVAL = "dbPurgeInterval";
	public static final String PURGE_DB_INTERVAL_TYPE = "dbPurgeIntervalType";
	public static final String PURGE_DB_LIMIT = "dbPurgeRowLimit";
	public static final String PURGE_DB_ALERT_HOURS = "dbPurgeAlertHours";
	/**
	 * Staging counterparts of the purge keys; staging has no summary or alert-hours key but adds
	 * an increment key.
	 */
	public static final String PURGE_DB_STAGING_EVENT_DAYS = "dbStagingPurgeEventDays";
	public static final String PURGE_DB_STAGING_STATS_DAYS = "dbStagingPurgeStatsDays";
	public static final String PURGE_DB_STAGING_AUDIT_DAYS = "dbStagingPurgeAuditDays";
	public static final String PURGE_DB_STAGING_INTERVAL = "dbStagingPurgeInterval";
	public static final String PURGE_DB_STAGING_INTERVAL_TYPE = "dbStagingPurgeIntervalType";
	public static final String PURGE_DB_STAGING_LIMIT = "dbStagingPurgeRowLimit";
	public static final String PURGE_DB_STAGING_INCREMENT = "dbStagingPurgeIncrement";
	/**
	 * Keys for the partition range, the future period and the conversion range.
	 */
	public static final String PARTITION_RANGE = "dbPartitionRange";
	public static final String PARTITION_FUTURE_PERIOD = "dbPartitionFuturePeriod";
	public static final String PARTITION_CONVERSION_RANGE = "dbPartitionConversionRange";

}
