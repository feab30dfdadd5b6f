/*
 * Narrows the inherited Velocity Log4J log system so that only level 3 messages are logged, as
 * prefixed errors.
 */
package com.obbenor.scc.client.gui.reporting;

import org.apache.velocity.runtime.log.SimpleLog4JLogSystem;

public class VelocityLogger extends SimpleLog4JLogSystem {
	
	@Override
	public void logVelocityMessage( int level, String message )
	{
		// only error-level messages are forwarded
		switch (level) {
			case 3 :
				message = "Velocity error: " + message;
				logger.error(message);
				break;
				
			default:
				break;
		}
	}
}
