package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.LicenseKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Ordered list that also holds a map built by LicenseKeyUtils from the most recently supplied
 * list.
 */
public class CCOrderedListUniqueMap extends CCOrderedList
{
 private Map uniqueMap = new HashMap();

 public CCOrderedListUniqueMap(String name) {
    super(name);
 }

 /**
   * createUniqueMap - create unique map of the list passed
   * @param list - List
   */
  public void createUniqueMap(List list) {
    // A null list leaves the existing map unchanged.
    if (list != null) {
      uniqueMap.clear();
      uniqueMap = LicenseKeyUtils.createUniqueMap(list);
    }
  }

 /**
  * Completely replaces the ordered list
  * @param newList
  */

   public void replaceList(List newList)
   {
	   // A null list counts as empty, so every current child is removed.
	   if (newList == null) {
		   newList = new ArrayList();
	   }
	   createUniqueMap(newList);

	   HashMap deletedItems = new HashMap();

	   // Find all the objects in the current list that are not in the new list
	   //  and remove them from the current list.

	   CCObject[] items = (CCObject[])children.toArray(CCObject.EMPTY_OBJECT_ARRAY);

	   // A child is kept if its "id" attribute equals the key of any non-null new entry. This is a
	   // nested scan, O(current × new).
	   for (int i = 0; i < items.length; i++) {

	       boolean bDeleted = true;
		   CCObject object = items[i];

		   for (int j = 0; j < newList.size() && bDeleted; j++) {

		       CCObject newObject =(CCObject)newList.get(j);
		       if ( newObject != null){
			       if (object.getAttribute("id").equals((newObject.getKey()))) {
			           bDeleted = false;
			       }
		       }
		   }

		   if (bDeleted) {
		       // The object is used as its own key, so each deleted child is removed only once.
		       deletedItems.put(object, object);
		   }
	   }

	   // remove deleted items ... may cause a bunch of row deleted events to be fired

	   Iterator it = deletedItems.values().iterator();
	   while(it.hasNext()){
	       Object o =it.next();
	       remove((CCObject)o);
	   }


	   // Find all non-null objects in the new list that are new or updated in the current list
	   //  and add or update them.

      
      CCObject[] newItems = (CCObject[])newList.toArray(CCObject.EMPTY_OBJECT_ARRAY);
      CCObject object;
      for(int i=0; i<newItems.length;i++){
      	  CCObject newObject = newItems[i];
          
	      if ( newObject != null){
		      if(newObject instanceof CCProcess){
		      	 object = get(((CCProcess)newObject).getAttribute("id"));
		      }
		      else
		          object = get(newObject.getAttribute("id"));
		
		      if (object == null) {
		
		         // object doesn't exist, add it, may cause rows inserted event to be fired
		          
				  add(newObject);
		
		      }
		      else {
		
		          // update object
				   object.replaceAttributes(newObject.getAttributes());
		
		          broadcast(new CCEvent(object, 1)); // changed
		      }
	      }
       }
	  
	  // After the per-item events, one final changed event goes out for the whole list.
	  eventNotify(new CCEvent(this, 1)); // changed
	  
   }

   public Map getUniqueMap() {
     return uniqueMap;
   }
}
