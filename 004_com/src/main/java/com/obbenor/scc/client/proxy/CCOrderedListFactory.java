/*
 * Singleton factory that builds a named CCOrderedList and, when given an ArrayList, loads it with
 * that list's contents.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.List;

public class CCOrderedListFactory {
   private static Object lock = new Object();
   private static CCOrderedListFactory factory;
   
   protected CCOrderedListFactory() {
   }

   public static CCOrderedListFactory getInstance() {
      synchronized (lock) {
         if (factory == null) {
        	 factory = new CCOrderedListFactory();
         }
         return factory;
      }
   }
  
   public CCOrderedList createOrderedList(List list, String name)
   {
      // Only ArrayList input is loaded through replaceList; any other List type, or null, leaves
      // the list as its constructor built it.
      CCOrderedList ccList = new CCOrderedList(name);
      if(list instanceof ArrayList)
         ccList.replaceList((ArrayList)list);
      return ccList;
   }
}
