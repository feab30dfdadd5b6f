/*
 * Plain value object for one transferred item: mode, disposition, file names, checksums, sizes,
 * times, result code and optional source and destination queue details. The file getters report a
 * queue in place of the file name when a queue is set. It can be cloned and serialized so copies
 * of a record can carry item data independently.
 */
package com.obbenor.scc.agent.services.node.mq.mqmft;

import java.io.Serializable;

public class Item implements Cloneable, Serializable{

	/**
	 * Fixed so that serialized instances still match this class when fields are added or removed
	 * compatibly.
	 */
	private static final long serialVersionUID = 6338320784643817942L;
	private String mode;
	private String sourceDisposition;
	private String source_file;
	private String source_checksum;
	private String source_checksum_method;
	private String source_last_modified;
	private String source_size;
	private String destination_exist;
	private String destination_file;
	private String destination_checksum;
	private String destination_checksum_method;
	private String destination_last_modified;
	private String destination_size;
	private String resultCode;
	private String startTime;
	private String endTime;
	private String supplement;
	/**
	 * Defaults to the empty string because getSourceFile calls equals on it; setting it to null
	 * makes that getter and toString throw NullPointerException.
	 */
	private String sourceQueue = "";
	private String sourceQueueMessageCount;
	private String sourceQueueMessageId;
	private String sourceQueueMessageLength;
	private String sourceQueueGroupId;
	/**
	 * Defaults to the empty string for the same reason: getDestinationFile and toString call
	 * equals on it, so a null value throws.
	 */
	private String destinationQueue = "";
	private String destinationQueueMessageCount;
	private String destinationQueueMessageId;
	private String destinationQueueMessageLength;
	private String destinationQueueGroupId;
	 
	@Override
	public Item clone() {
		// Object.clone makes a shallow copy. Every field is a String, so the copy shares the same
		// immutable values, and reassigning a field on one object does not affect the other.
		Item copy = null;
			try {
				copy = (Item)super.clone();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return copy;
	}
	
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getSourceDisposition() {
		return sourceDisposition;
	}
	public void setSourceDisposition(String sourceDisposition) {
		this.sourceDisposition = sourceDisposition;
	}
	public String getSourceFile() {
		// A non-empty source queue wins over the stored file name. With sourceQueue "Q1" this
		// returns "-queue Q1" whatever source_file holds.
		if(getSourceQueue().equals("")){
			return source_file;
		}else{
			return "-queue "+getSourceQueue();
		}
	}
	public void setSourceFile(String sourceFile) {
		this.source_file = sourceFile;
	}
	public String getSourceChecksum() {
		return source_checksum;
	}
	public void setSourceChecksum(String sourceChecksum) {
		this.source_checksum = sourceChecksum;
	}
	public String getDestinationExist() {
		return destination_exist;
	}
	public void setDestinationExist(String destinationExist) {
		this.destination_exist = destinationExist;
	}
	public String getDestinationFile() {
		// Same rule as getSourceFile: destinationQueue "OUT" gives "-queue OUT", and only an empty
		// queue returns the stored destination file name.
		if(getDestinationQueue().equals("")){
			return destination_file;
		}else{
			return "-queue "+getDestinationQueue();
		}
		
	}
	public void setDestinationFile(String destinationFile) {
		this.destination_file = destinationFile;
	}
	public String getDestinationChecksum() {
		return destination_checksum;
	}
	public void setDestinationChecksum(String destinationChecksum) {
		this.destination_checksum = destinationChecksum;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * Built through the getters, so the file entries show the "-queue" form when a queue is set.
	 * Checksum methods, last-modified values, sizes, times, supplement and the queue message ids,
	 * lengths and group ids are not included.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("mode=");
		sb.append(this.getMode());
		sb.append(" source_disposition=");
		sb.append(this.getSourceDisposition());
		sb.append(" source_file=");
		sb.append(this.getSourceFile());
		sb.append(" source_checksum=");
		sb.append(this.getSourceChecksum());
		sb.append(" destination_exist=");
		sb.append(this.getDestinationExist());
		sb.append(" destination_file=");
		sb.append(this.getDestinationFile());
		sb.append(" destination_checksum=");
		sb.append(this.getDestinationChecksum());
		sb.append(" resultCode=");
		sb.append(this.getResultCode());
		sb.append(" sourceQueue=");
		sb.append(this.getSourceQueue());
		sb.append(" sourceQueueMessageCount=");
		sb.append(this.getSourceQueueMessageCount());
		sb.append(" destinationQueue=");
		sb.append(this.getDestinationQueue());
		sb.append(" destinationQueueMessageCount=");
		sb.append(this.getDestinationQueueMessageCount());
		return sb.toString();
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSourceChecksumMethod() {
		return source_checksum_method;
	}

	public void setSourceChecksumMethod(String source_checksum_method) {
		this.source_checksum_method = source_checksum_method;
	}

	public String getDestinationChecksumMethod() {
		return destination_checksum_method;
	}

	public void setDestinationChecksumMethod(String destination_checksum_method) {
		this.destination_checksum_method = destination_checksum_method;
	}

	public String getSourceLastModified() {
		return source_last_modified;
	}

	public void setSourceLastModified(String source_last_modified) {
		this.source_last_modified = source_last_modified;
	}

	public String getSourceSize() {
		return source_size;
	}

	public void setSourceSize(String source_size) {
		this.source_size = source_size;
	}

	public String getDestinationLastModified() {
		return destination_last_modified;
	}

	public void setDestinationLastModified(String destination_last_modified) {
		this.destination_last_modified = destination_last_modified;
	}

	public String getDestinationSize() {
		return destination_size;
	}

	public void setDestinationSize(String destination_size) {
		this.destination_size = destination_size;
	}
	
	public String getSupplement() {
		return supplement;
	}

	public void setSupplement(String supplement) {
		this.supplement = supplement;
	}

	public String getSourceQueue() {
		return sourceQueue;
	}

	/**
	 * Any non-empty value here makes getSourceFile report the queue and no longer the file name.
	 */
	public void setSourceQueue(String queue) {
		this.sourceQueue = queue;
	}

	public String getSourceQueueMessageCount() {
		return sourceQueueMessageCount;
	}

	public void setSourceQueueMessageCount(String queueMessageCount) {
		this.sourceQueueMessageCount = queueMessageCount;
	}

	public String getDestinationQueue() {
		return destinationQueue;
	}

	/**
	 * Any non-empty value here makes getDestinationFile report the queue and no longer the file
	 * name.
	 */
	public void setDestinationQueue(String queue) {
		this.destinationQueue = queue;
	}

	public String getDestinationQueueMessageCount() {
		return destinationQueueMessageCount;
	}

	public void setDestinationQueueMessageCount(String queueMessageCount) {
		this.destinationQueueMessageCount = queueMessageCount;
	}
	
	public String getSourceQueueMessageId() {
		return sourceQueueMessageId;
	}

	public void setSourceQueueMessageId(String sourceQueueMessageId) {
		this.sourceQueueMessageId = sourceQueueMessageId;
	}

	public String getDestinationQueueMessageId() {
		return destinationQueueMessageId;
	}

	public void setDestinationQueueMessageId(String destinationQueueMessageId) {
		this.destinationQueueMessageId = destinationQueueMessageId;
	}

	public String getSourceQueueMessageLength() {
		return sourceQueueMessageLength;
	}

	public void setSourceQueueMessageLength(String sourceQueueMessageLength) {
		this.sourceQueueMessageLength = sourceQueueMessageLength;
	}

	public String getSourceQueueGroupId() {
		return sourceQueueGroupId;
	}

	public void setSourceQueueGroupId(String sourceQueueGroupId) {
		this.sourceQueueGroupId = sourceQueueGroupId;
	}
	
	public String getDestinationQueueMessageLength() {
		return destinationQueueMessageLength;
	}

	public void setDestinationQueueMessageLength(
			String destinationQueueMessageLength) {
		this.destinationQueueMessageLength = destinationQueueMessageLength;
	}

	public String getDestinationQueueGroupId() {
		return destinationQueueGroupId;
	}

	public void setDestinationQueueGroupId(String destinationQueueGroupId) {
		this.destinationQueueGroupId = destinationQueueGroupId;
	}
}
