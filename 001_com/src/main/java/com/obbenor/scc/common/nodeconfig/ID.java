/*
 * Wraps a numeric identifier that also keeps its text form, so equality, hashing and ordering use
 * the number while toString gives back the text it was built from.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.EventID;

import java.io.Serializable;

public class ID
  implements Comparable, Serializable, Cloneable
{
  private static final long serialVersionUID = -2159993104430276008L;
  protected long    id;
  protected String  idString;

  public ID(long id)
  {
    this.id       = id;
    this.idString = Long.toString(this.id);
  }

  /**
   * Long.parseLong throws NumberFormatException for null, non-numeric or out-of-range text, so no
   * ID is built from such input.
   */
  public ID(String idString)
  {
    this.idString = idString;
    this.id       = Long.parseLong(this.idString);
  }

  @Override
  protected ID clone()
    throws CloneNotSupportedException
  {
    ID clone = (ID) super.clone();

    clone.id       = this.id;
    clone.idString = this.idString;

    return clone;
  }

  public static long getNextID()
  {
    return EventID.getNextID();
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == this)
      return true;

    if (!(o instanceof ID))
      return false;

    ID otherID = (ID) o;

    return (this.id == otherID.id);
  }

  @Override
  public int hashCode()
  {
    // Hash on the numeric value, as equals does; "07" and "7" are equal IDs.
    return Long.hashCode(this.id);
  }

  @Override
  public String toString()
  {
    // Text built with the string constructor is returned unchanged, so two equal IDs can print
    // differently.
    return this.idString;
  }

  public long getID()
  {
    return this.id;
  }

  @Override
  public int compareTo(Object o)
  {
    // Any argument that is not an ID throws ClassCastException here.
    ID other = (ID) o;

    // Comparing directly, rather than subtracting, keeps the sign correct when the two values are
    // far apart.
    if (this.id == other.id)
      return 0;
    else if (this.id < other.id)
      return -1;
    else
      return 1;
  }
}
