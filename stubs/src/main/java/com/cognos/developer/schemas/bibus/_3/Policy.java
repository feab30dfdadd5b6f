// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.Policy: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class Policy {
	private Permission[] permissions;
	private BaseClass securityObject;

	public Permission[] getPermissions() {
		return permissions;
	}

	public void setPermissions(Permission[] permissions) {
		this.permissions = permissions;
	}

	public BaseClass getSecurityObject() {
		return securityObject;
	}

	public void setSecurityObject(BaseClass securityObject) {
		this.securityObject = securityObject;
	}
}
