/*
 * Holds one operations-to-role mapping: the required authority name and value that guard a given
 * method of a given service, as parsed by OperationsToRoleMap. Values are set only through the
 * constructor.
 */
package com.obbenor.scc.agent.services.security;

class OpsToRoleMapEntry {
	private String authName = null;

	private String authValue = null;

	private String methodName = null;

	private String serviceName = null;

	public OpsToRoleMapEntry(String authName, String authValue,
			String methodName, String serviceName) {
		super();
		this.authName = authName;
		this.authValue = authValue;
		this.methodName = methodName;
		this.serviceName = serviceName;
	}

	public String getAuthName() {
		return authName;
	}

	public String getAuthValue() {
		return authValue;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getServiceName() {
		return serviceName;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("Auth Name = " + authName);
		buf.append("; Auth Value = " + authValue);
		buf.append("; Method Name = " + methodName);
		buf.append("; Service Name = " + serviceName);

		return buf.toString();
	}
}
