/*
 * Pools TrapGenerator objects on top of ObjectPool and hands them out through the
 * TrapGeneratorBroker interface. create builds a generator around the shared TrapService; callers
 * check one out with getTrapGenerator and return it with freeTrapGenerator. init warms the pool by
 * checking out several generators and then checking them all back in.
 */
package com.obbenor.scc.agent.services.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.ObjectPool;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Enumeration;
import java.util.Vector;

public class TrapGeneratorPool extends ObjectPool implements TrapGeneratorBroker
{
  private static final Logger logger  = Logger.Factory.getLogger(TrapGeneratorPool.class);
  /**
   * Static, so each constructor call replaces the service for every pool in the JVM.
   */
  private static TrapService trapService = null;

  public TrapGeneratorPool( String name, int poolSize, int maxSize, long expiryTime,
                             TrapService trapService )
  {
    super( name, poolSize, maxSize, expiryTime );
    this.trapService = trapService;
  }


	public void init(int num){
		if(num <= 0){
			return;
		}
		logger.info("Initializing " + num + " Trap Generators in pool " + this.name);
		Vector v = new Vector();
		TrapGenerator trapGen = null;
		int n = 0 ;
		// Stops at num, at poolSize, or once the checked-out count reaches num; e.g. num 8 with
		// poolSize 5 checks out at most 5. The first exception ends warming early, keeping those
		// already obtained.
		while (n < num && n < this.poolSize && this.getCheckedOut() < num){
			try{
				while ((trapGen = getTrapGenerator()) == null) {
					// retry until the pool hands out a generator
				}
				v.addElement(trapGen);
				n++;
			}catch(Exception e) {
				logger.info("Failed to initialize a Trap Generator in pool " + this.name + ": " + e);
				break;
			}
		}
		Enumeration e = v.elements();
		// Returning every held generator leaves them created but idle in the pool; a
		// NullPointerException from checkIn is ignored so the remaining ones are still returned.
		while (e.hasMoreElements()) {
			try{
				freeTrapGenerator((TrapGenerator) e.nextElement());
			}catch(NullPointerException npe){
			}
		}
	}


  public Object create() throws Exception
  {
    TrapGenerator trapGen = null;
    try
    {
      // Without a TrapService no generator is built and null is returned.
      if (this.trapService != null)
      {
          trapGen = new TrapGenerator(trapService);
          logger.info("Created a new connection in pool " + this.name);
      }
      return trapGen;
    }
    catch( Exception e )
    {
      throw new SCCException( new  EngineMessage ("CTRP001E"), e);
    }
  }


  public void destroy(Object o)
  {
  }

  /**
   * Reports every object as valid regardless of its state.
   */
  public boolean isValid(Object object)
  {
    return true;
  }


  @Override
  public TrapGenerator getTrapGenerator() throws Exception
  {
    try
    {
      // Any checkout failure reaches the caller wrapped in SCCException.
      return (TrapGenerator) super.checkOut();
    }
    catch( Exception e )
    {
      throw new SCCException(e);
    }
  }


  public void freeTrapGenerator(TrapGenerator c)
  {
    super.checkIn(c);
  }


  public static void main(String[] args)
    {

    }
}
