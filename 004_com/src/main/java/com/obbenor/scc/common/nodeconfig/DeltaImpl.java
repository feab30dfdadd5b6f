/*
 * Collects changes into three lists and reports whether any change was recorded. Each entry is
 * built from a name and its values. Added entries carry only a current value, deleted entries only
 * a previous one, and updated entries both.
 */
package com.obbenor.scc.common.nodeconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeltaImpl implements  Delta, Serializable {
	List<DeltaElement> added = new ArrayList<DeltaElement>();
	List<DeltaElement> deleted = new ArrayList<DeltaElement>();
	List<DeltaElement> updated = new ArrayList<DeltaElement>();

	public DeltaImpl() {
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers show up in this delta.
	 */
	public List<DeltaElement> getAdded() {
		return added;
	}
	
	public void addAdded( String name, Object currValue) {
		DeltaElementImpl obj = new DeltaElementImpl( name );
		obj.setCurrValue( currValue);
		added.add( obj);		
	}


	public List<DeltaElement> getDeleted() {
		return deleted;
	}

	public void addDeleted( String name, Object prevValue) {
		DeltaElementImpl obj = new DeltaElementImpl( name );
		obj.setPrevValue( prevValue);
		deleted.add( obj);		
	}

	public List<DeltaElement> getUpdated() {
		return updated;
	}

	public void addUpdated( String name, Object currValue, Object prevValue) {
		DeltaElementImpl obj = new DeltaElementImpl( name );
		obj.setCurrValue( currValue);
		obj.setPrevValue( prevValue);
		updated.add( obj);		
	}
	
	/**
	 * True when at least one list is non-empty; for example, sizes 0, 0 and 2 sum to 2, giving
	 * true.
	 */
	public boolean isDelta() {
		return ( 0 != ( getAdded().size() + getDeleted().size() + getUpdated().size()));
	}
	
	public String toString() {
		return "Added: " + added + "  Deleted: " + deleted + "  Updated: " + updated;
	}
	
}
