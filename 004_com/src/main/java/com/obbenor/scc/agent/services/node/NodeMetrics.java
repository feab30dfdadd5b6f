/*
 * Collects timing totals and counts for a node agent's polling work, and records notification
 * fields that fail validation, then renders both as a text report with HTML line breaks. Callers
 * wrap each unit of work in a startX and endX pair. Each end stops the matching StopWatch and adds
 * its delta to a public running total, and most ends also add to a counter. Several pairs share
 * one StopWatch, so pairs on the same watch must not overlap. checkEvent stores failed fields in a
 * map, which toString prints sorted by key after the averages it derives from the totals and
 * counts.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.component.common.util.StopWatch;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCNotification;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class NodeMetrics
{
   /**
    * Shared by the sign-on, sign-off, select-stat command, select-process command,
    * notification-build and broadcast pairs, so only one of those pairs may be open at a time or
    * their spans mix into each other's totals.
    */
   private StopWatch timer = new StopWatch();
   /**
    * Shared by the select-stat task and select-process task pairs, so those two pairs must not
    * overlap.
    */
   private StopWatch taskTimer = new StopWatch();
   private StopWatch loopTimer = new StopWatch();
   private StopWatch dbTimer = new StopWatch();
   /**
    * Shared by the GetHistory and Status SOAP call pairs, so one call pair must end before the
    * other starts.
    */
   private StopWatch soapTimer = new StopWatch();
   private StopWatch buildStatTimer = new StopWatch();
   /**
    * Shared by the daemon status task pair and the retrieve daemon status command pair, so the
    * command pair cannot be timed inside an open task pair.
    */
   private StopWatch daemonTimer = new StopWatch();
   /**
    * Keys are the record id, a dot and a field tag. Values are the statistic's text. A later
    * failure with the same key replaces the earlier entry, so the map holds at most one record per
    * record id and field tag. toString casts both keys and values to String.
    */
   private Map badData = new HashMap();
   /**
    * Ends every report line with an HTML break plus Constants.LINE_SEP, so the same text breaks
    * lines both as HTML and as plain text.
    */
   private static final String BR = "<BR>" + Constants.LINE_SEP;
   
   /**
    * total time spent getting and processing data
    */
   public long timeToPoll = 0;
   
   /**
    * total time spent getting and processing stats
    */
   public long timeToGetStats = 0;
   
   /**
    * time the last selstat took to execute
    */
   public long lastTimeToGetStats = 0;
   
   /**
    * total time spent getting proc records
    */
   public long timeToGetProcessStatus = 0;
   
   /**
    * total time spent broadcasting events
    */
   public long timeToBroadcastEvent = 0;
   
   /**
    * total time spent updating database with selstat recs
    */
   public long timeToUpdateDatabase = 0;
   
   /**
    * total time spent in daemon status tasks
    */
   public long timeToDaemonStatus = 0;
   
   /**
    * total time spent in selstat api
    */
   public long timeForSelStat = 0;
   
   /**
    * total time spent in selproc
    */
   public long timeForSelProc = 0;
   
   /**
    * total time spent retrieving daemon status
    */
   public long timeForDaemonStatus = 0;
   
   /**
    * total time spent building notifications
    */
   public long timeToBuildNotif = 0;
   
   /**
    * total time spent in GetHistory SOAP calls
    */
   public long timeForSoapCallHistory = 0;
   
   /**
    * number of SOAP calls for GetHistory
    */
   public long soapCallCountHistory = 0;
   
   /**
    * total time spent in Status SOAP calls
    */
   public long timeForSoapCallStatus = 0;
   
   /**
    * number of SOAP calls for Status
    */
   public long soapCallCountStatus = 0;
   
   /**
    * number of SOAP calls for Daemon Status
    */
   public long daemonCallCountStatus = 0;
   
   /**
    * number of events broadcast
    */
   public long broadcastCount = 0;
   
   /**
    * number of stat records
    */
   public long statRecCount = 0;
   
   /**
    * number of database writes
    */
   public long dbRecCount = 0;
   
   /**
    * number of process status records
    */
   public long procRecCount = 0;
   
   /**
    * number of sign offs
    */
   public long signOffCount = 0;
   
   /**
    * number of sign ons
    */
   public long signOnCount = 0;
   
   /**
    * number of sign on attempts
    */
   public long signOnAttemptCount = 0;
   
   /**
    * number of polls
    */
   public long pollCount = -1;
   
   /**
    * total time spent in signOn
    */
   public long timeToSignOn = 0;
   
   /**
    * total time spent in signOff
    */
   public long timeToSignOff = 0;
   
   
   
   // SI
   /**
    * total time spent building GIS Stats
    */
   public long timeToBuildGISStat = 0;
   /**
    * total number of gis stats built
    */
   public long gisStatCount = 0;
   /**
    * total number of times an SI Stat was not created due to lack of information
    */
   public long gisNoStatGenerated = 0;
   /**
    * total number of database accesses to obtain "Arrived File" information
    */
   public long gisDatabaseAccessesForArrivedFileInfo = 0;
   /**
    * total number of database accesses to obtain SFG Route information
    */
   public long gisDatabaseAccessesForRouteInfo = 0;
   /**
    * total number of database accesses to obtain SFG Delivery information
    */
   public long gisDatabaseAccessesForDeliveryInfo = 0;


   // AFT
   private StopWatch processHistoryRecordTimer = new StopWatch();
   /**
    * total time to process all history records
    */
   public long timeToProcessHistoryRecords;
   /**
    * total number of history records processed
    */
   public long historyRecordCount;
   
   /**
    * Each AFT, BP and FG stage has a watch of its own, so those stages can be timed while the
    * shared watches are running. Only a stage's own start and end must stay paired.
    */
   private StopWatch aftHistorySoapCallTimer = new StopWatch();
   /**
    * total time to make all aft history soap calls
    */
   public long timeForAftHistorySoapCall;
   /**
    * total number of aft history soap calls made
    */
   public long aftHistorySoapCallCount;

   private StopWatch constructAftRecordListTimer = new StopWatch();
   /**
    * total time to construct aft record list from aft history data
    */
   public long timeToConstructAftRecordList;
   /**
    * total size of aft record list
    */
   public long aftRecordListSize;
   
   private StopWatch processAftRecordTimer = new StopWatch();
   /**
    * total time to process aft records
    */
   public long timeToProcessAftRecord; 
   /**
    * total number of aft records processed
    */
   public long aftRecordProcessedCount;

   // BP
   private StopWatch bpHistorySoapCallTimer = new StopWatch();
   /**
    * total time to make all bp history soap calls
    */
   public long timeForBpHistorySoapCall;
   /**
    * total number of bp history soap calls made
    */
   public long bpHistorySoapCallCount;

   private StopWatch constructBpRecordListTimer = new StopWatch();
   /**
    * total time to construct bp record list from bp history data
    */
   public long timeToConstructBpRecordList;
   /**
    * total size of bp record list
    */
   public long bpRecordListSize;
   
   private StopWatch processBpRecordTimer = new StopWatch();
   /**
    * total time to process bp records
    */
   public long timeToProcessBpRecord; 
   /**
    * total number of bp records processed
    */
   public long bpRecordProcessedCount;

   // FG
   private StopWatch fgHistorySoapCallTimer = new StopWatch();
   /**
    * total time to make all fg history soap calls
    */
   public long timeForFgHistorySoapCall;
   /**
    * total number of fg history soap calls made
    */
   public long fgHistorySoapCallCount;

   private StopWatch constructFgRecordListTimer = new StopWatch();
   /**
    * total time to construct fg record list from fg history data
    */
   public long timeToConstructFgRecordList;
   /**
    * total size of fg record list
    */
   public long fgRecordListSize;
   
   private StopWatch processFgRecordTimer = new StopWatch();
   /**
    * total time to process fg records
    */
   public long timeToProcessFgRecord; 
   /**
    * total number of fg records processed
    */
   public long fgRecordProcessedCount;

   public void startProcessHistoryRecords()
   {
      processHistoryRecordTimer.start();
   }
   /**
    * Adds the caller's record count rather than one, so the count is the sum of all batch sizes.
    * For example, batches of 5 and 3 give 8, and the report divides the summed time by 8.
    */
   public void endProcessHistoryRecords(int records)
   {
      processHistoryRecordTimer.stop();
      timeToProcessHistoryRecords += processHistoryRecordTimer.getDelta();
      historyRecordCount += records;
   }

   public void startAftHistorySoapCall()
   {
      aftHistorySoapCallTimer.start();
   }
   /**
    * Counts one call per end, so each SOAP call needs its own start and end pair for the per-call
    * average to hold.
    */
   public void endAftHistorySoapCall()
   {
      aftHistorySoapCallTimer.stop();
      aftHistorySoapCallCount++;
      timeForAftHistorySoapCall += aftHistorySoapCallTimer.getDelta();
   }
   
   public void startConstructAftRecordList()
   {
      constructAftRecordListTimer.start();
   }
   /**
    * The size grows by the records argument, not by one. A batch of zero records still adds its
    * elapsed time, but the report shows this group only once the size is above zero.
    */
   public void endConstructAftRecordList(int records)
   {
      constructAftRecordListTimer.stop();
      timeToConstructAftRecordList += constructAftRecordListTimer.getDelta();
      aftRecordListSize += records;
   }
   
   public void startAftProcessRecord()
   {
      processAftRecordTimer.start();
   }
   /**
    * Counts one record per end, so the pair must wrap each single record rather than a batch.
    */
   public void endAftProcessRecord()
   {
      processAftRecordTimer.stop();
      aftRecordProcessedCount++;
      timeToProcessAftRecord += processAftRecordTimer.getDelta();
   }

   public void startBpHistorySoapCall()
   {
      bpHistorySoapCallTimer.start();
   }
   /**
    * Same scheme as the AFT history call pair: one count and one delta per call.
    */
   public void endBpHistorySoapCall()
   {
      bpHistorySoapCallTimer.stop();
      bpHistorySoapCallCount++;
      timeForBpHistorySoapCall += bpHistorySoapCallTimer.getDelta();
   }
   
   public void startConstructBpRecordList()
   {
      constructBpRecordListTimer.start();
   }
   /**
    * Like the AFT list pair, this adds the batch's record count to bpRecordListSize rather than
    * one.
    */
   public void endConstructBpRecordList(int records)
   {
      constructBpRecordListTimer.stop();
      timeToConstructBpRecordList += constructBpRecordListTimer.getDelta();
      bpRecordListSize += records;
   }
   
   public void startBpProcessRecord()
   {
      processBpRecordTimer.start();
   }
   /**
    * Counts one BP record per end; the pair wraps a single record.
    */
   public void endBpProcessRecord()
   {
      processBpRecordTimer.stop();
      bpRecordProcessedCount++;
      timeToProcessBpRecord += processBpRecordTimer.getDelta();
   }

   public void startFgHistorySoapCall()
   {
      fgHistorySoapCallTimer.start();
   }
   /**
    * One count and one delta per FG history SOAP call.
    */
   public void endFgHistorySoapCall()
   {
      fgHistorySoapCallTimer.stop();
      fgHistorySoapCallCount++;
      timeForFgHistorySoapCall += fgHistorySoapCallTimer.getDelta();
   }
   
   public void startConstructFgRecordList()
   {
      constructFgRecordListTimer.start();
   }
   /**
    * Adds the FG batch's record count, so the average is time per constructed record.
    */
   public void endConstructFgRecordList(int records)
   {
      constructFgRecordListTimer.stop();
      timeToConstructFgRecordList += constructFgRecordListTimer.getDelta();
      fgRecordListSize += records;
   }
   
   public void startFgProcessRecord()
   {
      processFgRecordTimer.start();
   }
   /**
    * Counts one FG record per end.
    */
   public void endFgProcessRecord()
   {
      processFgRecordTimer.stop();
      fgRecordProcessedCount++;
      timeToProcessFgRecord += processFgRecordTimer.getDelta();
   }

   public void startBuildGISStat()
   {
      buildStatTimer.start();
   }
   /**
    * Counts only stats that reach this end. No method in this class changes gisNoStatGenerated, so
    * that field changes only through direct writes to it.
    */
   public void endBuildGISStat()
   {
      buildStatTimer.stop();
      gisStatCount++;
      timeToBuildGISStat += buildStatTimer.getDelta();
   }

   /**
    * The attempt is counted at the start and the sign-on at the end. After 3 attempts where one
    * never reached endSignOn, the report shows 3 attempts and 2 sign-ons, and the average divides
    * the sign-on time by 2.
    */
   public void startSignOn()
   {
      signOnAttemptCount++;
      timer.start();
   }
   public void endSignOn()
   {
      signOnCount++;
      timer.stop();
      timeToSignOn += timer.getDelta();
   }
   
   public void startSignOff()
   {
      timer.start();
   }
   /**
    * Uses the shared timer, so a sign-off must not be timed while a sign-on or other pair on that
    * watch is open.
    */
   public void endSignOff()
   {
      timer.stop();
      signOffCount++;
      timeToSignOff += timer.getDelta();
   }
   
   public void startSoapCallHistory()
   {
      soapTimer.start();
   }
   /**
    * The counter moves before the stop. Either order gives the same total, because the delta is
    * read only after stop.
    */
   public void endSoapCallHistory()
   {
      soapCallCountHistory++;
      soapTimer.stop();
      timeForSoapCallHistory += soapTimer.getDelta();
   }

   public void startSoapCallStatus()
   {
      soapTimer.start();
   }
   /**
    * Status calls share soapTimer with history calls but keep separate totals and counts.
    */
   public void endSoapCallStatus()
   {
      soapCallCountStatus++;
      soapTimer.stop();
      timeForSoapCallStatus += soapTimer.getDelta();
   }

   public void startSelectStatTask()
   {
      taskTimer.start();
   }
   /**
    * Adds the task time to the running total and overwrites lastTimeToGetStats with the same
    * delta, so that field always holds only the most recent task. The report prints it by
    * averaging over a divisor of 1.
    */
   public void endSelectStatTask(int records)
   {
      taskTimer.stop();
      timeToGetStats += taskTimer.getDelta();
      lastTimeToGetStats = taskTimer.getDelta();
      statRecCount += records;
   }

   public void startSelectStatCommand()
   {
      timer.start();
   }
   /**
    * Measures only the command inside the task. The report subtracts this from timeToGetStats to
    * get the processing time outside the API.
    */
   public void endSelectStatCommand()
   {
      timer.stop();
      timeForSelStat += timer.getDelta();
   }

   
   public void startSelectProcessTask()
   {
      taskTimer.start();
   }
   /**
    * The whole task time goes into timeForSelProc and the record count into procRecCount. The
    * report treats timeForSelProc as the total and subtracts the command time held in
    * timeToGetProcessStatus.
    */
   public void endSelectProcessTask(int records)
   {
      taskTimer.stop();
      procRecCount += records;
      timeForSelProc += taskTimer.getDelta();
   }

   public void startSelectProcessCommand()
   {
      timer.start();
   }
   /**
    * Command-only time. It must be started and ended inside the select-process task for the
    * report's subtraction to give the remaining processing time.
    */
   public void endSelectProcessCommand()
   {
      timer.stop();
      timeToGetProcessStatus += timer.getDelta();
   }
   
   public void startTaskLoop()
   {
      loopTimer.start();
   }
   /**
    * pollCount starts at -1, so the first completed loop brings it to 0 while that loop's time
    * still enters timeToPoll. After three loops pollCount is 2, and the per-poll averages divide
    * three loops' time by 2.
    */
   public void endTaskLoop()
   {
      loopTimer.stop();
      pollCount++;
      timeToPoll += loopTimer.getDelta();
   }
   
   public void startBuildNotif()
   {
      timer.start();
   }
   /**
    * No counter moves here. The report averages this total over statRecCount instead.
    */
   public void endBuildNotif()
   {
      timer.stop();
      timeToBuildNotif += timer.getDelta();
   }
   
   public void startBroadCast()
   {
      timer.start();
   }
   /**
    * One broadcast is counted per end.
    */
   public void endBroadCast()
   {
      timer.stop();
      broadcastCount++;
      timeToBroadcastEvent += timer.getDelta();
   }
   
   public void startUpdateDatabase()
   {
      dbTimer.start();
   }
   /**
    * One database write is counted per end. The total time itself is not printed; only its
    * per-write average is.
    */
   public void endUpdateDatabase()
   {
      dbTimer.stop();
      dbRecCount++;
      timeToUpdateDatabase += dbTimer.getDelta();
   }

   /**
    * Returns the bare string "0", with no unit, when the divisor is zero. Otherwise it returns the
    * quotient with six decimals plus " ms". For example, a total of 10 over 4 gives "2.500000 ms".
    * The Formatter uses the default locale, so the decimal mark follows it.
    */
   public String getAverageTime(long totalTime, long totalNumber)
   {
      if (totalNumber == 0)
      {
         return "0";
      }
      
      StringBuilder  sb = new StringBuilder();
      Formatter fmt = new Formatter(sb);
      
      // Multiplying by 1.0 makes the division floating point, so 10 over 4 yields 2.5 rather than
      // the integer 2.
      fmt.format("%.6f", Double.valueOf( (1.0 * totalTime) / (1.0 * totalNumber) ));
      
      sb.append(" ms" );
      return sb.toString();
   }
   
   

   /**
    * Builds the report in a fixed section order, prints it to standard output on every call, and
    * returns the same text. Averages are printed only when their divisor is above zero, and most
    * optional sections appear only once their count is nonzero.
    */
   public String toString()
   {
      StringBuffer info = new StringBuffer();
      

      info.append("=====================================================" + BR);
      
      info.append("Time to poll: " + this.timeToPoll + BR);
      info.append("# polls: " + this.pollCount + BR);
      // pollCount stays at 0 or below until a second loop ends, so no per-poll average appears
      // before then.
      if (pollCount > 0)
      {
         info.append("Avg. time per poll: " + getAverageTime(timeToPoll,pollCount) + BR);
      }
        
         info.append("# signOn Attempts: " +  this.signOnAttemptCount + BR);
         info.append("Time to signOn: " + this.timeToSignOn + BR);
         info.append("# signOns: " + this.signOnCount + BR);
        
      if (signOnCount > 0)
      {
         info.append("Avg. time per signon: " + getAverageTime(timeToSignOn,signOnCount) + BR);
      }

         info.append("Time to do selstat: " + this.timeToGetStats + BR);
         info.append("Time to get stats (api time only): " + this.timeForSelStat + BR);
         info.append("# stat records: " + this.statRecCount + BR);
         
      if (pollCount > 0)
      {
         info.append("Avg. time per selstat: " + getAverageTime(timeToGetStats, pollCount) + BR);
         // A divisor of 1 only reuses the formatting, turning the last raw delta into the
         // six-decimal "ms" form.
         info.append("Last time for selstat: " + getAverageTime(lastTimeToGetStats, 1) + BR);
         // This is integer division, so 7 records over 2 polls prints 3, with the remainder
         // dropped.
         info.append("Avg. stat recs processed per poll: " + statRecCount/(pollCount) + BR);
      }
         
      if (statRecCount > 0)
      {
         info.append("Avg. total time per stat record: " + 
                               getAverageTime(timeToGetStats, statRecCount) + BR);
         // Task time minus API time leaves the time spent outside the select-stat call. For
         // example, 900 total and 600 API time over 100 records gives 3.000000 ms.
         info.append("Avg. ccc processing time per stat record: " + 
                            getAverageTime(timeToGetStats - timeForSelStat, statRecCount) + BR);
         info.append("Avg. api time per stat record: " + 
                            getAverageTime(timeForSelStat, statRecCount) + BR);
      }
      
      info.append("Time to build Notifications: " + this.timeToBuildNotif + BR);
      // Notifications have no counter of their own, so their build time is spread over the stat
      // records.
      if (statRecCount > 0)
      {
         info.append("Avg. time per Notification: " + getAverageTime(timeToBuildNotif, statRecCount) + BR);
      }
         
         info.append("Time to do selproc: " + this.timeForSelProc + BR);
         info.append("Time to get proc recs (api time): " + this.timeToGetProcessStatus + BR);
         info.append("# process records: " + this.procRecCount + BR);
         
      // Needs both counts, so polls that returned no process records print no per-poll process
      // average.
      if (pollCount > 0 && procRecCount > 0)
      {
         info.append("Avg. time per selproc: " + getAverageTime(timeForSelProc, pollCount) + BR);
         info.append("Avg. proc recs processed per poll: " + procRecCount/(pollCount) + BR);
      }
         
      if (procRecCount > 0)
      {
         info.append("Avg. time per proc record (includes api time): " + 
                                  getAverageTime(timeForSelProc, procRecCount) + BR);
         // Task time minus command time gives the per-record processing cost without the API call,
         // matching the stat record split above.
         info.append("Avg. processing time per proc record: " + 
             getAverageTime(timeForSelProc - timeToGetProcessStatus, procRecCount) + BR);
      }

         info.append("Time to broadcast events: " + this.timeToBroadcastEvent + BR);
         info.append("# broadcasts: " + this.broadcastCount + BR);
         
      if (broadcastCount > 0)
      {
         info.append("Avg. time per broadcast: " + getAverageTime(timeToBroadcastEvent, broadcastCount) + BR);
      }
         
         info.append("# database writes: " + this.dbRecCount + BR);

      if (dbRecCount > 0)
      {
         info.append("Avg. time per database write: " + getAverageTime(timeToUpdateDatabase, dbRecCount) + BR);
      }
         
         info.append("Time to disconnect: " + this.timeToSignOff + BR);
         info.append("# disconnects: " + this.signOffCount + BR);
         
      if (signOffCount > 0)
      {
         info.append("Avg. time per disconnect: " + getAverageTime(timeToSignOff, signOffCount) + BR);
      }
         
      // The SOAP and history sections below are skipped entirely while their counts are zero, so
      // an agent that never makes those calls prints none of them.
      if (soapCallCountHistory > 0)
      {
         info.append("Time to make GetHistory SOAP calls: " + this.timeForSoapCallHistory + BR);
         info.append("# SOAP requests: " + this.soapCallCountHistory + BR);
         info.append("Avg. time per SOAP request: " + getAverageTime(timeForSoapCallHistory, soapCallCountHistory) + BR);
      }
      
      if (historyRecordCount > 0)
      {
         info.append("Time to process all history records: " + timeToProcessHistoryRecords + BR);
         info.append("# of history records processed: " + historyRecordCount + BR);
         info.append("Avg. time per history record: " + getAverageTime(timeToProcessHistoryRecords, historyRecordCount) + BR);
      }

      if (aftHistorySoapCallCount > 0)
      {
         info.append("Time to make GetAftHistory SOAP calls: " + timeForAftHistorySoapCall + BR);
         info.append("# of GetAftHistory SOAP calls: " + aftHistorySoapCallCount + BR);
         info.append("Avg. time per GetAftHistory SOAP call: " + getAverageTime(timeForAftHistorySoapCall, aftHistorySoapCallCount) + BR);
      }
      
      if (aftRecordListSize > 0)
      {
         info.append("Time to construct aft records from aft history data: " + this.timeToConstructAftRecordList + BR);
         info.append("# of aft records constructed: " + this.aftRecordListSize + BR);
         info.append("Avg. time per aft record: " + getAverageTime(timeToConstructAftRecordList, aftRecordListSize) + BR);
      }
      
      if (aftRecordProcessedCount > 0)
      {
         info.append("Time to process aft records from aft history data: " + this.timeToProcessAftRecord + BR);
         info.append("# of aft records processed: " + this.aftRecordProcessedCount + BR);
         info.append("Avg. time per aft record: " + getAverageTime(timeToProcessAftRecord, aftRecordProcessedCount) + BR);
      }
      
      if (bpHistorySoapCallCount > 0)
      {
         info.append("Time to make GetBpHistory SOAP calls: " + timeForBpHistorySoapCall + BR);
         info.append("# of GetBpHistory SOAP calls: " + bpHistorySoapCallCount + BR);
         info.append("Avg. time per GetBpHistory SOAP call: " + getAverageTime(timeForBpHistorySoapCall, bpHistorySoapCallCount) + BR);
      }
      
      if (bpRecordListSize > 0)
      {
         info.append("Time to construct bp records from bp history data: " + this.timeToConstructBpRecordList + BR);
         info.append("# of bp records constructed: " + this.bpRecordListSize + BR);
         info.append("Avg. time per bp record: " + getAverageTime(timeToConstructBpRecordList, bpRecordListSize) + BR);
      }
      
      if (bpRecordProcessedCount > 0)
      {
         info.append("Time to process bp records from bp history data: " + this.timeToProcessBpRecord + BR);
         info.append("# of bp records processed: " + this.bpRecordProcessedCount + BR);
         info.append("Avg. time per bp record: " + getAverageTime(timeToProcessBpRecord, bpRecordProcessedCount) + BR);
      }
      
      if (fgHistorySoapCallCount > 0)
      {
         info.append("Time to make GetFgHistory SOAP calls: " + timeForFgHistorySoapCall + BR);
         info.append("# of GetFgHistory SOAP calls: " + fgHistorySoapCallCount + BR);
         info.append("Avg. time per GetFgHistory SOAP call: " + getAverageTime(timeForFgHistorySoapCall, fgHistorySoapCallCount) + BR);
      }
      
      if (fgRecordListSize > 0)
      {
         info.append("Time to construct fg records from fg history data: " + this.timeToConstructFgRecordList + BR);
         info.append("# of fg records constructed: " + this.fgRecordListSize + BR);
         info.append("Avg. time per fg record: " + getAverageTime(timeToConstructFgRecordList, fgRecordListSize) + BR);
      }
      
      if (fgRecordProcessedCount > 0)
      {
         info.append("Time to process fg records from fg history data: " + this.timeToProcessFgRecord + BR);
         info.append("# of fg records processed: " + this.fgRecordProcessedCount + BR);
         info.append("Avg. time per fg record: " + getAverageTime(timeToProcessFgRecord, fgRecordProcessedCount) + BR);
      }
      
      if (soapCallCountStatus > 0)
      {
         info.append("Time to make GetStatus SOAP calls: " + this.timeForSoapCallStatus + BR);
         info.append("# SOAP requests: " + this.soapCallCountStatus + BR);
         info.append("Avg. time per SOAP request: " + getAverageTime(timeForSoapCallStatus, soapCallCountStatus) + BR);
      }
      
      if (gisStatCount > 0)
      {
         info.append("Time to make GIS Stat records: " + this.timeToBuildGISStat + BR);
         info.append("# SI Stats created: " + this.gisStatCount + BR);
         info.append("Avg. time per GIS Stat: " + getAverageTime(timeToBuildGISStat, gisStatCount) + BR);
      }
      
      // always show these as there is a possibility of 0 cases   
      info.append("# SI Stats not created due to lack of information: " + this.gisNoStatGenerated + BR);
      
      // These counters are printed even at zero, like the line above.
      info.append("# database accesses to obtain SFG Arrived file information: " + this.gisDatabaseAccessesForArrivedFileInfo + BR);
      info.append("# database accesses to obtain SFG Route information: " + this.gisDatabaseAccessesForRouteInfo + BR);
      info.append("# database accesses to obtain SFG Delivery information: " + this.gisDatabaseAccessesForDeliveryInfo + BR);
      
      // The count comes from endDaemonStatusTask, while the time comes from the command pair's
      // total in timeForDaemonStatus. The task total in timeToDaemonStatus is not printed.
      if ( daemonCallCountStatus > 0 )
      {
         info.append("Time to make GetStatus SOAP calls: " + this.timeForDaemonStatus + BR);
         info.append("# of Daemon Status requests: " + this.daemonCallCountStatus + BR);
         info.append("Avg. time per Daemon Status request: " + getAverageTime(timeForDaemonStatus, daemonCallCountStatus) + BR);
      }
      // Copying into a TreeMap orders the entries by key. It requires the keys to be mutually
      // comparable, which holds for the String keys built by the check methods.
      Map data = new TreeMap( badData );
      
      info.append(BR);
      info.append("Size of bad data collection: " + data.size() + BR);
      
      if (data.size() > 0)
      {
         Iterator it = data.keySet().iterator();
         
         while (it.hasNext() )
         {
            // Both casts hold only while every key and value stored through saveBadRecord is a
            // String.
            String key = (String) it.next();
            info.append(key);
            info.append(" -> ");
            info.append( ( String) data.get(key) );
            info.append(BR);
            info.append(BR);
         }
      }
      
      info.append("=====================================================" + BR + BR);

     
      // Printing happens as a side effect of every toString call, including implicit ones such as
      // string concatenation.
      System.out.println(info);

      return info.toString();
   }
   
   /**
    * Public entry point into the bad data map. The value must be a String, or toString fails when
    * it casts it. A repeated key overwrites the previous record.
    */
   public void saveBadRecord(String key, Object record)
   {
      badData.put(key, record);
   }
   
   /**
    * A null or empty process name is stored under the tag "pName".
    */
   private void checkPname(String primaryKey, String stat, SCCNotification notif)
   {
      String processName = notif.getProcessName();
      if ( processName == null || processName.length() == 0 )
      {
         saveBadRecord(primaryKey + "pName", stat);
      }
   }
   
   /**
    * Records the stat under "pNumber" when the process id is negative or does not parse as an int.
    */
   private void checkPnumber(String primaryKey, String stat, SCCNotification notif)
   {
      // Integer.parseInt throws NumberFormatException for a null or non-numeric process id. As in
      // checkReturnCode, it is caught and recorded as bad, so the remaining checks for that event
      // still run.
      try
      {
         int processId = Integer.parseInt( notif.getProcessId() );
         if ( processId < 0 )
         {
            saveBadRecord(primaryKey + "pNumber", stat);
         }
      }catch (NumberFormatException e)
      {
         saveBadRecord(primaryKey + "pNumber", stat);
      }
   }
   
   /**
    * A null or empty originating node is recorded under "origNode".
    */
   private void checkOrigNode(String primaryKey, String stat, SCCNotification notif)
   {
      String origNode = notif.getOrigNode();
      if ( origNode == null || origNode.length() == 0 )
      {
         saveBadRecord(primaryKey+ "origNode", stat);
      }
   }
   
   /**
    * A null or empty remote node is recorded under the tag "sNode".
    */
   private void checkRemoteNode(String primaryKey, String stat, SCCNotification notif)
   {
      String remoteNode = notif.getRemoteNode();
      if ( remoteNode == null || remoteNode.length() == 0 )
      {
         saveBadRecord(primaryKey + "sNode", stat);
      }
   }
   
   private void checkSubmitter(String primaryKey, String stat, SCCNotification notif)
   {
      String submitter = notif.getSubmitter();
      if ( submitter == null || submitter.length() == 0 )
      {
         saveBadRecord(primaryKey + "submitter", stat);
      }
   }
   
   /**
    * Only checks that the condition code parses as an int. A negative code passes, unlike the
    * process id check.
    */
   private void checkReturnCode(String primaryKey, String stat, SCCNotification notif)
   {
      try
      {
         Integer.parseInt( notif.getConditionCode() );
      }catch (NumberFormatException e)
      {
         saveBadRecord(primaryKey + "rc", stat);
      }
   }
   
   private void checkMessageId(String primaryKey, String stat, SCCNotification notif)
   {
      String messageId = notif.getMessageId();
      if (messageId == null || messageId.length() == 0 )
      {
         saveBadRecord(primaryKey + "msgId", stat);
      }
   }
   
   private void checkSourceFile(String primaryKey, String stat, SCCNotification notif)
   {
      String sourceFile = notif.getSourceFile();
      
      if (sourceFile == null || sourceFile.length() == 0)
      {
         saveBadRecord(primaryKey + "srcFile", stat);
      }
   }
   
   private void checkDestFile(String primaryKey, String stat, SCCNotification notif)
   {
      String destFile = notif.getDestFile();
      
      if (destFile == null || destFile.length() == 0)
      {
         saveBadRecord(primaryKey + "destFile", stat);
      }
   }
   
   /**
    * Only a negative byte count is flagged. Zero passes. The stat's text is stored, just as in the
    * string-based checks.
    */
   private void checkBytesSent(String primaryKey, CDStatistic stat, SCCNotification notif)
   {
      long bytesSent = stat.getBytesSentLong();
      
      if ( bytesSent < 0 )
      {
         saveBadRecord(primaryKey + "bytesSent", stat.toString());
      }
   }
   
   private void checkBytesRead(String primaryKey, CDStatistic stat, SCCNotification notif)
   {
      long bytesRead = stat.getBytesReadLong();
      
      if ( bytesRead < 0 )
      {
         saveBadRecord(primaryKey + "bytesRead", stat.toString());
      }
   }

   public void startDaemonStatusTask()
   {
      daemonTimer.start();
   }
   /**
    * Counts one daemon status request per task end. The report's average divides the command time,
    * not this task time, by this count.
    */
   public void endDaemonStatusTask()
   {
      daemonCallCountStatus++;
      daemonTimer.stop();
      timeToDaemonStatus += daemonTimer.getDelta();
   }
   
   public void startRetrieveDaemonStatusCommand()
   {
      daemonTimer.start();
   }
   /**
    * Adds only to timeForDaemonStatus, which is the time the report prints for daemon status.
    */
   public void endRetrieveDaemonStatusCommand()
   {
      daemonTimer.stop();
      timeForDaemonStatus += daemonTimer.getDelta();
   }
   
   /**
    * Picks the field checks by event type. Types 1 and 3 check the process and node fields and the
    * submitter. Type 4 adds message id and return code. Type 2 also checks the source file, plus
    * the destination file and byte counts for CT and CTRC records. Types 10 and 11 check only
    * message id and return code, and type 12 adds the submitter.
    */
   public void checkEvent( SCCNotification notif, CDStatistic cdStat)
   {
      String stat = cdStat.toString();
      // For a record id of CT, the prefix is "CT.", so a bad message id is stored as "CT.msgId".
      // Every CT record shares that key, and each new failure replaces the last.
      String primaryKey = cdStat.getRecId() + ".";

      switch ( notif.getEventType() )
      {
         case 1:
            checkPname(primaryKey, stat, notif );
            checkPnumber(primaryKey, stat, notif);
            checkOrigNode(primaryKey, stat, notif);
            checkRemoteNode(primaryKey,stat, notif);
            checkSubmitter(primaryKey,stat, notif);
            break;
            
         case 2:
            checkPname(primaryKey, stat, notif);
            checkPnumber(primaryKey, stat, notif);
            checkOrigNode(primaryKey, stat, notif);
            checkRemoteNode(primaryKey,stat, notif);
            checkSubmitter(primaryKey,stat, notif);
            checkMessageId(primaryKey,stat, notif);
            checkReturnCode(primaryKey,stat, notif);
            checkSourceFile(primaryKey, stat, notif);
            // The comparison ignores case, so "ct" and "Ctrc" also get the destination file and
            // byte count checks.
            if ( cdStat.getRecId().equalsIgnoreCase("CTRC")
                  || cdStat.getRecId().equalsIgnoreCase("CT") )
            {
               checkDestFile(primaryKey, stat, notif);
               checkBytesRead(primaryKey,cdStat, notif);
               checkBytesSent(primaryKey, cdStat,notif);
            }            
            break;
            
         case 3:
            checkPname(primaryKey, stat, notif);
            checkPnumber(primaryKey, stat, notif);
            checkOrigNode(primaryKey, stat, notif);
            checkRemoteNode(primaryKey,stat, notif);
            checkSubmitter(primaryKey,stat, notif);
            break;
            
         case 4:
            checkPname(primaryKey, stat, notif);
            checkPnumber(primaryKey, stat, notif);
            checkOrigNode(primaryKey, stat, notif);
            checkRemoteNode(primaryKey,stat, notif);
            checkSubmitter(primaryKey,stat, notif);
            checkMessageId(primaryKey,stat, notif);
            checkReturnCode(primaryKey,stat, notif);
            break;
            
         case 10:
            checkMessageId( primaryKey,stat, notif );
            checkReturnCode(primaryKey,stat, notif);
            break;
            
         case 11:
            checkMessageId(primaryKey, stat, notif);
            checkReturnCode(primaryKey,stat, notif);
            break;  
         
         case 12:
            checkMessageId(primaryKey,stat, notif);
            checkReturnCode(primaryKey,stat, notif);
            checkSubmitter(primaryKey, stat, notif);
            break;
         // Any other event type is not validated and leaves the map unchanged.
         default:
            break;
      }
   }
}
