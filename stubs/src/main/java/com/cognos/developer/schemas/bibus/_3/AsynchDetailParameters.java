// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.AsynchDetailParameters: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class AsynchDetailParameters extends AsynchDetail {
	private BaseParameter[] parameters;

	public BaseParameter[] getParameters() {
		return parameters;
	}

	public void setParameters(BaseParameter[] parameters) {
		this.parameters = parameters;
	}
}
