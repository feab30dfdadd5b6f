/*
 * Keeps child objects in insertion order and broadcasts a CCWEvent carrying the affected child
 * after each add, removal or in-place update. Lookups by id go through getIndex, which matches
 * process children by their computed key and all other children by id. replaceList uses the same
 * lookup to merge a fresh list into the current one: it drops children with no match, copies new
 * attributes onto matched children and adds the rest. createCCWObject builds plain objects for a
 * few record names.
 */
package com.obbenor.scc.client.web.client.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds a list of objects where order matters.
 */
public class  CCWOrderedList extends CCWObject {
	
	@Override
	public void addChild(CCWObject child) {
		// Event code 2 is broadcast after the base add, even when the base call skips a child
		// whose key is empty or already present.
		super.addChild(child);
		broadcast(new CCWEvent(this, 2, child));
	}

	@Override
	public boolean removeChild(CCWObject child) {
		boolean ret = super.removeChild(child);
		
		// Unregisters this list as a listener of the child whether or not the removal succeeded.
		if(child != null){
			child.removeListener(this);
		}
		

		// Event code 3 goes out only when the child was actually removed.
		if(ret) broadcast(new CCWEvent(this, 3, child));
		return ret;
	}
	
	//************************************************************
	//*  get
	//************************************************************
	public CCWObject get(int index) {
		// Out-of-range indexes, including the -1 returned by a failed getIndex, give null instead
		// of an exception.
		if( (index < 0) || (index >= getChildren().size()) ){
			return null;
		}
		else{
			return (CCWObject)getChildren().get(index);
		}
	}
	
	//************************************************************
	//*  get(id)
	//************************************************************
	public CCWObject get(String id) {
		assert(id != null);
		CCWObject objFound = get(getIndex(id));
		return objFound;
	}

	/** Gets the index of an object by searching using the object's id (processes by key) */
	public int getIndex(String id) {
		if (id == null) return -1;
		int index = -1;
		// Stops at the first match; both comparisons ignore case.
		for(int i = 0; (i < children.size()) && (index == -1); i++){
			String testId = "";
			CCWObject test = get(i);
			if ( test instanceof CCWProcess ){
				if(((CCWProcess)test).getKey().equalsIgnoreCase(id)){
					index = i;
				}
				
			}
			else{
				testId = test.getId();
				if(testId.equalsIgnoreCase(id)){
					index = i;
				}
			}
		}
		return index;
	}
	
	/** Gets the index of an object by searching using the object's reference */
	public int getIndex(CCWObject object) {
		assert(object != null);
		int index = -1;
		// Compares by reference and keeps scanning, so if the same object appears twice the last
		// index wins; the result is -1 when it is absent.
		for (int i=0; i < children.size(); i++) {
			CCWObject test = get(i);
			if (test == object) index = i;
		}
		return index;
	}
	
	//***********************************************************
	//*  clear the list and add all items of the new list
	//***********************************************************
	public void changeAll(ArrayList newList){
		// Passing an empty list makes replaceList remove every current child before the new items
		// are added, so listeners see each removal and then each add.
		replaceList(new ArrayList());
		Iterator it = newList.iterator();
		while(it.hasNext()){
			Object o = it.next();
			this.addChild((CCWObject)o);
		}
		
		
	}
	
	//***********************************************************
	//*  replace the list (existing items are updated in place)
	//***********************************************************
	public void replaceList(ArrayList newList) {
		// A null list is treated as empty, so every current child is removed.
		if(newList == null){
			newList = new ArrayList();
		}
		HashMap deletedItems = new HashMap();
		// A child is marked for deletion when no entry in the new list has an equal key
		// (case-sensitive here); children that are not CCWObjects are always marked.
		for (int i=0; i < children.size(); i++){
			boolean bDeleted = true;
			Object object = children.get(i);
			if(object instanceof CCWObject){
				CCWObject cwo = (CCWObject)object;
				for(int j = 0; j < newList.size() && bDeleted; j++){
					CCWObject newObject = (CCWObject)newList.get(j);
					if(newObject != null){
						if(cwo.getKey().equals(newObject.getKey())){
							bDeleted = false;
						}
					}
				}
			}
			if(bDeleted){
				deletedItems.put(object, object);
			}
		}
		
		// Removals run after the scan, so children is not shrunk while it is being indexed.
		Iterator it = deletedItems.values().iterator();
		while(it.hasNext()){
			Object o = it.next();
			removeChild((CCWObject)o);
		}
		
		for(int i = 0; i < newList.size(); i++){
			Object o = newList.get(i);
			if(o instanceof CCWObject){
				CCWObject newObject = (CCWObject)o;
				if(newObject != null){
					CCWObject object;
					// Finds the existing match the way getIndex does. Example: a new process whose
					// key equals a current child's key merges its attributes into that child
					// instead of being added.
					if(newObject instanceof CCWProcess){
						object = this.get(((CCWProcess)newObject).getKey());
					}
					else{
						object = this.get(newObject.getId());
					}
					if(object == null){
						this.addChild(newObject);
					}
					else{
						object.setAttributes(newObject.getAttributes());
						// For groups, subgroups found only in the new group are added and
						// subgroups missing from it are removed; each change sends event code 2 or
						// 3 from this list, naming the group.
						if(object instanceof CCWGroup){
							CCWGroup currGroup = (CCWGroup)object;
							ArrayList currSubGroups = currGroup.getChildren();
							CCWGroup newGroup = (CCWGroup)newObject;
							ArrayList newSubGroups = newObject.getChildren();
							
							for(int j = 0; j < newSubGroups.size(); j++){
								CCWGroup sg = (CCWGroup)newSubGroups.get(j);
								if(object.getChild(sg.getKey()) == null){
									currGroup.addGroup(sg);
									broadcast(new CCWEvent(currGroup, 2, sg));
								}
							}
							
							// Subgroups to drop are gathered in a separate list, so the scan over
							// currSubGroups finishes before any removeGroup call.
							ArrayList remove = new ArrayList();
							for(int j = 0; j < currSubGroups.size(); j++){
								CCWGroup sg = (CCWGroup)currSubGroups.get(j);
								if(newObject.getChild(sg.getKey()) == null){
									remove.add(sg);
								}
							}
							for(int j = 0; j < remove.size(); j++){
								currGroup.removeGroup((CCWGroup)remove.get(j));
								broadcast(new CCWEvent(currGroup, 3, (CCWGroup)remove.get(j)));
							}
							
						}
						// Every matched object gets event code 1 after the merge, even when no
						// attribute value changed.
						broadcast(new CCWEvent(this, 1, object));
					}
				}
			}
		}
	}

	//***********************************************************
	//*  remove all items
	//***********************************************************
	
	public void removeAllItems() {
		// Copies the children first, because removeChild shrinks the live list and removing while
		// indexing it directly would skip items.
		List list = new ArrayList();
		for (int i = 0 ; i < this.getChildren().size() ; i++) {
			CCWObject obj = (CCWObject)this.getChildren().get(i);
			list.add(obj);
		}
		for (int i = 0 ; i<list.size() ; i++)
		{
			CCWObject obj = (CCWObject)list.get(i);
			removeChild(obj);
		}
	}
	
	static public CCWObject createCCWObject(String neName, Map attribs,String extraAttribs) {
		assert(neName != null);
		CCWObject object = null;

		//  Create complex objects
		if (neName.equals("cdStatRecord")  ||
		    neName.equals("gisStatRecord") ||
			neName.equals("ftpStatRecord") ||
			neName.equals("ceStatRecord")  ||
			neName.equals("eventStats")) {
			// Only these five record names produce an object, and any other name returns null;
			// attribs must be a HashMap, or the cast throws ClassCastException.
			object = new CCWObject(null,(HashMap)attribs);
		}
		return object;
	}
	
}
