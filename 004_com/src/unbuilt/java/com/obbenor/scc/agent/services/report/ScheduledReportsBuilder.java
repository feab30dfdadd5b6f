/*
 * Turns a scheduled-report-group XML string into a ScheduledReportsGroup. build rejects blank
 * input, parses the string into a DOM, reads the scalar fields and three lists through descendant
 * XPath expressions, and then runs the validators in a fixed order. The first failed check throws
 * an SCCException wrapping an EngineMessage, so no group is created from partly valid data.
 * Schedule, e-mail list and report ids are looked up in the agent's scheduled report, e-mail list
 * and report services through SCCAgentContext, so those services must be reachable when build
 * runs. The finished group also keeps the original xml.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.emailList.EmailList;
import com.obbenor.scc.common.Builder;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCObject;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Iterator;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.w3c.dom.Document;

public class ScheduledReportsBuilder implements Builder {

	  /**
	   * Element names expected in the group XML; the X_ constants below combine them into XPath
	   * expressions.
	   */
	  public static String NAME                = "id";
	  public static String DESCRIPTION         = "desc";
	  public static String ENABLED             = "enabled";
	  
	  public static String REPORT_SCHEDULES    = "reportSchedules";
	  public static String REPORT_SCHEDULE     = "reportSchedule";
	  public static String EMAIL_LISTS         = "emailLists";
	  public static String EMAIL_LIST          = "emailList";
	  public static String REPORTS             = "reports";
	  public static String REPORT              = "report";	  
	  public static String FORMAT              = "format";
	  public static String EXTENSION           = "extension";
	  public static String FROM_ADDR           = "fromAddr";
	  public static String SUBJECT             = "subject";
	  	  
	  public static String SLASH       = "/";
	  /**
	   * PREFIX is "//", so X_NAME becomes "//id". That selects an id element at any depth of the
	   * document rather than at a fixed path.
	   */
	  public static String PREFIX      = SLASH + SLASH;
	  public static String X_NAME      = PREFIX + NAME;
	  public static String X_DESC      = PREFIX + DESCRIPTION;
	  public static String X_ENABLED   = PREFIX + ENABLED;
	  
	  public static String X_FORMAT     = PREFIX + FORMAT;
	  public static String X_EXTENSION  = PREFIX + EXTENSION;
	  public static String X_FROM_ADDR  = PREFIX + FROM_ADDR;
	  public static String X_SUBJECT    = PREFIX + SUBJECT;
	  
	  /**
	   * List paths name the item element inside its container, so
	   * "//reportSchedules/reportSchedule" gives one list entry for each reportSchedule element.
	   */
	  public static String X_REPORT_SCHEDULES  = PREFIX + REPORT_SCHEDULES + SLASH + REPORT_SCHEDULE;
	  public static String X_EMAIL_LISTS       = PREFIX + EMAIL_LISTS + SLASH + EMAIL_LIST;
	  public static String X_REPORTS           = PREFIX + REPORTS + SLASH + REPORT;
	  
	  public static final String PDF = "PDF";
	  public static final String HTM = "HTM";
	  public static final String HTML = "HTML";
	  public static final String XLS_SINGLE_SHEET = "XLS(SINGLE SHEET)";
	  public static final String XLS_MULTIPLE_SHEETS = "XLS(MULTIPLE SHEETS)";
	  public static final String CSV = "CSV";
	  public static final String RTF = "RTF";
	  public static final String XML = "XML";
	  
	  /**
	   * Accepted output formats. validateFormat compares them ignoring case, so "pdf" or "Xml"
	   * pass.
	   */
	  public static String[] VALID_FORMATS = new String[] {PDF, HTM, HTML, XLS_SINGLE_SHEET, XLS_MULTIPLE_SHEETS, CSV, RTF, XML};
	  
	  /**
	   * @see com.obbenor.scc.common.Builder#build(java.lang.String)
	   */
	  @Override
	  public SCCObject build(String xml) throws SCCException {
		    
			// A null or whitespace-only document is rejected before parsing. error always throws,
			// so nothing after this line runs for such input.
			if (notThere(xml)) error("CRSC065E", xml);
		    
		    Document groupDefDoc = null;
		    CachedXPathHelper xpathHelper = null;
		    try {
		    	// Parse failures from XMLUtil are rethrown as SCCException, the only checked
		    	// exception build declares.
		    	groupDefDoc = XMLUtil.getDocument(xml);
		    }
		    catch (ComponentException ex) {
		      throw new SCCException(ex);
		    }
		    xpathHelper = new CachedXPathHelper(groupDefDoc);
		    String name = xpathHelper.getStringVal(X_NAME);      
		    String desc = xpathHelper.getStringVal(X_DESC);
		    // The enabled flag is read but not validated.
		    boolean enabled = xpathHelper.getBooleanValue(X_ENABLED); 
		    
		    
			String format = xpathHelper.getStringVal(X_FORMAT); 
			String extension = xpathHelper.getStringVal(X_EXTENSION); 
			String fromAddr = xpathHelper.getStringVal(X_FROM_ADDR); 
			String subject = xpathHelper.getStringVal(X_SUBJECT); 
			
			List schedules =  xpathHelper.getListStringValues(X_REPORT_SCHEDULES);
			List emailLists =  xpathHelper.getListStringValues(X_EMAIL_LISTS);
			
		    List reports =  xpathHelper.getListStringValues(X_REPORTS);			
			
		    
			// Validation starts only after every value has been read. The order of these calls
			// decides which message is reported when several fields are bad: a missing name wins
			// over a bad format.
			validateName(xml, name);
			validateFormat(xml, format);
			validateExtension(xml, extension);
			validateFromAddr(xml, fromAddr);
			validateSubject(xml, subject);
			
			validateSchedules(xml, schedules);
			validateEmailLists(xml, emailLists);
			validateReports(xml, reports);
		    
			// The source xml is passed in with the parsed values.
			ScheduledReportsGroup scheduledReportsGroup = new ScheduleReportsGroupImpl(schedules, emailLists, reports, format, extension, fromAddr, subject, name, desc, enabled, xml);
			return scheduledReportsGroup;
	  }
	  
	  private void validateName(String xml, String name) throws SCCException {
			if (notThere(name)) error("CRSC066E", xml);
	  }
	  
	  private void validateFormat(String xml, String format) throws SCCException {
		  if (notThere(format)) error("CRSC067E", xml);
		  
		  boolean isThere = false; 		
		  // The !isThere condition stops the loop at the first match. For example, "html" matches
		  // HTML at index 2 and skips the rest.
		  for(int i=0; i<VALID_FORMATS.length && !isThere; i++) {
			  isThere = VALID_FORMATS[i].equalsIgnoreCase(format);
		  }
		  // An unknown format is reported with the format value as message data, not the whole
		  // xml.
		  if (!isThere) error("CRSC077E", format);
	  }
	  
	  private void validateExtension(String xml, String extension) throws SCCException {
		  if (notThere(extension)) error("CRSC068E", xml);
	  }
	  
	  private void validateFromAddr(String xml, String fromAddr) throws SCCException {
		  if (notThere(fromAddr)) error("CRSC069E", xml);
		  
		  // parsing the address rejects malformed e-mail addresses
		  try {
			  // The InternetAddress constructor throws AddressException for an address it cannot
			  // parse. The object is only built for that check and then discarded.
			  new InternetAddress(fromAddr);
		  }
		  catch (AddressException e) {
			  error("CRSC070E", fromAddr);
		  } 
	  }
	  
	  private void validateSubject(String xml, String sub) throws SCCException {
		  // the subject is not validated
	  }
	  
	  /*
	   * 
	   * - to make sure that referenced schedules exist.
	   * 
	   * */
	  private void validateSchedules(String xml, List list) throws SCCException {
		// At least one schedule is required. Because error throws, the iteration below never sees
		// a null list.
		if(list == null || list.size() == 0) {
			error("CRSC071E", xml);
		}
		
		//validate that each referenced schedule is defined
		Iterator itor = list.iterator();
		while(itor.hasNext()) {
			String id = (String) itor.next();
			// Each schedule id must resolve through the scheduled report service. The first
			// unknown id stops validation and is named in CRSC072E.
			ReportSchedule rs = SCCAgentContext.getScheduledReportService().getReportsSchedule(id);
			
			if(rs == null) {
				error("CRSC072E", id);
			}
		}
	  }
	  
	  private void validateEmailLists(String xml, List list) throws SCCException {
		 // validateList throws on a null or empty list, so the iterator below always has at least
		 // one id.
		 validateList(xml, list, "CRSC073E");
		 
		 Iterator itor = list.iterator();
		 while(itor.hasNext()) {
			 String id = (String) itor.next();
			 // Each e-mail list id must exist in the e-mail list service. A null lookup result
			 // means the list is undefined.
			 EmailList eml = SCCAgentContext.getEmailListService().getEmailList(id);
			 
			 if(eml == null) {
				 error("CRSC074E", id);
			 }
		 }
		 
		 
	  }
	  
	  /*
	   * Make sure not null nor empty
	   * */
	  private void validateList(String xml, List list, String messageId) throws SCCException {
			if(list == null || list.size() == 0) {
				error(messageId, xml);
			}
	  }
	  
	  /*
	   * 
	   * - to make sure that referenced reports exist.
	   * 
	   * */
	  private void validateReports(String xml, List list) throws SCCException {
		  if(list == null || list.size() == 0) {
				error("CRSC075E", xml);
		  } 
		  
		  //validate Reports
		  Iterator itor = list.iterator();
		  while(itor.hasNext()) {
			  String id = (String) itor.next();
			  // The report service returns the report as a String. A null result marks an
			  // undefined report id.
			  String srg = SCCAgentContext.getReportService().getReport(id);
			
			  if(srg == null) {
				  error("CRSC076E", id);
			  }
		  }
	  }	  
	  
	  private boolean notThere(String s) {
		// Leading and trailing whitespace is ignored, so "  " trims to length 0 and counts as
		// absent.
		return ((s == null) || (s.trim().length() == 0));
	  }
	  
	  /**
	   * This method always throws. The validators rely on that to stop at the first failure.
	   */
	  private void error(String msgId, String data) throws SCCException {
		    EngineMessage em = new EngineMessage(msgId, data);
		    throw new SCCException(em);
	  }
}
