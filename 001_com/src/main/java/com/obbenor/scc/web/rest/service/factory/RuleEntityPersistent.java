/*
 * Saves actions and rules to the engine through one WebAppCCAgent, created together with the
 * single shared instance from getInstance. Each save passes the caller's connection through. A
 * CCException is logged with the entity and not rethrown, so callers cannot tell a failed save
 * from a successful one.
 */
package com.obbenor.scc.web.rest.service.factory;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.rest.service.WebAppCCAgent;

public class RuleEntityPersistent {

	Logger logger = Logger.Factory.getLogger(RuleEntityPersistent.class);
	
	private  WebAppCCAgent agent;
	
	private static  RuleEntityPersistent instance;
	
	private RuleEntityPersistent() {
		agent = new WebAppCCAgent();
	}
	
	public static RuleEntityPersistent getInstance() {
		if(instance == null) {
			instance = new RuleEntityPersistent();
		}
		
		return instance;
	}
	
	
	public void save(WebEngineConnection conn, CCAction action) {
		try {
			agent.createAction(conn, action);

		} catch (CCException e) {
			log(action, e);
		}
	}
	
	public void save(WebEngineConnection conn, Rule rule) {
		try {
			agent.createRule(conn, rule);
		} catch (CCException e) {
			log(rule, e);
		}
	}
	
	/**
	 * The message includes the entity's toString text.
	 */
	private void log(Object obj, CCException e) {
		logger.error("Cannot save entity " + obj, e);
	}
	
}
