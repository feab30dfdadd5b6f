package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class LicenseReportData extends CCReportData {
	public String getJustFName() {
		return "LicenseReport.jrxml";
	}
	
	public String generateCognosQuery(Map values) {
		return null;
	}
	
	/**
	 * The tier returns the report text as is. A null result is raised as a CCException.
	 */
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
