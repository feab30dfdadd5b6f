/*
 * Holds one process-wide event id generator and hands out ids through it. The generator starts as
 * a DefaultEventIdGenerator and can be replaced at any time. The first getNextID call after
 * start-up or after each replacement prints the active generator's class name once, then every
 * call delegates.
 */
package com.obbenor.component.common.util;

/**
 * Handles Event ID generation
 */
public class EventID {
	
	private static EventIdGenerator eventIdGenerator = new DefaultEventIdGenerator();

	private static boolean displayOnce = true;

	public static long getNextID(){
		
		if (displayOnce) {
			System.out.println("Event ID generator : " + eventIdGenerator.getClass().getName());
			displayOnce = false;
		}
		
		return eventIdGenerator.getNextID();
	}
	
	public static void setEventIdGenerator(EventIdGenerator aEventIdGenerator) {
		
		// ensure not set to null
		if (aEventIdGenerator == null) {
			throw new RuntimeException("Event ID generator cannot be null");
		}
		
		// Re-arms the one-time print so the new generator's class name shows on the next getNextID
		// call.
		displayOnce = true;
		
		EventID.eventIdGenerator = aEventIdGenerator;
	}
}
