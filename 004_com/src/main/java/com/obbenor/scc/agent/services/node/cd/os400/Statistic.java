/*
 * Holds one CDSTATFILE record and renders it as a pipe-delimited KQV message in getKqv. Most KQV
 * values are cut from fixed character offsets in statisticData, and recordType decides which
 * offsets apply: helper checks group the types into process, step and session start/stop records.
 * setStatisticData pads the data to 300 characters so that every offset read, the highest being
 * 232, stays in range. recordType and statisticData must both be set before getKqv or any derived
 * getter is called, or a NullPointerException follows. Numbers that fail to parse read as 0, and
 * short or missing timestamps fall back to the epoch text 19700101000000.
 */
package com.obbenor.scc.agent.services.node.cd.os400;

import com.obbenor.component.common.util.JdbcUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A single CDSTATFILE table record. Translates the record into a KQV message.
 * <p>DATA MAPPING -- CDSTATFILE columns
 * <li>TIMESTAMP    	Record time stamp (yyyyMMddHHmmss)
 * <li>PROCNAME	        Process name
 * <li>PROCNUM	        Process number
 * <li>RCDTYPE	        Record Type
 * <li>COMPNAME		    Component name
 * <li>LCLUSER  	    Local User
 * <li>LCLNODE	        Local Node
 * <li>RMTNODE  	    Remote Node
 * <li>STDATA	        Statistical Data
 */
public class Statistic implements Serializable {
	/**
	 * Override for the secondary-node choice in getSNode: a non-empty value wins over the record
	 * data, and "Y" selects the remote node. getFromNode also reads it, where only "N" flips the
	 * result.
	 */
	private String pNode ="";
	private String componentName;
	private String localUser;
	private String localNode;
	private String processName;
	private String processNumber;
	private String recordType;
	private String remoteNode;
	private String statisticData;
	private String timeStamp;

	/**
	 * Overwritten on every getSubmitter call, so the value that getKqv emits always comes from
	 * statisticData and not from setSubmitter.
	 */
	private String submitter = "";
	
	public Statistic() {	
	}
	
	/**
	 * Fields are written in a fixed order. STDL and STPT both carry the record timestamp, while
	 * FDBK, SBST and STSD are constants. For example, the fallback timestamp 19700101000000 is
	 * written as "19700101 000000000".
	 */
	public String getKqv() {
		StringBuffer kqv = new StringBuffer();
		kqv.append("BEGN=STRS");
		kqv.append("|CCOD=");
		kqv.append(getConditionCode());
		kqv.append("|FDBK=");
		kqv.append(0);		
		kqv.append("|STDL=");
		kqv.append(getKqvDate(getTimeStamp()));
		kqv.append("|SBST=");
		kqv.append("");
		kqv.append("|MSGI=");
		kqv.append(getMsgId());
		kqv.append("|MSST=");
		kqv.append(getMsgText());
		kqv.append("|PNAM=");
		kqv.append(getProcessName());
		kqv.append("|PNUM=");
		kqv.append(getProcessNumber());
		kqv.append("|SBND=");
		kqv.append(getSubmitNode());
		kqv.append("|RCCT=");
		kqv.append(getRecCat());
		kqv.append("|RCID=");
		kqv.append(getRecordType());
		kqv.append("|SNOD=");
		kqv.append(getSNode());
		kqv.append("|PNOD=");
		kqv.append(getPrimaryNode());
		kqv.append("|STRT=");
		kqv.append(getStartDateTime());
		kqv.append("|SNAM=");
		kqv.append(getStepName());
		kqv.append("|STPT=");
		kqv.append(getKqvDate(getTimeStamp()));
		kqv.append("|SBID=");
		kqv.append(getSubmitter());
		kqv.append("|STSD=");
		kqv.append(0);
		kqv.append("|SBYR=");
		kqv.append(getBytesRead());
		kqv.append("|SBYX=");
		kqv.append(getBytesSent());
		kqv.append("|FROM=");
		kqv.append(getFromNode());
		kqv.append("|SFIL=");
		kqv.append(getSourceFile());
		kqv.append("|DFIL=");
		kqv.append(getDestinationFile());
		kqv.append("|CSPP=");               // Secure protocol used
		kqv.append(getSecureProtocol());
		kqv.append("|CSPS=");               // Secure cipher suite
		kqv.append(getSecureCipherSuite());
		// The END key carries a trailing space, and the message ends with a pipe.
		kqv.append("|END =STRS|");
		return kqv.toString();
	}
	
	/**
	 * Only SMSTTM records carry a protocol, in the 3 characters at offsets 170-172; every other
	 * type yields an empty string.
	 */
	private Object getSecureProtocol() {
		String retData = "";
		if (recordType.equals("SMSTTM")) 
			retData = JdbcUtil.safeTrim(statisticData.substring(170, 173));
		return retData;
	}

	/**
	 * For SMSTTM records, the 40 characters at offsets 173-212 hold the cipher suite.
	 */
	private Object getSecureCipherSuite() {
		String retData = "";
		if (recordType.equals("SMSTTM")) 
			retData = JdbcUtil.safeTrim(statisticData.substring(173, 213));
		return retData;
	}

	/**
	 * SMSTTM reads the 8 characters at offsets 145-152, and SMPTM reads the 8 characters at 17-24.
	 * Any other type returns 0, as does a blank or non-numeric field.
	 */
	public int getConditionCode() {
		if (recordType.equals("SMSTTM")) {
			return parseInt(statisticData.substring(145, 153));
		} else if (recordType.equals("SMPTM")) {
			return parseInt(statisticData.substring(17, 25));
		}
		return 0;
	}

		
	public String getMsgId() {
		String retData = "";
		// The checks are applied in sequence, but the record-type groups do not overlap, so at
		// most one assignment applies. Step records read offsets 224-231, SMPTM reads 25-32 and
		// SMCOMP reads 26-33.
		if (isStepStartStop()) retData = statisticData.substring(224, 232);
		if (recordType.equals("SMPTM"))  retData = statisticData.substring(25, 33);
		if (recordType.equals("SMCOMP"))  retData = statisticData.substring(26, 34);			
		return JdbcUtil.safeTrim(retData);
	}
		
	public String getMsgText() {
		// GNMSG records hold free text, so the whole padded field is trimmed and returned.
		if (recordType.equals("GNMSG")) {
			return JdbcUtil.safeTrim(statisticData);
		}
		return "";
	}
	
	/**
	 * For SMPST records, a first character of 'Y' means the local node submitted the process;
	 * every other type reports the primary node.
	 */
	public String getSubmitNode() {
		if (recordType.equals("SMPST")) {
			if (statisticData.substring(0, 1).equalsIgnoreCase("Y")) {
				return localNode;
			} else {
				return remoteNode;
			}
		} else {
		    return getPrimaryNode();
		}
	}
	
	public String getRecCat() {
	    if (isStepStartStop()) {
	        return statisticData.substring(10,13);
	    }
	    return "";
	}
			
	public String getSNode() { 
		// A non-empty pNode overrides the record data. Without it, each record group picks the
		// opposite node to the one getPrimaryNode returns.
		if (!pNode.equals("")) {
			if (pNode.equalsIgnoreCase("Y")) {
				return remoteNode;
			} else {
				return localNode;
			}
		} else if (isProcessStartStop()) {
			if (statisticData.substring(0, 1).equalsIgnoreCase("Y")) {
				return remoteNode;
			} else {
				return localNode;
			}
		} else if (isSessionStartStop()) {
			// For session records, the characters at offsets 6-9 equal to "INIT" make the local
			// node primary, so the remote node is secondary.
			if (statisticData.substring(6, 10).equals("INIT")) {
				return remoteNode;
			} else {
				return localNode;
			}
		} else if (isStepStartStop()) {
			// For step records, the flag at offset 213 set to 'Y' puts the local node as primary.
			if (statisticData.substring(213, 214).equalsIgnoreCase("Y")) {
				return remoteNode;
			} else {
				return localNode;
			}
		}
		return "";
	}
				
	/**
	 * Unrelated record types get an empty string. SMPST/SMPTM records also fall through to here
	 * from getSubmitNode.
	 */
	public String getPrimaryNode() {
		if (isStepStartStop()) {
			if (statisticData.substring(213, 214).equals("Y")) {  
				return localNode;		
			} else {
				return remoteNode;
			}
		} else if (isProcessStartStop()) {
			if (statisticData.substring(0, 1).equalsIgnoreCase("Y")) {
				return localNode;
			}
			return remoteNode;
		} else if (isSessionStartStop()) {
			if (statisticData.substring(6, 10).equals("INIT")) {
				return localNode;
			} else {
				return remoteNode;
			}
		}
		return "";
	}
				
	/**
	 * The elapsed seconds come from offsets 11-16 for SMPTM, 10-15 for SMSTM and 139-144 for
	 * SMSTTM. Any other type uses 0, so its start time equals the record timestamp. For example,
	 * 19700101000100 with an elapsed value of 60 gives "19700101 000040000".
	 */
	public String getStartDateTime() {
		int elapsed=0;
		if(recordType.equals("SMPTM"))
			elapsed = parseInt(statisticData.substring(11, 17));

		if(recordType.equals("SMSTM"))		
			elapsed = parseInt(statisticData.substring(10, 16));

		if(recordType.equals("SMSTTM")) 
			elapsed = parseInt(statisticData.substring(139, 145));

		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// If the timestamp cannot be parsed, the base time stays at the current time, unlike
		// getKqvDate, which falls back to the epoch text.
		Date _timestamp = new Date();
		try {
			_timestamp = sdf.parse(getTimeStamp());
		} catch (ParseException ignored) {		
		}
		c.setTime(_timestamp);
		// start time = record time stamp minus the elapsed seconds
		c.add(Calendar.SECOND, -elapsed);	
		return getKqvDate(sdf.format(c.getTime()));
	}
				
	public String getStepName() {
	    if (isStepStartStop() || recordType.equals("SMCOMP"))
	    {
	        // The step name is the first 10 characters of the data, trimmed.
	        return JdbcUtil.safeTrim(statisticData.substring(0, 10));
	    }	    
	    return "";
	}

	public String getSubmitter() {		
		if (isProcessStartStop()) {
		    // Process records take the submitter from offsets 1-10, step records from 214-223, and
		    // the PC* hold/release/suspend/delete/flush types from 0-9; every other type clears
		    // it.
		    submitter = JdbcUtil.safeTrim(statisticData.substring(1,11));
		} else if (isStepStartStop()) {
		    submitter = JdbcUtil.safeTrim(statisticData.substring(214,224));
		} else if (recordType.equals("PCHOLD") 
		        || recordType.equals("PCREL") 
				|| recordType.equals("PCSUS") 
				|| recordType.equals("PCDEL") 
				|| recordType.equals("PCFLU")) 
		{
		    submitter = JdbcUtil.safeTrim(statisticData.substring(0,10));
		} else {
		    submitter = "";
		}
		return submitter;
	}

	public void setSubmitter(String submitter){
	    this.submitter = JdbcUtil.safeTrim(submitter);
	}
		
	/**
	 * Always 0.
	 */
	public int getSequenceNumber() {
	  return 0;
	}
	
	 /**
	  * Step records store the byte count as the 11 characters at offsets 124-134; every other type
	  * reports 0.
	  */
	 public long getBytesRead() {
	    if (isStepStartStop()) {
	        return parseLong(statisticData.substring(124, 135));
	    }
	    return 0;	 
	}
	
	/**
	 * SBYX reports exactly the same count as SBYR.
	 */
	public long getBytesSent() {
	    return getBytesRead();
	}
	
	public String getFromNode() {
			if (isStepStartStop()) {
				// "SND" at offsets 13-15 gives "S" when pNode is "N" and "P" otherwise; any other
				// value reverses that. An empty pNode counts as not "N", so "SND" with an empty
				// pNode gives "P".
				if (statisticData.substring(13, 16).equals("SND")) {
					if (getPNode().equalsIgnoreCase("N")) {
						return "S";
					} else {
						return "P";
					}
				} else {
					if (getPNode().equalsIgnoreCase("N")) {
						return "P";
					} else {
						return "S";
					}
				}
			}
			return "";
	}
	
	public String getSourceFile() {
	    if (isStepStartStop()) {
	      // For step records, the source name is the 50 characters at offsets 16-65 and the
	      // destination name is at 66-115, both trimmed.
	      return JdbcUtil.safeTrim(statisticData.substring(16,66));
	    }
	  return "";
	}
	
	public String getDestinationFile() {
	    if (isStepStartStop()) {
	        return JdbcUtil.safeTrim(statisticData.substring(66,116));
	    }
	  return "";	
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("processName="+processName);
		sb.append(", processNumber="+processNumber);
		sb.append(", timeStamp="+timeStamp);
		sb.append(", recordType="+recordType);
		sb.append(", componentName="+componentName);
		sb.append(", localUser="+localUser);
		sb.append(", localNode="+localNode);
		sb.append(", remoteNode="+remoteNode);
		sb.append(", statisticData="+statisticData);
		return sb.toString();
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = JdbcUtil.safeTrim(componentName);
	}

	public String getLocalNode() {
		return localNode;
	}

	public void setLocalNode(String localNode) {
		this.localNode = JdbcUtil.safeTrim(localNode);
	}

	public String getLocalUser() {
		return localUser;
	}

	public void setLocalUser(String localUser) {
		this.localUser = localUser;
	}

	public String getPNode() {
		return pNode;
	}

	public void setPNode(String node) {
		pNode = JdbcUtil.safeTrim(node);
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = JdbcUtil.safeTrim(processName);
	}

	public String getProcessNumber() {
		return processNumber;
	}

	public void setProcessNumber(String processNumber) {
		this.processNumber = JdbcUtil.safeTrim(processNumber);
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = JdbcUtil.safeTrim(recordType);
	}

	public String getRemoteNode() {
		return remoteNode;
	}

	public void setRemoteNode(String remoteNode) {
		this.remoteNode = JdbcUtil.safeTrim(remoteNode);
	}

	public String getStatisticData() {
		return statisticData;
	}

	/**
	 * A null argument throws a NullPointerException from the StringBuffer constructor.
	 */
	public void setStatisticData(String statisticData) {
		// pad/cut to a fixed 300 characters so the fixed offsets can be read safely
		StringBuffer sb = new StringBuffer(statisticData);
		// setLength pads with '\0' characters, and the replace below turns those, along with any
		// NULs already in the data, into spaces.
		sb.setLength(300);        
		this.statisticData = sb.toString().replaceAll("\0", " ");
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Not trimmed; getKqvDate and getStartDateTime expect exactly the 14-character yyyyMMddHHmmss
	 * form.
	 */
	public void setTimeStamp(String timestamp) {
		this.timeStamp = timestamp;
	}

	/**
	 * Splits a 14-character timestamp into the date, a space, and the time followed by "000". A
	 * null or shorter value becomes the epoch text, and any characters past 14 stay in the time
	 * part.
	 */
	private static String getKqvDate( String ts) {
		String tss = ts;
		if (ts==null || ts.length()<14) {
			tss = "19700101000000";
		} 
		return tss.substring(0,8) + " " + tss.substring(8) + "000";
	}
	
	/**
	 * The text is trimmed before parsing, and anything non-numeric yields 0. The substrings passed
	 * in are never null because the data is padded.
	 */
	private int parseInt (String x) {
		try {
			return Integer.parseInt(x.trim());		
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}
	private long parseLong (String x) {
		try {
			return Long.parseLong(x.trim());		
		} catch (NumberFormatException nfe) {
			return 0l;
		}
	}
	
	private boolean isProcessStartStop() {
		return recordType.equals("SMPST") || recordType.equals("SMPTM");
	}
	private boolean isStepStartStop() {
		return recordType.equals("SMSTST") || recordType.equals("SMSTTM");
	}		
	private boolean isSessionStartStop() {
		return recordType.equals("SMSTM") || recordType.equals("SMSES");
	}
	
	/**
	 * Prints 1025000, because the trailing space is trimmed before parsing "0001025000 ".
	 */
	public static void main(String[] args) {
		String s = "0001025000 ";
		Statistic stat = new Statistic();
		long l = stat.parseLong(s);
		System.out.println(l);
	}
}
