package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.agent.services.node.cd.ControlCenterCDStatistic;

import java.util.Date;

/**
 * Notification built from one statistics record. Every constructor ends in the dated
 * eight-argument form, so the fields are set in one place.
 */
public class StatisticNotification extends NodeNotification {	
	
	/**
	 * Kept fixed so serialized notifications stay compatible across builds of this class.
	 */
	static final long serialVersionUID = -8337701752156560468L;

	/**
	 * Statistic notification dated now.
	 * @param ns NodeServiceMBean passed to the super constructor.
	 * @param eventType Name or type of the event that triggered the Statistic
	 * @param processName For example, member name
	 * @param processNumber For example, JobId
	 * @param messageId Message identifier
	 * @param messageText Text for short message
	 * @param completionCode Completion code
    */
	public StatisticNotification(NodeServiceMBean ns, String eventType, String processName, String processNumber, String messageId, String messageText, String completionCode) {
		this(ns, new Date(), eventType, processName, processNumber, messageId, messageText, completionCode);
	}
	
	/**
	 * Statistic notification dated now, with a statistics sequence number.
	 * @param ns NodeServiceMBean passed to the super constructor.
	 * @param eventType Name or type of the event that triggered the Statistic
	 * @param processName For example, member name
	 * @param processNumber For example, JobId
	 * @param messageId Message identifier
	 * @param messageText Text for short message
	 * @param completionCode Completion code
	 * @param statSequenceNumber Statistics sequence number
    */
	public StatisticNotification(NodeServiceMBean ns, String eventType, String processName, String processNumber, String messageId, String messageText, String completionCode, long statSequenceNumber) {
		this(ns, new Date(), eventType, processName, processNumber, messageId, messageText, completionCode, statSequenceNumber);
	}

	/**
     * Statistic notification with the given date.
     * @param ns NodeServiceMBean passed to the super constructor.
     * @param dateTime Date and time of the notification
     * @param eventType Name or type of the event that triggered the notification
     * @param processName For example, member name
     * @param processNumber For example, JobId
     * @param messageId Message identifier
     * @param messageText Text for short message
     * @param completionCode Completion code
     */
	public StatisticNotification(NodeServiceMBean ns, Date dateTime, String eventType, String processName, String processNumber, String messageId, String messageText, String completionCode) {
		
		// completionCode is stored as the return code and processNumber as the process id. The
		// short text comes from ControlCenterCDStatistic.getNewMsgText, not directly from
		// messageText.
		super(ns, dateTime);
		setEventType(eventType);
		setReturnCode(completionCode);
		setMsgId(messageId);
		setProcessName(processName);
		setProcessId(processNumber);
		setShortText(ControlCenterCDStatistic.getNewMsgText(messageId, messageText));
	}
		
	/**
	 * Statistic notification with the given date and a statistics sequence number.
	 */
	public StatisticNotification(NodeServiceMBean ns, Date dateTime, String eventType,
			String processName, String processNumber, String messageId,
			String messageText, String completionCode, long statSequenceNumber) {
		// The sequence number is set after all other fields. Only the constructors that take
		// statSequenceNumber set it.
		this(ns,dateTime,eventType,processName,processNumber,messageId,messageText,completionCode);
		setStatSequenceNumber(statSequenceNumber);
	}

}
