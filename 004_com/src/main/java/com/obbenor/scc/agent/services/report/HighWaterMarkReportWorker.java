/*
 * Runs a high-water-mark report on its own thread, reading stat records from a database in two
 * passes and feeding each one to a per-server HighWaterMark and to an overall one. The first pass
 * reads only up to the start time plus the max process duration, and counts the processes that
 * were already running at the start. The second pass rewinds and reads every record. Partial
 * results are written back to the criteria object as the second pass runs, and so are the final
 * results, the completion time and any exception. A stop request from the submitting user aborts
 * either pass.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HighWaterMarkReportWorker
extends Thread
{
  //*****************************************************************************************
  // Thread owned data
  //*****************************************************************************************
  private ReportService   reportService;
  private ArrayList       servers;
  private Date            start;
  private Date            end;
  private int             limit;
  private String          lastTimeStr;
  private String          userId;
  /**
   * Keyed by each server entry, plus "#allServers" for overAllHighWaterMark, so the overall
   * tracker is reachable both from this map and from its own field.
   */
  private HashMap         highWaterMarks;
  private HighWaterMark   overAllHighWaterMark;
  
  private Date            startOfWork      = null;
  /**
   * Milliseconds, since doInitialization adds it directly to start.getTime().
   */
  private long            maxProcessDuration;
 
  /**
   * Reset at the start of each pass, so the rate logged in run covers only the second pass.
   */
  private long            recordCount;
  private StatRecord      statRecord;
  private HighWaterMarkReport criteria;
  private StatRecordDatabase db;

  /**
   * Static, so every worker in the JVM shares the first message built from its reportService's
   * message id.
   */
  private static Message completedMessage;
  private static Message updatedProgressMessage;

  private static final Logger log = Logger.Factory.getLogger(HighWaterMarkReportWorker.class);
  public HighWaterMarkReportWorker(ReportService reportService, HighWaterMarkReport criteria)
  {
    this.reportService  = reportService;
    this.criteria       = criteria;
    debugMessage ("HighWaterMarkReportWorker constructed to gather data and create a HWM Report: "+criteria);
  }

  public void run()
  {
    try
    {
      // The order is required: doInitialization creates db and the trackers, the first pass opens
      // db and seeds the trackers, and the second pass rewinds the opened db.
      doInitialization();
      figureOutWhatWasRunningBeforeStart();
      doHighWaterMarkReport();
    }
    catch (ReportServiceException rse)
    {
      // The exception is stored on the criteria object rather than rethrown, so completion time,
      // results and the completion broadcast below still happen after a failed or stopped run.
      setHighWaterMarkReportException(rse);
    }
    finally
    {
      // Closes the database whether or not a pass threw, and nulls the field so it is not closed
      // again.
      if(db != null)
      {
        db.close();
        db = null;
      }
    }
    
    setHighWaterMarkReportCompletionTime();
    
    // Elapsed time is measured from the report initiation time taken from the criteria, not from
    // when this thread started. With 2500 records finishing within 0 whole seconds, the divisor
    // falls back to 1 and the logged rate is 2500.
    long seconds=(criteria.getReportCompletionTime().getTime()-startOfWork.getTime())/1000;
    log.info("HWM Work complete.  Elapsed time="+seconds+" seconds  Records processed="+recordCount
                      +"  Records/second="+(recordCount/((seconds>0)? seconds : 1)));
    
    showHighWaterMarks();
    updateHighWaterMarkReportResults();
    broadcast(getHighWaterMarkReportCompletionMessage(), criteria.getReportName());
  }
  
  private void debugMessage(String message)
  {
    log.debug(message);
  }

  /**
   * Protected so that a subclass can supply a different StatRecordDatabase.
   */
  protected StatRecordDatabase getDatabase(int recordLimit)
  {
    return new StatRecordDatabaseImpl(recordLimit);
  }

  private void doInitialization() throws ReportServiceException
  {
    debugMessage("DoInitialization method entered ...");

    startOfWork        = criteria.getReportInitiationTime();
    servers            = criteria.getServers();
    start              = criteria.getStart();
    end                = criteria.getEnd();
    limit              = criteria.getLimit();
    userId             = criteria.getUserId();
    maxProcessDuration = criteria.getMaxProcDuration();

    log.info("HighWaterMark report initiated at "+startOfWork);
    log.info("  HWM report servers: "+((servers==null)?"NULL":servers.toString()));
    log.info("  HWM report start  : "+start);
    log.info("  HWM report end    : "+end);
    log.info("  HWM report limit  : "+limit);
    log.info("  HWM report max dur: "+maxProcessDuration);
    log.info("  HWM report userId : "+userId);
    

    // lastTimeStr is the formatted time (start plus the max process duration)
    // past which the first pass stops reading records
    Date lastTime = new Date(maxProcessDuration+start.getTime());
    // With a start of 10:00 and a maxProcessDuration of 3600000, lastTime is 11:00, formatted with
    // the same StatRecord.DF pattern that record date strings are compared against.
    lastTimeStr   = StatRecord.DF.format (lastTime);
    
    recordCount = 0;
    highWaterMarks = new HashMap();
    
    // One tracker per server entry, keyed by the entry itself and named by its string form;
    // servers must be non-null here.
    for ( int i=0; i<servers.size(); i++ )
    {
      HighWaterMark hwm = new HighWaterMark(servers.get(i)+"", limit, start, end, maxProcessDuration);
      highWaterMarks.put (servers.get(i), hwm);
    }
    overAllHighWaterMark = new HighWaterMark("Overall", limit, start, end, maxProcessDuration);
    highWaterMarks.put ("#allServers", overAllHighWaterMark);
    
    
    // The database is created with the service's record limit but is not opened until the first
    // pass calls db.open.
    db = getDatabase(getHighWaterMarkReportRecordLimit());
  }
  
  private void figureOutWhatWasRunningBeforeStart() throws ReportServiceException
  {
    debugMessage("FigureOutWhatWasRunningBeforeStart method entered.  Will look at data up to "+lastTimeStr);
    try
    {
      
      // here, we open the database connection and read data just to 
      // know which processes were already running when the
      // start time arrived, using the number of unmatched
      // ProcEnd messages found for each server.
      
      db.open (start, end, servers);
      
      // Checked once before reading and again for every record, so a stop request ends the pass
      // within one record.
      checkForStopRequested();
      
      while ( db.next() )
      {
        checkForStopRequested();
        
        recordCount ++;
        if ( (recordCount % 1000) == 0 )
                 debugMessage("HWM has handled "+recordCount+" db records in first pass");
    
        statRecord = db.getStatRecord();
        // Records are looked up by node id, so each node id must equal one of the server keys;
        // every record also goes to the overall tracker.
        HighWaterMark hwm = (HighWaterMark) highWaterMarks.get( statRecord.getNodeId() );
        hwm.update (statRecord);
        overAllHighWaterMark.update (statRecord);
        
        // stop once the record is later than lastTimeStr
        if ( statRecord.getDateStr().compareTo (lastTimeStr) > 0 )
          break;
      }

      // Seeds every tracker, the overall one included, with its count of ProcEnd records that had
      // no matching start in the first pass, taken as processes running before the range began.
      Set entrySet = highWaterMarks.entrySet();
      Iterator itor = entrySet.iterator();
      while ( itor.hasNext() )
      {
        Map.Entry entry = (Map.Entry)itor.next();
        
        // Keys are cast to String, so server entries must be Strings.
        String server = (String)entry.getKey();
        HighWaterMark hwm = (HighWaterMark)entry.getValue();
        
        long initialProcCount = hwm.getUnmatchedProcEnds();
        hwm.initHWMfields (initialProcCount);
        
        debugMessage("Calculated "+server+" had this many procs running prior to the start range: "+initialProcCount);
        
      }
    
    }
    catch (ReportServiceException rse)
    {
      // A ReportServiceException, such as a stop request, is rethrown unchanged; any other
      // exception is wrapped in one.
      throw rse;
    }
    catch (Exception e)
    {
      throw new ReportServiceException (e);
    }
  }

  
  private void doHighWaterMarkReport()
  throws ReportServiceException
  {
    
    debugMessage("DoHighWaterMarkReport method entered ...");

    //now let's show them off before we get started
    debugMessage(highWaterMarks.toString());

    recordCount=0;
    
    try
    {
      // Restarts the read from the first record, so the second pass feeds the trackers from the
      // beginning again, now with their initial counts set.
      db.rewind ();
  
      while ( db.next() )
      {
        checkForStopRequested();
        
        // The check runs before the increment, so it fires on the very first record (count 0) and
        // then at 1000, 2000 and so on; results are published and a progress broadcast is sent at
        // 0, 10000, 20000 and so on.
        if ( (recordCount % 1000) == 0 )
        {
                 debugMessage("HWM has handled "+recordCount+" db records in second pass");
                 if ( (recordCount % 10000) == 0 )
                 {
                   updateHighWaterMarkReportResults();
                   broadcast(getHighWaterMarkReportProgressUpdatedMessage());
                 }
        }
        recordCount ++;
    
        statRecord = db.getStatRecord();
    
        HighWaterMark hwm = (HighWaterMark) highWaterMarks.get( statRecord.getNodeId() );
        hwm.update (statRecord);
        overAllHighWaterMark.update (statRecord);
    
      } 
  
      db.close();
  
    }
    catch (ReportServiceException rse)
    {
      throw rse;
    }
    catch ( Exception e )
    {
      throw new ReportServiceException (e);
    }
  
  }

  /**
   * Logs every tracker, the "#allServers" one included, then logs an error count for processes
   * exceeding the max duration and a warning for each auto-ended process record.
   */
  private void showHighWaterMarks()
  {
    if ( highWaterMarks != null )
    {
      Collection serverIds = highWaterMarks.keySet();
      
      for ( Iterator itor = serverIds.iterator(); itor.hasNext(); )
      {
        String serverId = (String) itor.next();
  
        HighWaterMark hwm = (HighWaterMark) highWaterMarks.get(serverId);
        log.info ("HWM Server - "+serverId+"  "+hwm);
        
        
        long processesExceedingMaxDurationCount = hwm.getProcessesExceedingMaxDurationCount();
        if (processesExceedingMaxDurationCount > 0)
        {         
          log.error("HWM Server - "+serverId+" had "+processesExceedingMaxDurationCount+" Processes that exceeded the maximum Process duration criteria");         
        }
        long autoEndedProcessesCount = hwm.getAutoEndedProcessesCount();
        if (autoEndedProcessesCount > 0)
        {
          Collection autoEndedProcesses = hwm.getAutoEndedProcesses();
          log.warn("HWM Server - "+serverId+" had "+autoEndedProcesses.size()+" Processes that were auto ended");         
          Iterator i = autoEndedProcesses.iterator();
          Object o;
          StatRecord statRecord;
          int cnt=0;
          while (i.hasNext())
          {
            o = i.next();
            statRecord = (StatRecord)o;
            log.warn("HWM Server - "+serverId+"  "+(cnt++)+": "+statRecord);
          }          
        }
      }
    }
  }
  
  private Message getHighWaterMarkReportCompletionMessage()
  {
    // Built lazily on first use and then reused from the static field.
    if ( completedMessage == null) completedMessage = new EngineMessage(reportService.getHighWaterMarkReportCompletionMessageId());
    return completedMessage;
  }

  private Message getHighWaterMarkReportProgressUpdatedMessage()
  {
    if ( updatedProgressMessage == null) updatedProgressMessage = new EngineMessage(reportService.getHighWaterMarkReportProgressUpdatedMessageId());
    return updatedProgressMessage;
  }
  
  private void setHighWaterMarkReportCompletionTime()
  {
    criteria.setReportCompletionTime(new Date());
  }
  
  private void updateHighWaterMarkReportResults()
  {
    // Passes the worker's own map reference on each call, both for the periodic updates and for
    // the final one.
    criteria.setResults(this.highWaterMarks);
  }
  
  private void setHighWaterMarkReportException(ReportServiceException rse)
  {
    log.error("Exception occurred while running HighWaterMark report: ",rse);
    rse.printStackTrace();
    criteria.setException(rse);
  }
  
  private int getHighWaterMarkReportRecordLimit()
  {
    return reportService.getHighWaterMarkReportRecordLimit();
  }
 
 /**
  * As the report worker, we simply delegate broadcast requests to the report service
  */
 private void broadcast(Message message)
 {
   debugMessage("HWM Worker broadcasting: "+message.getMessage());
   // Same as the two-argument form but without an object id; the completion broadcast in run uses
   // the other form with the report name.
   reportService.broadcast(5, message, null, userId);
 }

 /**
  * As the report worker, we simply delegate broadcast requests to the report service
  * Includes an objectId to identify the object the message is about
  */
 private void broadcast(Message message, String objectId)
 {
   debugMessage("HWM Worker broadcasting: "+message.getMessage());
   reportService.broadcast(5, message, objectId, userId);
 }
  
 /**
  * Throws if the user who submitted the report has
  * requested that it be stopped
  */
 private void checkForStopRequested() throws ReportServiceException
 {
   // Polled by both passes for the userId taken from the criteria.
   if (reportService.isStopHighWaterMarkReportRequested(userId))
   {
     // The message carries the userId as its argument.
     EngineMessage msg = new EngineMessage ( "CRPT014E", userId );
     throw new ReportServiceException ( msg );
   }
 }

}
