package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.client.gui.reporting.reports.CCReportData;
import com.obbenor.scc.client.gui.reporting.reports.HighWatermarkReportData;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * Since we can only have one of our type (a High Water Mark report) running per Central Controller
 * and at any given time a Schedule can contain more then one HighWaterMark type reports, we need
 * to have a scheduler in place to do the following:
 * - add HWM reports to the schedule
 * - start the next item in the schedule when the current one completes
 * - dispatch results to the web when data is returned from the ReportService
  *
 */
public class WebHWMReportScheduler implements NotificationListener {

    private static Logger logger = Logger.Factory.getLogger(WebHWMReportScheduler.class);

    /**
     * Guards both queues, which addHWM and notification callbacks touch from different threads.
     */
    private Object lock = new Object();
    private LinkedList scheduledHWMReports = new LinkedList();
    private LinkedList unScheduledHWMReports = new LinkedList();

    public void addHWM(ReportsOutputGenerator rog) {
        synchronized(lock) {
            if(scheduledHWMReports.size() == 0 && unScheduledHWMReports.size() == 0)
            {
                // first register for notification
                SCCAgentContext.getRuleService().addNotificationListener(this, null, null);
            }

            // Only one high water mark report may run at a time, so a second one waits in the
            // unscheduled queue.
            if(SCCAgentContext.getReportService().isHighWaterMarkReportInProgress() == false)
            {
                scheduledHWMReports.add(rog);
                startHWMReport(rog);
                if(unScheduledHWMReports.size() == 0 && scheduledHWMReports.size() == 0) {
                    SCCAgentContext.getRuleService().removeNotificationListener(this);
                }
            }
            else
            {
                unScheduledHWMReports.add(rog);
            }

        }
    }

    /**
     * Run the scheduled report
     *
     */
    private void startHWMReport(ReportsOutputGenerator rog) {
        try {
            CCReportData rd = rog.getCCReportData();
            if(rd instanceof HighWatermarkReportData)
            {
                HighWatermarkReportData hwrd = (HighWatermarkReportData)rd;
                hwrd.startReportInBackground(rog.getBean().getValues());
            }
        }catch(CCException e) {
            logError(rog, e);
            scheduledHWMReports.remove(rog);
        } catch (RuntimeException re) {
            scheduledHWMReports.remove(rog);
            //check for HWM in progress out of sync error, 
            // and if so add to unscheduled
            if(re.getCause() instanceof ReportServiceException) {
                ReportServiceException rse = (ReportServiceException)re.getCause();
                // CRPT013E means the report service already had a report running. The report is
                // queued so a later completion can start it.
                if(rse.getMsg().getKey().equals("CRPT013E"))
                {
                    unScheduledHWMReports.add(rog);
                }
                else {
                    logError(rog, re);
                }
            } else {
                logError(rog, re);
            }
        }
    }

    private void logError(ReportsOutputGenerator rog, Exception e) {
        logger.error("Error while trying to submit HightWaterMark report to Report Sevice."
                    + " Schedule : " + rog.getSchedule().getId() + ", Report Name :" + rog.getBean().getId() + ", Msg :" + e.getMessage());
        logger.error(e);
    }

    /**
     * This is for handling the async hwm report result event
     * and then publishing the result to the web
     */
    public void handleNotification(Notification notif, Object arg1) {
        if(notif instanceof SCCNotification == false) {            
            return;
        }
        SCCNotification  sccNotif = (SCCNotification)notif;
        // Only event type 5 with message CRPT012I is treated as a finished high water mark report.
        if(sccNotif.getEventType() != 5) {
            return;
       }
       String msgID = sccNotif.getMessageId();
       if(msgID == null || msgID.equals("CRPT012I") == false) {
            return;
       } 
       // ok it's our answer
       synchronized (lock) {
           boolean found = false;
           String objectId = sccNotif.getObjectId();
           ListIterator it = scheduledHWMReports.listIterator();
           while(it.hasNext()) {
               ReportsOutputGenerator rog = (ReportsOutputGenerator)it.next();
                // A result is matched to its report by bean id equal to the notification's object
                // id.
                if(rog.getBean().getId().equals(objectId))
                {
                    it.remove();
                    HashMap result = SCCAgentContext.getReportService().getHighWaterMarkReportResults();
                    // With no results the report is still dropped from the queue, but no web
                    // output is produced.
                    if(result != null) {
                        Map values = new HashMap();
                        values.put("reporttype", "highwatermark");
                        values.put("highWatermarkData",result);
                        values.put("done", "true");
                        // Added last, so bean values override the fixed keys above when they share
                        // a name.
                        values.putAll(rog.getBean().getValues());
                        rog.generateOutputForWeb(values);
                    }
                    found = true;
                    break;                    
                }
            }
            // At most one queued report starts per completion, taken first-in first-out, and only
            // while the service is idle.
            if(unScheduledHWMReports.size() > 0 && SCCAgentContext.getReportService().isHighWaterMarkReportInProgress() == false)
            {
                ReportsOutputGenerator rog = (ReportsOutputGenerator)unScheduledHWMReports.remove();
                scheduledHWMReports.add(rog);
                startHWMReport(rog);
            }

            // With both queues empty, nothing is waiting for results; addHWM registers again when
            // needed.
            if(unScheduledHWMReports.size() == 0 && scheduledHWMReports.size() == 0) {
                // remove listener because we don't have any more HWMs
                SCCAgentContext.getRuleService().removeNotificationListener(this);
            }
        }
    }

}
