package com.obbenor.scc.web.client;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Session binding listener whose constructor and both callbacks have empty bodies, so adding it to
 * a session or removing it has no effect.
 */
public class SCCWebSession implements HttpSessionBindingListener {
	
	public SCCWebSession() {
		return;
	}

	@Override
	public void valueUnbound(HttpSessionBindingEvent transform) {
		
	}

	@Override
	public void valueBound(HttpSessionBindingEvent transform) {
		
	}


}
