/*
 * Serializable holder for four string lists: succeeded, failed, process entries and send/receive
 * counters, each read and replaced through its own getter and setter. Every list starts empty, and
 * a setter keeps the reference it is given, so later changes by the caller show through the
 * getter. No setter checks for null, so a setter given null makes its getter return null.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageProcessData implements Serializable{

	public HomePageProcessData() {
		super();
	}

	public ArrayList<String> getFinalSucceedList() {
		return finalSucceedList;
	}
	
	public void setFinalSucceedList(ArrayList<String> list){
		this.finalSucceedList = list;
	}

	public ArrayList<String> getFinalFailedList() {
		return finalFailedList;
	}
	
	public void setFinalFailedList(ArrayList<String> list){
		this.finalFailedList = list;
	}

	private ArrayList<String> finalSucceedList = new ArrayList<String>();

	
	private ArrayList<String> finalFailedList = new ArrayList<String>();

	
	private ArrayList<String> finalProcessList = new ArrayList<String>();

	public ArrayList<String> getFinalProcessList() {
		return finalProcessList;
	}
	
	public void setFinalProcessList(ArrayList<String> list){
		this.finalProcessList = list;
	}

	
	private ArrayList<String> sendRecvCounters = new ArrayList<String>();

	public ArrayList<String> getSendRecvCounters() {
		return sendRecvCounters;
	}
	
	public void setSendRecvCounters(ArrayList<String> list){
		this.sendRecvCounters = list;
	}
	
	
}
