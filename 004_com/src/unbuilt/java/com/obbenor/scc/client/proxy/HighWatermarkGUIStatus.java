/*
 * Keeps the client-side copy of a high-water-mark report run by the agent reached through
 * ControlCenterProxy. startReport clears old results, starts a run and calls init, which reads the
 * run state and, when a run is active or results exist, loads its dates and rebuilds ccordlist
 * with one string-valued row per results entry. stopReport and clearResults reset the same fields.
 * getGetLatestStartOREnd then uses the running and stopped flags to pick between a computed date
 * and the requested end. Callers share one instance through getInstance.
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

public class HighWatermarkGUIStatus extends CCObject {
	
	protected CCOrderedList ccordlist = new CCOrderedList("highwatermark");
	private static final Logger logger = Logger.Factory.getLogger(HighWatermarkGUIStatus.class);
	/**
	 * Latest results from the agent; after a fetch it is a TreeMap sorted by case-insensitive key,
	 * and clearResults sets it to null.
	 */
	protected Map m=null;
	public static HighWatermarkGUIStatus hwStatus;
	private ResourcesFactory rf = ResourcesFactory.getInstance();
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

	private boolean reportRunning;

	private Date getLatestStartOREnd;

	private Date start;

	private Date end;
	DateFormat df = SCCNotification.getDateFormat();

	private boolean init;

	private Date reportInitiationTime;

	private Date reportCompletionTime;

	/**
	 * Set by stopReport and cleared by startReport; it decides which date getGetLatestStartOREnd
	 * returns once the run is over.
	 */
	private boolean stopped;

	private Exception exception;
	
	private HighWatermarkGUIStatus(){
		super(null, new HashMap());
	}

	/**
	 * If either agent query throws, init logs and returns with nothing loaded and the init flag
	 * unchanged.
	 */
	public void init() {
		synchronized(cc.getLock()){
			Object o=null;
			try{
			o = cc.getAgent().isHighWaterMarkReportInProgress();
			m = (HashMap)cc.getAgent().getHighWaterMarkReportResults();

			if(o instanceof Boolean){
				setReportRunning(((Boolean)o).booleanValue());
			}
			}catch(CCException ex){
				logger.error("Exception in init(). Msg :" + ex.getMessage());
				logger.error(ex);
				return;
			}
			// Only non-null dates overwrite the fields, and a failure reading them is logged while
			// results are still fetched and init set to true.
			if(isReportRunning() ||  m != null){
				try{
					Date start = (Date)cc.getAgent().getHighWaterMarkReportStart();
					Date end = (Date)cc.getAgent().getHighWaterMarkReportEnd();
					Date initTime = (Date)cc.getAgent().getHighWaterMarkReportInitiationTime();
					if(start != null){
						this.setStart(start);
					}
					if(end != null){
						this.setEnd(end);
					}
					if(initTime != null){
						this.setReportInitiationTime(initTime);
					}
				}catch(CCException ex1){
					logger.error("Exception in init(). Msg :" + ex1.getMessage());
					logger.error(ex1);
				}
				getHighWatermarkCCObjects();
				init = true;
			}
		}
	}
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static HighWatermarkGUIStatus getInstance(){
		if(hwStatus == null)
			hwStatus = new HighWatermarkGUIStatus();
		return hwStatus;
	}
	

	/**
	 * Any exception is logged and swallowed, which can leave ccordlist partly filled and changed()
	 * uncalled; a null results map only logs and leaves the list as it was.
	 */
	public void getHighWatermarkCCObjects() {
		try{
			m = (HashMap)cc.getAgent().getHighWaterMarkReportResults();		
			if(m !=null){
				TreeMap tm = new TreeMap(ComparatorFactory.getStringIgnoreCaseComparator());
				tm.putAll(m);
				m = tm;
				ccordlist.replaceList(new ArrayList());				
				Set keys = tm.keySet();
				List keyarray = new ArrayList(keys); 
				int size = keyarray.size();
				// Walks the sorted keys from last to first, so rows are added in descending
				// case-insensitive key order.
				for(int i= size-1; i>-1; i--){
					Object key = keyarray.get(i);
					HighWaterMark hw = (HighWaterMark)tm.get(key);
					Map vals = new HashMap();
					// Keys containing "#" become resource labels: the first character is dropped
					// and ".label" appended, so "#allServers" looks up "allServers.label".
					if(key.toString().indexOf("#") != -1){
						String s = key.toString().substring(1);
						vals.put("server",rf.getString(s+".label"));
					}
					else {
						vals.put("server",key.toString());
					}
					vals.put("highWaterMark", (""+hw.getHighWaterMark()));
					vals.put("timesHighWaterMarkReached", (""+hw.getTimesHighWaterMarkReached()));
					vals.put("lastTimeHighWaterMarkReached", HighWatermarkReportData.checkNull(hw.getLastTimeHighWaterMarkReached()));
					vals.put("timesAboveLimit", (""+hw.getTimesAboveLimit()));
					vals.put("startsAboveLimit", (""+hw.getStartsAboveLimit()));
					vals.put("lastTimeWentOverLimit", HighWatermarkReportData.checkNull(hw.getLastTimeWentOverLimit()));
					vals.put("startTimeOfLongestTimeOverLimit", HighWatermarkReportData.checkNull(hw.getStartTimeOfLongestTimeOverLimit()));
					vals.put("longestTimeOverLimit", getTimeString(hw.getLongestTimeOverLimit()));
					vals.put("percOverLimit", (""+hw.getPercentTimeLimitExceeded()));
					vals.put("timesMaxDurationExceeded", (""+hw.getProcessesExceedingMaxDurationCount()));
					vals.put("longestProcessExceedingMaxDuration", getTimeString(hw.getDurationOfLongestProcessExceedingMaxDuration()));
					CCObject hwccobj = new CCObject(null, vals);
					ccordlist.add(hwccobj);
				}
				computeGetLatestStartOREnd(m);
				setException(cc.getAgent().getHighWaterMarkReportException());
				// Completion time is read only once the run is not running, which is why
				// stopReport clears the running flag before refetching.
				if(!isReportRunning()){
					setReportCompletionTime((Date)cc.getAgent().getHighWaterMarkReportCompletionTime());
				}
					changed();
			} else {
				logger.info("getHighWatermarkCCObjects(): HWM Report Results from engine is null");
			}
		}catch(Exception ex){
			logger.error("Exception in getHighWatermarkCCObjects. Msg :" + ex.getMessage());
			logger.error(ex);
		}
		
	}
	/**
	 * Drops leftover milliseconds, then splits into whole units: 3,725,000 ms gives 3725 s, which
	 * becomes 1 h, 2 min, 5 s.
	 */
	private String getTimeString(long milliseconds){
		long ol = milliseconds/1000;
		int hrs = ((int)(ol/3600));
		int mins = ((((int)(ol)%3600)/60));
		int secs = (((int)(ol)%3600)%60);
		String ltime = CCFormatUtil.formatHoursAndMinutesSeconds(hrs, mins, secs);
		return ltime;
	}
	private String getTimeString(Long milliseconds){
		if(milliseconds == null){
			return "";
		}else{
			return getTimeString(milliseconds.longValue());
		}	
	}
	
	/**
	 * Only the "#allServers" entry is used. If it is absent or a parse fails, the stored date is
	 * left unchanged, and when both dates are equal the start is chosen.
	 */
	protected void computeGetLatestStartOREnd(Map m) {

		HighWaterMark hw = (HighWaterMark)m.get("#allServers");
		if(hw != null){
			try {
				Date le = df.parse(hw.getLatestEnd());
				Date ls = df.parse(hw.getLatestStart());
				
				setGetLatestStartOREnd(le.after(ls)?le:ls);
			} catch (ParseException ex) {
				logger.error("Exception in computeGetLatestStartOREnd. Msg :" + ex.getMessage());
				logger.error(ex);
			}
		}
	}
	/**
	 * Old results are cleared locally and on the agent before the run starts, so if the start call
	 * throws they are already gone and init is not called.
	 */
	public void startReport(List servers, Date start, Date end, int limit, long maxProcDuration, String reportName) throws CCException {
		clearResults();
		setStopped(false);
		cc.getAgent().startHighWatermarkReport(servers, start, end, limit, maxProcDuration, reportName);	
		getInstance().init();
	}

	/**
	 * The flags change before the refetch so that the fetch treats the run as finished and records
	 * its completion time.
	 */
	public void stopReport() throws CCException {
		cc.getAgent().stopHighWaterMarkReport();
		setStopped(true);
		setReportRunning(false);
		getHighWatermarkCCObjects();
	}	

	/**
	 * The agent is cleared first; if that call throws, every local field keeps its value.
	 */
	public void clearResults() throws CCException {
		cc.getAgent().clearHighWaterMarkReportResults();
		m = null;
		ccordlist.replaceList(new ArrayList()); 
		setStart(null);
		setEnd(null);
		setReportInitiationTime(null);
		setReportCompletionTime(null);
		setGetLatestStartOREnd(null);
		setException(null);
		init = false;
	}
	
	/**
	 * This method unregisters the given listener and all CCOrderedList listeners
	 * @param l the listener to remove
	 */
	@Override
	public void removeListener(CCListener l) {
		super.removeListener(l);
		ccordlist.removeAllListeners();
	}	

	public boolean isReportRunning() {
		return reportRunning;
	}
	public void setReportRunning(boolean reportRunning) {
		this.reportRunning = reportRunning;
	}
	/**
	 * While running, or after stopReport, this returns the date computed from the results; for a
	 * run that ended without a stop it returns the requested end.
	 */
	public Date getGetLatestStartOREnd() {
		if(reportRunning || !reportRunning && stopped)
			return  getLatestStartOREnd;
		else 
			return end;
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
	public void setInit(boolean init2) {
		this.init = init2;		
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
	private void setStopped(boolean b) {
		this.stopped = b;
		
	}
	private boolean isStopped() {
		return stopped;
	}
	/**
	 * A value that is neither an Exception nor null raises ClassCastException here.
	 */
	public void setException(Object exception) {
		this.exception = (Exception)exception;
	}
	public Exception getException() {
		return exception;
	}

}
