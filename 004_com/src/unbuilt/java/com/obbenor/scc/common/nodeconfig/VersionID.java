package com.obbenor.scc.common.nodeconfig;

public class VersionID extends ID {

	public VersionID(long id) {
		super(id);
	}

	public VersionID(String id) {
		super(id);
	}
	
	/**
	 * Wraps the next value from ID.getNextID(), calling it once per call.
	 */
	public static VersionID getNextVersionID() {
		return new VersionID(ID.getNextID());
	}

}
