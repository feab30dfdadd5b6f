/*
 * Serializable result that pairs a list of TransferQuality entries with a flag saying whether a
 * server is configured. A new instance starts with the flag true and an empty list, which
 * addTransferQuality appends to.
 */
package com.obbenor.scc.agent.services.rest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TransferQualityRestResult implements Serializable {
	private static final long serialVersionUID = 4713958086912936915L;
	private boolean serverConfigured;
	private List<TransferQuality> transferQualities;

	public TransferQualityRestResult() {
		super();
		this.serverConfigured = true;
		this.transferQualities = new ArrayList<TransferQuality>();
	}

	public boolean isServerConfigured() {
		return serverConfigured;
	}

	public void setServerConfigured(boolean serverConfigured) {
		this.serverConfigured = serverConfigured;
	}

	public List<TransferQuality> getTransferQualities() {
		return transferQualities;
	}

	public void setTransferQualities(List<TransferQuality> transferQualities) {
		this.transferQualities = transferQualities;
	}
	
	/**
	 * Appends to whichever list is currently held, so after setTransferQualities the entry goes
	 * into the caller's list; returns the result of List.add.
	 */
	public boolean addTransferQuality(TransferQuality transferQuality) {
		return transferQualities.add(transferQuality);
	}
}
