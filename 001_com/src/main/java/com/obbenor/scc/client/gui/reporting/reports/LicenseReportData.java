/*
 * Supplies the license report. The CSV text comes directly from tierBehavior.getLicenseReport(),
 * and a null result becomes a CCException. generateCognosQuery passes that text and the report
 * type to executeNonDBbasedCognosReport, then selects every column of the returned table, or of
 * the report type when the returned name is null or empty.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class LicenseReportData extends CCReportData {
	public String getJustFName() {
		return "LicenseReport.jrxml";
	}
	
	/**
	 * The report text is sent to the engine, which keeps it in a table of its own; the query reads that table.
	 */
	public String generateCognosQuery(Map values) {
		String reportType = (String) values.get("reporttype");
		try {
			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, generateCSVData(values)));
		} catch (CCException e) {
			e.printStackTrace();
			// A CCException, including the null-data case from generateCSVData, surfaces as an
			// unchecked RuntimeException.
			throw new RuntimeException(e);
		}
		if (getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) {
			setTableNameReturnedbyEngine(reportType);
		}
		return "SELECT * FROM " + getTableNameReturnedbyEngine();
	}
	
	public String generateCSVData(Map values) throws CCException {
		String result = tierBehavior.getLicenseReport();

		if (result == null) {
			String msg = "Error when getting license report data.";
			throw new CCException(msg);
		}

		return result;
	}

	public void initialize() {
	}
	
	public String getCognosReportSpecificationFileName()
	{
		return "LicenseReport.xml";
	}
}
