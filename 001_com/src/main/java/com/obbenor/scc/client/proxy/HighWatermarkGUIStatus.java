/*
 * Keeps the client-side state of a high water mark report that the agent runs: the running and
 * stopped flags, the start, end, initiation and completion times, the agent's exception, and one
 * display row per result key. init() asks the agent for status while holding the proxy lock, and
 * then getHighWatermarkCCObjects() rebuilds the rows and calls changed() to notify listeners.
 * startReport clears local and agent results, starts the agent, then re-runs init(). stopReport
 * stops the agent, marks the report stopped and reloads the rows. One shared instance is handed
 * out by getInstance().
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.report.HighWaterMark;
import com.obbenor.scc.client.gui.reporting.reports.HighWatermarkReportData;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.SCCNotification;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 
 * Purpose: Responsible for maintaining the state of the High Watermark report and its results	
 *	and interfacing with the agent.
 */
public class HighWatermarkGUIStatus extends CCObject {
	/**
	 * One CCObject per result key; the whole list is replaced on each load and emptied by
	 * clearResults.
	 */
	protected CCOrderedList ccordlist = new CCOrderedList ("highwatermark");
	private static final Logger logger = Logger.Factory.getLogger(HighWatermarkGUIStatus.class);
	/**
	 * Agent results keyed by server name; after a load this is a case-insensitive TreeMap, and it
	 * is null when cleared or when the agent has no results.
	 */
	protected Map m = null;
	public static HighWatermarkGUIStatus hwStatus;
	
	private ResourcesFactory rf = ResourcesFactory.getInstance(); 
	protected ControlCenterProxy cc;
	
	private boolean reportRunning;	
	private boolean cognosReportRun;
	
	/**
	 * The later of the latest end and the latest start taken from the "#allServers" entry;
	 * getGetLatestStartOREnd decides when it is returned.
	 */
	private Date getLatestStartOREnd;
	private Date start;
	private Date end;
	DateFormat df = SCCNotification.getDateFormat();
	
	private boolean init;
	private Date reportInitiationTime;
	private Date reportCompletionTime;
	private boolean stopped;
	private Exception exception;
	
	
	//Singleton
	private HighWatermarkGUIStatus(){
		super(null, new HashMap());	
		cc = ControlCenterProxy.getInstance();
	}
	
	/**
	 *	Purpose: Gets latest status information about the running report (if any)
	 */
	 public void init(){
		// Holds the proxy lock so these agent queries do not interleave with other code that
		// synchronizes on cc.getLock().
		synchronized(cc.getLock()){
			try {
				Object isReportRunning = cc.getAgent().isHighWaterMarkReportInProgress();
				// Read here only to decide whether to load; getHighWatermarkCCObjects asks the
				// agent for the results again.
				m = (HashMap)cc.getAgent().getHighWaterMarkReportResults();
				// The running flag changes only when the agent answers with a Boolean. If the call
				// throws, the error is logged and nothing is loaded.
				if(isReportRunning instanceof Boolean){
					this.setReportRunning(((Boolean)isReportRunning).booleanValue());
				}				
			} catch (CCException e1) {
				logger.error("Exception in init(). Msg :"+ e1.getMessage());
				logger.error(e1);
				return;
			}
			
			// With no running report and no results, init stays false and no dates or rows are
			// loaded.
			if(isReportRunning() || m!=null){
				try{
					Date start= (Date)cc.getAgent().getHighWaterMarkReportStart();
					Date end= (Date)cc.getAgent().getHighWaterMarkReportEnd(); 
					Date initTime = (Date)cc.getAgent().getHighWaterMarkReportInitiationTime();
					
			
					// A null from the agent leaves the earlier value in place instead of clearing
					// it.
					if(start!=null)
						setStart(start);
					if(end!=null)
						setEnd(end);
					if(initTime!=null)
						setReportInitiationTime(initTime);
								
				}catch(CCException ex){
					logger.error("Exception in init(). Msg :"+ ex.getMessage());
					logger.error(ex);
				}
				
				// Rows are still loaded when reading the dates failed.
				getHighWatermarkCCObjects();
				init=true;
			}			
		}
	}

	/**
	 * Returns an instance of this class.
	 * @return	the instance of the HighWatermarkGUIStatus class.
	 */
	public static HighWatermarkGUIStatus getInstance(){
		// Created on the first call; every later call returns the same object.
		if(hwStatus == null){
			hwStatus = new HighWatermarkGUIStatus();
		}
		return hwStatus;
	}
	
	public void getHighWatermarkCCObjects() {
		try{
			m = (HashMap)cc.getAgent().getHighWaterMarkReportResults();
			if (m != null) {
				// Orders keys ignoring case, e.g. "b", "A", "C" become A, b, C; keys that differ
				// only in case collapse to one entry.
				TreeMap tm = new TreeMap(ComparatorFactory.getStringIgnoreCaseComparator());
				tm.putAll(m); 
				m=tm;
				// Emptied before refilling so rows from a previous load do not pile up.
				ccordlist.replaceList(new ArrayList());

				Set keys = tm.keySet(); 
				List keyarray = new ArrayList(keys);
				// Walks the keys from last to first, so rows are added in descending order: C, b,
				// A.
				for(int i = keyarray.size() - 1; i > -1; i--) {	       		  
					Object key =  keyarray.get(i);
					HighWaterMark hw = (HighWaterMark) tm.get(key);
					Map vals = new HashMap();
					// keys containing '#' are shown through their resource label
					if(key.toString().indexOf("#") != -1) {
						String s = key.toString().substring(1);
						vals.put("server", (rf.getString(s +".label")));
					} else
							vals.put("server", key.toString());
					
					vals.put("highWaterMark",""+ hw.getHighWaterMark());				
					vals.put("timesHighWaterMarkReached",""+hw.getTimesHighWaterMarkReached());	
					vals.put("lastTimeHighWaterMarkReached",HighWatermarkReportData.checkNull(
								hw.getLastTimeHighWaterMarkReached()));
					vals.put("timesAboveLimit",""+hw.getTimesAboveLimit());
					vals.put("startsAboveLimit",""+hw.getStartsAboveLimit());
					vals.put("lastTimeWentOverLimit",HighWatermarkReportData.checkNull(
								hw.getLastTimeWentOverLimit()));
					vals.put("startTimeOfLongestTimeOverLimit",HighWatermarkReportData.checkNull(
							hw.getStartTimeOfLongestTimeOverLimit()));
					vals.put("longestTimeOverLimit", getTimeString(hw.getLongestTimeOverLimit()));
					vals.put("percOverLimit", ""+hw.getPercentTimeLimitExceeded());
					vals.put("timesMaxDurationExceeded", ""+hw.getProcessesExceedingMaxDurationCount());
					vals.put("longestProcessExceedingMaxDuration", 
							getTimeString(hw.getDurationOfLongestProcessExceedingMaxDuration()));

					
					CCObject hwccobj =  new CCObject(null, vals);
					ccordlist.add(hwccobj);
				}
				// Runs against the sorted map, so the "#allServers" lookup ignores case.
				computeGetLatestStartOREnd(m);
				this.setException(cc.getAgent().getHighWaterMarkReportException());
				// A completion time is only read once the report is no longer running.
				if(!isReportRunning()){
					this.setReportCompletionTime((Date)cc.getAgent().getHighWaterMarkReportCompletionTime());							
				}
				// Listeners are notified only after the rows and fields are updated.
				changed();
			} else {
				logger.info("getHighWatermarkCCObjects(): HWM Report Results from engine is null");
			}
		} catch(Exception ex){
			logger.error("Exception in getHighWatermarkCCObjects. Msg :"+ ex.getMessage());
			logger.error(ex);
		}		
	}
	
	/**
	 * Splits a duration into whole hours, minutes and seconds, e.g. 3,725,000 ms gives ol 3725,
	 * hrs 1, 3725 % 3600 = 125, so mins 2 and secs 5.
	 */
	private String getTimeString(long milliseconds){
		long ol = milliseconds / 1000;
		int hrs = (int) (ol / 3600);
		int mins = (int) ol % 3600 / 60;
		int secs = (int) ol % 3600 % 60;
		String ltime=CCFormatUtil.formatHoursAndMinutesSeconds(hrs,mins,secs);
		return ltime;
	}
	
	private String getTimeString(Long milliseconds){
		// A missing duration shows as an empty string.
		if(milliseconds==null) return "";
		return getTimeString(milliseconds.longValue());
	}
	
	protected void computeGetLatestStartOREnd(Map m){
		HighWaterMark hw = (HighWaterMark) m.get("#allServers");
		if(hw!=null){
			try{
				// Both values are parsed with the SCCNotification date format; on a parse error
				// the stored value is left unchanged. When the two are equal, latestStart is kept
				// because after() is false.
				Date latestEnd = df.parse(hw.getLatestEnd());
				Date latestStart=df.parse(hw.getLatestStart());										
				this.setGetLatestStartOREnd(((latestEnd.after(latestStart))?latestEnd:latestStart));
			}catch(ParseException ex){
				logger.error("Exception in computeGetLatestStartOREnd. Msg :"+ ex.getMessage());
				logger.error(ex);
			}
		}	
	}
	
	/**
	 * 
	 * Purpose: Start the report	
	 * @param servers 
	 * @param start
	 * @param end
	 * @param limit
	 * @param maxProcDuration
	 * @param reportName
	 * @throws CCException
	 */
	public void startReport(List servers, Date start, Date end, int limit, long maxProcDuration,String reportName) throws CCException{
		// Clears first so old rows never show next to the new run, then starts the agent, then
		// reloads the status through the shared instance.
		clearResults();
		setStopped(false);
		cc.getAgent().startHighWatermarkReport(servers, start, end, limit, maxProcDuration,reportName);	 
		HighWatermarkGUIStatus.getInstance().init();	
	}
	
	/**
	 * 
	 * Purpose: Stop the report
	 * @throws CCException
	 */
	public void stopReport() throws CCException{	   		 
        // The agent is stopped first; if that throws, the local flags keep their values.
        cc.getAgent().stopHighWaterMarkReport();
        setStopped(true);
        setReportRunning(false);
        getHighWatermarkCCObjects();
	}
	
	
	/**
	 * 
	 * Purpose: Clears the results of the current report
	 * @throws CCException
	 */
	public void clearResults() throws CCException{
		// If the agent clear throws, local results and times are kept.
		cc.getAgent().clearHighWaterMarkReportResults();	
		m=null;
		ccordlist.replaceList(new ArrayList()); 
		this.setStart(null);
		this.setEnd(null);
		this.setReportInitiationTime(null);
		this.setReportCompletionTime(null);
		this.setGetLatestStartOREnd(null);
		this.setException(null);
		init=false;		
	}
	
	@Override
	public void removeListener(CCListener l) {
		super.removeListener(l);
		// Removes every listener from the row list, not only l.
		ccordlist.removeAllListeners();
	}
	
	public boolean isReportRunning() {
		return reportRunning;
	}

	public void setReportRunning(boolean reportRunning) {
		this.reportRunning = reportRunning;
	}
	
	/**
	 * Returns the report end time unless the report is running or was stopped,
	 * in which case the latest start or end time from the results is returned.
	 * @return 
	 * 
	 */
	public Date getGetLatestStartOREnd() {
		// Returns the computed latest start or end when the report is running or was stopped, and
		// otherwise getEnd(); the middle test reduces to isStopped().
		return (isReportRunning() || (!isReportRunning() && isStopped()))?getLatestStartOREnd:this.getEnd();
	}

	public void setGetLatestStartOREnd(Date getLatestStartOREnd) {
		this.getLatestStartOREnd = getLatestStartOREnd;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	public boolean isInit() {
		return init;
	}

	public Date getReportInitiationTime() {
		return reportInitiationTime;
	}

	public void setReportInitiationTime(Date reportInitiationTime) {
		this.reportInitiationTime = reportInitiationTime;
	}
	
	public CCOrderedList getCcordlist() {
		return ccordlist;
	}

	public Map getM() {
		return m;
	}
	
	public void setReportCompletionTime(Date reportCompletionTime) {
		this.reportCompletionTime = reportCompletionTime;
	}
	
	public Date getReportCompletionTime() {
		return reportCompletionTime;
	}

	private void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	private boolean isStopped() {
		return stopped;
	}

	public void setException(Object exception) {
		// The argument must be null or an Exception, or the cast throws ClassCastException.
		this.exception = (Exception)exception;
	}
	
	public Exception getException() {
		return exception;
	}

	public void setCognosReportRun(boolean cognosReportRun) {
		this.cognosReportRun = cognosReportRun;		
	}

	public boolean isCognosReportRun() {
		return cognosReportRun;
	}
}
