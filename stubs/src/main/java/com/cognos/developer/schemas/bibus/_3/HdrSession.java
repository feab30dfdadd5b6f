// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.HdrSession: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class HdrSession {
	private SetCookieVar[] setCookieVars;

	public SetCookieVar[] getSetCookieVars() {
		return setCookieVars;
	}

	public void setSetCookieVars(SetCookieVar[] setCookieVars) {
		this.setCookieVars = setCookieVars;
	}
}
