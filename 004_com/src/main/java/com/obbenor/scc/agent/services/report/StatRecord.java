package com.obbenor.scc.agent.services.report;

import com.obbenor.scc.common.SCCNotification;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * One statistics record. getDate can throw ParseException when the stored date text does not
 * parse, while getDateStr returns the text itself.
 */
public interface StatRecord {

	  /**
	   * A single DateFormat instance shared by all users of this interface. java.text.DateFormat
	   * is not synchronized, so concurrent callers must coordinate their access.
	   */
	  public static DateFormat DF = SCCNotification.getDateFormat();
	
	  /**
	   * Returns the StatRecord date
	   * 
	   * @return the date
	   */
	  public Date getDate() throws ParseException;
	  
	  /**
	   * Returns the StatRecord event type
	   * 
	   * @return the event type
	   */
	  public String getEventType();	  
	  
	  /** 
	   * Returns the StatRecord date in a String
	   * 
	   * @return the date as a String
	   */
	  public String getDateStr();
	  
	  /**
	   * Sets the StatRecord date
	   * 
	   * @param date the date
	   */
	  public void setDate(Date date);
	  
	  /**
	   * Determines if this is a start record or not
	   * 
	   * @return <code>true</code> if it is; <code>false</code> otherwise
	   */
	  public boolean isStart();
	
	  /**
	   * Determines if this is a end record or not
	   * 
	   * @return <code>true</code> if it is; <code>false</code> otherwise
	   */
	  public boolean isEnd();
	  
	  /**
	   * Determines if this is a PNode or SNode StatRecord
	   * 
	   * @return <code>true</code> if it is; <code>false</code> otherwise
	   */
	  public boolean isPnodeSnode();
	
	  /**
	   * Returns the StatRecord node id
	   * 
	   * @return the id
	   */
	  public String getNodeId();
	
	  /**
	   * Returns the StatRecord proc id
	   * 
	   * @return the id
	   */
	  public String getProcId();
	  
	  /**
	   * Returns the StatRecord proc name
	   * 
	   * @return the name
	   */
	  public String getProcName();
	  
	  /**
	   * Returns the StatRecord original node
	   * 
	   * @return the node
	   */
	  public String getOrigNode();
	
	  /**
	   * Returns the StatRecord remote node
	   * 
	   * @return the node
	   */
	  public String getRemoteNode();

}
