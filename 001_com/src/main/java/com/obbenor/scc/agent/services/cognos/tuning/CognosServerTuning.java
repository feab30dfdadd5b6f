/*
 * Runs Cognos server tuning: one connector feeds a report-service tuner and a query-service tuner,
 * and tune runs them in that order.
 */
package com.obbenor.scc.agent.services.cognos.tuning;

import com.obbenor.scc.agent.services.cognos.CognosConnector;

import java.util.regex.Pattern;

public class CognosServerTuning
{
	private ReportServiceTuning reportServiceTuning;
	private QueryServiceTuning queryServiceTuning;


	public CognosServerTuning(CognosConnector connection)
	{
		reportServiceTuning = new ReportServiceTuning(connection);
		queryServiceTuning = new QueryServiceTuning(connection);
	}

    public void tune()
    {
    	reportServiceTuning.tune();

    	queryServiceTuning.tune();
    }

    //Ensure that a configured tuning value is valid, must be a positive integer
    static boolean isPositiveInteger(String number)
    {
    	// An optional plus sign, then a nonzero digit, then any digits: "8" and "+12" pass, while
    	// "0", "007", "-3" and "" fail.
    	String regex = "^\\+?[1-9][0-9]*$";
    	return Pattern.matches(regex, number);
    }
}
