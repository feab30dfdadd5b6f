/*
 * Copies a Server's name, properties, id and reassignment flag into a small value holder whose
 * toString renders them as name(id).
 */
package com.obbenor.scc.agent;

import com.ibm.cc.model.Server;

public class ServerStartStopInfo
{
	private String name;
	private String properties;
	private Long id;
	private boolean reassignmentInProgress;
	
	/**
	 * Each field is read once here and never reassigned, so later setter calls on s do not show
	 * through these getters.
	 */
	public ServerStartStopInfo(Server s)
	{
		name = s.getName();
		properties = s.getProperties();
		id = s.getId();
		reassignmentInProgress = s.isReassignmentInProgress();
	}

	public String getName() { return name; }
	
	public String getProperties() { return(properties); }
	
	public Long getId() { return(id); }
	
	public boolean isReassignmentInProgress() { return(reassignmentInProgress); }
	
	@Override
	public String toString() { return name + "(" + id + ")"; }
}
