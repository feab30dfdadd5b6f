/*
 * Typesafe enumeration of six node states. Each state is one shared instance identified by its
 * name string. getInstance and readResolve both map a name back to that instance, so a status
 * obtained either way is the very object held in the constant and can be compared with ==.
 */
package com.obbenor.scc.common.services.node;

import java.io.ObjectStreamException;
import java.io.Serializable;

public final class NodeStatus implements Serializable {
	
	public static final NodeStatus NEVER_CONTACTED = new NodeStatus("NEVER_CONTACTED");
	public static final NodeStatus UP = new NodeStatus("UP");
	public static final NodeStatus DOWN = new NodeStatus("DOWN");
	public static final NodeStatus READY = new NodeStatus("READY");
	public static final NodeStatus SHUNNED = new NodeStatus("SHUNNED");
	public static final NodeStatus PAUSED = new NodeStatus("PAUSED");
	
	private String name;
	
	private NodeStatus(String name)  {
		this.name=name;
	}
	
	public String toString() {
		return name;
	}
	
	/**
	 * Matching is exact and case-sensitive, so a null or unknown name such as "up" falls through
	 * to IllegalArgumentException.
	 */
	public static NodeStatus getInstance(String name) {
		if (UP.name.equals(name)) 
			return UP;
		else if (DOWN.name.equals(name))
			return DOWN;
		else if (READY.name.equals(name))
			return READY;
		else if (SHUNNED.name.equals(name))
			return SHUNNED;
		else if (NEVER_CONTACTED.name.equals(name))
			return NEVER_CONTACTED;
		else if (PAUSED.name.equals(name))
			return PAUSED;
		else throw new IllegalArgumentException("No such NodeStatus type: " + name);
	}
	
	/**
	 * Returning the constant replaces the freshly deserialized copy. An unrecognized name raises
	 * an anonymous ObjectStreamException, which makes the stream read fail.
	 */
	private Object readResolve() throws ObjectStreamException {
		if (UP.name.equals(name)) 
			return UP;
		else if (DOWN.name.equals(name))
			return DOWN;
		else if (READY.name.equals(name))
			return READY;
		else if (SHUNNED.name.equals(name))
			return SHUNNED;
		else if (NEVER_CONTACTED.name.equals(name))
			return NEVER_CONTACTED;
		else if (PAUSED.name.equals(name))
			return PAUSED;
		else throw new ObjectStreamException() {};
	}
	
}
