// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.Group: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class Group extends BaseClass {
	private BaseClassArrayProp members;

	public BaseClassArrayProp getMembers() {
		return members;
	}

	public void setMembers(BaseClassArrayProp members) {
		this.members = members;
	}
}
