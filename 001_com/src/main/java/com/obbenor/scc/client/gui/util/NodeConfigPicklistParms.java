/*
 * Describes one pick-list entry: an id, the label that lists show through toString, and the
 * platforms it applies to. Equality and hashing use only id and displayLabel, so two entries that
 * differ only in platforms count as equal. compareByDisplayLabel orders entries by label, ignoring
 * case.
 */
package com.obbenor.scc.client.gui.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class NodeConfigPicklistParms implements Serializable {

	private static final long serialVersionUID = 1096015207423612088L;

	private String id;
	private String displayLabel;
	private List<String> platforms;

	public NodeConfigPicklistParms() {

	}

	public NodeConfigPicklistParms(String id, String displayLabel, List<String> platforms) {
		super();
		this.id = id;
		this.displayLabel = displayLabel;
		this.platforms = platforms;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the displayLabel
	 */
	public String getDisplayLabel() {
		return displayLabel;
	}

	/**
	 * @param displayLabel the displayLabel to set
	 */
	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}

	/**
	 * @return the platforms
	 */
	public List<String> getPlatforms() {
		return platforms;
	}

	@Override
	public String toString() {
		return displayLabel;
	}

	@Override
	public int hashCode() {
		// Sums the two field hashes onto a base of 8, and a null field adds nothing; since equals
		// compares the same two fields, equal objects always get equal hashes.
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
		if (!(obj instanceof NodeConfigPicklistParms)) {
			return false;
		} else {
			if (Objects.equals(((NodeConfigPicklistParms)obj).id, this.id)
			    && Objects.equals(((NodeConfigPicklistParms)obj).displayLabel, this.displayLabel)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Shared case-insensitive label ordering; for example, "apple" sorts before "Banana".
	 */
	public static Comparator compareByDisplayLabel = new Comparator() {
		public int compare(Object o1, Object o2) {
			String s1 = o1 instanceof NodeConfigPicklistParms ? ((NodeConfigPicklistParms)o1).getDisplayLabel() : null;
			String s2 = o2 instanceof NodeConfigPicklistParms ? ((NodeConfigPicklistParms)o2).getDisplayLabel() : null;
			return s1.compareToIgnoreCase(s2);
		}
	};

}
