package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

/**
 * The CSV comes ready-made from tierBehavior.
 */
public class LicenseReportData extends CCReportData {

	/**
	 * Return the file name for the jrxml.
	 * 
	 * @return java.lang.String
	 */
	public String getJustFName() {
		return "LicenseReport.jrxml";
	}

	/**
	 * Generate the CSV data for the report.
	 */
	public String generateCSVData(Map values) throws CCException {
		String result = this.tierBehavior.getLicenseReport();
		// A null result from tierBehavior is reported as a CCException rather than returned.
		if (result == null) {
			String msg = "Error when getting license report data.";
			throw new CCException(msg);
		}
		return result;

	}

	/**
	 * Initialization method.
	 */
	public void initialize() {
	}
}
