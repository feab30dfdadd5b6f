/*
 * Defines an SLC built from an id, schedule and property list, whose clone is made through its
 * copy constructor.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.List;

public class WildcardSlc extends SLC
{
   public WildcardSlc( String id,
                       SlcSchedule schedule,
                       List properties )
   {
       super(id, schedule, properties, null);
   }

   /**
    * Copy constructor
    * @param other - the SLC to copy
    */
   public WildcardSlc(SLC other)
   {
      super(other);
   }
   
   public Object clone()
   {
      // The copy goes through the copy constructor instead of super.clone(), so it is always a
      // WildcardSlc.
      WildcardSlc result = new WildcardSlc(this);
      return result;
   }
}
