// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.DataSourceConnection: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class DataSourceConnection extends BaseClass {
	private StringProp connectionString;
	private NmtokenProp isolationLevel;

	public StringProp getConnectionString() {
		return connectionString;
	}

	public void setConnectionString(StringProp connectionString) {
		this.connectionString = connectionString;
	}

	public NmtokenProp getIsolationLevel() {
		return isolationLevel;
	}

	public void setIsolationLevel(NmtokenProp isolationLevel) {
		this.isolationLevel = isolationLevel;
	}
}
