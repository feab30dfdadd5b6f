/*
 * Carries the recovery state of one monitored process: monitor id and times, process key, times
 * and encoded data, milestones not yet started, broadcast message ids and the set of events
 * already broadcast. The event set can be converted to and from a comma-separated string, and
 * toDisplayString renders every field as readable text. equals compares all fields through
 * EqualsBuilder, and hashCode mixes the same fields except the event set.
 */
package com.obbenor.component.slc;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class SlcRecoveryBean implements RecoveryInformation {
	private long monitorId;
	private String ccName;
	private String anonMonKey;
	private String processIdKey;
	/**
	 * Millisecond times as java.util.Date reads them in toDisplayString; zero is shown as the
	 * epoch date rather than omitted.
	 */
	private long monStartTime;
	private long monEndTime;
	/**
	 * Boxed so null can mean not set; toDisplayString then omits the date.
	 */
	private Long procStartTime;
	private Long procEndTime;
	private String procData;
	private List milestonesNotStarted;
	private String messageIdsBroadcast;
	private String correlatorValue;
	/**
	 * Starts empty rather than null, though setEventsBroadcast(Set) can replace it with null.
	 */
	private Set<String> eventsBroadcast = new HashSet<String>();

	public void setMilestonesNotStarted(List milestonesNotStarted) {
		this.milestonesNotStarted = milestonesNotStarted;
	}

	public List getMilestonesNotStarted() {
		return milestonesNotStarted;
	}

	public void setMessageIdsBroadcast(String messageIdsBroadcast) {
		this.messageIdsBroadcast = messageIdsBroadcast;
	}

	public String getMessageIdsBroadcast() {
		return messageIdsBroadcast;
	}

	/**
	 * Keeps the caller's set itself, so later changes to that set show through this bean.
	 */
	public void setEventsBroadcast(Set<String> eventsBroadcast) {
		this.eventsBroadcast = eventsBroadcast;
	}

	/**
	 * Splits on commas without trimming, and null or blank input leaves the current set as it is
	 * rather than clearing it. Duplicates collapse and String.split drops trailing empties:
	 * "a,b,a," gives {a, b}, while "a,,b" also adds an empty string.
	 */
	public void setEventsBroadcast(String eventsBroadcastString) {
		if ((eventsBroadcastString != null) && (eventsBroadcastString.trim().length() > 0)) {
			eventsBroadcast = new HashSet<String>();
			String[] msgs = eventsBroadcastString.split(",");
			for (String msg : msgs) {
				eventsBroadcast.add(msg);
			}
		}
	}

	public Set<String> getEventsBroadcast() {
		return eventsBroadcast;
	}

	/**
	 * 
	 * @return a comma separated string of events broadcast..
	 */
	public String getEventsBroadcastAsString() {
		// A comma is added only while fewer than size items are written, so {a, b} gives "a,b"
		// with no trailing comma. Order follows HashSet iteration, so a round trip through
		// setEventsBroadcast(String) may reorder items; a null or empty set gives "".
		StringBuilder sb = new StringBuilder("");
		int count = 0;

		if (eventsBroadcast != null && eventsBroadcast.size() > 0) {
			for (String eb : eventsBroadcast) {
				sb.append(eb);
				count++;
				if (count < eventsBroadcast.size()) {
					sb.append(",");
				}
			}
		}
		return sb.toString();
	}

	public void setProcessIdKey(String processIdKey) {
		this.processIdKey = processIdKey;
	}

	public String getProcessIdKey() {
		return processIdKey;
	}

	public void setProcData(String procData) {
		this.procData = procData;
	}

	/**
	 * Stores the encoded string from ProcInfo.encodeProcessInformation, not the object; a null
	 * procInfo throws NullPointerException.
	 */
	public void setProcData(ProcInfo procInfo) {
		procData = procInfo.encodeProcessInformation();
	}

	public String getProcData() {
		return procData;
	}

	public void setMonitorId(long monitorId) {
		this.monitorId = monitorId;
	}

	public long getMonitorId() {
		return monitorId;
	}

	public void setCcName(String ccName) {
		this.ccName = ccName;
	}

	public String getCcName() {
		return ccName;
	}

	public void setAnonMonKey(String anonMonKey) {
		this.anonMonKey = anonMonKey;
	}

	public String getAnonMonKey() {
		return anonMonKey;
	}

	public long getMonEndTime() {
		return monEndTime;
	}

	public void setMonEndTime(long monEndTime) {
		this.monEndTime = monEndTime;
	}

	public long getMonStartTime() {
		return monStartTime;
	}

	public void setMonStartTime(long monStartTime) {
		this.monStartTime = monStartTime;
	}

	public Long getProcEndTime() {
		return procEndTime;
	}

	public void setProcEndTime(Long procEndTime) {
		this.procEndTime = procEndTime;
	}

	public Long getProcStartTime() {
		return procStartTime;
	}

	public void setProcStartTime(Long procStartTime) {
		this.procStartTime = procStartTime;
	}

	public String toDisplayString() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(baos);

		pw.println("monitorId : " + monitorId);
		pw.println("ccName : " + ccName);
		pw.println("anonMonKey : " + anonMonKey);
		pw.println("processIdKey : " + processIdKey);
		pw.println("correlator value: " + correlatorValue);
		pw.println("monStartTime : " + monStartTime + "  (" + new Date(monStartTime) + ")");
		pw.println("monEndTime : " + monEndTime + "  (" + new Date(monEndTime) + ")");
		// The conditional supplies the date text only for a non-null time, so nothing is appended
		// when it is null.
		pw.println("procStartTime : " + procStartTime + ((procStartTime != null) ? ("  (" + new Date(procStartTime)) + ")" : ""));
		pw.println("procEndTime : " + procEndTime + ((procEndTime != null) ? ("  (" + new Date(procEndTime)) + ")" : ""));
		pw.println("procData : " + procData);
		pw.println("msgs : " + messageIdsBroadcast);
		pw.println("msgs this monitor : " + eventsBroadcast);
		pw.println("milestones : " + milestonesNotStarted);

		// Closing flushes the PrintWriter into the byte buffer; without it, toString could miss
		// buffered output.
		pw.close();
		return baos.toString();
	}

    /**
	 * Indicates whether some other object is "equal to" this one.
	 * @param object the reference object with which to compare.
	 * @return <code>true</code> if this object is the same as the obj
	 * argument; <code>false</code> otherwise.
	 */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SlcRecoveryBean)) {
            return false;
        }
        SlcRecoveryBean rhs = (SlcRecoveryBean) object;
        // EqualsBuilder compares objects with equals and primitives by value, treating two nulls
        // as equal.
        return new EqualsBuilder()			
            .append(processIdKey, rhs.processIdKey)
            .append(milestonesNotStarted, rhs.milestonesNotStarted)
            .append(monEndTime, rhs.monEndTime)
            .append(anonMonKey, rhs.anonMonKey)
            .append(procEndTime, rhs.procEndTime)
            .append(procStartTime, rhs.procStartTime)
            .append(messageIdsBroadcast, rhs.messageIdsBroadcast)
            .append(procData, rhs.procData)
            .append(monitorId, rhs.monitorId)
            .append(monStartTime, rhs.monStartTime)
            .append(ccName, rhs.ccName)
            .append(correlatorValue, rhs.correlatorValue)
            .append(eventsBroadcast, rhs.eventsBroadcast)
            .isEquals();
    }

	/**
	 * Returns a hash code value for the object.
	 * @return a hash code value for this object.
	 */
	public int hashCode() {
		// Leaves out eventsBroadcast; because it hashes a subset of the fields equals checks,
		// equal beans still get equal hash codes.
		return new HashCodeBuilder(687008539, 859108263)
			.append(processIdKey)
			.append(milestonesNotStarted)
			.append(monEndTime)
			.append(anonMonKey)
			.append(procEndTime)
			.append(procStartTime)
			.append(messageIdsBroadcast)
			.append(procData)
			.append(monitorId)
			.append(monStartTime)
			.append(ccName)
			.append(correlatorValue)
			.toHashCode();
	}

    public String getCorrelatorValue() {
        return correlatorValue;
    }

    public void setCorrelatorValue(String correlatorValue) {
        this.correlatorValue = correlatorValue;
    }
}
