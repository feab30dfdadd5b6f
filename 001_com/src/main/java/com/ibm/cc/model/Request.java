package com.ibm.cc.model;

/** A request sent by email about a rule or a service level. */
public class Request extends com.ibm.cc.model.generated.Request {

	public Request() {
	}

	public boolean isTypeRulerequest() {
		return "rulerequest".equals(getType());
	}

	public boolean isTypeSimpleSLCrequest() {
		return "simpleslcrequest".equals(getType());
	}
}
