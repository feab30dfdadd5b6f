/*
 * Holds one access-control entry made of a manager, a community and an access string, and gives it
 * value equality so that entries can be compared or used as hash keys. equals and hashCode both
 * work over the same three fields.
 */
package com.obbenor.scc.agent.services.jmx;

class AclEntry {
	
	private String manager = null;
	private String community = null;
	private String access = null;
	
	public static final String MANAGER = "manager";
	public static final String COMMUNITY = "community";
	public static final String ACCESS = "access";
	
	public AclEntry(String manager, String community, String access) {
		this.manager = manager;
		this.community = community;
		this.access = access;
	}
	
	public String getManager() {
		return manager;
	}
	
	public String getCommunity() {
		return community;
	}
	
	public String getAccess() {
		return access;
	}
	
	public boolean equals(Object o) {
		
		boolean equal = false;
		
		if (!(o instanceof AclEntry)) {
			return false;
		}
		
		AclEntry comp = (AclEntry) o;
		
		// A null field on either side makes compareTo throw, and the catch turns that into false.
		// So an entry holding a null is not equal to any entry, not even to itself.
		try {
			
			if (comp.access.compareTo(access) != 0)
				return false;
			
			if (comp.community.compareTo(community) != 0)
				return false;
			
			if (comp.manager.compareTo(manager) != 0)
				return false;
			
			equal = true;
			
		} catch (NullPointerException npe) {
			
			equal = false;
			
		}
		
		return equal;	
	}
	
	public int hashCode() {
		// Folds the same three fields that equals compares into the usual 17/31 polynomial, with
		// null counting as 0, so entries that are equal get equal codes.
		int result = 17;
		result = 31 * result + (access == null ? 0 : access.hashCode());
		result = 31 * result + (community == null ? 0 : community.hashCode());
		result = 31 * result + (manager == null ? 0 : manager.hashCode());
		return result;
	}
	
	public String toString() {
		
		StringBuffer content = new StringBuffer();
		
		content.append("manager = " + manager);
		content.append("; community = " + community);
		content.append("; access = " + access);
		
		return content.toString();
	}
	
	
}
