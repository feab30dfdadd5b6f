/*
 * Serializable holder for one daemon's reported status as nine strings, reachable both through
 * public fields and through getters and setters. Equality and hashing cover all nine fields, while
 * getKey identifies an entry by name alone.
 */
package com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing;

import java.io.Serializable;

public class CEDaemonStatus implements Serializable {
	
	public String ccName;
	public String name;
	public String type;
	public String host;
	public String pid;
	public String originator;
	public String resource;
	public String sid;
	public String state;

	/*
	 * Two objects are equal only if all of their fields are equal.
	 */
	@Override
	public boolean equals(Object ceDaemon) {		
		// A null argument fails instanceof, so equals(null) returns false, while a subclass
		// instance passes this check.
		if (! (ceDaemon instanceof CEDaemonStatus)) {
			return false;
		}
				
		CEDaemonStatus o = (CEDaemonStatus) ceDaemon;
		// Each field check treats two nulls as equal and a null against a non-null as unequal, and
		// the first mismatch returns false without looking at later fields.
		if (this.ccName == null ? o.ccName != null : !this.ccName.equals(o.ccName)) return false;
		if (this.name == null ? o.name != null : !this.name.equals(o.name)) return false;
		if (this.type == null ? o.type != null : !this.type.equals(o.type)) return false;
		if (this.host == null ? o.host != null : !this.host.equals(o.host)) return false;
		if (this.pid == null ? o.pid != null : !this.pid.equals(o.pid)) return false;
        if (this.originator == null ? o.originator != null : !this.originator.equals(o.originator)) return false;
        if (this.resource == null ? o.resource != null : !this.resource.equals(o.resource)) return false;
        if (this.sid == null ? o.sid != null : !this.sid.equals(o.sid)) return false;
        if (this.state == null ? o.state != null : !this.state.equals(o.state)) return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		// Each non-null field's hash is multiplied by 37 and XORed in, so field order does not
		// matter and equal values in two fields cancel: with name and host both "a", their terms
		// XOR to zero and the hash matches an object with both null. Equal objects still hash
		// alike, since equals compares the same nine fields.
		int result = 55;
		result ^= 37 * (this.ccName == null ? 0 : this.ccName.hashCode());
		result ^= 37 * (this.name == null ? 0 : this.name.hashCode());
		result ^= 37 * (this.type == null ? 0 : this.type.hashCode());
		result ^= 37 * (this.host == null ? 0 : this.host.hashCode());
		result ^= 37 * (this.pid == null ? 0 : this.pid.hashCode());
		result ^= 37 * (this.originator == null ? 0 : this.originator.hashCode());
		result ^= 37 * (this.resource == null ? 0 : this.resource.hashCode());
		result ^= 37 * (this.sid == null ? 0 : this.sid.hashCode());
		result ^= 37 * (this.state == null ? 0 : this.state.hashCode());
		return result;
	}	

	public String getCcName() {
		return ccName;
	}

	public void setCcName(String ccName) {
		this.ccName = ccName;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOriginator() {
		return originator;
	}

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Keys by name only, so two statuses with the same name but a different state or pid share a
	 * key while equals reports them unequal.
	 */
	public String getKey() {		
		return name;
	}
	
}
