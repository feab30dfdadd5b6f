package com.obbenor.component.rule.util;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.ObjectPool;
import com.obbenor.component.common.util.XsltProcessorFactory;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.RuleExecutionSet;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;

/**
 * Provides a pool of Rule Sessions.
 * @see com.obbenor.component.rule.util.RuleSession
 */
public class RuleSessionPoolImpl 
extends ObjectPool
implements RuleSessionPool {


	public static final String CC_RULE_IMPL = "CC_RULE_IMPL";
	public static Logger log = null;


	// this updateTimeStamp maintains the last time that a change
	// to rules or rule set information has been made.
	private volatile long ruleSetUpdateTimeStamp = 0L;

	// this compileTimeStamp maintains the last time a ruleset was compiled.
	// it is set in create() when a new xslt template is built.
	private long ruleSetCompilationTimeStamp = 0L;

	private ReadWriteLock readWriteLock;

	private Templates templates = null;  // xslt Templates object for the rule executor

	private RuleEngine ruleEngine = null;

	private static boolean debugRuleEngine ;

	/**
	 * RuleSessionPool constructor.
	 * @param name Name to log this ObjectPool events as.
	 * @param poolSize Desired size of the ObjectPool.
	 * @param maxSize Maximum size of the ObjectPool.
	 * @param ruleEngine RuleEngine that uses this ruleSession. 
	 */

	public RuleSessionPoolImpl(String name,
			int poolSize,
			int maxSize,
			long expiryTime,
			RuleEngine ruleEngine) {

		super(name, poolSize, maxSize, expiryTime);
		this.ruleEngine = ruleEngine;
		// The logger is static, so every new pool reassigns it for all instances.
		log = Logger.Factory.getLogger("RuleSession");
		readWriteLock = new WriterPreferenceReadWriteLock();
	}

	/**
	 * Initialize the pool with a certain number of RuleSession objects.
	 * @param num The number of sessions to create.
	 */

	public void initRuleSessions(int num) throws RuleException {

		// Throws when both the pool size and the maximum size are zero or negative.
		if ( getPoolSize() <= 0 && maxSize <= 0 ) {
			throw new RuleException(new RuleMessage("RULE021E"));
		}
		if (num > 0) {
			log.trace("Initializing "+num+" RuleSessions in pool " + name);

			RuleSession ruleSession = null;
			Vector v = new Vector();
			int n = 0;
			// Sessions are held, not released, inside this loop so each checkOut() must make a new
			// one instead of handing back the same idle one. The loop stops at num, at poolSize,
			// or once num sessions are checked out.
			while ( n < num && n < poolSize && getCheckedOut() < num ) {
				try{
					while( (ruleSession = getSession()) == null);
					v.addElement(ruleSession);
					n++;
				} catch(Exception e) {
					throw new RuleException(new RuleMessage("RULE022E"), e);
				}
			}

			// Only after all are created are they checked back in, leaving them idle in the pool.
			Enumeration e = v.elements();
			while(e.hasMoreElements()){
				try{
					// A failure here is logged and the rest are still returned.
					freeSession( (RuleSession)e.nextElement() );
				} catch (NullPointerException npe) {
					log.error(new RuleMessage("RULE023E"), npe);
				}
			}
		}
	}

	/**
	 * Set the last time the rule set was modified. 
	 * The rule session pool will discard any stale sessions.
	 */

	public void setRuleSetUpdatedTime(long updateTime) {


		try {
			readWriteLock.writeLock().acquire();
			try {

				this.ruleSetUpdateTimeStamp = updateTime;

			} finally {
				readWriteLock.writeLock().release();
			}

		} catch (InterruptedException ex) {
			// The interface method declares no checked exception, so an interrupt is wrapped in an
			// unchecked one.
			throw new RuntimeException(ex);
		}

	}


	/**
	 * Set the last time the rule set was modified to a newly generated event id.
	 * The rule session pool will discard any stale sessions.
	 */

	public void setRuleSetUpdatedTime() {


		try {
			// Same write lock as create(), so a new event id never lands between create()'s check
			// and its stamp update.
			readWriteLock.writeLock().acquire();
			try {
				if(debugRuleEngine){
						log.info("======================== Rule Session Pool =====================" );
						log.info("Updating the RuleSetUpdateTimeStamp. Previous value : " + this.ruleSetUpdateTimeStamp);
				}
				this.ruleSetUpdateTimeStamp =  EventID.getNextID();
				if(debugRuleEngine){
						log.info("Updating the RuleSetUpdateTimeStamp. New value : " + this.ruleSetUpdateTimeStamp);
				}

			} finally {
				readWriteLock.writeLock().release();
			}

		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}

	}

	/**
	 * Invalidates a rule session that is removed from the pool.
	 */
	public void destroy(Object o) {
		((RuleSession)o).makeInvalid();
		o = null;
	}
	/**
	 * <code>isValid</code> method declaration
	 * if the object is being rule session it check for stale to determine if
	 * it is valid
	 */
	public boolean isValid(Object o) {
		if(null == o) {
			if(log.isTrace()){
				log.trace("RuleSession pool ..isValid() object is null");
			}
			return false;
		}
		if(debugRuleEngine){
				log.info("======================== Rule Session Pool...isValid() =====================" );
				log.info("Checking for stale Rule Session. Session info \n:"+ ( (RuleSession)o).getRuleExecutionSet());
		}

		// A stale session is reported invalid so the pool discards it and makes a fresh one from
		// the current rule set.
		if( ((RuleSession)o).isStale(ruleSetUpdateTimeStamp)) {
			if(debugRuleEngine){
					log.info("Yes, Rule Session is stale. Session info \n:"+ ( (RuleSession)o).getRuleExecutionSet());
			}
			if(log.isTrace()){
				log.trace("RuleSession pool ..isValid() object is Stale");
			}
			return false;
		} else {
			if(debugRuleEngine){
					log.info("No, Rule Session is *NOT* stale. Session info \n:"+ ( (RuleSession)o).getRuleExecutionSet());
			}
		}

		if(log.isTrace()) {
			log.trace("RuleSession pool isValid ...true");
		}
		return true;
	}

	RuleExecutionSet ruleExecSet = null;

	// a static init for the configuration-related setting
	static{
		// Read once when the class loads; changing the property later has no effect.
		if( null != System.getProperty("DEBUG_RULE_SESSION") 
				&& System.getProperty("DEBUG_RULE_SESSION").equalsIgnoreCase("TRUE")){
				debugRuleEngine = true;
		}
	}


	/**
	 * Creates a new rule session, recompiling the rule set first if it has been modified.
	 */
	public synchronized Object create()      throws java.lang.Exception {
		Object ruleSession = null;

		if(debugRuleEngine){
				log.info("======================== Rule Session Poolm - create() =====================" );
				log.info("Creating new Rule Session. RS Upd Time: " 							+ this.ruleSetUpdateTimeStamp 
						+", RS Comp Time: " + this.ruleSetCompilationTimeStamp  + " Rule Set :"
						+ ruleEngine.getRuleExecutionSet());
		}

		try {
			// Held across compare, compile and stamp, so setRuleSetUpdatedTime() cannot change the
			// update stamp halfway through and leave sessions built from an older set with a newer
			// stamp.
			readWriteLock.writeLock().acquire();
			try {

				// Compile only when the rule set changed after the last compile; both stamps start
				// at 0, so nothing compiles until an update time above 0 is set.
				if( this.ruleSetUpdateTimeStamp >	this.ruleSetCompilationTimeStamp  )	// RuleSession not synch and needs to be redone
				{
					String msgA = "RuleSessionPool.create()...Rule List has been modified...";
					if(debugRuleEngine){
						log.info( msgA +"RS Upd Time: " 							+ this.ruleSetUpdateTimeStamp 
								+", RS Comp Time: " + this.ruleSetCompilationTimeStamp  + " Rule Set :"
								+ ruleEngine.getRuleExecutionSet());
					}
					log.trace(msgA);
					
					try {
						ruleExecSet = ruleEngine.getRuleExecutionSet();
						templates = 	XsltProcessorFactory.createTemplates(ruleExecSet.getRuleSetXsl()); 

					}
					catch(Throwable t){
						RuleMessage msg = new RuleMessage( "RULE025E", ruleEngine.getRuleExecutionSet().getRuleSetXsl());
						throw new Exception(msg.getMessage(), t );
					}

					if( null == templates)
						throw new RuleException(new RuleMessage( "RULE026E"));


					// Set only after a successful compile, so a failed compile leaves the stamps
					// apart and the next create() tries again. New sessions carry this stamp,
					// which isValid() compares against the update stamp.
					this.ruleSetCompilationTimeStamp  =	this.ruleSetUpdateTimeStamp;
				}

				ruleSession =  createRuleSession( ruleSession);

			} finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException ex) {
			throw new RuleException(new RuleMessage( "RULE005E" ),ex );
		}
		
		
		return ruleSession;
	}

	private Object createRuleSession(Object ruleSession)
	throws RuleException {
		Transformer xsltTransformer = null;

		try {
			boolean usingMatcherRuleEngine = isUsingMatcherRuleEngine();
			// The matcher implementation is built from the rule execution set alone and does not
			// use the compiled templates.
			if(usingMatcherRuleEngine) {
				ruleSession = new RuleSessionMatchersImpl(ruleExecSet, this.ruleSetCompilationTimeStamp );
			} else {
				// One Transformer per session; a JAXP Templates object can be shared, but a
				// Transformer must not be used by two threads at once.
				xsltTransformer = templates.newTransformer();
				ruleSession =  new RuleSessionImpl( xsltTransformer, 
						ruleExecSet, this.ruleSetCompilationTimeStamp );
			}
			log.info("Rule session created : " + ruleSession.getClass().getName());
			if(debugRuleEngine){
				log.info("New Rule Session created. R.S. Compile time :" + 	this.ruleSetCompilationTimeStamp   +
						", RS Upd Time: " + this.ruleSetUpdateTimeStamp + 
						", Rule Exec Set :\n" + this.ruleExecSet);

			}

		}catch (Throwable t) {
			RuleException re = new RuleException(new RuleMessage( "RULE027E" ),t);
			
			log.error(re);
			throw re;
		}
		return ruleSession;
	}

	private static boolean loggedOnce = false;
	public static boolean isUsingMatcherRuleEngine() {
		// by default it should be RuleSessionImpl
		String ruleEngineName = System.getProperty(CC_RULE_IMPL, RuleSessionImpl.class.getName());
		
		boolean usingMatcherRuleEngine = RuleSessionMatchersImpl.class.getName().equals(ruleEngineName);
		if(ruleEngineName == null) {
			// nothing specified use default
			usingMatcherRuleEngine = true;
			if(!loggedOnce) {
				log.info("No rule matcher property found in the engine.properties.  Defaulting it to RuleSessionMatcherImpl.");
				loggedOnce = true;
			}
		} 
		
		// Any value other than the two implementation class names falls back to RuleSessionImpl,
		// and this warning is logged on every call.
		if(!usingMatcherRuleEngine && !RuleSessionImpl.class.getName().equals(ruleEngineName)) {
			// if value is other than specified for CC_RULE_IMPL, set it to false/RuleSessionImpl and log to user that value specified is unknown
			log.warn("engine.properties : Invalid value specified for CC_RULE_IMPL : \"" + ruleEngineName + "\", using default value of : " + RuleSessionImpl.class.getName());
		}
		return usingMatcherRuleEngine;
	}
	/**
	 * Gets a Rule Session from the pool. Sessions are checked out from the pool and must be returned to it by calling <code>releaseSession(ruleSession)</code>.
	 * @param timeOut a Period in millisecond to wait for a free session .
	 * @return a Rule Session.
	 * @throws RuleException if there's a problem creating the session.
	 */


	public RuleSession getSession(long timeOut) throws RuleException {
		RuleSession ruleSession = null;
		try{
			ruleSession = (RuleSession) super.checkOut(timeOut);
		}catch(Exception ex){
			throw new RuleException(new RuleMessage( "RULE031E" ), ex);
		}
		return ruleSession;
	}


	/**
	 * Gets a Rule Session from the pool. Sessions are checked out from the pool and must be returned to it by calling <code>releaseSession(ruleSession)</code>.
	 * @return a Rule Session.
	 * @throws RuleException if there's a problem creating the session.
	 */


	public RuleSession getSession() throws RuleException {

		RuleSession ruleSession = null;
		try{
			ruleSession = (RuleSession) super.checkOut();
			if(null == ruleSession) {
				int retry = 0;

				// Runs maxSize + 2 more times (retry goes 0 through maxSize + 1); with maxSize 5
				// that is 8 checkOut() calls in all before falling back to the timed call.
				while(retry++<= maxSize + 1) {
					ruleSession = (RuleSession) super.checkOut();
					if( null != ruleSession) {
						break;
					}
				}

			}
		}catch(Exception ex){
			throw new RuleException(new RuleMessage( "RULE031E" ), ex);
		}

		if(null == ruleSession) {

			log.trace("Thread " + Thread.currentThread() + " going to wait ..." );

			ruleSession = getSession(0);

		}
		return ruleSession;
	}

	/**
	 * Returns a Rule Session to the pool. Sessions must be initially checked out by calling <code>getSession()</code>.
	 * @param ruleSession Rule Session to release.
	 */
	public void freeSession(RuleSession ruleSession) {
        super.checkIn(ruleSession);
    }
	public void releaseSession(RuleSession ruleSession) {
		freeSession(ruleSession);
	}

	/**
	 * Sets the maximum number of Rule Session objects that are maintained in the pool.
	 * @param newSize The desired maximum size for the pool.
	 */

	public void setMaxPoolSize(int newSize) {
		this.maxSize = newSize;
	}

	/**
	 * Sets the number of Rule Session objects that are maintained in the pool.
	 * @param newSize The desired size for the pool.
	 */

	public void setPoolSize(int newSize) {
		this.poolSize = newSize;
	}

	/**
	 * Returns the maximum number of Rule Session objects that are maintained in the pool.
	 */

	public int getMaxPoolSize() {
		return maxSize;
	}
}
