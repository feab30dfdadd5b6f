/*
 * Prints an Oracle-independent report specification in which the Report_Criteria placeholder is
 * replaced with fixed date criteria. getReportCriteria always reads one hard-coded file, whatever
 * report name it is given, and main only calls it once and prints the result.
 */
package com.obbenor.scc.agent.services.cognos.datasources;

import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.common.ReportServiceException;

import java.io.File;

public class Test {

	public static void main(String[] args) {
		Test test = new Test();
		try {
			String criteria = test.getReportCriteria("CdStatsDetailsReport");
			System.out.println(criteria);
		} catch (ReportServiceException e) {
			e.printStackTrace();
		}
	}
	
	
	public String getReportCriteria(String reportName) throws ReportServiceException {
		String reportCriteria = null;
		try {
			File reportFile =new File("C:\\Users\\reportuser\\ControlCenter_CognosReports\\ControlCenter\\conf\\reports\\cognos\\CdStatsDetailsReport.xml");
			StringBuffer reportCriteriaSB = FileUtil.readFile(reportFile);
			// When the file read yields null, the method returns null rather than throwing.
			if (reportCriteriaSB != null) {
				// The index points at the tag. Adding the 13 characters of "<staticValue>" moves
				// it to the placeholder, and adding 15 more marks the placeholder's end, so only
				// that first occurrence is replaced.
				int start_rc = reportCriteriaSB.indexOf("<staticValue>Report_Criteria");
				start_rc += "<staticValue>".length();
				int end_rc = start_rc+"Report_Criteria".length();
				reportCriteriaSB.replace(start_rc, end_rc, "Date/Time Greater than 00:00:00 America/CST");
				reportCriteria = reportCriteriaSB.toString();
			}
			return reportCriteria;
		} catch (Exception ex) {
			// Any failure, including I/O, is wrapped so callers handle a single exception type.
			throw new ReportServiceException(ex);
		}
	}

}
