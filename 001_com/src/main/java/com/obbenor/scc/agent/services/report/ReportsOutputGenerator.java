/*
 * Builds the output of one report, described by an XML criteria string, and sends it by e-mail. A
 * constructor parses the criteria into a CCReportBean and fills a shared ReportOutput with the
 * group, schedule and report ids. The generate methods then prepare and run an engine-tier
 * CCReport. High-watermark reports are instead handed to a scheduler, and a failure is written
 * into the output rather than thrown. Two delivery paths exist: sendEmailFromCognos hands
 * recipients to CognosEMailHelper, and a JavaMail path builds a MIME message, adds recipients from
 * the group's e-mail lists and deletes the temporary output file.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.cognos.CognosConnector;
import com.obbenor.scc.agent.services.cognos.CognosEMailHelper;
import com.obbenor.scc.agent.services.emailList.EmailList;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.reporting.reports.CCReportData;
import com.obbenor.scc.client.proxy.CCCognosReportObject;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.common.ReportsTierBehavior;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.management.NotificationBroadcasterSupport;

/**
 *  This class generates the output for a report and distributes it by email.
 *  A single instance of this class should be constructed for each report object that 
 *  needs to be generated. This class provides none thread safe state operations.
 */
public class ReportsOutputGenerator {

    private static Logger logger = Logger.Factory.getLogger(ScheduledReportsJob.class);

    /**
     * The one result record of this generator: every generate method returns it, and error state,
     * error text and the attachment flag are written into it.
     */
    ReportOutput output = new ReportOutput();
    String reportCriteria =null;
    ReportSchedule schedule = null;
    ScheduledReportsGroup group = null;
    /**
     * Set only from the parsed criteria, so it is non-null once a constructor returns; later
     * methods read its reporttype attribute and values from it.
     */
    CCReportBean bean=null;
    /**
     * Second argument of the fallback deletion in deleteTempOuputFile.
     */
    String fileNamePrefix= null;
    
    /**
     * Scheduled-report form: group and schedule must be non-null because their ids are read at
     * once, and criteria that do not parse to a CCReportBean throw a RuntimeException.
     */
    public ReportsOutputGenerator(String reportCriteria,ReportSchedule schedule,ScheduledReportsGroup group){
        this.reportCriteria = reportCriteria;
        this.schedule  = schedule;
        this.group = group;
        Object ro  = CCObject.getBeanFromXML(reportCriteria);                    
        if (ro instanceof CCReportBean){
            Map params = new HashMap(); 
            this.bean = (CCReportBean)ro;
            output.setGroupId(group.getId());
            output.setScheduleId(schedule.getId());
            output.setScheduleTime(schedule.getScheduleStartTime());
            output.setCriteria(bean.getCriteria());
            output.setReportName(bean.getId());
            output.setEmailSubject(group.getSubject());
            try {
                // Example: group "G1", schedule "S2" and report "R3" give the prefix "G1-S2-R3";
                // any Throwable while building it is logged and rethrown as a RuntimeException
                // carrying only its message.
                fileNamePrefix = group.getId() + "-" + schedule.getId() + "-" + bean.getId();
            } catch (Throwable t) {

                String msg = "Error in builing file name for report output. Error message: "
                    + t.getMessage();
                logger.error(msg);
                logger.error(t);
                throw new RuntimeException(msg);
            }
        }else{
            throw new RuntimeException("Report Criteria is not of type CCReportBean ");
        }
    }
    /**
     * Ad hoc form: schedule and group stay null, so paths that read the group, such as recipient
     * lookup and the e-mail error events, need the other constructor.
     */
    public ReportsOutputGenerator(String reportCriteria){
        this.reportCriteria = reportCriteria;
        Object ro  = CCObject.getBeanFromXML(reportCriteria);                    
        if (ro instanceof CCReportBean){
            Map params = new HashMap(); 
            this.bean = (CCReportBean)ro;

            output.setReportName(reportCriteria);
            output.setCriteria(bean.getCriteria());
            output.setReportName(bean.getId());
            
            try {
                // With no group or schedule, the prefix is just the report id.
                fileNamePrefix = bean.getId();
            } catch (Throwable t) {

                String msg = "Error in builing file name for report output. Error message: "
                    + t.getMessage();
                logger.error(msg);
                logger.error(t);
                throw new RuntimeException(msg);
            }
        }else{
            throw new RuntimeException("Report Criteria is not of type CCReportBean ");
        }
    }
    public void generateOutputAndSendEmail(){
        // A report whose reporttype attribute is null makes this equals call throw a
        // NullPointerException.
        if (bean.getAttribute("reporttype").equals("highwatermark")) {
        	// The generator itself is queued with the agent-wide scheduler and no output is
        	// produced now.
        	SCCAgentContext.getScheduledReportService().getScheduler().addHWM(this);		
        } 
        else {
            boolean sendEmail = true;
            // A null map makes generateCognosOutput fall back to the values stored in the bean.
            generateCognosOutput(null, sendEmail);
        }
    }


    /**
     * Skips the high-watermark check, so the report runs at once with the caller's values instead
     * of the bean's.
     */
    public void generateOutputAndSendEmail(Map values) {
        boolean sendEmail = true;
        generateCognosOutput(values, sendEmail);
    }


    /**
     * Looks up the report data class registered for the bean's reporttype, using a new engine-tier
     * behavior; no report is run.
     */
    public CCReportData getCCReportData() throws CCException {
    	
        ReportsTierBehavior behavior = new ReportsEngineTierBehavior();
        CCReport rpt = new CCReport();
        rpt.setReportsTierBehavior(behavior);
        rpt.setEngineTier(true);
        
        String reportType = (String)bean.getAttribute("reporttype");

		
		CCReportData reportDataGen = CCReportData.lookupReportDataClass(reportType, behavior);

        return reportDataGen;
    	
    }
    
 
    /**
     * Runs with the bean's own values and with e-mail turned off.
     */
    public ReportOutput generateCognosOutput(){
      return generateCognosOutput(null,false); 
    }
    
    public ReportOutput generateCognosOutput(Map values,boolean sendEmail){
    	 
    	 ReportsTierBehavior behavior = new ReportsEngineTierBehavior();
        
         try{
        	 
        	 CCReport rpt = new CCReport();
             rpt.setReportsTierBehavior(behavior);
             rpt.setEngineTier(true);
        	 
        	 if(values!=null)
        		 rpt.prepareCognosReport(values);
        	 else
        		 rpt.prepareCognosReport(bean.getValues());
        	 // This generator and the e-mail flag go with the run.
        	 rpt.runCognosReport(this,sendEmail);
        	 
         }catch(Exception e){
             // Any Exception ends up in the output, not in the caller, so callers must check
             // isError on the returned object.
             handleOutputGenerationException(e);
         }
         
        return output;
    }
    
    /**
     * A scheduler owned by this generator, separate from the agent-wide one used by
     * generateOutputAndSendEmail.
     */
    WebHWMReportScheduler webHWMScheduler = new WebHWMReportScheduler();

    public ReportOutput generateOutputForWeb(Map params) {

        // High watermark reports are queued until the parameters carry a "done" key
        if (bean.getAttribute("reporttype").equals("highwatermark")
                && (params==null || !params.containsKey("done"))) {

            // A null return tells the caller the report was queued and not run.
            webHWMScheduler.addHWM(this);

            return null;

        }
        else {
        
			 File file = null;
			 String path = null;
			
			 ReportsTierBehavior behavior = new ReportsEngineTierBehavior();
        
	        try {
	        	
	        	CCReport rpt = new CCReport();
                rpt.setReportsTierBehavior(behavior);
                rpt.setEngineTier(true);
	        	
		        if (params != null)
			 	  rpt.prepareCognosReport(params);
		        else
			      rpt.prepareCognosReport(bean.getValues());
		        
		    	// Unlike generateCognosOutput, no generator or e-mail flag is passed, so within
		    	// this method the output changes only if the run fails.
		    	rpt.runCognosReport();
		    	
		    	
	        } catch (Exception e) {

	            handleOutputGenerationException(e);

	        }
        
        }
        
        return output;

    }
    

    /**
     * Builds the error text as the exception message, a line separator, the full stack trace and
     * two more separators. The same text is logged and stored, and the attachment flag is cleared.
     */
    private void handleOutputGenerationException(Exception e) {
        output.setHasAttachment(false);
        output.setError(true);
    	String errorMsg = "Unable to generate report output. Exception Msg :" + e.getMessage() + Constants.LINE_SEP;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter (sw);     
        e.printStackTrace(pw);       
        errorMsg = errorMsg + sw.getBuffer().toString() + Constants.LINE_SEP + Constants.LINE_SEP;
        logger.error(errorMsg);
        logger.error(e);
        output.setErrorMsg(errorMsg);
        // The buffer has already been read, so a failure while closing changes nothing.
        try{pw.close();}catch(Throwable t){/*ignoring this*/}
    }
 
    
    /**
     * Sets up an SMTP session from the e-mail service, builds the message, adds recipients and
     * passes them on. Any exception deletes the temporary file, then logs and broadcasts event
     * CRPT038E.
     */
    private void sendEmail() {

        Session session =null;
        Message msg = null;
        
        try {

            // A local copy backed by the system properties, so these host and port settings stay
            // local to this report.
            Properties props = new Properties(System.getProperties());
            props.setProperty("mail.smtp.host", SCCAgentContext.getEmailService().getSMTPHostName());
            // A missing port falls back to "25"; otherwise the value is turned into a string by
            // concatenation.
            if (null == SCCAgentContext.getEmailService().getSMTPHostPort()) {
                props.setProperty("mail.smtp.port", "25");

            } else {
                props.setProperty("mail.smtp.port", SCCAgentContext.getEmailService().getSMTPHostPort() + "");

            }
            session = Session.getInstance(props);
            msg = createMessageAndMimeParts(session);
            boolean hasValidToAddress =  buildToAddressesList(msg);
            sendEMail(session, msg, hasValidToAddress);

        } catch (Exception e) {
        	deleteTempOuputFile(output);
             EngineMessage emsg = new EngineMessage("CRPT038E", e.getMessage(), group.getId(),
                     output.getScheduleId(), output.getScheduleTime(), output.getReportName());
             logger.error(emsg);
             logger.error(e);
             ServiceUtil.broadcastEvent(SCCAgentContext.getScheduledReportService(), 12, emsg.getMessage(),
                 "CRPT038E", ObjectTypes.SCHEDULED_REPORT, "Send E-Mail", group.getId(),
                 (NotificationBroadcasterSupport) SCCAgentContext.getScheduledReportService());

        }
    }


    private boolean buildToAddressesList(Message msg) throws MessagingException {
        Set toAddrs = new HashSet();
        boolean hasValidToAddress = false;
        List toAddressList = gettoAddressesList();
            for (int i = 0; i < toAddressList.size(); i++) {
                // The try covers one address. A bad address is reported and skipped, and the
                // other addresses of that entry and of later entries are still added.
                String[] addresses = ((String) toAddressList.get(i)).split(",");
                for (int j = 0; j < addresses.length; j++) {
                  try {
                      Address addr = new InternetAddress((addresses[j]).trim());
                      // The set rejects an address seen earlier in any list, so each recipient is
                      // added to the message once.
                      if (toAddrs.add(addr)) {
                         msg.addRecipient(Message.RecipientType.TO, addr);
                         hasValidToAddress = true;
                       }
                  } catch (AddressException ae) {

                    // The event names the whole list string that held the bad address, not just
                    // the single address.
                    EngineMessage emsg = new EngineMessage("CRPT036E", ae.getMessage(), group.getId(),
                    		output.getScheduleId(), output.getScheduleTime(), output.getReportName(), (String) toAddressList.get(i));
                    logger.error(emsg);
                    logger.error(ae);

                    ServiceUtil.broadcastEvent(SCCAgentContext.getScheduledReportService(), 12, emsg.getMessage(),
                        "CRPT036E", ObjectTypes.SCHEDULED_REPORT, "Send E-Mail", group.getId(),
                        (NotificationBroadcasterSupport) SCCAgentContext.getScheduledReportService());

                  }
                }
            }
        return hasValidToAddress;
    }


    /**
     * Gives one comma-separated string per e-mail list id of the group, in the group's order; a
     * null or empty id list gives an empty result.
     */
    private List gettoAddressesList() {
        List toAddressList = new ArrayList();
        List emailLists = group.getEmailLists();
        if (emailLists != null && emailLists.size() > 0) {
            Iterator itor = emailLists.iterator();
            while (itor.hasNext()) {
                String emailListId = (String) itor.next();
                EmailList eml = SCCAgentContext.getEmailListService().getEmailList(emailListId);
                String list = eml.getEmailAddresses();
                toAddressList.add(list);
            }
        }
        return toAddressList;
    }


    /**
     * Without a valid recipient, event CRPT037E is logged and broadcast. Otherwise this method
     * logs at debug level and removes the temporary output file.
     */
    private void sendEMail(Session session, Message msg, boolean hasValidToAddress) {
        if (!hasValidToAddress) {
            EngineMessage emsg = new EngineMessage("CRPT037E", group.getId(), output.getScheduleId(), output.getScheduleTime(), output.getReportName());
            logger.error(emsg);
            ServiceUtil.broadcastEvent(SCCAgentContext.getScheduledReportService(), 12, emsg.getMessage(),
                "CRPT037E", ObjectTypes.SCHEDULED_REPORT, "Send E-Mail", group.getId(), (NotificationBroadcasterSupport) SCCAgentContext.getScheduledReportService());
        } else {
            if (logger.isDebug()) {
                logger.debug("EmailService.sendEmail() invoked for Scheduled Report " + output.getEmailSubject());
            }            
            deleteTempOuputFile(output);
        }
    }

    /**
     * Exceptions from the helper propagate, which also skips the cleanup of temporary Cognos
     * reports below.
     */
    public void sendEmailFromCognos(CognosConnector conn) throws Exception{
    	 
    	String[] toAddresses = null;
    	
    	List toAddressesList = gettoAddressesList();
    	
    	// Each e-mail list's addresses are split at the commas, each one once, as buildToAddressesList does.
    	Set<String> addresses = new LinkedHashSet<String>();
    	for (Object list : toAddressesList) {
    		for (String address : ((String) list).split(",")) {
    			// Unlike the JavaMail path, addresses are not parsed here. Example: "a@x, b@x" and
    			// " b@x" give [a@x, b@x], with the first-seen order kept.
    			addresses.add(address.trim());
    		}
    	}
    	toAddresses = addresses.toArray(new String[0]);

        // The sender comes from the e-mail service, whereas createMessageAndMimeParts uses the
        // group's own from address.
        String from = SCCAgentContext.getEmailService().getSMTPFromAddr();
        
        String reportType = (String)bean.getAttribute("reporttype");

        CognosEMailHelper.getInstance().sendEMailFromCognos(
        		toAddresses,
        		from,
        		output.getEmailSubject(),
        		output.getEmailBody(),
        		group.getFormat(),
        		output.getReportName(),
        		reportType,
        		conn);
        
        // Runs only after the helper returned without an exception.
        CCCognosReportObject.deletetempreportsCreatedOnCognos(new ReportsEngineTierBehavior());
    
    	
    }
    
    
    /**
     * On success the message is multipart, with the body text first and the file at the output's
     * path name attached under its file name. On error it is plain text: the error message
     * followed by the body, with no attachment.
     */
    private Message createMessageAndMimeParts(Session session) throws MessagingException,UnsupportedEncodingException {
        Message msg = new MimeMessage(session);
        if (!output.isError()) {
            MimeBodyPart mbp1 = new MimeBodyPart();

            mbp1.setText(output.getEmailBody());

            MimeBodyPart mbp2 = new MimeBodyPart();
            FileDataSource fds = new FileDataSource(output.getPathName());
            mbp2.setDataHandler(new DataHandler(fds));
            mbp2.setFileName(fds.getName());
            // Setting this flag is what later lets deleteTempOuputFile remove the attached file.
            output.setHasAttachment(true);


            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);
            mp.addBodyPart(mbp2);

            msg.setContent(mp);
        } else {
            output.setHasAttachment(false);
            StringBuffer buf = new StringBuffer();
            buf.append(output.getErrorMsg());
            buf.append(output.getEmailBody());
            msg.setText(buf.toString());
        }

        // The header text goes through MimeUtility.encodeText, so any non-ASCII text in it is
        // encoded for a mail header.
        msg.setHeader("X-SCI-Product-Id", MimeUtility.encodeText(
                "Acme Control Center Version 1.00.00, Copyright (c) Acme Systems, Inc.  2003, GA Date Mar 04 2003"));
        msg.setSentDate(new Date());
        msg.setSubject(output.getEmailSubject());
        // An unparsable group from address throws an AddressException, which is a
        // MessagingException and so reaches the caller's catch.
        msg.setFrom(new InternetAddress(group.getFromAddr()));
        return msg;
    }

    /**
     * Deletes the temporary output file of the given report output, if it has an attachment.
     * @param output
     */
    private void deleteTempOuputFile(ReportOutput output) {
        // Error outputs have their attachment flag cleared, so nothing is deleted for them.
        if (output.hasAttachement() && output.getPathName()!=null) {
            File attachmentFile = new File(output.getPathName());
            try {
                boolean deleted = attachmentFile.delete();
                if (!deleted) {
                	
					 try {

						 // When File.delete returns false, FileUtil.deleteFileWithPrefix is tried
						 // with "tmp" and this generator's prefix; its failures are only logged as
						 // warnings.
						 FileUtil.deleteFileWithPrefix("tmp", fileNamePrefix);

                     } catch (Throwable e) {

                         String mesg = "Error while trying to delete temporary output file : " + output.getPathName() + " Exception message : "
                             + e.getMessage();
                         logger.warn(mesg);
                         logger.warn(e);

                     }
                	
                }
            } catch (Throwable e) {
                String mesg = "Error while trying to delete temporary output file : " + output.getPathName() + " Exception message : " + e.getMessage();
                logger.warn(mesg);
                logger.warn(e);

            }
        }
    
    }

	public CCReportBean getBean() {
		return bean;
	}
	
	/**
	 * Null for generators built from the criteria string alone.
	 */
	public ReportSchedule getSchedule() {
		return schedule;
	}
	

}
