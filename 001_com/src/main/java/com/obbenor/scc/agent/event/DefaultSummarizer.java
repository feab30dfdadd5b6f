/*
 * Summarizes a process's event list into the Process record and builds one FileTransfer for each
 * transfer event not counted in an earlier pass. summarize(Process, List) walks the events once
 * and collects the time window, failure counts, return code, submitter, correlation ID and step
 * names. It then writes them to the process, applies tag mappings and data visibility groups, and
 * calls summarizeFileTransfers. summarizeFileTransfers seeds each FileTransfer and passes it to
 * the summarizer for the server's node type, which may be this class's summarize(FileTransfer,
 * List, Event). That method narrows the events to a matched step pair and derives status,
 * direction, file names, file type and hour/day/month buckets.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.Event;
import com.ibm.cc.model.EventExtension;
import com.ibm.cc.model.FileTransfer;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Process;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.TagMapping;
import com.ibm.saas.core.util.ObjectUtil;
import com.ibm.saas.core.util.StringUtil;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.DatabaseDialect;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Expression;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as both the process summarizer and a file transfer summarizer, so one instance can handle
 * a process and its transfers. The date parser is per-instance state that both summarize methods
 * use.
 */
public class DefaultSummarizer implements FileTransferSummarizer, ProcessSummarizer
{
   private static final Logger s_log = LogManager.getLogger(DefaultSummarizer.class);

   /**
    * Event dateTime strings are parsed with this pattern. It has two spaces between the date part
    * and the time part, and milliseconds are three digits.
    */
   public static final String DATE_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";
   /**
    * Compiled once and shared. The first match of each pattern in an event's XML gives the
    * correlation ID or the DVG list.
    */
   private static final Pattern s_correlationId = getXMLElementPattern("correlationId");
   private static final Pattern s_dvgPattern = getXMLElementPattern("dvg");

   /**
    * Set to UTC by the constructor. The summarize methods read it through getDateFormat, so a
    * subclass can substitute another format.
    */
   private DateFormat _dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);

   public DefaultSummarizer()
   {
      // Without this, event timestamps would be read in the JVM default zone and every parsed time
      // would shift by that zone's offset.
      _dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
   }

   /**
    * Creates a Pattern that can be used to check for and extract XML inner elements for a specified element
    * @param elementName name of element that you want to check for and extract
    * @return pattern
    */
   private static Pattern getXMLElementPattern(String elementName)
   {
      // For "dvg" this builds <dvg>(.*?)</dvg>. The reluctant group stops at the first closing
      // tag, so a later element is not swallowed. '.' does not cross line breaks, so an element
      // whose content spans lines will not match. The name is inserted unquoted, so it must not
      // hold regex metacharacters.
      return Pattern.compile("<" + elementName + ">(.*?)</" + elementName + ">");
   }

   /**
    * Protected hook for the parser both summarize methods use. Overriding it changes how every
    * event timestamp is read.
    */
   protected DateFormat getDateFormat()
   {
      return _dateFormat;
   }

   /**
    * Updates the process in place and returns the new FileTransfers, or null when no event counts
    * as a new transfer. The process's existing values seed the result, so repeated passes over
    * growing event lists widen the time window and keep earlier data where events add nothing.
    */
   @Override
   public Collection<FileTransfer> summarize(Process process, List<Event> events)
   {
      DateFormat dateFormat = getDateFormat();

      // get initial values from the process
      Date started = process.getStarted();
      Date ended = process.getEnded();
      String returnCode = process.getReturnCode();
      String submitter = process.getSubmitter();
      // Duration in milliseconds stored by an earlier summarization pass, or null on the first
      // pass.
      Long previousDuration = process.getDuration();

      Date previousEnd = null;

      // Example: start at time T with a stored duration of 5000 ms gives a cutoff of T plus 6000
      // ms. Only transfer events dated strictly after that cutoff are counted again.
      if ((previousDuration != null) && (started != null))
      {
         // one second past the end of the previously summarized duration
         previousEnd = new Date(started.getTime() + previousDuration + 1000);
      }

      // A TreeSet both removes duplicate step names and sorts them, so the stored list is
      // alphabetical and stable between passes.
      Set<String> stepNames = new TreeSet<String>();
      List<Event> fileTransferEvents = new ArrayList<Event>();

      int successfulSteps = 0;
      int failedEvents = 0;
      String correlationId = process.getCorrelationId();

      boolean userCompleted = process.isStatusUsercompletednotsummarized();

      // Transfers counted in earlier passes. The new ones found here are added to it, not
      // substituted for it.
      int previouslySummarizedFileTransferCount = (process.getNumTransfers() != null ? process.getNumTransfers().intValue() : 0);

      if (s_log.isDebugEnabled())
      {
         debug(">>>> summarize(Process, events) events.size() = " + events.size()
         + "  previouslySummarizedFileTransferCount = " + previouslySummarizedFileTransferCount
         + "  started = " + started
         + "  ended = " + ended + "(" + (ended != null ? ended.getTime() : null) + ")"
         + "  calculated previousEnd = " + previousEnd +
         " (" + (previousEnd != null ? previousEnd.getTime() : previousEnd) + ")");
         for (final Event e : events)
         {
            debug("events", e);
         }
      }

      // Seeds the end with the start so the comparisons below have a baseline. If the start is
      // also null, both stay null until some event's time parses.
      if (ended == null)
      {
         ended = started;
      }

      // iterate thru the events and update the process summary data
      for (Event event : events)
      {
         int eventType = event.getTypeInt();

         // Only event types 1 and 2 contribute step names. A name that StringUtil.toString maps to
         // null is skipped.
         switch (eventType)
         {
            case 1:
            case 2:
            {
               String stepName = StringUtil.toString(event.getStepName());
               if (stepName != null)
               {
                  stepNames.add(stepName);
               }
               break;
            }
         }

         String eventReturnCode = event.getRetCode();
         // An event fails when its code is present and is neither "0" nor "ok" in any case.
         // Example: a type 2 event with code "8" raises failedEvents and not successfulSteps. A
         // type 2 event with a null code counts as a successful step.
         if ((eventReturnCode != null) && !eventReturnCode.equals("0") && !eventReturnCode.equalsIgnoreCase("ok"))
         {
            failedEvents++;
         }
         else if (eventType == 2)
         {
            successfulSteps++;
         }

         // && binds tighter than ||, so any type 4 event always overwrites returnCode and the last
         // one wins. A type 14 event only fills returnCode while it is still null.
         if (eventType == 4 ||
             eventType == 14 &&
             returnCode == null)
         {
            returnCode = eventReturnCode;
         }

         String dateTime = event.getDateTime();
         Boolean isTransfer = event.isTransfer();
         // Starts true so a transfer event with no date, or a date that fails to parse, is still
         // counted.
         boolean yetToBeCounted = true;

         if (dateTime != null)
         {
            try
            {
               Date occurred = dateFormat.parse(dateTime);
               if (isTransfer)
               {
                  // Only transfer events dated strictly after the cutoff are new. With no stored
                  // duration every dated transfer event is counted.
                  yetToBeCounted = previousEnd == null || occurred.after(previousEnd);
               }

               // Widens the process window to the earliest and latest parsed event times, beyond
               // what the process already held.
               if ((started == null) || (occurred.before(started)))
               {
                  started = occurred;
               }
               if ((ended == null) || (occurred.after(ended)))
               {
                  ended = occurred;
               }
            }
            catch (Throwable t)
            {
               // A parse failure is logged and the event still goes on: the window is unchanged
               // and yetToBeCounted keeps its value.
               s_log.error("Error occurred during summarization of Event " + event, t);
            }
         }

         if (isTransfer && yetToBeCounted)
         {
            fileTransferEvents.add(event);
         }

         // A submitter already on the process wins. Otherwise the first event with a non-null
         // submittedBy supplies it.
         if (submitter == null && StringUtil.toString(event.getSubmittedBy()) != null)
         {
            submitter = StringUtil.toString(event.getSubmittedBy());
         }

         // if correlation ID not supplied directly, grab it from the event
         if (correlationId == null)
         {
            // Stops searching once a value is found, so the first event carrying the element
            // supplies the ID.
            correlationId = extractElement(s_correlationId, event.getXmlString());
         }
      }

      // assemble the final summary data
      com.ibm.cc.model.generated.Process.Status status = com.ibm.cc.model.generated.Process.Status.SUCCESS;

      // a user-completed process keeps that status regardless of failed events
      if (userCompleted)
      {
         status = com.ibm.cc.model.generated.Process.Status.USER_COMPLETED;
      }
      else if (failedEvents > 0)
      {
         // Example: two failed events plus one successful type 2 step gives COMPLETE_WITH_ERRORS.
         // Failures with no successful step give FAILED. No failures leave SUCCESS.
         if (successfulSteps > 0)
         {
            status = com.ibm.cc.model.generated.Process.Status.COMPLETE_WITH_ERRORS;
         }
         else
         {
            status = com.ibm.cc.model.generated.Process.Status.FAILED;
         }
      }

      // Written even when null, which happens when neither the process nor any event supplied an
      // ID.
      process.setCorrelationId(correlationId);
      if (ended != null)
      {
         // Duration in milliseconds across the widened window. This relies on started being set
         // whenever ended is.
         long duration = ended.getTime() - started.getTime();
         process.setDuration(duration);

         process.setEnded(ended);
      }
      // Overwritten with this list's size rather than added, unlike the transfer count below.
      process.setNumEvents(events.size());
      if (s_log.isDebugEnabled())
      {
         s_log.debug("previouslySummarizedFileTransferCount = " + previouslySummarizedFileTransferCount +
            "  new xfers = " + fileTransferEvents.size());
      }
      // Cumulative: the previous count plus the transfers found new in this pass.
      process.setNumTransfers(previouslySummarizedFileTransferCount + fileTransferEvents.size());
      process.setReturnCode(returnCode);
      process.setStarted(started);
      process.setStatus(status);
      process.setSubmitter(submitter);
      // Step names already on the process are kept when this pass found none.
      if (!stepNames.isEmpty())
      {
         StringBuilder stepNamesString = new StringBuilder();
         for (String stepName : stepNames)
         {
            if (stepNamesString.length() > 0)
            {
               stepNamesString.append(',');
            }
            stepNamesString.append(stepName);
         }
         // The comma-joined names are cut to the STEP_NAMES column length before storing.
         process.setStepNames(StringUtil.truncate(stepNamesString.toString(), Process.STEP_NAMES.getLength(), true));
      }
      // Runs after the core fields are set, so tag mappings see them and can overwrite them.
      updateAdditionalInfo(process, events);
      
      // retrieve Data Visibility group information from events pertaining
      // to the current process so that it can be associated with the process
      associateDataVisibilityGroups(process, events);

      // summarize the file transfers
      List<FileTransfer> transfers = null;
      // Leaves transfers null, not empty, when nothing new was found. Callers must handle a null
      // return.
      if (!fileTransferEvents.isEmpty())
      {
         transfers = summarizeFileTransfers(process, fileTransferEvents, events);
      }

      if (s_log.isDebugEnabled())
      {
         debug("<<<< summarize(Process, events) events.size() = " + events.size() + "  returning " + transfers);
      }

      return transfers;
   }

   /**
    * Creates one FileTransfer for each counted transfer event, in event order, and returns them
    * all. The process must have a server, because its node type selects the transfer summarizer
    * and labels the metrics.
    */
   protected List<FileTransfer> summarizeFileTransfers(Process process,
                                                       List<Event> fileTransferEvents,
                                                       List<Event> allEvents)
   {
      if (s_log.isDebugEnabled())
      {
         debug(">>>> summarizeFileTransfers(Process, fileTransferEvents, allEvents) events.size() = " + fileTransferEvents.size());
         for (final Event e : fileTransferEvents)
         {
            debug("events", e);
         }
      }

      Server server = process.getServer();
      // Looked up once for all transfers of this process. It may be this class or another
      // implementation registered for the node type.
      FileTransferSummarizer summarizer = getTransferSummarizer(server.getType());
      List<FileTransfer> transfers = new ArrayList<FileTransfer>();
      DateFormat dateFormat = getDateFormat();
      for (Event transferEvent : fileTransferEvents)
      {
         long startSummarizingTransfer = System.currentTimeMillis();
         
         // Defaults to OUTBOUND. Only an event direction of exactly INBOUND flips it.
         com.ibm.cc.model.generated.FileTransfer.Direction direction = com.ibm.cc.model.generated.FileTransfer.Direction.OUTBOUND;
         if (transferEvent.getDirectionEnum() == com.ibm.cc.model.generated.Event.Direction.INBOUND)
         {
            direction = com.ibm.cc.model.generated.FileTransfer.Direction.INBOUND;
         }
         
         // get the started time of the file transfer (if not, then use process)
         Date transferStarted = process.getStarted();
         String dateTime = transferEvent.getDateTime();
         if (dateTime != null)
         {
            try
            {
               // A date that fails to parse is ignored, and the transfer keeps the process start
               // time.
               transferStarted = dateFormat.parse(dateTime);
            }
            catch (Throwable e)
            {
            }
         }

         // the ended time of the file transfer starts out as that of the process
         Date transferEnded = process.getEnded();

         // create the file transfer and link it to the process and server
         FileTransfer transfer = FileTransfer.newInstance();
         transfer.setCorrelationId(process.getCorrelationId());
         transfer.setNodeType(process.getNodeType());
         transfer.setDirection(direction);
         // Start and end are only seeds. DefaultSummarizer's summarize widens them with the parsed
         // event times.
         transfer.setEnded(transferEnded);
         transfer.setProcess(process);
         transfer.setServer(server);
         transfer.setStarted(transferStarted);
         // IN_PROGRESS is the initial status. DefaultSummarizer's summarize always replaces it
         // with its final status.
         transfer.setStatus(com.ibm.cc.model.generated.FileTransfer.Status.IN_PROGRESS);
         transfer.setStepName(transferEvent.getStepName());

         // Types 1 and 2 are passed as an anchor so the summarizer can narrow to the matching step
         // pair. Other types pass null, which makes DefaultSummarizer use every event.
         switch (transferEvent.getTypeInt())
         {
            case 1:
            case 2:
               summarizer.summarize(transfer, allEvents, transferEvent);
               break;

            default:
               summarizer.summarize(transfer, allEvents, null);
               break;
         }

         transfers.add(transfer);
         
         // Elapsed time covers the summarizer call and the list add for this one transfer.
         long totalTime = System.currentTimeMillis() - startSummarizingTransfer;
         
         // note transfer was summarized
         ProcessSummaryService.metrics.addValue("0   Summarized transfers for All server types", 1L);
         ProcessSummaryService.metrics.addValue("0   Summarized transfers for " + server.getType() + " servers", 1L);
         ProcessSummaryService.metrics.addValue("2   Milliseconds summarizing All transfers", totalTime);
         ProcessSummaryService.metrics.addValue("2   Milliseconds summarizing " + server.getType() + " transfers", totalTime);
         
         // Only transfers slower than the service threshold are logged. The message names the step
         // when there is one.
         if (totalTime > ProcessSummaryService.MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING)
         {
            if (transfer.getStepName() != null && transfer.getStepName().length() > 0)
            {
               s_log.warn("ProcessSummaryWorker took an inordinate amount of time to summarize file transfer step '" + transfer.getStepName() + "' in Process " + process + " for server " + server.getName() + " - " + totalTime + " ms");
            }
            else
            {
               s_log.warn("ProcessSummaryWorker took an inordinate amount of time to summarize file transfer in Process " + process + " for server " + server.getName() + " - " + totalTime + " ms");
            }
         }
      }

      if (s_log.isDebugEnabled())
      {
         debug("<<<< summarizeFileTransfers(Process, fileTransferEvents, allEvents) transfers.size() = " + transfers.size());
         for (final FileTransfer transfer : transfers)
         {
            debug("summarized transfer", transfer);
         }
      }

      return transfers;
   }

   /**
    * Resolves through the ProcessSummaryService singleton. Being protected, a subclass can
    * override the lookup.
    */
   protected FileTransferSummarizer getTransferSummarizer(NodeType type)
   {
      return ProcessSummaryService.getInstance().getTransferSummarizer(type);
   }
   
   /**
    * Extracts the first occurrence of a specified element from the supplied XML buffer.
    * @param elementName pattern containing the name of the element to parse
    * @param xml the string containing the XML from which to extract the element,
    *        can be null
    * @return the content of the element, or null if none could be found 
    */
   private static String extractElement(Pattern elementName, String xml)
   {
      // Events without XML yield null, so callers simply move on to the next event.
      if (null == xml)
      {
         return null;
      }
      
      final Matcher matcher = elementName.matcher(xml);
      // Only the first match is used. Group 1 is the text between the tags and may be empty.
      return matcher.find() ? matcher.group(1) : null;
   }

   /**
    * Associates the {@link DataVisibilityGroup}'s referenced by the specified
    * process with it. Attempts to retrieve the list of referenced
    * {@link DataVisibilityGroup}'s by examining both the currently assigned 
    * list names associated with the Process through any previous invocations
    * of this method, as well as any as yet unconfigured/unassigned
    * {@link DataVisibilityGroup} names associated with Events for the specified
    * Process.
    * 
    * @param process the {@link Process} whose DVG list need to be resolved
    * @param events the {@link Event}'s associated with the Process
    */
   private static void associateDataVisibilityGroups(Process process, List<Event> events)
   {
      // Null means no source produced any DVG name, so there is nothing to look up.
      Collection<String> dvgNames = getDvgNames(process, events);

      if (null != dvgNames)
      {
         // Names are turned into IDs by the service, and the groups are then loaded by ID.
         List<Long> dvgIds = ProcessSummaryService.getDvgIds(dvgNames);
         if (!dvgIds.isEmpty())
         {
            // Each loaded group is added to the process. Groups already on the process are added
            // again, because their names were part of the lookup.
            for (DataVisibilityGroup dvg : DataVisibilityGroup.select()
                  .where(
                        DataVisibilityGroup.ID.isIn(dvgIds)
                     )
                  .execute())
            {
               process.addToDataVisibilityGroups(dvg);
            }
         }         
      }
   }
   
   /**
    * Resolves the actual list of {@link DataVisibilityGroup} names respectively 
    * associated with the specified {@link Process} and/or collection of 
    * {@link Event}'s. 
    * @param process the {@link Process}; can be null
    * @param events the list of {@link Event}'s; cannot be null
    * @return list of all possible DVG names that can be associated with the 
    * specified {@link Process}
    */
   private static Collection<String> getDvgNames(Process process, List<Event> events)
   {
      // retrieve the list of currently associated DVG's for the Process
      Set<String> allDvgNames = null;
      // Existing names are collected first so the database query below can exclude them.
      if (null != process)         
      {
         for (DataVisibilityGroup dvg : process.getDataVisibilityGroups())
         {
            if (null == allDvgNames)
            {
               allDvgNames = new HashSet<String>();
            }
            allDvgNames.add(dvg.getName());
         }
      }
      
      // iterate through events, looking for more DVGs 
      List<Long> eventIdsAssociatedWithDVGs = new ArrayList<Long>();
      // The set is created lazily, so the method returns null rather than an empty set when
      // nothing is found.
      for (Event event : events)
      {
         // The element holds either the literal "true" or a pipe-separated list of names.
         String dvgNames = extractElement(s_dvgPattern, event.getXmlString());
         if (dvgNames != null)
         {
            // if boolean, then note
            if (dvgNames.equals("true"))
            {
               // "true" means the names live in EventExtension rows for this event ID, to be read
               // below.
               eventIdsAssociatedWithDVGs.add(event.getEventId());
            }
            else
            {
               // actual DVG names, separated by pipes
               for (String name : dvgNames.split("\\|"))
               {
                  name = StringUtil.toString(name);
                  if (name != null)
                  {
                     if (null == allDvgNames)
                     {
                        allDvgNames = new HashSet<String>();
                     }
                     allDvgNames.add(name);
                  }
               }
            }
         }
      }
      
      // should we consult the database for any more hidden DVGs?
      if (!eventIdsAssociatedWithDVGs.isEmpty())
      {
         // select all missing DVGs
         Expression where = EventExtension.EVENT_ID.isIn(eventIdsAssociatedWithDVGs);
         // Names already known are excluded from the query. The NOT IN clause is added only when
         // there is at least one name.
         if (allDvgNames != null && !allDvgNames.isEmpty())
         {
            where = where.and(EventExtension.DVG.isNotIn(allDvgNames));
         }
         AttributeQuery<EventExtension> query =    
                         EventExtension.select(EventExtension.DVG)
                                       .where(where);
         // DISTINCT keeps a name shared by several events from coming back more than once.
         query.setDistinct(true);
         
         // store
         List<String> dvgNames = query.execute();
         if (!dvgNames.isEmpty())
         {
            if (null == allDvgNames)
            {
               allDvgNames = new HashSet<String>(dvgNames);
            }
            else
            {
               allDvgNames.addAll(dvgNames);
            }
         }
      }
      
      // May be null. Both callers check for null before resolving IDs.
      return allDvgNames;
   }

   /**
    * Applies each tag mapping that the manager finds for the process and each event in list order.
    * Later mappings can overwrite values written by earlier ones. Any failure is logged and
    * swallowed, so summarization continues with whatever was populated.
    */
   protected void updateAdditionalInfo(Process process, List<Event> events)
   {
      try
      {
         TagMappingManager mgr = TagMappingManager.getInstance();

         if (s_log.isDebugEnabled())
         {
            debug(">>>> Tag mapping handling the process events now");
         }

         for (Event event : events)
         {
            // A null result means no mappings apply to this event.
            Collection<TagMapping> mappings = mgr.getProcessMappings(process, event);
            if (mappings != null)
            {
               for (TagMapping mapping : mappings)
               {
                  if (s_log.isDebugEnabled())
                  {
                     debug("Performing mapping for element " + mapping, event);
                  }
                  mapping.populate(event, process);
                  if (s_log.isDebugEnabled())
                  {
                     debug("After mapping, process" +
                         " started=" + process.getStarted() +
                         " ended=" + process.getEnded() +
                         "  tag1=" + process.getTag1() +
                         "  tag2=" + process.getTag2() +
                         "  tag3=" + process.getTag3() +
                         "  tag4=" + process.getTag4() +
                         "  tag5=" + process.getTag5() +
                         "  tag6=" + process.getTag6() +
                         "  tag7=" + process.getTag7() +
                         "  tag8=" + process.getTag8() +
                         "  tag9=" + process.getTag9() +
                         "  tag10=" + process.getTag10()
                     );
                  }
               }
            }
         }

         if (s_log.isDebugEnabled())
         {
            debug("<<<< Tag mapping done handling the process events");
         }
      }
      catch (Throwable t)
      {
         s_log.error("Populate Stats met with issue:", t);
      }
   }

   /**
    * These helpers repeat the debug-level check, so the costly string building below runs only
    * when debug logging is on.
    */
   private static void debug(String msg)
   {
      if (s_log.isDebugEnabled())
      {
         s_log.debug(msg);
      }
   }

   private static void debug(String msg, Event event)
   {
      if (s_log.isDebugEnabled())
      {
         String eventString = eventToString(event);
         s_log.debug(msg + "  event " + eventString);
      }
   }

   private static void debug(String msg, FileTransfer transfer)
   {
      if (s_log.isDebugEnabled())
      {
         String eventString = fileTransferToString(transfer);
         s_log.debug(msg + "  fileTransfer " + eventString);
      }
   }

   /**
    * Needs transfer.getProcess() to be non-null. Null fields print as "null".
    */
   private static String fileTransferToString(FileTransfer transfer)
   {
      if (transfer == null)
      {
         return null;
      }

      StringBuilder sb = new StringBuilder();
      sb.append(" id=").append(transfer.getId())
      .append(" server=").append(transfer.getServer())
      .append(" processName=").append(transfer.getProcess().getProcessName())
      .append(" processId=").append(transfer.getProcess().getProcessId())
      .append(" started=").append(transfer.getStarted())
      .append(" ended=").append(transfer.getEnded())
      .append(" stepName=").append(transfer.getStepName())
      .append(" direction=").append(transfer.getDirection())
          ;

      return sb.toString();
   }

   private static String eventToString(Event event)
   {
      if (event == null)
      {
         return null;
      }

      StringBuilder sb = new StringBuilder();
      // Lists the event's fixed columns first, then every raw XML value.
      sb.append(" id=").append(event.getEventId())
      .append(" type=").append(event.getType())
      .append(" dateTime=").append(event.getDateTime())
      .append(" seqNum=").append(event.getSeqNum())
      .append(" nodeType=").append(event.getNodeType())
      .append(" serverId=").append(event.getNodeId())
      .append(" serverName=").append(event.getNodeName())
      .append(" procId=").append(event.getProcId())
      .append(" msgId=").append(event.getMsgId())
      .append(" stepName=").append(event.getStepName())
      .append(" sourceFile=").append(event.getSourceFile())
      .append(" destFile=").append(event.getDestFile())
      .append(" submittedBy=").append(event.getSubmittedBy())
      .append(" userdata1=").append(event.getUserData1())
      .append(" userdata2=").append(event.getUserData2())
      .append(" userdata3=").append(event.getUserData3())
      .append(" userdata4=").append(event.getUserData4())
      .append(" transfer=").append(event.isTransfer())
          ;

      // now do the direct XML elements
      Map<String, String> eventElements = event.getXmlValues();
      // Every entry from getXmlValues is appended, in the map's own iteration order.
      for (String key : eventElements.keySet())
      {
         sb.append(" ").append(key).append("=").append(eventElements.get(key));
      }

      return sb.toString();
   }

   /**
    * Fills the transfer from the events. With a type 1 or type 2 anchor, only the anchor and its
    * matching opposite step event are used. Otherwise every event is used. Then tag mappings and
    * visibility groups are applied. The transfer must already have a start time.
    */
   @Override
   public void summarize(FileTransfer transfer, List<Event> events, Event xferEvent)
   {
      if (s_log.isDebugEnabled())
      {
      debug(">>>> summarize(FileTransfer, events, xFerEvent)");
      debug("xferEvent", xferEvent);
         for (final Event e : events)
         {
            debug("allEvents", e);
         }
      }

      DateFormat dateFormat = getDateFormat();

      // get initial values from the transfer
      Date ended = transfer.getEnded();
      Long fileSize = transfer.getFileSize();
      String fileType = transfer.getFileType();
      String returnCode = transfer.getReturnCode();
      Date started = transfer.getStarted();
      String stepName = transfer.getStepName();

      com.ibm.cc.model.generated.Event.Direction eventDir = null;
      String sourceFile = null;
      String destFile = null;

      int failedEvents = 0;
      
      List<Event> eventsForSummarization = new ArrayList<Event>();
      // Pair matching applies only to type 1 and type 2 anchors. A null anchor or any other type
      // falls to the else branch.
      if (xferEvent != null &&
          (xferEvent.getTypeInt() == 1 ||
           xferEvent.getTypeInt() == 2))
      {
         eventsForSummarization.add(xferEvent);
         stepName = xferEvent.getStepName();

         int numEvents = events.size();
         // indexOf uses equals. If the anchor is missing, index is -1: the type 1 scan then starts
         // at 0, and the type 2 scan does not run.
         int index = events.indexOf(xferEvent);
         boolean foundCorrespondingEvent = false;
         
         switch (xferEvent.getTypeInt())
         {
            case 1:
            {
               // get the corresponding POST, if present
               for (int i = index + 1; i < numEvents; i++)
               {
                  Event anEvent = events.get(i);
                  eventsForSummarization.add(anEvent);
                  if (anEvent.getTypeInt() == 2 &&
                      ObjectUtil.equals(anEvent.getStepName(), stepName))
                  {
                     foundCorrespondingEvent = true;
                     break;
                  }
               }
               break;
            }
            case 2:
            {
               // get the corresponding PRE, if present
               for (int i = index - 1; i >= 0; i--)
               {
                  Event anEvent = events.get(i);
                  eventsForSummarization.add(anEvent);
                  if (anEvent.getTypeInt() == 1 &&
                      ObjectUtil.equals(anEvent.getStepName(), stepName))
                  {
                     foundCorrespondingEvent = true;
                     break;
                  }
               }
               break;
            }
         }

         // With no match, everything gathered during the scan is dropped and only the anchor is
         // summarized.
         if (!foundCorrespondingEvent)
         {
            eventsForSummarization.clear();
            eventsForSummarization.add(xferEvent);
            
            // Warns for a lone type 1 anchor and for a type 2 anchor whose code is exactly "0". A
            // type 2 anchor with any other code, or null, is not logged.
            if (2 != xferEvent.getTypeInt() ||
                "0".equals(xferEvent.getRetCode()))
            {
               s_log.warn("Did not find corresponding step event for " + eventToString(xferEvent));
            }
         }
      }
      else
      {
         // use all the events
         eventsForSummarization.addAll(events);
      }
      // Stays SUCCESS unless a type 2 or type 4 event below reports a failing code.
      com.ibm.cc.model.generated.FileTransfer.Status status = com.ibm.cc.model.generated.FileTransfer.Status.SUCCESS;

      if (s_log.isDebugEnabled())
      {
      debug("Iterating thru events for summarization...");
      }
      for (final Event event : eventsForSummarization)
      {
      if (s_log.isDebugEnabled())
      {
      debug("summarization", event);
      }

      int eventType = event.getTypeInt();

         String eventReturnCode = event.getRetCode();
         // Uses the same failure rule as the process summary: a code present and neither "0" nor
         // "ok".
         if ((eventReturnCode != null) && !eventReturnCode.equals("0") && !eventReturnCode.equalsIgnoreCase("ok"))
         {
         failedEvents++;
      }
         
         // Each type 2 or type 4 event overwrites returnCode and status, so the last such event in
         // list order decides them, even when its code is null.
         if ((eventType == 4) ||
             (eventType == 2))
         {
            returnCode = eventReturnCode;
            
            if (returnCode != null && !returnCode.equals("0") && !returnCode.equalsIgnoreCase("ok"))
            {
               status = com.ibm.cc.model.generated.FileTransfer.Status.FAILED;
            }
            else
            {
               status = com.ibm.cc.model.generated.FileTransfer.Status.SUCCESS;
            }
         }

         String dateTime = event.getDateTime();
         if (dateTime != null)
         {
            try
            {
               Date occurred = dateFormat.parse(dateTime);
               if ((started == null) || (occurred.before(started)))
               {
                  started = occurred;
               }
               if ((ended == null) || (occurred.after(ended)))
               {
                  ended = occurred;
               }
            }
            catch (Throwable e)
            {
            }
         }
         
         // The first non-null direction, source and destination win. For file size, the last event
         // with a positive size wins.
         if (eventDir == null)
         {
            eventDir = event.getDirectionEnum();
         }
         if (event.getFileSize() != null && event.getFileSize() > 0L)
         {
            fileSize = event.getFileSize();
         }
         if (sourceFile == null)
         {
            sourceFile = event.getSourceFile();
         }
         if (destFile == null)
         {
            destFile = event.getDestFile();
         }
      }

      // Each name stands in for the other when only one was seen. If both are null, both stay
      // null.
      if (sourceFile == null && destFile != null)
      {
         sourceFile = destFile;
      }
      if (destFile == null && sourceFile != null)
      {
         destFile = sourceFile;
      }
      
      // Example: the last type 2 event has code "0" but an earlier event had "12", so the status
      // becomes COMPLETE_WITH_ERRORS. A FAILED status is left as is.
      if (status == com.ibm.cc.model.generated.FileTransfer.Status.SUCCESS && failedEvents > 0)
      {
         status = com.ibm.cc.model.generated.FileTransfer.Status.COMPLETE_WITH_ERRORS;
      }

      // finally assign values to the transfer
      if (eventDir == null)
      {
         eventDir = com.ibm.cc.model.generated.Event.Direction.OUTBOUND;
      }
      com.ibm.cc.model.generated.FileTransfer.Direction direction = com.ibm.cc.model.generated.FileTransfer.Direction.OUTBOUND;
      // Outbound maps the source to local and the destination to remote. Inbound swaps them below.
      String localFileName = sourceFile;
      // Organization, path and remote server are read from the transfer unchanged and written back
      // as they were.
      String localOrg = transfer.getLocalOrg();
      String localPath = transfer.getLocalPath();
      String remoteFileName = destFile;
      String remoteOrg = transfer.getRemoteOrg();
      String remotePath = transfer.getRemotePath();
      Server remoteServer = transfer.getRemoteServer();

      if (eventDir == com.ibm.cc.model.generated.Event.Direction.INBOUND)
      {
         direction = com.ibm.cc.model.generated.FileTransfer.Direction.INBOUND;
         localFileName = destFile;
         remoteFileName = sourceFile;
      }

      // verify fileNames are not too long for certain platforms
      DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();

      // check if we are connected to a SQL Server database
      if (dialect != null && dialect.equals(DatabaseDialect.SQLSERVER))
      {
         // A null name appends as "null" and adds four characters to the combined length.
         StringBuilder sb = new StringBuilder();
         sb.append(localFileName).append(remoteFileName);

         // if the combined length of local and remote filenames is 400 or more,
         // truncate each of them to 200 characters
         if (sb.toString().length() >= 400)
         {
            localFileName = StringUtil.truncate(localFileName, 200, false);
            remoteFileName = StringUtil.truncate(remoteFileName, 200, false);
         }

      }

      // attempt to compute fileType
      if (localFileName != null)
      {
         // Takes the text after the last dot, upper-cased and cut to the column length. Example:
         // "report.tar.gz" gives "GZ". With no dot, the seeded fileType is kept.
         int index = localFileName.lastIndexOf(".");
         if (index != -1)
         {
            fileType = localFileName.substring(index + 1).toUpperCase();
            // keep fileType within the column length
            fileType = StringUtil.truncate(fileType, FileTransfer.FILE_TYPE.getLength(), false);

         }

      }

      // correct the started/ended times in case one of them was not set.
      if (ended == null)
      {
         ended = started;
      }
      
      // compute various hourly/daily/monthly dates
      Calendar cal = Calendar.getInstance();
      
      cal.setTime(started);
      int year = cal.get(Calendar.YEAR);
      int month = cal.get(Calendar.MONTH);
      int day = cal.get(Calendar.DAY_OF_MONTH);
      int hour = cal.get(Calendar.HOUR_OF_DAY);
      
      // clear() zeroes milliseconds and all other fields before set, so each value lands exactly
      // on the boundary. Example: 14:37:12.345 gives 14:00:00.000 for the hour, midnight for the
      // day and the first of the month at midnight.
      cal.clear();
      cal.set(year, month, day, hour, 0, 0);
      // start of the hour
      Date startedHour = cal.getTime();
      
      cal.clear();
      cal.set(year, month, day, 0, 0, 0);
      // start of the day
      Date startedDay = cal.getTime();
   
      cal.clear();
      cal.set(year, month, 1, 0, 0, 0);
      Date startedMonth = cal.getTime();
      
      // The same truncation is applied to the end time, so a transfer crossing midnight or a month
      // edge has differing started and ended buckets.
      cal.setTime(ended);
      year = cal.get(Calendar.YEAR);
      month = cal.get(Calendar.MONTH);
      day = cal.get(Calendar.DAY_OF_MONTH);
      hour = cal.get(Calendar.HOUR_OF_DAY);
      
      cal.clear();
      cal.set(year, month, day, hour, 0, 0);
      // start of the hour
      Date endedHour = cal.getTime();
      
      cal.clear();
      cal.set(year, month, day, 0, 0, 0);
      // start of the day
      Date endedDay = cal.getTime();
   
      cal.clear();
      cal.set(year, month, 1, 0, 0, 0);
      Date endedMonth = cal.getTime();
      
      transfer.setDirection(direction);
      // Duration in milliseconds. It is never negative, because the window only widens around the
      // seeded start.
      transfer.setDuration(ended.getTime() - started.getTime());
      transfer.setEnded(ended);
      transfer.setEndedHour(endedHour);
      transfer.setEndedDay(endedDay);
      transfer.setEndedMonth(endedMonth);
      transfer.setFileSize(fileSize);
      transfer.setFileType(fileType);
      transfer.setLocalFileName(localFileName);
      transfer.setLocalOrg(localOrg);
      transfer.setLocalPath(localPath);
      transfer.setRemoteFileName(remoteFileName);
      transfer.setRemoteOrg(remoteOrg);
      transfer.setRemotePath(remotePath);
      transfer.setRemoteServer(remoteServer);
      transfer.setReturnCode(returnCode);
      transfer.setStarted(started);
      transfer.setStartedHour(startedHour);
      transfer.setStartedDay(startedDay);
      transfer.setStartedMonth(startedMonth);
      transfer.setStatus(status);
      transfer.setStepName(stepName);

      // Tag mappings run after every computed field is set, so a mapping can overwrite them. Any
      // failure is logged, and the visibility groups are still applied.
      try
      {
         updateAdditionalInfo(transfer, events, eventsForSummarization, xferEvent);
      }
      catch (Throwable t)
      {
         s_log.error(t);
      }
      
      // retrieve Data Visibility group information from events pertaining
      // to the current transfer so that it can be associated with the transfer
      associateDataVisibilityGroups(transfer, events, eventsForSummarization, xferEvent);
   }

   /**
    * Resolves DVG names from the transfer's narrowed events only. A null process is passed, so no
    * groups already on the transfer take part. Each lookup phase is timed into the service
    * metrics.
    */
   protected void associateDataVisibilityGroups(
         FileTransfer transfer, List<Event> allEvents, List<Event> transferEvents,
         Event xferEvent)
   {
      long t0 = System.currentTimeMillis();

      
      // retrieve the list of associated DVG names for the file transfer
      Collection<String> dvgNames = getDvgNames(null, transferEvents);

      ProcessSummaryService.metrics.addValue("2b  Milliseconds getting DVG names associated with transfers being summarized", 
                                             System.currentTimeMillis() - t0);
      
      long t2 = System.currentTimeMillis();

      if (null != dvgNames)
      {
         // Names become IDs through the service. An empty ID list skips the database load and the
         // association counter.
         List<Long> dvgIds = ProcessSummaryService.getDvgIds(dvgNames);
         
         ProcessSummaryService.metrics.addValue("2c  Milliseconds invoking ProcessSummaryService.getDvgIds", 
                                                System.currentTimeMillis() - t2);      
         if (!dvgIds.isEmpty())
         {
            // note DVG association exists
            ProcessSummaryService.metrics.addValue("0   Transfers summarized with DVGs associated with them", 1L);
            
            long s0 = System.currentTimeMillis();
            // load DVGs
            for (DataVisibilityGroup dvg : DataVisibilityGroup.select()
                  .where(
                        DataVisibilityGroup.ID.isIn(dvgIds)
                     )
                  .execute())
            {
               // associate DVG with transfer
               transfer.addToDataVisibilityGroups(dvg);
            }
            ProcessSummaryService.metrics.addValue("2d  Milliseconds selecting DVG data and associating them with transfers", 
                                                   System.currentTimeMillis() - s0);      
        }         
      }
   }

   /**
    * Applies transfer tag mappings first for every event of the process, then for the transfer's
    * own events. Where both target the same field, the transfer's events therefore have the last
    * word. Elapsed time goes to the metrics, and any failure is logged and swallowed.
    */
   protected void updateAdditionalInfo(FileTransfer transfer, List<Event> allEvents,
                                       List<Event> transferEvents, Event xferEvent)
   {
      try
      {
         long startt = System.currentTimeMillis();
         TagMappingManager mgr = TagMappingManager.getInstance();
         
         // Before we do a mapping against just these transfer events, perform the mapping against
         // all events for the entire process
         for (Event event : allEvents)
         {
            // Process-wide pass: every event is offered to the manager, not only the ones that
            // formed this transfer.
            performFileTransferMapping(mgr, transfer, event);
         }

         if (s_log.isDebugEnabled())
         {
            debug(">>>> Tag mapping handling just the transfer events now");
         }

         for (Event event : transferEvents)
         {
            performFileTransferMapping(mgr, transfer, event);
         }

         long totalTime = System.currentTimeMillis() - startt;
         ProcessSummaryService.metrics.addValue("2a  Milliseconds handling tag mapping for All transfers", totalTime);
         // Requires transfer.getServer() to be set, because its node type names the per-type
         // metric.
         ProcessSummaryService.metrics.addValue("2a1 Milliseconds handling tag mapping for " + transfer.getServer().getType() + " transfers", totalTime);

         if (s_log.isDebugEnabled())
         {
            debug("<<<< Tag mapping done handling just the transfer events");
         }
      }
      catch (Throwable t)
      {
         s_log.error("Populate Stats met with issue:", t);
      }
   }
   
   /**
    * Asks the manager which mappings apply to this transfer and event, then applies each in order.
    * Later mappings can overwrite fields set by earlier ones, and a null result applies nothing.
    */
   private void performFileTransferMapping(TagMappingManager tmMgr, FileTransfer transfer, Event event)
   {
      Collection<TagMapping> mappings = tmMgr.getFileTransferMappings(transfer, event);
      if (mappings != null)
      {
         for (TagMapping mapping : mappings)
         {
            if (s_log.isDebugEnabled())
            {
               debug("Performing mapping for element " + mapping, event);
            }
            mapping.populate(event, transfer);
            if (s_log.isDebugEnabled())
            {
               debug("After mapping, transfer" +
                     " started=" + transfer.getStarted() +
                     " ended=" + transfer.getEnded() +
                     "  tag1=" + transfer.getTag1() +
                     "  tag2=" + transfer.getTag2() +
                     "  tag3=" + transfer.getTag3() +
                     "  tag4=" + transfer.getTag4() +
                     "  tag5=" + transfer.getTag5() +
                     "  tag6=" + transfer.getTag6() +
                     "  tag7=" + transfer.getTag7() +
                     "  tag8=" + transfer.getTag8() +
                     "  tag9=" + transfer.getTag9() +
                     "  tag10=" + transfer.getTag10()
               );
            }
         }
      }
   }
}
