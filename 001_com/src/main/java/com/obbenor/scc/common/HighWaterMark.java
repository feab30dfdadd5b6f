package com.obbenor.scc.common;

import java.io.Serializable;
import java.util.Date;

/**
 * Tracks the largest value passed to setMax, how many times it was reached, and when it was last
 * reached.
 */
public class HighWaterMark implements Serializable {

	// ---------fields--------------

	private static final long serialVersionUID = -283997711126625351L;

	private int max = 0;
	
	private int timesReached = 0;

	private int lastPotentialMax = 0;
	
	private Date dateReached = null;
	
	// ---------methods----------------

	public Date getDateReached() {
		return dateReached;
	}

	public int getMax() {
		return max;
	}

	// Returns a boolean if this set the max.  This is useful mostly for unsynchronized
	// updates of the max.
	public boolean setMax(int number) {
		boolean newMax = false;
		// Need to make sure set the value, so compare to last potential max, 
		// as well as the max.
		if(number >= max && number > lastPotentialMax ) {
			this.dateReached = new Date();
			if( number > max ) {
				// Reset times reached since a new max.
				this.timesReached = 1;
				newMax = true;
			} else {
				this.timesReached++;
			}			
			this.max = number;
		}
		// Recorded on every call, so dropping below the max and returning counts as a new reach.
		lastPotentialMax = number;
		return newMax;
	}
	
	public int getTimesReached() {
		return timesReached;
	}

	public String toString() {
		return "Max: " + max + "  Times Reached: " + timesReached + "  Date Max Reached: " + dateReached;
	}
	
}
