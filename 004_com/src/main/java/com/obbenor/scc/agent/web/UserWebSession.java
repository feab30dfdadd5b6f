/*
 * Session attribute that reports web sessions to the agent's rule service. Binding it to an
 * HttpSession increments the web client count with the user id, session id and connection info.
 * Unbinding decrements the count by session id. Exceptions from the rule service calls are caught
 * and logged, not thrown.
 */
package com.obbenor.scc.agent.web;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.security.User;
import com.obbenor.scc.agent.services.security.UserConnInfo;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

	public class UserWebSession implements HttpSessionBindingListener {

		private static final Logger logger = Logger.Factory
				.getLogger(UserWebSession.class);

		
		User user;
		UserConnInfo userConnInfo;

		public UserWebSession(User user, UserConnInfo userConnInfo) {
			this.user = user;
			this.userConnInfo = userConnInfo;
		}

		public void valueBound(HttpSessionBindingEvent be) {
			logger.info("session created");

			HttpSession session = be.getSession();

			try {
				// A null user is skipped on binding, while unbinding decrements by session id
				// alone.
				if (user != null) {
					SCCAgentContext.getRuleService().incrementWebClientCount(user.getUserID(), session.getId(), userConnInfo);
				}
			} catch (Exception e) {
				logger.error("Problem incrementing web client count for session id:"
						+ session.getId()
						+ " and user id:"
						+ user.getUserID());
			}
		}

		public void valueUnbound(HttpSessionBindingEvent be) {
			logger.info("session destroyed");

			HttpSession session = be.getSession();

			try {

				SCCAgentContext.getRuleService().decrementWebClientCount(session.getId());
			} catch (Exception e) {
				logger.error("Problem decrementing web client count for session id:"
						+ session.getId());
			}
		}
	}
