/*
 * Wraps a numeric identifier together with its text form; equality, hashing and ordering all use
 * only the long value.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.EventID;

import java.io.Serializable;

public class ID implements Comparable, Serializable, Cloneable {

	protected long id;
	protected String idString;
	
	public ID(long id) {
		this.id = id;
		idString = Long.toString(id);
	} // end ID
	/**
	 * Keeps the given text as is, so new ID("007") prints 007 yet equals new ID(7); non-numeric
	 * text throws NumberFormatException.
	 */
	public ID(String idString) {
		this.idString = idString;
		id = Long.parseLong(idString);
	} // end ID
	
	public static long getNextID() {
		return EventID.getNextID();
	} // end getNextID - Static
	
	public boolean equals(Object o) {
		if (o == this)
		   return true;
		if ( !(o instanceof ID) ) {return false;}

		ID otherID = (ID)o;
		
		return (id == otherID.id);
	} // end equals
	public int hashCode() {
		// Folds the high 32 bits into the low ones, the same as Long.hashCode.
		return (int)(id ^ (id >>> 32));
	} // end hashCode
	public String toString() {
		return idString;
	} // end toString

	/**
	 * Throws ClassCastException if given anything but an ID.
	 */
	public int compareTo(Object o) {
		ID other = (ID)o;
		
		if (id == other.id) return 0;
		if (id < other.id) return -1;
		return 1;
	} // end compareTo
    private static final long serialVersionUID = -2159993104430276008L;

    protected ID clone()
            throws CloneNotSupportedException {
        final ID clone = (ID) super.clone();
        clone.id = this.id;
        clone.idString = this.idString;
        return clone;
    }
} // end ID class
