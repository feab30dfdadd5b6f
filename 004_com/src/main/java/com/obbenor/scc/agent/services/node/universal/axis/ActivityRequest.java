package com.obbenor.scc.agent.services.node.universal.axis;

import java.io.Serializable;

/**
 * The getStats request: the activity from the start time on, at most limit records.
 */
public class ActivityRequest implements Serializable {

	private String start;
	private int limit;

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String toString() {
		return "ActivityRequest[start=" + start + ", limit=" + limit + "]";
	}
}
