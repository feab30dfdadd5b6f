/*
 * Wraps a long identifier with its text form; equality, hashing and ordering use only the number.
 * New numbers come from EventID.getNextID.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.EventID;

import java.io.Serializable;

public class ID 
        implements Comparable, Serializable, Cloneable
{
    private static final long serialVersionUID = -2159993104430276008L;


    protected long id;
    protected String idString;

    public ID(long id)
    {
        this.id = id;
        this.idString = Long.toString(id);
    }

    public ID(String idString)
    {
        this.idString = idString;
        // Throws NumberFormatException on non-numeric text; the string is kept as given, so
        // ID("007") prints "007" yet equals ID(7).
        this.id = Long.parseLong(idString);
    }

    protected ID clone()
            throws CloneNotSupportedException {
        final ID clone = (ID) super.clone();
        clone.id = this.id;
        clone.idString = this.idString;
        return clone;
    }

    public static long getNextID()
    {
        return EventID.getNextID();
    }

    public boolean equals(Object o)
    {
        if (o == this)
            return true;

        if (!(o instanceof ID))
            return false;

        ID otherID = (ID) o;
        return id == otherID.id;
    }

    public int hashCode()
    {
        // Folds high and low halves together; for id 1L<<32 the hash is 1.
        return (int) (id ^ (id >>> 32));
    }

    public String toString()
    {
        return idString;
    }

    public int compareTo(Object o) {
        // Non-ID arguments throw ClassCastException.
        ID other = (ID) o;
        if ( this.id == other.id ) return 0;
        else if ( this.id < other.id ) return -1;
        return 1;
    }
}
