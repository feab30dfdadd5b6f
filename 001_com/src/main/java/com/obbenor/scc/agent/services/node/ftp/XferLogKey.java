/*
 * Maps the named fields of a transfer-log "#Fields:" header line to zero-based column positions,
 * so log lines can be read by position instead of by fixed layout. The constructor installs a
 * default thirteen-field layout with a single-space delimiter. setKey discards that layout and
 * rebuilds every position from a header string, optionally rejecting headers that lack required
 * fields. cloneKey copies another key's layout, delimiter and count wholesale, and the getters
 * expose each position, with -1 meaning the field is absent.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.Serializable;

public class XferLogKey implements LogKey, Serializable {

	private static final long serialVersionUID = 5048118762427853528L;
	
	/** The date format of the date-time values in the transfer log entries.
	 */
	public static final String XFERLOG_DATE_FORMAT = "EEE MMM dd HH:mm:ss yyyy";

	/**
	 * Five is the number of space-separated tokens in XFERLOG_DATE_FORMAT: day name, month, day,
	 * time and year.
	 */
	public static final int DATEPARTS = 5;
	
	/**
	 * Each position is an index counted after the leading current-time token of the header, and -1
	 * marks a field missing from the current layout.
	 */
	private int currentTimePos=-1;
	private int transferTimePos=-1;
	private int remoteHostPos=-1;
	private int fileSizePos=-1;
	private int fileNamePos=-1;
	private int transferTypePos=-1;
	private int specialActionFlagPos=-1;
	private int directionPos=-1;
	private int accessModePos=-1;
	private int usernamePos=-1;
	private int serviceNamePos=-1;
	private int authenticationMethodPos=-1;
	private int authenticationUserIdPos=-1;
	private int completionStatusPos=-1;
	/**
	 * Counts only recognised names and ignored-field entries; an unknown name still occupies an
	 * index but adds nothing here.
	 */
	private int totalFields=0;
	
	private String delimiter;
	
	/**
	 * The default layout leaves currentTimePos at -1 and puts the other thirteen fields at 0 to 12
	 * in header order.
	 */
	public XferLogKey(){
		// set default layout
		transferTimePos=0;
		remoteHostPos=1;
		fileSizePos=2;
		fileNamePos=3;
		transferTypePos=4;
		specialActionFlagPos=5;
		directionPos=6;
		accessModePos=7;
		usernamePos=8;
		serviceNamePos=9;
		authenticationMethodPos=10;
		authenticationUserIdPos=11;
		completionStatusPos=12;
		totalFields=13;
		
		
		setKeyDelimiter(" ");
	}
	
	/**
	 * String.split treats the delimiter as a regular expression, so a single space works literally
	 * but characters such as | or . carry regex meaning.
	 */
	public void setKeyDelimiter(String d){
		delimiter = d;
	}
	
	public String getKeyDelimiter(){
		return delimiter;
	}
	
	
	public void setKey(String keyLayout){
		setKey(keyLayout, false);
	}
	
	/**
	 * Positions are reset before the header checks run. A rejected header therefore leaves every
	 * position at -1 and the count at 0, not the previous layout.
	 */
	public void setKey(String keyLayout, boolean checkRequired){
		totalFields=0;
		
		// reset all positions
		clearCurrentKey();
		
		// An empty layout splits to one empty token and fails the "#Fields:" check below.
		String[] keyFields=keyLayout.split(delimiter);
		
		if (!keyFields[0].equals("#Fields:")){
			throw new IllegalArgumentException("Input data does not have key field layouts");
		}
		
		if (!keyFields[1].equals("current-time")){
			throw new IllegalArgumentException("First log key field not current-time");
		}
		
		// Example: "#Fields: current-time transfer-time remote-host file-size" gives
		// transferTimePos 0, remoteHostPos 1, fileSizePos 2, totalFields 3, and leaves every other
		// position at -1.
		for (int i=2;i<keyFields.length;i++){
			// A name that appears twice keeps its later index but is counted twice in totalFields.
			if (keyFields[i].equals("current-time")){
				currentTimePos=i-2; // skip #Fields: and the leading current-time
				totalFields++;
			}
			if (keyFields[i].equals("transfer-time")){
				transferTimePos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("remote-host")){
				remoteHostPos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("file-size")){
				fileSizePos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("file-name")){
				fileNamePos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("transfer-type")){
				transferTypePos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("special-action-flag")){
				specialActionFlagPos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("direction")){
				directionPos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("access-mode")){
				accessModePos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("username")){
				usernamePos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("service-name")){
				serviceNamePos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("authentication-method")){
				authenticationMethodPos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("authentication-user-id")){
				authenticationUserIdPos=i-2;
				totalFields++;
			}
			if (keyFields[i].equals("completion-status")){
				completionStatusPos=i-2;
				totalFields++;
			}
			
			if (keyFields[i].equals("ignored-field")){
				totalFields++;
			}
			
		}
		
		// When checkRequired is true, username, service-name, direction, file-name,
		// completion-status, file-size and transfer-time must all be present. When it is false,
		// any subset is accepted.
		if(checkRequired & ((usernamePos==-1)||(serviceNamePos==-1)||(directionPos==-1)||(fileNamePos==-1)||(completionStatusPos==-1)||(fileSizePos==-1)||(transferTimePos==-1)))
		{
			throw new IllegalArgumentException(new EngineMessage("CFTP070E").toString());
		}
		
	}
	
	private void clearCurrentKey(){
		currentTimePos=-1;
		transferTimePos=-1;
		remoteHostPos=-1;
		fileSizePos=-1;
		fileNamePos=-1;
		transferTypePos=-1;
		specialActionFlagPos=-1;
		directionPos=-1;
		accessModePos=-1;
		usernamePos=-1;
		serviceNamePos=-1;
		authenticationMethodPos=-1;
		authenticationUserIdPos=-1;
		completionStatusPos=-1;
		
	}
	
	/**
	 * Clone another key.
	 * 
	 * @param logKey
	 */
	public void cloneKey(XferLogKey logKey){
		this.currentTimePos=logKey.currentTimePos;
		this.transferTimePos=logKey.transferTimePos;
		this.remoteHostPos=logKey.remoteHostPos;
		this.fileSizePos=logKey.fileSizePos;
		this.fileNamePos=logKey.fileNamePos;
		this.transferTypePos=logKey.transferTypePos;
		this.specialActionFlagPos=logKey.specialActionFlagPos;
		this.directionPos=logKey.directionPos;
		this.accessModePos=logKey.accessModePos;
		this.usernamePos=logKey.usernamePos;
		this.serviceNamePos=logKey.serviceNamePos;
		this.authenticationMethodPos=logKey.authenticationMethodPos;
		this.authenticationUserIdPos=logKey.authenticationUserIdPos;
		this.completionStatusPos=logKey.completionStatusPos;
		
		this.delimiter=logKey.delimiter;
		this.totalFields=logKey.totalFields;
	}

	public int getTotalFields() {
		return totalFields;
	}

	public int getFileSizePos() {
		return fileSizePos;
	}

	public int getDirectionPos() {
		return directionPos;
	}

	public int getUsernamePos() {
		return usernamePos;
	}

	public int getCompletionStatusPos() {
		return completionStatusPos;
	}

	public int getServiceNamePos() {
		return serviceNamePos;
	}
	
	public int getTransferTimePos() {
		return transferTimePos;
	}
	
	public int getAccessModePos() {
		return accessModePos;
	}
	
	public int getAuthenticationMethodPos(){
		return authenticationMethodPos;
	}
	
	public int getAuthenticationUserIdPos(){
		return authenticationUserIdPos;
	}
	public int getCurrentTimePos() {
		return currentTimePos;
	}

	public int getFileNamePos() {
		return fileNamePos;
	}

	public int getRemoteHostPos() {
		return remoteHostPos;
	}

	public int getSpecialActionFlagPos() {
		return specialActionFlagPos;
	}

	public int getTransferTypePos() {
		return transferTypePos;
	}
	

}
