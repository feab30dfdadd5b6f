/*
 * Holds an id, a display label and a list of platforms as a serializable value; toString yields
 * the label, equality and hashing compare only id and label, and a static comparator orders
 * instances by label regardless of case.
 */
package com.obbenor.scc.client.gui.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Instances are shown directly in the lists, and toString supplies the displayed text.
 */
public class NodeConfigPicklistParms implements Serializable {

	private String id;
	private String displayLabel;
	private List<String> platforms;
	
	public NodeConfigPicklistParms() {		
	}

	/**
	 * The platforms list is kept as passed in, not copied.
	 */
	public NodeConfigPicklistParms(String id, String displayLabel, List<String> platforms) {
		this.id = id;
		this.displayLabel = displayLabel;
		this.platforms = platforms;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}

	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}

	/**
	 * Returns the stored list itself, so callers that modify it change this object.
	 */
	public List<String> getPlatforms() {
		return platforms;
	}

	@Override
	public String toString() {
		// Yields null when the label was never set, as after the no-argument constructor.
		return displayLabel;
	}

	/**
	 * Uses the same fields as equals, so equal objects hash alike; platforms are ignored by both.
	 */
	@Override
	public int hashCode() {
		// Sums the field hashes onto a base of 8; a null field adds nothing.
		int hashCode = 8;
		if (id != null) {
			hashCode += id.hashCode();
		}
		if (displayLabel != null) {
			hashCode += displayLabel.hashCode();
		}

		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {		
		if(!(obj instanceof NodeConfigPicklistParms)) {
			return false;
		}
		if(Objects.equals(((NodeConfigPicklistParms)obj).id, this.id) && Objects.equals(((NodeConfigPicklistParms)obj).displayLabel, this.displayLabel)){
			return true;
		}else{
			return false;
		}
	}

	//comparator
	public static Comparator compareByDisplayLabel = new Comparator() {
		public int compare(Object o1, Object o2) {
			String s1 = o1 instanceof NodeConfigPicklistParms ? ((NodeConfigPicklistParms) o1).getDisplayLabel() : null;
			String s2 = o2 instanceof NodeConfigPicklistParms ? ((NodeConfigPicklistParms) o2).getDisplayLabel() : null;
			// Ignoring case puts "apple" before "Banana", which a plain compareTo would reverse.
			return s1.compareToIgnoreCase(s2);
		}
	};

	

}
