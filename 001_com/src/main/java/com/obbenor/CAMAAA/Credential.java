package com.obbenor.CAMAAA;

import com.cognos.CAM_AAA.authentication.ICredential;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named credential values that Cognos hands back on later logons of the session.
 */
public class Credential implements ICredential {
	private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

	public void addCredentialValue(String name, String value) {
		List<String> list = values.get(name);
		if (list == null) {
			list = new ArrayList<String>();
			values.put(name, list);
		}
		list.add(value);
	}
}
