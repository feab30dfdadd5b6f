/*
 * Describes one queue by its name, a limit and a flag saying whether the queue is monitored. The
 * constructor rejects a null or blank name and a negative limit, and stores the name trimmed. The
 * limit and flag can be changed later through setters, but the name cannot.
 */
package com.obbenor.scc.agent.services.node;

public class MonitoredQueueInfo {

	private String queueName;
	private int queueLimit;
	private boolean queueMonitored;
	
	/**
	 * The name is stored trimmed, so " Q1 " and "Q1" produce equal objects when the limit and flag
	 * also match.
	 */
	protected MonitoredQueueInfo(String queueName, int queueLimit, boolean queueMonitored) {
		super();
		
		if(queueName == null || queueName.trim().length() == 0){
			throw new IllegalArgumentException("Queue Name not specified.");
		}
		
		if(queueLimit < 0){
			throw new IllegalArgumentException("Invalid Queue limit specified.  Integer greater than or equal to zero required.");			
		}
		
		this.queueName = queueName.trim();
		this.queueLimit = queueLimit;
		this.queueMonitored = queueMonitored;
	}



	@Override
	public String toString() {
		return "Queue: " +  this.queueName +
				"  Monitored - " + this.queueMonitored +
				"  Limit - " + this.queueLimit;
	}


	public String getQueueName() {
		return queueName;
	}


	public int getQueueLimit() {
		return queueLimit;
	}


	public boolean isQueueMonitored() {
		return queueMonitored;
	}


	public void setQueueLimit(int queueLimit) {
		this.queueLimit = queueLimit;
	}


	public void setQueueMonitored(boolean queueMonitored) {
		this.queueMonitored = queueMonitored;
	}

	@Override
	public boolean equals(Object o) {

		//check for self-comparison
		if (o == this){
			return true;
		}
		
		//check instance
		if (!(o instanceof MonitoredQueueInfo)) {
			return false;
		}
		
		//cast to proper type
		MonitoredQueueInfo other = (MonitoredQueueInfo)o;
		
		//compare significant fields
		if (!this.queueName.equals(other.queueName)) {
			return false;
		}
		
		if (this.queueLimit != other.queueLimit) {
			return false;
		}
		
		if (this.queueMonitored != other.queueMonitored) {
			return false;
		}
		
		return true;
	}

	/**
	 * Uses only the name, which never changes after construction, so the hash stays the same when
	 * the setters change the limit or flag. Equal objects always share a name, so they also share
	 * a hash.
	 */
	@Override
	public int hashCode() {
		return this.queueName.hashCode();
	}


}
