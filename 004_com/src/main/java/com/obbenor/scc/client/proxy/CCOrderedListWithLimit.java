/*
 * Ordered list that re-sorts by its comparator after every add or remove. On each add, it drops
 * children from the front until at most maxSize remain and announces each eviction as a removal
 * event. An added object gets its added event only if it survives the trim.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.List;

public class CCOrderedListWithLimit extends CCOrderedList
{
   /**
    * Stays at 0 when the one-argument constructor is used, until setMaxListSize is called.
    */
   private int maxSize;
   private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");

   public CCOrderedListWithLimit(String name) {
      super(name);

   }

   public CCOrderedListWithLimit(String name, int maxSize) {
      super(name);
      this.maxSize = maxSize;
   }

   public void remove(CCObject object)
   {
      assert(object != null);
      synchronized(childLock) {
         if (removeChild(object)) {
            object.removeListener(this);
            sortBy(comparator);
            broadcast(new CCEvent(this, 3, object)); // removed
         }
      }
   }

   public void add(CCObject object)
   {
      assert(object != null);
      synchronized(childLock) {
         object.addListener(this);
         addChild(object);
         sortBy(comparator);

         // Because the list is sorted first, the objects lowest in comparator order are the ones
         // evicted.
         List ccObjects = trimList(getChildren(), maxSize);

         // if the current object is in the list after trimming then broadcast the added event else do nothing
         if (ccObjects.contains(object))
            broadcast(new CCEvent(this, 2, object)); // added
      }
   }
   
   public void setMaxListSize(int maxSize)
   {
	   // A new limit is not applied immediately; it takes effect at the next add.
	   this.maxSize = maxSize;
   }

   public int getMaxListSize()
   {
	   return maxSize;
   }
  

   // trims the list by removing objects from the front and broadcasting their removal
   private List trimList(List list, int size)
   {
      if (list == null)
         return list;

      CCObject obj;

      synchronized(childLock) {
         while (list.size() > size) {
            obj = (CCObject)list.get(0);
            if (removeChild(obj)) {
               obj.removeListener(this);
               broadcast(new CCEvent(this, 3, obj)); // removed

               // Evicted alerts are also cleaned up, and evicted processes are stripped of all
               // their listeners.
               if (obj instanceof CCAlert) {
                  ((CCAlert)obj).cleanUp(true);
               }
               else if (obj instanceof CCProcess) {
                  ((CCProcess)obj).removeAllListeners();
               }
            }
         }
      }
      return list;
   }

}
