// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.DataSourceSignon: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class DataSourceSignon extends BaseClass {
	private BaseClassArrayProp consumers;
	private AnyTypeProp credentials;

	public BaseClassArrayProp getConsumers() {
		return consumers;
	}

	public void setConsumers(BaseClassArrayProp consumers) {
		this.consumers = consumers;
	}

	public AnyTypeProp getCredentials() {
		return credentials;
	}

	public void setCredentials(AnyTypeProp credentials) {
		this.credentials = credentials;
	}
}
