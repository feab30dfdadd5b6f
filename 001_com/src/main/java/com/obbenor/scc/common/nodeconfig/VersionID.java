package com.obbenor.scc.common.nodeconfig;

import java.util.Date;

public class VersionID extends ID {
	
	private static final long serialVersionUID = 3307399772616193700L;

	private Date addedTime;
	
	public VersionID(long id, Date addedTime) {
		super(id);
		this.addedTime = addedTime;
	}
	
	public VersionID(String id, Date addedTime) {
		super(id);
		this.addedTime = addedTime;
	}
	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.common.nodeconfig.ID#clone()
	 */
	@Override
	protected VersionID clone() throws CloneNotSupportedException {
		VersionID clone = (VersionID) super.clone();
		// The Date is copied so the clone and the original do not share one mutable value;
		// addedTime must not be null.
		clone.addedTime = (Date) addedTime.clone();
		return clone;
	}

	/**
	 * @return the addedTime
	 */
	public Date getAddedTime() {
		return addedTime;
	}
	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.common.nodeconfig.ID#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object o) {
		// Orders by addedTime, then by id; any other type throws ClassCastException.
		VersionID other = (VersionID) o;
		// Compare on added time

		int value = addedTime.compareTo(other.addedTime);
		if (value == 0) {
			// If added time ties, compare on the ids
			value = (id < other.id) ? -1 : ((id == other.id) ? 0 : 1);
		}
		return value;
	}

}
