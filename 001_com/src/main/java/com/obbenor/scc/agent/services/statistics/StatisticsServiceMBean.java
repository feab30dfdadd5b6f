/*
 * Management interface for the statistics service. It combines the basic service contract, JMX
 * notification listening and StatsMgr with read-only settings for calendar rules, buffer and batch
 * sizes, schedules, metrics and recovery, plus clearMetrics and event lookup by a long.
 */
package com.obbenor.scc.agent.services.statistics;

import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.Calendar;

import javax.management.NotificationListener;

public interface StatisticsServiceMBean extends IBasicService, NotificationListener, StatsMgr {
	int getMaxNotificationQueueSizeDepthReached();
	int getNotificationQueueSize();
	int getFirstDayOfWeek();
	int getMinimalDaysInFirstWeek();
	Calendar getCalendar();
	int getStatsDbBufferSize();
	int getDbBatchSize();
	int getDbSaveFrequency();
	int getMetricsFrequency();
	int getPurgeDataFrequency();
	int getStatsMaxAge();
	boolean isDoRecovery();
	boolean isServiceOn();
	boolean isMetricsOn();
	String getMetrics();
	void clearMetrics();
	int getSimultaneousRecoveries();
	String getEventXML(long l);
}
