package com.obbenor.scc.common;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds state regarding the highest number of something reached.
 */
public class HighWaterMark implements Serializable {
    /**
	 * Default constructor.
	 */
	public HighWaterMark() {
		super();
	}

	/**
     * Returns the date the max was reached,
     * @return Date
     */
    public Date getDateReached() {
        return dateReached;
    }
    /**
     * Returns the max.
     * @return int
     */
    public int getMax() {
        return max;
    }

    /**
     * Sets a number and records the date the high water mark was last reached
     * and how many times it was reached.
     * Reaching the current max again only counts when the previously set
     * number was lower.
     * @param number int
     * @return true if the number is greater than any other number previously
     * recorded, false if not
     */
    public boolean setMax(int number) {
        boolean newMax = false;
        // Zero and negatives never count, since both fields start at 0. The sequence 5, 5, 3, 5
        // records 5 reached twice: the repeated 5 is skipped, and 5 counts again after the drop to
        // 3.
        if (number >= max && number > lastPotentialMax) {
            dateReached = new Date();
            if (number > max) {
                timesReached = 1;                
                newMax = true;
            } else {
                timesReached++;
            }
            max = number;
        }
        // This is updated on every call, so a drop below max rearms the count.
        lastPotentialMax = number;        
        return newMax;
    }

    /**
     * Returns the timesReached.
     * @return int
     */
    public int getTimesReached() {
        return timesReached;
    }

    /*
     * @see java.lang.Object#toString()
     */
    public String toString() {
    	return ("Max: " + max) 
    		+ "  Times Reached: " + timesReached 
    		+ "  Date Max Reached: " + dateReached;
    }
    
    //===========================================================
    // INSTANCE VARIABLES
    //===========================================================
    private int max = 0;
    private int timesReached = 0;     
    private int lastPotentialMax = 0;
    private Date dateReached = null;
}
