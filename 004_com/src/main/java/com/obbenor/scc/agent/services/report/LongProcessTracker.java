package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.logging.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * LongProcessTracker objects track processes that started
 * but have no matching ProcEnd message yet, and processes
 * that were auto ended for exceeding the max process duration
 *
 */
public class LongProcessTracker
  implements Serializable
{

  /**
   * Only the auto-ended processes, max duration and exceeding counts are serialized. Field
   * initializers do not run on deserialization, so name and unEndedProcesses are null in a
   * deserialized copy.
   */
  private static final long serialVersionUID = 2260577410959164843L;
  private static final Logger log = Logger.Factory.getLogger(LongProcessTracker.class);
  /**
   * A list of processes the tracker thinks ended when
   * no ProcEnd message was logged within the max
   * process duration criteria in the time period 
   * being analyzed by the HWMW
   */
  private Map<StatRecord, StatRecord> autoEndedProcesses = new HashMap<StatRecord, StatRecord>();
  /**
   * The maximum duration criteria
   */
  private long      maxProcessDuration;

  /**
   * The duration of the longest process that exceeded the maximum duration criteria
   */
  private Long      durationOfLongestProcessExceedingMaxDuration;

  /**
   * The number of processes that exceeded the maximum duration criteria
   */
  private long      processesExceedingMaxDurationCount;
  
  /**
   * The name for this tracker, useful
   * for debugging
   */
  private transient String            name;

  /**
   * The Processes we thought had started
   * but have not seen end yet
   */
  private transient Map<StatRecord, StatRecord> unEndedProcesses = new HashMap<StatRecord, StatRecord>();
  
  //================================================================================================
  // CONSTRUCTOR
  //================================================================================================

  public LongProcessTracker (String name, long maxProcessDuration)
  {
    this.name                  = name;
    this.maxProcessDuration    = maxProcessDuration;
  }

  //================================================================================================
  // OTHER METHODS
  //================================================================================================
   /**
    * Returns a List of StatRecords for Processes that we
    * thought ended when no process end record was logged within 
    * the max process duration window during the time period 
    * being analyzed by the HWMW
    * 
    * @return List of StatRecords for Processes that we thought ended
    */
   public List getAutoEndedProcesses()
   {
     // Returns a new list in HashMap order, not the order processes were auto ended.
     List<StatRecord> values = new ArrayList<StatRecord>(autoEndedProcesses.values());
     return values;
   }

   /**
    * Returns the number of Processes that we
    * thought ended when no process end record was logged within 
    * the max process duration window during the time period 
    * being analyzed by the HWMW
    * 
    * @return long the count of processes that ended that were not really complete
    */
   public long getAutoEndedProcessesCount()
   {
      // Counts distinct records by StatRecord equality, so adding an equal record twice counts
      // once.
      return autoEndedProcesses.size();
   }

  private void debug (String message)
  {
    log.debug(message);
  }
  
  /**
   * Adds the passed StatRecord to the list of Processes 
   * that we consider unended
   */
  public void addProcessToUnendedProcesses (StatRecord statRec)
  {
    // Removing first matters: HashMap.put with an equal key keeps the old key object. Removing it
    // makes the newer record both key and value.
    if ( unEndedProcesses.containsKey (statRec) )
    {
      log.warn("LPT-HWM."+name+".addProcessToUnendedProcesses() " +
      		"received Process to add to list it already knew about, " +
      		"process numbers may have wrapped, regardless, we're " +
      		"replacing the existing entry: "+unEndedProcesses.get (statRec));
      unEndedProcesses.remove (statRec);
    }

    unEndedProcesses.put (statRec, statRec);
    
  }

  public StatRecord removeProcessFromUnendedProcesses (StatRecord statRec)
  {
    // Returns null when no matching start is tracked. Matching uses StatRecord equality, which
    // must let an end record find its start record.
    return unEndedProcesses.remove (statRec);
  }
  
  /**
   * @return List of StatRecords for Processes we think have not
   * ended whose start plus the max duration is earlier than the
   * passed Date, so their ProcEnd message should already have been seen
   */
  
  public List getProcessesThatShouldHaveEnded (Date endBy)
  {
    // Strictly earlier: with max 3600000 ms, a start at 10:00:00 is listed for endBy 11:00:01 but
    // not for 11:00:00. Listed records stay in the unended map. Records whose date fails to parse
    // are logged and skipped.
    List <StatRecord> processesThatShouldHaveEnded = new ArrayList<StatRecord>();
    
    for ( Iterator itor = unEndedProcesses.values().iterator(); itor.hasNext(); )
    {
      StatRecord statRec = (StatRecord)itor.next();
      boolean shouldHaveEnded;
      try
      {
        shouldHaveEnded = ( (statRec.getDate().getTime()+maxProcessDuration) < 
                                                          endBy.getTime() );
        if ( shouldHaveEnded )
        {
          debug("LPT-HWM."+name+".getProcessesThatShouldHaveEnded() adding process to should have ended list: ");
          debug("LPT-HWM."+name+".getProcessesThatShouldHaveEnded()    Proc #: "+statRec.getProcId());
          debug("LPT-HWM."+name+".getProcessesThatShouldHaveEnded()    statRec.getDate() = "+statRec.getDate());
          debug("LPT-HWM."+name+".getProcessesThatShouldHaveEnded()    statRec.getDate().getTime() = "+statRec.getDate().getTime());
          debug("LPT-HWM."+name+".getProcessesThatShouldHaveEnded()    maxProcessDuration = "+maxProcessDuration);
          debug("LPT-HWM."+name+".getProcessesThatShouldHaveEnded()    time + dur = "+(statRec.getDate().getTime()+maxProcessDuration));
          debug("LPT-HWM."+name+".getProcessesThatShouldHaveEnded()    endBy = "+endBy);
          debug("LPT-HWM."+name+".getProcessesThatShouldHaveEnded()    endBy.getTime() = "+endBy.getTime());
          processesThatShouldHaveEnded.add ( statRec );
        }
      }
      catch (ParseException e)
      {
        debug("LPT-HWM."+name+".getProcessesThatShouldHaveEnded() got ParseException converting statRecord's date to a long: "+statRec);
        log.error("LPT-HWM."+name+".getProcessesThatShouldHaveEnded() got ParseException converting statRecord's date to a long: "+statRec);
      }
    }
    
    return processesThatShouldHaveEnded;
  }

  /**
   * @return StatRecord for a Process that we already thought ended when no process end record was 
   * logged within the max process duration window during the time period being analyzed by the HWMW
   */
  
  private StatRecord autoEndedThisProcess (StatRecord statRec)
  {
    StatRecord sr = autoEndedProcesses.get ( statRec );
    return sr;
  }
  
  public void addProcessToAutoEndedProcesses (StatRecord statRec)
  {
    // An equal record already present is replaced, leaving the count unchanged.
    autoEndedProcesses.put (statRec, statRec);
    
    // go ahead and log this event out for informational 
    // purposes whenever this happens
    debug("LPT-HWM."+name+" auto ending Process that no process end found for " +
    		"within max process duration specified: "+statRec);
    debug("LPT-HWM."+name+" autoEndedProcesses.size() = "+autoEndedProcesses.size());
    log.warn("LPT-HWM."+name+" auto ending Process that no process end found for " +
    		"within max process duration specified: "+statRec);
  }
  
  /**
   * The auto-ended entry is kept, so every later matching end record is counted again and returns
   * true.
   */
  public boolean isAlreadyAutoEnded (StatRecord procEnd)
  {
    boolean answer = false;
    StatRecord procStart = autoEndedThisProcess (procEnd);
    if ( procStart != null )
    {
      // log an error as we've already double counted this one
      log.error("LPT-HWM."+name+".isAlreadyAutoEnded() received Process end for Process " +
      		"it assumed already ended because its duration exceeded the " +
      		"specified max process duration: "+procEnd);
      
      // bump the count of bad processes and compare the duration of
      // this process against the current longest problem process,
      // and keep only the longest
      processesExceedingMaxDurationCount++;
      setLongestProcessExceedingMaxDuration (procEnd, procStart);
      answer = true;
    }

    return answer;
  }
  
  private void setLongestProcessExceedingMaxDuration (StatRecord procEnd, StatRecord procStart)
  {
    try
    {
      // Milliseconds from the auto-ended start to this end: a start at 10:00 and an end at 12:30
      // give 9000000. On a parse failure the count is already bumped but the longest duration is
      // unchanged.
      long duration = procEnd.getDate().getTime() - procStart.getDate().getTime();
      // Null means nothing recorded yet; an equal duration keeps the existing value.
      if (durationOfLongestProcessExceedingMaxDuration == null || durationOfLongestProcessExceedingMaxDuration < duration)
      {
        durationOfLongestProcessExceedingMaxDuration = new Long(duration);
      }
    }
    catch (ParseException e)
    {
      log.error("LPT-HWM."+name+".isAlreadyAutoEnded() Got a parse exception getting " +
      		"at the date time field in either the proc start or proc end stat record.  " +
      		"Proc start = "+procStart+", Proc end = "+procEnd+", Exception = "+e.getMessage());     
    }
  }

  public long getProcessesExceedingMaxDurationCount()
  {
    return processesExceedingMaxDurationCount;
  }
  
  /**
   * Null until the first process found exceeding the max duration.
   */
  public Long getDurationOfLongestProcessExceedingMaxDuration()
  {
    return durationOfLongestProcessExceedingMaxDuration;
  }

}
