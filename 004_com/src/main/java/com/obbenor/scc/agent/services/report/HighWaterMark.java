package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.logging.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gathers process usage statistics (high water mark, time over limit, etc.)
 * from a stream of SLC stat records.
 */
public class HighWaterMark implements Serializable {

    private static final long serialVersionUID = 5223370625807658448L;

    private int limit;
    private long highWaterMark;
    private long timesHighWaterMarkReached;
    private String lastTimeHighWaterMarkReached; //  string representation of SLC timestamp.
    private long timesAboveLimit;
    private String lastTimeWentOverLimit;  //  string representation of SLC timestamp.
    private long durationLimitExceeded;
    private Date startTimeRange;
    private Date endTimeRange;
    private long startsAboveLimit;
    private long concurrentProcessCount;
    private String startTimeOfLongestTimeOverLimit; //  string representation of SLC timestamp.
    private long longestTimeOverLimit;
    private boolean overLimit;
    private MinMax starts;
    private MinMax ends;
    private String startTimeRangeStr; //  string representation of SLC timestamp.
    private long maxProcessDuration;

    // Indicates that the Process has started. This start record
    // matches up with the process ending "E" below...
    private static final String PROCSTART = "S";

    // This indicates that an End record was seen but the process is
    // a pnode/snode process so the Start record will not be removed
    // like it normally would in a non pnode/snode process...
    private static final String PROCSTARTPS = "2";

    // This indicates that the Process End has been received but the
    // process start hasn't been removed yet.
    private static final String PROCEND = "E";

    private static final Logger log = Logger.Factory.getLogger(HighWaterMark.class);

    private LongProcessTracker longProcessTracker;
    /**
     * Keyed by StatRecord, so StatRecord equality decides which start and end records pair up.
     * Values are PROCSTART, PROCSTARTPS or PROCEND. Transient like name, so neither is carried
     * through serialization.
     */
    private transient Map procMap = new HashMap();
    private transient String name;

    public HighWaterMark(String name, int limit, Date startTimeRange, Date endTimeRange, long maxProcessDuration) {
        this.name = name;
        this.startTimeRange = startTimeRange;
        this.endTimeRange = endTimeRange;
        this.limit = limit;
        startTimeRangeStr = formatDate(startTimeRange);
        this.maxProcessDuration = maxProcessDuration;
        // Starts with no processes assumed running at the start of the range.
        initHWMfields(0);
        debug("HWM." + name + " Constructed - " + toString());
    }

    public HighWaterMark(int limit, Date startTimeRange, Date endTimeRange) {
        // Passes 0 as maxProcessDuration to the tracker.
        this("noname", limit, startTimeRange, endTimeRange, 0);
    }

    public HighWaterMark(int limit, Date startTimeRange, Date endTimeRange, long maxProcessDuration) {
        this("noname", limit, startTimeRange, endTimeRange, maxProcessDuration);
    }

    /**
     * Resets every statistic as though concurrentProcCount processes were already running at
     * startTimeRange. The high water mark starts at that count, reached once. Example: limit 10
     * and count 13 give overLimit true, startsAboveLimit 3, timesAboveLimit 1, and an over-limit
     * interval opened at the range start.
     */
    protected void initHWMfields(long concurrentProcCount) {
        // A fresh tracker drops all previously tracked in-flight and auto-ended processes.
        longProcessTracker = new LongProcessTracker(name, maxProcessDuration);
        startsAboveLimit = 0;
        timesAboveLimit = 0;
        lastTimeWentOverLimit = null;
        startTimeOfLongestTimeOverLimit = null;
        longestTimeOverLimit = 0;
        durationLimitExceeded = 0;
        concurrentProcessCount = concurrentProcCount;
        highWaterMark = concurrentProcCount;
        timesHighWaterMarkReached = 1;  //  we reached the highwatermark at least once, at the beginning.
        lastTimeHighWaterMarkReached = startTimeRangeStr;
        starts = new MinMax(startTimeRangeStr);
        ends = new MinMax(startTimeRangeStr);
        procMap.clear();

        //  set these to the beginning of the start/end time range in order to properly calculate over limit time, etc.
        overLimit = concurrentProcessCount > limit;
        if (overLimit) {
            lastTimeWentOverLimit = startTimeRangeStr;
            startTimeOfLongestTimeOverLimit = startTimeRangeStr;
            startsAboveLimit = concurrentProcessCount - limit;
            timesAboveLimit = 1;
        }

    }

    public List getAutoEndedProcesses() {
        return longProcessTracker.getAutoEndedProcesses();
    }

    public long getAutoEndedProcessesCount() {
        return longProcessTracker.getAutoEndedProcessesCount();
    }

    public long getEnds() {
        return ends.getValues();
    }

    public long getStarts() {
        return starts.getValues();
    }

    private void debug(String message) {
        log.debug(message);
    }

    /**
     *  This is the meat of the HWM functionality.  This method allows continuous streaming of SLC records which will result in the calculated HWM values.
     *
     * @param statRecord is the most recent record from the SLC log.
     */
    public void update(StatRecord statRecord) {
        debug("HWM." + name + ".update(): " + statRecord);

        //  check for processes that have exceeded maximum process duration and if any are found, add them to the autoEndList
        handleProcessesThatShouldHaveEnded(statRecord.getDateStr());

        // Any record that is not a start is handled as an end.
        if (statRecord.isStart()) {
            start(statRecord);
        } else {
            end(statRecord);
        }

        debug("HWM." + name + ".update() complete.  HighWaterMark=" + highWaterMark);

    }

    /**
     *  This method handles a process start.
     *
     * @param statRec - The first record containing the process start.
     */
    private void start(StatRecord statRec) {
        //  ensure we've not already seen this process, which may happen when scanning across log rollovers, or because the previous occurrence wasn't closed properly...
        if (procMap.containsKey(statRec)) {
            String value = (String) procMap.get(statRec);
            if (value.equals(PROCSTART)) {
                // a repeated start with the same key is ignored unless this is a pnode/snode proc
                if (!statRec.isPnodeSnode()) {
                    debug("HWM." + name + ".start() procMap already contains the key and this isn't a pnode/snode proc so ignoring it");
                    return;
                }
            } else {
                // Either an end for this key arrived first (PROCEND) or a pnode/snode proc already
                // had its first end (PROCSTARTPS). The entry is dropped and the start still
                // counts, restoring the count the earlier end lowered.
                debug("HWM." + name + ".start() procMap already contains the key.  Saw matching proc end before so removing it");
                procMap.remove(statRec);
            }
        } else {
            debug("HWM." + name + ".start() adding key to map with value: " + PROCSTART);
            // Only a first-seen start is handed to the tracker; a repeated pnode/snode start is
            // counted below but not tracked again.
            procMap.put(statRec, PROCSTART);
            addProcessToUnendedProcesses(statRec);
        }

        String statRecLogDateTime = statRec.getDateStr();
        starts.newValue(statRecLogDateTime);
        debug("HWM." + name + ".start() increments starts count=" + starts.getValues());

        if (concurrentProcessCount == limit) {  //  i.e. we were at-limit just before this start => we're now over-limit
            ++timesAboveLimit;
            lastTimeWentOverLimit = statRecLogDateTime;
            overLimit = true;
        }

        ++concurrentProcessCount;
        debug("HWM." + name + ".start() now concurrentProcessCount=" + concurrentProcessCount);

        // Counts every start that leaves the count above the limit. With limit 5, reaching 6 and
        // then 7 adds two.
        if (concurrentProcessCount > limit) {
            ++startsAboveLimit;
        }

        //  Check high water mark.
        if (concurrentProcessCount > highWaterMark) {
            highWaterMark = concurrentProcessCount;  //  new highwatermark!
            debug("HWM." + name + ".start() new highwatermark set: " + highWaterMark);
            timesHighWaterMarkReached = 1;  //  this is the first time we've reached this level.
            lastTimeHighWaterMarkReached = statRecLogDateTime;
        } else if (concurrentProcessCount == highWaterMark) {
            ++timesHighWaterMarkReached;  //  we've previously reached this level, and now we've reached it again.
            lastTimeHighWaterMarkReached = statRecLogDateTime;
            debug("HWM." + name + ".start() highwatermark hit again at " + lastTimeHighWaterMarkReached + ".  Times: " + timesHighWaterMarkReached);
        }
    }

    /**
     *  Registers the process with the tracker as in flight until it ends.
     *
     * @param statRec
     */
    private void addProcessToUnendedProcesses(StatRecord statRec) {
        longProcessTracker.addProcessToUnendedProcesses(statRec);
    }

    /**
     *  Remove the StatRec from the list of unended processes.
     * @param statRec
     * @return the record returned by the tracker.
     */
    private StatRecord removeProcessFromUnendedProcesses(StatRecord statRec) {
        return longProcessTracker.removeProcessFromUnendedProcesses(statRec);
    }

    /**
     *  Determines what processes that are currently in-flight exceed the time limit (maxProcessDuration) using
     *  the date of the current statRec as the determinant value.
     *
     * @param statRecLogDateTime is the date of the current statRec, which may be different than when the data or parsable statRec was received.
     */
    private void handleProcessesThatShouldHaveEnded(String statRecLogDateTime) {
        // The current record's time is the cut-off for overdue processes.
        Date endBy = parseDate(statRecLogDateTime);
        List processesThatShouldHaveEnded = getProcessesThatShouldHaveEnded(endBy);

        Iterator itor = processesThatShouldHaveEnded.iterator();
        while (itor.hasNext()) {
            StatRecord statRec = (StatRecord) itor.next();
            Date start = null;
            // If the start date cannot be parsed, start stays null and the record is restored with
            // a null date.
            try {
                start = statRec.getDate();
            } catch (ParseException ignored) {
                log.error("HWM." + name + ".handleProcessesThatShouldHaveEnded() got an exception retrieving the date from statRec: " + statRec);
                ignored.printStackTrace();
            }
            // The date is moved to endBy only for the call to end(), so the end is stamped at the
            // current record's time. The original start date is put back before the record is
            // stored as auto-ended.
            statRec.setDate(endBy);
            end(statRec); // this will remove the start record and increment ends, if it was removed from the procMap
            statRec.setDate(start);
            // end() checks this list for incoming end records and returns early for processes
            // already auto-ended.
            addProcessToAutoEndedProcesses(statRec);
        }
    }

    /**
     *  Returns the List of processes that should have ended before endBy.
     *
     * @param endBy
     * @return
     */
    private List getProcessesThatShouldHaveEnded(Date endBy) {
        return longProcessTracker.getProcessesThatShouldHaveEnded(endBy);
    }

    private void addProcessToAutoEndedProcesses(StatRecord statRec) {
        longProcessTracker.addProcessToAutoEndedProcesses(statRec);
    }

    private boolean isAlreadyAutoEnded(StatRecord procEnd) {
        return longProcessTracker.isAlreadyAutoEnded(procEnd);
    }

    /**
     *  This method handles a process end.
     *
     * @param statRec
     */
    private void end(StatRecord statRec) {
        if (statRec.isEnd() && isAlreadyAutoEnded(statRec)) { return; } //  don't continue if this proc was already ended

        if (procMap.containsKey(statRec)) {
            String value = (String) procMap.get(statRec);
            if (value.equals(PROCEND)) {
                // a repeated end with the same key is ignored unless this is a pnode/snode proc
                if (!statRec.isPnodeSnode()) {
                    debug("HWM." + name + ".end() saw this statRec with an end already so it's ignoring it");
                    return;
                }
            } else if (value.equals(PROCSTART) && statRec.isPnodeSnode()) {
                // first end of a pnode/snode proc: keep the start until the second end arrives
                procMap.put(statRec, PROCSTARTPS);
                debug("HWM." + name + ".end() thinks this is first end of pnode/snode proc so it's not removing start yet");
            } else {
                debug("HWM." + name + ".end() saw this statRec so it's removing it");
                // This is an ordinary end of a tracked start or the second end of a pnode/snode
                // proc. The pair is complete, so the tracker stops watching it.
                procMap.remove(statRec);
                removeProcessFromUnendedProcesses(statRec);
                //  fall through to remainder of method.
            }
        } else {
            debug("HWM." + name + ".end() has not seen this key so it's remembering it");
            // An end with no start seen yet is remembered and still lowers the count. The count
            // can therefore drop below zero until the matching start arrives.
            procMap.put(statRec, PROCEND);
            //  fall through to remainder of method.
        }

        //  fall through to remainder of method.

        String statRecLogDateTime = statRec.getDateStr();

        // Every branch that does not return reaches here, including the first end of a pnode/snode
        // proc, so each accepted end lowers the count by one.
        ends.newValue(statRecLogDateTime);

        --concurrentProcessCount;
        debug("HWM." + name + ".end() now concurrentProcessCount=" + concurrentProcessCount);

        // Dropping from limit+1 to limit closes the over-limit interval opened in start().
        // Example: going over at 10:00:00 and back at 10:00:30 adds 30000 ms to
        // durationLimitExceeded.
        if (concurrentProcessCount == limit) {
            overLimit = false;
            long timeOverLimit = (parseDate(statRecLogDateTime).getTime() - parseDate(lastTimeWentOverLimit).getTime());
            // A negative interval is only logged; it is still compared and added below.
            if (timeOverLimit < 0) {
                log.error("HWM." + name + ".end() thinks timeOverLimit < 0!  statRec = " + statRec);
                log.error("HWM." + name + ".end() statRecLogDateTime    = " + statRecLogDateTime);
                log.error("HWM." + name + ".end() lastTimeWentOverLimit = " + lastTimeWentOverLimit);
                log.error("HWM." + name + ".end() timeOverLimit         = " + timeOverLimit);
                log.error("HWM." + name + ".end() concurrentProcessCount= " + concurrentProcessCount);
            }
            // With >= a later interval of equal length replaces the recorded start time.
            if (timeOverLimit >= longestTimeOverLimit) {
                longestTimeOverLimit = timeOverLimit;
                startTimeOfLongestTimeOverLimit = lastTimeWentOverLimit;
            }
            durationLimitExceeded += timeOverLimit;
        }
    }

    /**
     *  Returns the total number of times processes started while over-limit. E.g. if we've got 1605 processes, and the limit is 1600, and 3 more processes
     *  are started, then getStartsAboveLimit() will be 3.
     *
     * @return Returns the total number of times processes started while over-limit.
     */
    public long getStartsAboveLimit() { return startsAboveLimit; }

    public Date getLastTimeHighWaterMarkReached() { return parseDate(lastTimeHighWaterMarkReached); }

    public Date getLastTimeWentOverLimit() {
        return parseDate(lastTimeWentOverLimit);
    }

    /** If still over the limit, the time from the last time it went over the limit up to the end of the range is included.
     *
     * @return the total time spent over the limit.
     */
    public long getDurationLimitExceeded() {
        // The open interval is closed at the latest start or end timestamp seen, not at
        // endTimeRange.
        if ( overLimit ) {
            return durationLimitExceeded + (getEndTimeRange() - parseDate(lastTimeWentOverLimit).getTime());
        } else {
            return durationLimitExceeded;
        }
    }

    /**
     * Return the percentage of the time range that the agent has been over the max concurrent process limit.
     *
     * @return long the resulting percentage.
     */
    public long getPercentTimeLimitExceeded() {
        double answer = 0;
        // The denominator is the configured range. Example: a one-hour range (3600000 ms) with
        // 900000 ms over limit gives 25. The cast below truncates, so 24.9 becomes 24.
        double reportDuration = (double) (endTimeRange.getTime() - startTimeRange.getTime());
        if (reportDuration > 0) {
            double durExceeded = (double) getDurationLimitExceeded();

            if (durExceeded > reportDuration) {
                log.error("HWM." + name + ".getPercentTimeLimitExceeded() thinks durExceeded > reportDuration!  durExceeded=" + durExceeded);
            }
            if (durExceeded < 0) {
                log.error("HWM." + name + ".getPercentTimeLimitExceeded() thinks durExceeded < 0!  durExceeded=" + durExceeded);
            }
            // Out-of-range values are only logged, not clamped, so the result can be negative or
            // above 100.
            if (durExceeded < 0 || durExceeded > reportDuration) {
                log.error("HWM." + name + ".getPercentTimeLimitExceeded() reportDuration        = " + reportDuration);
                log.error("HWM." + name + ".getPercentTimeLimitExceeded() startTimeRange        = " + startTimeRange);
                log.error("HWM." + name + ".getPercentTimeLimitExceeded() endTimeRange          = " + endTimeRange);
                log.error("HWM." + name + ".getPercentTimeLimitExceeded() starts.getMax()       = " + starts.getMax());
                log.error("HWM." + name + ".getPercentTimeLimitExceeded() ends.getMax()         = " + ends.getMax());
                log.error("HWM." + name + ".getPercentTimeLimitExceeded() endTime               = " + getEndTimeRange());
                log.error("HWM." + name + ".getPercentTimeLimitExceeded() lastTimeWentOverLimit = " + lastTimeWentOverLimit);
                log.error("HWM." + name + ".getPercentTimeLimitExceeded() overLimit             = " + overLimit);
            }


            answer = durExceeded / reportDuration * 100;
        } else {
            answer = 0;
        }
        return (long) answer;
    }

    /** Returns the later of lastStart and lastEnd.
     *
     * @return The later of the latest start and latest end timestamps, in milliseconds.
     *
     */
    private long getEndTimeRange() {

        String lastStart = (String) starts.getMax();
        String lastEnd = (String) ends.getMax();

        // Timestamps are compared as strings, so this picks the later time only as far as
        // StatRecord.DF output sorts in time order.
        String endTime = lastStart.compareTo(lastEnd) > 0 ? lastStart : lastEnd;
        return parseDate(endTime).getTime();
    }

    /**
     *  The configured limit against which we are measuring performance.
     * @return
     */
    public int getLimit() { return limit; }

    public long getHighWaterMark() {
        return highWaterMark;
    }

    public long getTimesAboveLimit() {
        return timesAboveLimit;
    }

    public long getTimesHighWaterMarkReached() { return timesHighWaterMarkReached; }

    /**
     * @return the longest time spent over the limit.
     */
    public long getLongestTimeOverLimit() {
        // when still over the limit, the interval running up to the end of the range also counts
        long timeOverLimitTillEnd = 0;
        if ( overLimit ) {
            timeOverLimitTillEnd = getEndTimeRange() - parseDate(lastTimeWentOverLimit).getTime();
        }
        // On a tie the ongoing interval's length is returned.
        return longestTimeOverLimit > timeOverLimitTillEnd ? longestTimeOverLimit : timeOverLimitTillEnd;
    }

    /** When still over the limit, the interval running up to the end of the range
     *  is considered as well, matching getLongestTimeOverLimit().
     *
     * @return the time when the longest time-over-limit interval started.
     */
    public Date getStartTimeOfLongestTimeOverLimit() {
        long timeOverLimitTillEnd = 0;
        if ( overLimit ) {
            timeOverLimitTillEnd = getEndTimeRange() - parseDate(lastTimeWentOverLimit).getTime();
        }
        // On a tie the ongoing interval's start is returned, matching getLongestTimeOverLimit().
        String date = (longestTimeOverLimit > timeOverLimitTillEnd) ? startTimeOfLongestTimeOverLimit : lastTimeWentOverLimit;
        return parseDate(date);
    }

    /**
     * Every value here comes from the public getters, so the over-limit figures include the
     * still-open interval.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("Highwatermark = ").append(getHighWaterMark()).append(", ");
        result.append("# times occurred = ").append(getTimesHighWaterMarkReached()).append(", ");
        result.append("Last occurrence = ").append(formatDate(getLastTimeHighWaterMarkReached())).append(", ");
        result.append("# times limit exceeded = ").append(getTimesAboveLimit()).append(", ");
        result.append("Last occurrence = ").append(formatDate(getLastTimeWentOverLimit())).append(", ");
        result.append("Duration limit exceeded = ").append(getDurationLimitExceeded()).append(", ");
        result.append("Longest time over limit = ").append(getLongestTimeOverLimit()).append(", ");
        result.append("Occurred = ").append(formatDate(getStartTimeOfLongestTimeOverLimit())).append(", ");
        result.append("Process starts = ").append(getStarts()).append(", ");
        result.append("Process starts over limit = ").append(getStartsAboveLimit()).append(", ");
        result.append("Process ends = ").append(getEnds()).append(", ");
        result.append("Auto ended Process Count = ").append(getAutoEndedProcessesCount()).append(", ");
        result.append("Processes exceeding Max Process Duration = ").append(getProcessesExceedingMaxDurationCount()).append(", ");
        if (getProcessesExceedingMaxDurationCount() > 0) {
            // The longest duration is in milliseconds and is shown as whole seconds.
            long seconds = getDurationOfLongestProcessExceedingMaxDuration() / 1000;
            result.append("Longest Process found = ").append(seconds).append(" seconds").append(", ");
        }
        result.append("Concurrent Process Count = ").append(getConcurrentProcessCount()).append("\n");

        return result.toString();
    }

    public long getProcessesExceedingMaxDurationCount() {
        return longProcessTracker.getProcessesExceedingMaxDurationCount();
    }

    private String formatDate(Date d) {
        // A null date is rendered as the text "null".
        return d == null ? "null" : StatRecord.DF.format(d);
    }

    private Date parseDate(String d) {
        // A null string yields null. An unparsable string is logged and replaced by the current
        // time, so non-null input always yields a Date.
        if (d != null) {
            try {
                return StatRecord.DF.parse(d);
            } catch (Exception e) {
                debug("HWM." + name + " could not parse date: " + d);
                log.warn("HWM." + name + " got an exception parsing the input date: " + d + ", exception message: " + e.getMessage());
                log.error("HWM." + name + ": " + e);
                return new Date();
            }
        } else {
            return null;
        }
    }

    public String getLatestEnd() {
        return (String) ends.getMax();
    }

    public long getLatestEndCount() {
        return ends.getMaxCount();
    }

    public String getLatestStart() {
        return (String) starts.getMax();
    }

    public long getLatestStartCount() {
        return starts.getMaxCount();
    }

    public long getConcurrentProcessCount() {
        return concurrentProcessCount;
    }

    /** Returns the number of process end records that were unmatched by a process start record.  Can occur across log switchovers, or if the proc start/end is out of sync somehow for other reasons.
     * NOTE: this is an expensive iteration over the procMap.  It should be used somewhat sparingly.
     *
     */
    protected long getUnmatchedProcEnds() {
        long answer = 0;

        // The procMap dump is built only when debug logging is on, since it walks the whole map.
        if (log.isDebug()) {
            debug("HighWaterMark.getUnmatchedProcEnds() entered.  procMap contents:");
            Set procMapKeys = procMap.keySet();
            Iterator itor = procMapKeys.iterator();
            while (itor.hasNext()) {
                StatRecord key = (StatRecord) itor.next();
                debug(procMap.get(key) + "@" + key);
            }
        }

        Set procMapEntries = procMap.entrySet();
        Iterator itor = procMapEntries.iterator();
        while (itor.hasNext()) {
            Map.Entry procMapEntry = (Map.Entry) itor.next();
            String value = (String) procMapEntry.getValue();
            // Only PROCEND entries count; PROCSTARTPS entries are not unmatched ends.
            if (value.equals(PROCEND)) {
                ++answer;
                StatRecord statRecord = (StatRecord) procMapEntry.getKey();
                // A pnode/snode proc ends twice, so its unmatched entry counts as two ends.
                if (statRecord.isPnodeSnode()) {
                    ++answer;
                }
            }
        }
        return answer;
    }

    public Long getDurationOfLongestProcessExceedingMaxDuration() {
        return longProcessTracker.getDurationOfLongestProcessExceedingMaxDuration();
    }

}
