/*
 * Holds one daemon's reported fields as nine public strings and turns them into a ServerComponent
 * of type DAEMON. equals and hashCode both use all nine fields, so two entries count as the same
 * daemon only when every field matches, state included. getKey returns only the name, and
 * toDaemonComponent uses that key for the component name. It maps the state string to ACTIVE or
 * DOWN through CEUnixDaemonStatus.
 */
package com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing;

import com.ibm.cc.model.ServerComponent;
import com.ibm.cc.model.generated.ServerComponent.Status;
import com.ibm.cc.model.generated.ServerComponent.Type;
import com.obbenor.scc.agent.services.node.ce.unix.CEUnixDaemonStatus;

import java.io.Serializable;

public class CEDaemonStatus implements Serializable {

	private static final long serialVersionUID = -5589193017141198253L;

	/**
	 * The fields are public and also have getters and setters, so callers can change them either
	 * way. Changing a field after the object has been put in a hash-based collection changes its
	 * hash.
	 */
	public String ccName;
	public String name;
	public String type;
	public String host;
	public String pid;
	public String originator;
	public String resource;
	public String sid;
	public String state;

	@Override
	public boolean equals(Object ceDaemon) {
		
		if (!(ceDaemon instanceof CEDaemonStatus)) {
			return false;
		}
		
		CEDaemonStatus o = (CEDaemonStatus) ceDaemon;
		
		if (this.ccName == null ? o.ccName != null : !this.ccName.equals(o.ccName)) {
			return false;
		}
		
		if (this.name == null ? o.name != null : !this.name.equals(o.name)) {
			return false;
		}

		if (this.type == null ? o.type != null : !this.type.equals(o.type)) {
			return false;
		}
		
		if (this.host == null ? o.host != null: !this.host.equals(o.host)) {
			return false;
		}

		if (this.pid == null ? o.pid != null : !this.pid.equals(o.pid)) {
			return false;
		}
		
		if (this.originator == null ? o.originator != null: !this.originator.equals(o.originator)) {
			return false;
		}

		if (this.resource == null ? o.resource !=null : !this.resource.equals(o.resource)) {
	  		return false;
		}
		
		if (this.sid == null ? o.sid != null : !this.sid.equals(o.sid)) {
			return false;
		}

		if (this.state == null ? o.state != null : !this.state.equals(o.state)) {
			return false;
		}
		
		return true;  
	}

	@Override
	public int hashCode() {
		
	       int result = 55;  
	       result ^= 37*(this.ccName == null ? 0 : this.ccName.hashCode());
	       result ^= 37*(this.name == null ? 0 : this.name.hashCode());
	       result ^= 37*(this.type == null ? 0 : this.type.hashCode());
	       result ^= 37*(this.host == null ? 0 : this.host.hashCode());
	       result ^= 37*(this.pid == null ? 0 : this.pid.hashCode());
	       result ^= 37*(this.originator == null ? 0 : this.originator.hashCode());
	       result ^= 37*(this.resource == null ? 0 : this.resource.hashCode());
	       result ^= 37*(this.sid == null ? 0 : this.sid.hashCode());
	       result ^= 37*(this.state == null ? 0 : this.state.hashCode());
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
	 * The key is only the name, while equals compares all nine fields. Two objects with the same
	 * key can therefore still be unequal.
	 */
	public String getKey() {
		return name;
	}

	/**
	 * Name and display name both come from the name field, and the component is always marked
	 * shared. The status is ACTIVE when CEUnixDaemonStatus accepts the state string and DOWN
	 * otherwise.
	 */
	public ServerComponent toDaemonComponent() {
		ServerComponent component = ServerComponent.newInstance();
		component.setType(Type.DAEMON);
		component.setName(getKey());
		component.setShared(true);
		component.setDisplayName(getName());
		component.setSubtype(getType());
		component.setHostname(getHost());
		component.setPid(getPid());
		component.setOriginator(getOriginator());
		component.setResource(getResource());
		component.setSid(getSid());
		component.setStatus(CEUnixDaemonStatus.isActiveDaemonStatus(getState()) ? Status.ACTIVE : Status.DOWN);
		
		return component;
	}
	

}
