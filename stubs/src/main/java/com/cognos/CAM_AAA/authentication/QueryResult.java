// Stand-in for the IBM Cognos SDK type com.cognos.CAM_AAA.authentication.QueryResult (the authentication provider interface that a Cognos
// server hands to its plug-ins): only the members that the callers use.
package com.cognos.CAM_AAA.authentication;

import java.util.ArrayList;
import java.util.List;

public class QueryResult implements IQueryResult {
	private final List<IBaseClass> objects = new ArrayList<IBaseClass>();

	public void addObject(IBaseClass object) {
		objects.add(object);
	}

	public IBaseClass[] getObjects() {
		return objects.toArray(new IBaseClass[objects.size()]);
	}
}
