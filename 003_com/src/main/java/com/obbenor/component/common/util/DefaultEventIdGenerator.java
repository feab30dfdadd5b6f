package com.obbenor.component.common.util;

import com.obbenor.component.common.logging.Logger;

public class DefaultEventIdGenerator implements EventIdGenerator {

	private static final Logger logger = Logger.Factory.getLogger(DefaultEventIdGenerator.class);

	// base starts off as current system time in milliseconds
	private long base = System.currentTimeMillis();
	/**
	 * A short, so incrementing past 32767 wraps to -32768, which createEventID treats as
	 * exhaustion.
	 */
	private short counter = 0;


	public long getNextID(){
		System.out.println("");
		return createEventID();
	}

	/*
	 * Event id is (base << 16) + counter, where base is a time in
	 * milliseconds and counter is a short.
	 * 
	 * When the counter overflows (turns negative) it is reset to 0 and
	 * base is moved to a new millisecond, waiting until the system time
	 * differs from the current base.
	 */
	private synchronized long createEventID() {
		if (counter < 0) 
		{
			counter = 0;  // reset as soon as counter turns negative
			long currentMillis = System.currentTimeMillis();
			// Waiting for a new millisecond keeps ids unique: base 1000 gives ids 65536000 to
			// 65568767, which the next base never overlaps.
			while (currentMillis == base) 
			{
				// note this condition will only be hit every 32768 events ... so sleeping
				// for a mSec should be ok and avoid caller having to catch InterruptedException
				try 
				{
					Thread.sleep(1);
				} 
				catch (InterruptedException e) 
				{
				}
				logger.warn("Base collision while generating eventId");
				currentMillis = System.currentTimeMillis();
			}
			base = currentMillis;
		}
		// Post-increment: the id uses the counter value before it is advanced.
		return (base << 16) + counter++;
	}
}
