/*
 * Turns a report group definition XML into a ScheduledReportsGroup. build parses the text once,
 * reads each scalar field and three id lists through CachedXPathHelper, and only then validates
 * them. Every validator reports failure through error, which always throws SCCException, so the
 * first failing check aborts the build. Schedule, email list and report ids are resolved against
 * the live services from SCCAgentContext, so each referenced item must already be registered there
 * before a group naming it can be built.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.StringUtil;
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

/**
 * Takes xml and builds an instance of ScheduledReportsGroup.
 *
 */
public class ScheduledReportsBuilder implements Builder
{
   public static String NAME = "id";
   public static String DESCRIPTION = "desc";
   public static String ENABLED = "enabled";
   public static String REPORT_SCHEDULES = "reportSchedules";
   public static String REPORT_SCHEDULE = "reportSchedule";
   public static String EMAIL_LISTS = "emailLists";
   public static String EMAIL_LIST = "emailList";
   public static String REPORTS = "reports";
   public static String REPORT = "report";
   public static String FORMAT = "format";
   public static String EXTENSION = "extension";
   public static String FROM_ADDR = "fromAddr";
   public static String SUBJECT = "subject";

   // used to form the xpath strings
   public static String SLASH = "/";
   /**
    * PREFIX is "//", so X_NAME becomes "//id" and X_REPORTS becomes "//reports/report", matching
    * the element at any depth; the list paths select each child element under its container.
    */
   public static String PREFIX = SLASH + SLASH;

   public static String X_NAME = PREFIX+NAME;
   public static String X_DESC = PREFIX+DESCRIPTION;
   public static String X_ENABLED = PREFIX+ENABLED;
   public static String X_FORMAT = PREFIX+FORMAT;
   public static String X_EXTENSION = PREFIX+EXTENSION;
   public static String X_FROM_ADDR = PREFIX+FROM_ADDR;
   public static String X_SUBJECT = PREFIX+SUBJECT;
   public static String X_REPORT_SCHEDULES = PREFIX+REPORT_SCHEDULES+SLASH+REPORT_SCHEDULE;
   public static String X_EMAIL_LISTS = PREFIX+EMAIL_LISTS+SLASH+EMAIL_LIST;
   public static String X_REPORTS = PREFIX+REPORTS+SLASH+REPORT;

   public static final String PDF = "PDF";
   public static final String HTM = "HTM";
   public static final String HTML = "HTML";
   public static final String XLS_SINGLE_SHEET = "XLS(SINGLE SHEET)";
   public static final String XLS_MULTIPLE_SHEETS = "XLS(MULTIPLE SHEETS)";
   public static final String CSV = "CSV";
   public static final String RTF = "RTF";
   public static final String XML = "XML";
   
   /**
    * Matched case-insensitively in validateFormat, so "pdf" or "xls(single sheet)" are accepted as
    * PDF and XLS(SINGLE SHEET).
    */
   public static String[] VALID_FORMATS = new String[]{PDF,HTM,HTML,XLS_SINGLE_SHEET,XLS_MULTIPLE_SHEETS,CSV,RTF,XML};
   
   
   public ScheduledReportsBuilder ()
   {
   }

   @Override
   public SCCObject build(String xml) throws SCCException {
      
      // Null, empty or whitespace-only input is rejected before parsing, with the input itself as
      // the message data.
      if (notThere(xml))
      {
         error("CRSC065E", xml);
      }

      Document groupDefDoc = null;
      CachedXPathHelper xpathHelper = null;

      try
      {
         groupDefDoc = XMLUtil.getDocument(xml);
      }
      catch (ComponentException ex)
      {
         // A parse failure is wrapped as SCCException so build exposes a single checked exception
         // type.
         throw new SCCException(ex);
      }

      xpathHelper = new CachedXPathHelper(groupDefDoc);

      String name = xpathHelper.getStringVal(X_NAME);
      String desc = xpathHelper.getStringVal(X_DESC);
      // desc and subject go through StringUtil.unescapeHtml before use; the other string fields
      // are kept as read.
      desc = StringUtil.unescapeHtml(desc);
      boolean enabled = xpathHelper.getBooleanValue(X_ENABLED);
      String format = xpathHelper.getStringVal(X_FORMAT);
      String extension = xpathHelper.getStringVal(X_EXTENSION);
      String fromAddr = xpathHelper.getStringVal(X_FROM_ADDR);
      String subject = xpathHelper.getStringVal(X_SUBJECT);
      subject = StringUtil.unescapeHtml(subject);
      List schedules = xpathHelper.getListStringValues(X_REPORT_SCHEDULES);
      List emailLists = xpathHelper.getListStringValues(X_EMAIL_LISTS);
      List reports = xpathHelper.getListStringValues(X_REPORTS);      
      // The order of these calls decides which message is reported when several fields are bad,
      // since the first failure throws.
      validateName(xml, name);
      validateFormat(xml, format);
      validateExtension(xml, extension);
      validateFromAddr(xml,fromAddr);
      validateSubject(xml, subject);
      validateSchedules (xml,schedules);
      validateEmailLists (xml, emailLists);
      validateReports (xml, reports);
      ScheduledReportsGroup scheduledReportsGroup = new ScheduleReportsGroupImpl(
    		  schedules,emailLists,reports,format,extension,fromAddr,subject,name,desc,enabled,xml);
      return scheduledReportsGroup;
   }

   
   private void validateName(String xml, String name) throws SCCException {
      if (notThere(name)) {
         error("CRSC066E", xml);
      }
   }
   
   /**
    * A blank format gives CRSC067E with the whole XML; a non-blank one outside VALID_FORMATS gives
    * CRSC077E with just the format value.
    */
   private void validateFormat(String xml, String format) throws SCCException {
      if (notThere(format)) {
         error("CRSC067E", xml);
      }
      boolean isThere = false;
      // The loop stops at the first match; because a blank format has already thrown,
      // equalsIgnoreCase never receives null here.
      for (int i=0;i<VALID_FORMATS.length && !isThere;i++) {
    	  isThere = VALID_FORMATS[i].equalsIgnoreCase(format);
      }
      
      if (!isThere) {
    	  error("CRSC077E", format);
      }
   }
   
   private void validateExtension(String xml, String extension) throws SCCException {
	      if (notThere(extension)) {
	         error("CRSC068E", xml);
	      }
	   }
   
   /**
    * Blank addresses report CRSC069E with the XML; an address the JavaMail InternetAddress
    * constructor rejects reports CRSC070E with the address itself.
    */
   private void validateFromAddr(String xml, String fromAddr) throws SCCException {
	      if (notThere(fromAddr)) {
	         error("CRSC069E", xml);
	      }
	      try {
	    	  new InternetAddress(fromAddr);
	      }
	      catch (AddressException e) {
	    	  error("CRSC070E", fromAddr);
	      }
	      
	   }
   
   private void validateSubject(String xml, String sub) throws SCCException {
	     
	   }
   
   private void validateSchedules (String xml, List list) throws SCCException {
	   	// Because error always throws, the iterator below is only reached with a non-null,
	   	// non-empty list.
	   	if (list == null || list.size() == 0 ) {
	    	error("CRSC071E",xml);
	    }
	   
	   Iterator itor = list.iterator(); 
	   while (itor.hasNext()) {
		   String id = (String) itor.next();
		   // An id is valid only if the scheduled report service currently returns a schedule for
		   // it; the first unknown id is reported by its own value.
		   ReportSchedule rs = SCCAgentContext.getScheduledReportService().getReportsSchedule(id);
		   if (rs == null) {
			   error("CRSC072E", id);
		   }
	   }
   }
   
   private void validateEmailLists (String xml, List list) throws SCCException {
	   // Shared emptiness check; it throws, so the loop below never sees a null list.
	   validateList(xml, list, "CRSC073E");
	   Iterator itor = list.iterator();
	   while (itor.hasNext()) {
		   String id = (String)itor.next();
		   EmailList eml = SCCAgentContext.getEmailListService().getEmailList(id);
		   if (eml == null) {
			   error("CRSC074E", id);
		   }
	   }
	   
   }
   
   private void validateList(String xml, List list, String messageId) throws SCCException {
	   if (list == null || list.size() == 0 ){
		   error(messageId, xml);
	   }
   }

   private void validateReports (String xml, List list) throws SCCException {
	   	if (list == null || list.size() == 0 ) {
	    	error("CRSC075E",xml);
	    }
	   
	   Iterator itor = list.iterator(); 
	   while (itor.hasNext()) {
		   String id = (String) itor.next();
		   // The report service returns the report criteria string, and null is taken to mean no
		   // report has this id.
		   String srg = SCCAgentContext.getReportService().getReport(id);
		   if (srg == null) {
			   error("CRSC076E", id);
		   }
	   }
   }

   private boolean notThere(String s)
   {
      // Treats null, "" and whitespace-only strings such as "   " alike as missing.
      return (s==null || s.trim().length()==0);
   }

   /**
    * Never returns normally; callers rely on this to stop at the first failed check.
    */
   private void error(String msgId, String data) throws SCCException {
	   EngineMessage em = new EngineMessage(msgId,data);
       throw new SCCException(em);
   }   
}
