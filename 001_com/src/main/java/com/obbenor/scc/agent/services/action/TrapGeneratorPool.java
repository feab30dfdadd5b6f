/*
 * Pools TrapGenerator objects on top of ObjectPool, handing them out through getTrapGenerator and
 * taking them back through freeTrapGenerator. create builds each generator from the TrapService
 * held in a static field, so the service passed to the most recent constructor call is used by
 * every pool instance. init warms the pool by checking generators out and then checking all of
 * them back in.
 */
package com.obbenor.scc.agent.services.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.ObjectPool;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Enumeration;
import java.util.Vector;

public class TrapGeneratorPool extends ObjectPool implements TrapGeneratorBroker{
	private static final Logger logger = Logger.Factory.getLogger(TrapGeneratorPool.class);

	private static TrapService trapService = null;

	public TrapGeneratorPool(String name, int poolSize, int maxSize, long expiryTime, TrapService service) {
		super(name, poolSize, maxSize, expiryTime);
		
		trapService = service;
	}

	/**
	 * Checks out at most min(num, poolSize) generators, stopping early when getCheckedOut()
	 * reaches num or a checkout throws; e.g. num 8 with poolSize 5 takes five. Every collected
	 * generator is freed afterwards, so none stay checked out.
	 */
	public void init(int num) {
	
		if (num > 0) {
			logger.info("Initializing " + num + " Trap Generators in pool " + name);
			
			Vector v = new Vector();
			TrapGenerator trapGen = null;
	
			int n = 0;
			while ((n < num) && (n < poolSize)) {
				if (getCheckedOut() < num) {
					try {
						while ((trapGen = getTrapGenerator()) == null);
						v.addElement(trapGen);
						n++;
					} catch (Exception e) {
						logger.info("Failed to initialize Trap Generator in pool " + name + ": " + e);
						break;
					}
				} else
					break;
			}
	
			// return the Trap Generators to the pool
			Enumeration e = v.elements();
			while (e.hasMoreElements()) {
				try {
					freeTrapGenerator((TrapGenerator) e.nextElement());
				}
				catch (NullPointerException e1) {
				}
			}
		}
	}

	/**
	 * Creates a new TrapGenerator.
	 * This method should not be called outside of this class.  Use getTrapGenerator().
	 * @return a new TrapGenerator, or null if no trap service is set
	 */
	public Object create() throws Exception {
		TrapGenerator trapGen = null;
		try {
			if (trapService != null) {
				trapGen = new TrapGenerator(trapService);	
				logger.info("Created a new connection in pool " + name);
			}			
			return trapGen;
		}
		catch (Exception e) {
			throw new SCCException( new EngineMessage("CTRP001E"), e);
		}
	}
	
	public void destroy(Object o) {
	}
	
	public boolean isValid(Object object) {
		return true;
	}

	@Override
	public TrapGenerator getTrapGenerator() throws Exception {
		try {
			return (TrapGenerator) super.checkOut();
		}
		catch (Exception e) {
			throw new SCCException(e);
		}
	}

	public void freeTrapGenerator(TrapGenerator c) {
		super.checkIn(c);
	}
	
	public static void main(String args[]) {
	}	
}
