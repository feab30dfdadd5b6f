/*
 * Callback contract for fetching statistics by activity type or for an internal month range.
 */
package com.obbenor.scc.web.rest;

import com.obbenor.scc.web.rest.service.WebResult;

import java.util.Date;

public interface StatisticsResourceCallBack {

	WebResult getStatsByStatsAPI(Integer activityTypeId);

	WebResult getInteralMonthStats(Date firstDate,Date lastDateOfLastthMonth );

}
