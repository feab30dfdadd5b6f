// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.BiBusHeader: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class BiBusHeader {
	private HdrSession hdrSession;

	public HdrSession getHdrSession() {
		return hdrSession;
	}

	public void setHdrSession(HdrSession hdrSession) {
		this.hdrSession = hdrSession;
	}
}
