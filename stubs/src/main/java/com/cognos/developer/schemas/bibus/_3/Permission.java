// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.Permission: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class Permission {
	private String name;
	private AccessEnum access;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AccessEnum getAccess() {
		return access;
	}

	public void setAccess(AccessEnum access) {
		this.access = access;
	}
}
