package com.obbenor.component.rule.util;

import com.obbenor.component.rule.RuleException;

/**
 * Provides a pool of Rule Sessions.
 */

public interface RuleSessionPool {

	/**
	 * Set the last time the rule set was modified. 
	 * The rule session pool will discard any stale sessions.
	 */
	public void setRuleSetUpdatedTime(long updateTime);


	/**
	 * Set the last time the rule set was modified to a newly generated event id.
	 * The rule session pool will discard any stale sessions.
	 */
	public void setRuleSetUpdatedTime();


	/**
	 * Flush all the pooled sessions in order to create new rule executor objects.
	 */
	public void flush();


	/**
	 * Gets a Rule Session from the pool. Sessions are checked out from the pool and must be returned to it by calling <code>releaseSession(ruleSession)</code>.
	 * @return a Rule Session.
	 * @throws RuleException if there's a problem creating the session.
	 */
	public RuleSession getSession() throws RuleException;


	/**
	 * Gets a Rule Session from the pool. Sessions are checked out from the pool and must be returned to it by calling <code>releaseSession(ruleSession)</code>.
	 * @param timeOut a Period in millisecond to wait for a free session .
	 * @return a Rule Session.
	 * @throws RuleException if there's a problem creating the session.
	 */
	public RuleSession getSession(long timeOut) throws RuleException;


	/**
	 * Returns a Rule Session to the pool. Sessions must be initially checked out by calling <code>getSession()</code>.
	 * @param ruleSession Rule Session to release.
	 */
	public void releaseSession(RuleSession ruleSession);


	/**
	 * Initialize the pool with a certain number of RuleSession objects.
	 * @param size The number of sessions to create.
	 */
	public void initRuleSessions(int size) throws RuleException;


	/**
	 * Sets the maximum number of Rule Session objects that are maintained in the pool.
	 * @param newSize The desired maximum size for the pool.
	 */
	public void setMaxPoolSize(int newSize);


	/**
	 * Sets the number of Rule Session objects that are maintained in the pool.
	 * @param newSize The desired size for the pool.
	 */
	public void setPoolSize(int newSize);


	/**
	 * Returns the maximum number of Rule Session objects that are maintained in the pool.
	 */
	public int getMaxPoolSize();


	/**
	 * Returns the number of Rule Session objects that are maintained in the pool.
	 */
	public int getPoolSize();
}
