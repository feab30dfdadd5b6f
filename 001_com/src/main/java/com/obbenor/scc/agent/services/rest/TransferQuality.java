package com.obbenor.scc.agent.services.rest;

import java.io.Serializable;

/**
 * How many transfers ended with one status (such as successful or failed) over a time range.
 */
public class TransferQuality implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private long count;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
