/*
 * Turns one XML report-criteria string into a rendered report file and, for scheduled groups,
 * e-mails it to the group's address lists. A constructor parses the XML into a CCReportBean, fills
 * the shared ReportOutput with identifiers and builds the file-name prefix. A generate method then
 * runs a CCReport, saves the file and records its path or an error in that same output, and
 * sendEmail reads the output to build and send the message before deleting the file.
 * High-water-mark reports are handed to a scheduler that keeps this generator instead of running
 * at once. generateOutput and sendEmail read group, which only the three-argument constructor
 * sets.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.emailList.EmailList;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.reporting.reports.CCReportData;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.common.ReportsTierBehavior;
import com.obbenor.scc.common.SCCException;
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

public class ReportsOutputGenerator {
    private static Logger logger = Logger.Factory.getLogger(ScheduledReportsJob.class);

    /**
     * Single result object that the constructor, the generate methods, the exception handler and
     * the mail code all mutate; the generate methods return this same instance, so generation must
     * finish before sendEmail reads its error flag and path.
     */
    ReportOutput output = new ReportOutput();

    String reportCriteria = null;

    ReportSchedule schedule = null;

    ScheduledReportsGroup group = null;

    CCReportBean bean = null;

    /**
     * Names the temporary output file and is the key for prefix-based cleanup; for example group
     * "7", schedule "3" and bean id "cpu" give "7-3-cpu", so the scheduled output lands at
     * "tmp/7-3-cpu.pdf".
     */
    String fileNamePrefix = null;

    /**
     * Constructor for scheduled runs; it needs non-null schedule and group because their ids are
     * read immediately.
     */
    public ReportsOutputGenerator(String reportCriteria, ReportSchedule schedule, ScheduledReportsGroup group) {
        this.reportCriteria = reportCriteria;
        this.schedule = schedule;
        this.group = group;
        // instanceof is false for null as well as for any other bean type, so unparsable criteria
        // also end in the RuntimeException below.
        Object ro = CCObject.getBeanFromXML(reportCriteria);

        if (ro instanceof CCReportBean) {
            HashMap values = new HashMap();
            bean = (CCReportBean) ro;

            output.setGroupId(group.getId());
            output.setScheduleId(schedule.getId());
            output.setScheduleTime(schedule.getScheduleStartTime());
            output.setReportName(reportCriteria);
            output.setCriteria(bean.getCriteria());
            // This replaces the criteria string set two lines above, so the stored report name
            // ends up as the bean id.
            output.setReportName(bean.getId());
            output.setEmailSubject(group.getSubject());
            try {
                // Any Throwable from building the prefix is logged and rethrown as a
                // RuntimeException carrying only the message, so construction never yields a
                // generator without a prefix.
                fileNamePrefix = group.getId() + "-" + schedule.getId() + "-" + bean.getId();
            } catch (Throwable t) {
                String msg = "Error in builing file name for report output. Error message: " + t.getMessage();
                logger.error(msg);
                logger.error(t);
                throw new RuntimeException(msg);
            }
        }
        else {
            throw new RuntimeException("Report Criteria is not of type CCReportBean ");
        }
    }

    /**
     * Constructor with no group or schedule; the prefix is just the bean id, which is enough for
     * generateOutputForWeb, since that method never reads group.
     */
    public ReportsOutputGenerator(String reportCriteria) {
        this.reportCriteria = reportCriteria;
        Object ro = CCObject.getBeanFromXML(reportCriteria);
        if (ro instanceof CCReportBean) {
            HashMap values = new HashMap();
            bean = (CCReportBean) ro;

            output.setReportName(reportCriteria);
            output.setCriteria(bean.getCriteria());
            output.setReportName(bean.getId());
            try {
                fileNamePrefix = bean.getId();
            } catch (Throwable t) {
                String msg = "Error in builing file name for report output. Error message: " + t.getMessage();
                logger.error(msg);
                logger.error(t);
                throw new RuntimeException(msg);
            }
        }
        else {
            throw new RuntimeException("Report Criteria is not of type CCReportBean ");
        }
    }

    /**
     * High-water-mark reports are queued on the agent's scheduler, which holds this generator for
     * later; every other type is rendered and mailed now, in that order, because sendEmail needs
     * the path or error recorded by generateOutput.
     */
    public void generateOutputAndSendEmail() {

        if (bean.getAttribute("reporttype").equals("highwatermark")) {
            SCCAgentContext.getScheduledReportService().getScheduler().addHWM(this);
        }
        else {

            generateOutput();
            sendEmail();
        }

    }

    /**
     * Uses the caller's parameter map and skips the high-water-mark check, so the report is always
     * rendered and mailed immediately.
     */
    public void generateOutputAndSendEmail(Map values) {
        generateOutput(values);
        sendEmail();
    }

    /**
     * Resolves the report-data class for the bean's "reporttype" attribute through an engine-tier
     * behavior.
     */
    public CCReportData getCCReportData() throws CCException {
        ReportsTierBehavior behavior = new ReportsEngineTierBehavior();
        CCReport rpt = new CCReport();
        rpt.setReportsTierBehavior(behavior);
        rpt.setEngineTier(true);
        String reportType = (String) bean.getAttribute("reporttype");
        CCReportData reportDataGen = CCReportData.lookupReportDataClass(reportType, behavior);

        return reportDataGen;
    }

    public ReportOutput generateOutput() {
        return generateOutput(null);
    }

    /**
     * Renders the report with engine-tier behavior, writes it under the relative "tmp" directory
     * and records the final path; a null map means the values stored in the bean are used.
     */
    public ReportOutput generateOutput(Map values) {
        File file = null;
        String path = null;
        ReportsTierBehavior behavior = new ReportsEngineTierBehavior();

        try {
            CCReport rpt = new CCReport();
            rpt.setReportsTierBehavior(behavior);
            rpt.setEngineTier(true);

            if (values != null) {
                rpt.prepareReport(values);
            }
            else {
                rpt.prepareReport(bean.getValues());
            }
            rpt.runReport();

            // The path is relative to the process working directory, and mkdir creates only this
            // one level.
            File tmpDir = new File("tmp");
            if (!tmpDir.exists()) {
                tmpDir.mkdir();
            }

            // Defaults to pdf; the two spreadsheet variants both collapse to the "xls" extension,
            // e.g. "XLS(Single Sheet)" becomes "xls(single sheet)" and then "xls", giving
            // "tmp/7-3-cpu.xls".
            String format = "pdf";
            if (group.getFormat() != null) {
                format = group.getFormat().toLowerCase();
            }
            String tmpFormat = format.replace("xls(multiple sheets)", "xls");
            tmpFormat = tmpFormat.replace("xls(single sheet)", "xls");
            String fileName = "tmp/" + fileNamePrefix + "." + tmpFormat;

            file = new File(fileName);
            // Removes a stale file from an earlier run so the existence check after saving
            // reflects this run; a failed delete is only logged.
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                logger.warn("Got exception while trying to deleting the existing output file." + e.getMessage());
            }
            // Delete any file in the tmp dir whose name starts with the prefix
            FileUtil.deleteFileWithPrefix("tmp", fileNamePrefix);

            // saveAs receives the format exactly as the group stores it, not the lowercased
            // extension used for the file name.
            rpt.saveAs(group.getFormat(), file);
            // If the renderer wrote nothing at the expected name, an SCCException listing the tmp
            // contents is raised and then recorded by the handler below.
            if (!file.exists()) {
                String msg = Constants.LINE_SEP + "Report output file could not be found. Expected file name:" +
                                                file.getCanonicalPath()
                        + Constants.LINE_SEP + ", Files found in the tmp folder are :" + FileUtil.getFileNamesInDir("tmp");
                throw new SCCException(msg);
            }

            path = file.getCanonicalPath();
            // When the group's extension differs, ignoring case, from the format-based one, it is
            // appended and the file renamed, e.g. "7-3-cpu.pdf" with extension "html" becomes
            // "7-3-cpu.pdf.html".
            if (!tmpFormat.equalsIgnoreCase(group.getExtension())) {
                path = path + "." + group.getExtension();
                File newFile = new File(path);
                file.renameTo(newFile);
                path = newFile.getCanonicalPath();

            }
            output.setPathName(path);
            // Marks a real file on disk, which is what allows deleteTempOuputFile to remove it
            // after mailing.
            output.setHasAttachment(true);
        }
        catch (Exception e) {
            handleOutputGenerationException(e);
        }

        return output;
    }

    /**
     * Per-instance scheduler used only by the web path, separate from the agent's scheduled-report
     * scheduler.
     */
    WebHWMReportScheduler webHWMScheduler = new WebHWMReportScheduler();

    public ReportOutput generateOutputForWeb(Map values) {


        // A high-water-mark request is handed off and answered with null unless the map contains
        // the key "done", in which case the report is rendered directly below.
        if (bean.getAttribute("reporttype").equals("highwatermark") && ((values == null) || !values.containsKey("done"))) // HWM report
                                                                                                                           // scheduling case
        {
            webHWMScheduler.addHWM(this);
            return null;
        }

        File file = null;
        String path = null;
        ReportsTierBehavior behavior = new ReportsEngineTierBehavior();

        try
        {
            CCReport rpt = new CCReport();
            rpt.setReportsTierBehavior(behavior);
            rpt.setEngineTier(true);
            
            if (values != null) {
                rpt.prepareReport(values);
            }
            else {
                rpt.prepareReport(bean.getValues());
            }
            rpt.runReport();

            // Web output goes to a directory relative to the working directory, not to the "tmp"
            // folder used by scheduled runs.
            File tmpDir = new File("../jetty/work/tmp/");
            if (!tmpDir.exists())
                tmpDir.mkdir();

            // Web output is always pdf, so the two replace calls below leave the extension
            // unchanged.
            String format = "pdf" ;

            String tmpFormat = format.replace("xls(multiple sheets)", "xls");
            tmpFormat = tmpFormat.replace("xls(single sheet)", "xls");
            // Replace blanks in report output names
            fileNamePrefix =fileNamePrefix.replaceAll(" ", "+");
            String fileName = "../jetty/work/tmp/" + fileNamePrefix + "." + tmpFormat ;
            file = new File(fileName);

            try {
                if (file.exists())
                    file.delete();
            } catch (Exception e) {
                logger.warn("Got exception while tryign to deleting the exisitng output file." + e.getMessage());
            }

            // Delete any file in the tmp dir whose name starts with the prefix
            FileUtil.deleteFileWithPrefix("tmp", fileNamePrefix);
            rpt.saveAs("pdf", file);
            if (!file.exists()) {
                String msg = Constants.LINE_SEP + "Report output file could not be found. Expected file name:" +
                                                file.getCanonicalPath()
                        + Constants.LINE_SEP + ", Files found in the tmp folder are :" + FileUtil.getFileNamesInDir("tmp");
                throw new SCCException(msg);
            }

            // pathName keeps the relative file name as written, while webPathName below holds the
            // "/reports/" path that the file is then renamed to.
            output.setPathName(fileName.toString());
            path = "/reports/" + fileNamePrefix + "." + tmpFormat;

            File newFile = new File(path);
            file.renameTo(newFile);


            output.setWebPathName(path);
        }
        catch (Exception e) {
            handleOutputGenerationException(e);
        }

        return output;
    }


    /**
     * Marks the output as failed with no attachment, so later cleanup deletes nothing, and stores
     * the message plus full stack trace for the error e-mail body.
     */
    private void handleOutputGenerationException(Exception e) {
        output.setHasAttachment(false);
        output.setError(true);
        String errorMsg = "Unable to generate report output. Exception Msg :" + e.getMessage() + Constants.LINE_SEP;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        errorMsg += sw.getBuffer().toString() + Constants.LINE_SEP + Constants.LINE_SEP;
        logger.error(errorMsg);
        logger.error(e);
        output.setErrorMsg(errorMsg);
        try {
            pw.close();
        } catch (Throwable t) {};
    }

    @SuppressWarnings("unchecked")
    private void sendEmail() {
        Session session = null;
        Message msg = null;
        try {

            Properties props = System.getProperties();
            props.setProperty("mail.smtp.host", SCCAgentContext.getEmailService().getSMTPHostName());

            if (null == SCCAgentContext.getEmailService().getSMTPHostPort()) {
                props.setProperty("mail.smtp.port", "25");
            }
            else {
                props.setProperty("mail.smtp.port", SCCAgentContext.getEmailService().getSMTPHostPort() + "");
            }

            session = Session.getDefaultInstance(props);
            msg = createMessageAndMimeParts(session);
            boolean hasValidToAddress = buildToAddressesList(msg);
            sendEMail(session, msg, hasValidToAddress);

        } catch (Exception e) {
            // Any failure while building or sending removes the temporary file and raises a
            // CRPT038E event that carries the group, schedule, time and report name.
            deleteTempOuputFile(output);
            // Broadcast an error event
            EngineMessage emsg = new EngineMessage("CRPT038E", e.getMessage(), group.getId(), output.getScheduleId(),
                    output.getScheduleTime(), output.getReportName());
            logger.error(emsg);
            logger.error(e);

            ServiceUtil.broadcastEvent(SCCAgentContext.getScheduledReportService(),
                    12, emsg.getMessage(), "CRPT038E", ObjectTypes.SCHEDULED_REPORT,
                    "Send E-Mail", group.getId(),
                    (NotificationBroadcasterSupport) SCCAgentContext.getScheduledReportService());

        }

    }

    @SuppressWarnings("unchecked")
    private boolean buildToAddressesList(Message msg) throws MessagingException {
        Set<Address> toAddrs = new HashSet<Address>();
        boolean hasValidToAddress = false;
        List toAddressList = new ArrayList();

        List emailLists = group.getEmailLists();
        if ((emailLists != null) && (emailLists.size() > 0))
        {
            Iterator itor = emailLists.iterator();
            while (itor.hasNext())
            {
                String emailListId = (String) itor.next();
                EmailList eml = SCCAgentContext.getEmailListService().getEmailList(emailListId);
                String list = eml.getEmailAddresses();
                toAddressList.add(list);
            }
        }

        for (int i = 0; i < toAddressList.size(); i++)
        {
            String addresses[] = ((String) toAddressList.get(i)).split(",");
            for (int j = 0; j < addresses.length; j++)
            {
              try {
                    Address addr = new InternetAddress(addresses[j].trim());
                    if (toAddrs.add(addr)) {
                        msg.addRecipient(Message.RecipientType.TO, addr);
                        hasValidToAddress = true;
                    }
              } catch (AddressException ae) {

                EngineMessage emsg = new EngineMessage("CRPT036E", ae.getMessage(), group.getId(),
                        output.getScheduleId(), output.getScheduleTime(), output.getReportName(),
                        (String) toAddressList.get(i));
                logger.error(emsg);
                logger.error(ae);

                ServiceUtil.broadcastEvent(SCCAgentContext.getScheduledReportService(),
                        12, emsg.getMessage(), "CRPT036E",
                        ObjectTypes.SCHEDULED_REPORT, "Send E-Mail", group.getId(),
                        (NotificationBroadcasterSupport) SCCAgentContext.getScheduledReportService());

              }
            }

        }
        return hasValidToAddress;
    }

    /**
     * Without recipients it raises a CRPT037E event and sends nothing; otherwise it sends under
     * the output's subject and then deletes the temporary file.
     */
    private void sendEMail(Session session, Message msg, boolean hasValidToAddress) {

        if (!hasValidToAddress) {

            EngineMessage emsg = new EngineMessage("CRPT037E", group.getId(), output.getScheduleId(), output
                    .getScheduleTime(), output.getReportName());
            logger.error(emsg);

            ServiceUtil.broadcastEvent(SCCAgentContext.getScheduledReportService(),
                    12, emsg.getMessage(), "CRPT037E", ObjectTypes.SCHEDULED_REPORT,
                    "Send E-Mail", group.getId(),
                    (NotificationBroadcasterSupport) SCCAgentContext.getScheduledReportService());

        }
        else {
            if (logger.isDebug()) logger.debug("EmailService.sendEmail() invoked for Scheduled Report "
                    + output.getEmailSubject());
            SCCAgentContext.getEmailService().sendMail(session, msg, output.getEmailSubject());
            deleteTempOuputFile(output);

        }
    }

    /**
     * A successful run yields a two-part body, the text followed by the report file attached under
     * its own file name; a failed run yields plain text with the error message followed by the
     * normal body. An invalid from address throws AddressException, which sendEmail catches.
     */
    private Message createMessageAndMimeParts(Session session) throws MessagingException, UnsupportedEncodingException {
        Message msg = new MimeMessage(session);

        if (!output.isError()) {
            MimeBodyPart mbp1 = new MimeBodyPart();
            mbp1.setText(output.getEmailBody());

            MimeBodyPart mbp2 = new MimeBodyPart();

            FileDataSource fds = new FileDataSource(output.getPathName());
            mbp2.setDataHandler(new DataHandler(fds));
            mbp2.setFileName(fds.getName());
            output.setHasAttachment(true);

            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);
            mp.addBodyPart(mbp2);

            msg.setContent(mp);
        }
        else {
            output.setHasAttachment(false);
            StringBuffer buf = new StringBuffer();
            buf.append(output.getErrorMsg());
            buf.append(output.getEmailBody());
            msg.setText(buf.toString());
        }

        // encodeText leaves a plain ASCII value unchanged and encodes any non-ASCII characters for
        // use in a header.
        msg
                .setHeader(
                        "X-SCI-Product-Id",
                        MimeUtility
                                .encodeText("Example Report Center Version 1.00.00, Copyright (c) Example Vendor, Inc.  2003, GA Date Mar 04 2003"));
        msg.setSentDate(new Date());
        msg.setSubject(output.getEmailSubject());
        msg.setFrom(new InternetAddress(group.getFromAddr()));
        return msg;
    }

    /**
     * Deletes only when a file was marked as produced and a path is known; if the direct delete
     * returns false, every file in "tmp" starting with the prefix is removed instead, and any
     * error is only logged as a warning.
     */
    private void deleteTempOuputFile(ReportOutput output) {
        if ((output.hasAttachement()) && (output.getPathName() != null))
        {
            File attachmentFile = new File(output.getPathName());
            try {
                boolean deleted = attachmentFile.delete();

                if (!deleted) {
                    FileUtil.deleteFileWithPrefix("tmp", fileNamePrefix);
                }
            }
            catch (Throwable e) {
                String mesg = "Error while trying to delete temporary output file : " + output.getPathName()
                        + " Exception message : " + e.getMessage();
                logger.warn(mesg);
                logger.warn(e);
            }
        }
    }

    public CCReportBean getBean() {
        return bean;
    }

    public ReportSchedule getSchedule() {
        return schedule;
    }

}
