package com.obbenor.scc.client.web.client.data;

import java.util.HashMap;

public class CCWServerHealth extends CCWObject {
	
	/**
	 * The id of a server health object is its service id.
	 */
	@Override
	public String getId() {
		// Returns null when no "serviceId" is set.
		return (String)attributes.get("serviceId");
	}
		
	@Override
	public void setAttributes(@SuppressWarnings("rawtypes") HashMap attribs) {
		if (attribs != null) {
			// Unlike the base, a non-null merge broadcasts a change. A null map sends nothing.
			attributes.putAll(attribs);
			changed();
		}
	}

	
}
