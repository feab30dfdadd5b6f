package com.obbenor.scc.agent.services.node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Levels are strings compared lexicographically. "0" means no alert, and a lower non-"0" value is
 * more severe. For example, "10" sorts before "2".
 */
public class ProcessTrackerEntry {
	private String                 id;
	private Set<String>            dvgNames           = new HashSet<String>();
	private boolean                markedForRemoval;
	private Map<String, String>    alertLevels        = new HashMap<String, String>();
	
	// HashMap for SLA alert levels
	private Map<String, String>    slaAlertLevels     = new HashMap<String, String>();
	
	public ProcessTrackerEntry(String id) {
		this.id = id;
	}

	public void setAlertLevel(String dvgName, String level) {
		String currentAlert = alertLevels.get(dvgName);

		// Keeps the most severe level. The new level is stored when it is null or "0" (a reset),
		// when nothing or "0" is stored, or when it sorts lower. With "2" stored, "3" is ignored,
		// "1" replaces it and "0" clears it.
		if (level == null || level.equals("0") || currentAlert == null || currentAlert.equals("0") || (level.compareTo(currentAlert) < 0)) {
			alertLevels.put(dvgName, level);
		}
	}

	/**
	 * Sets the SLA alert level based on the given input paramters
	 * @param dvgName DVG name
	 * @param level SLA alert level
	 */
	public void setSlaAlertLevel(String dvgName, String level) {
		String currentAlert = slaAlertLevels.get(dvgName);

		// Unlike setAlertLevel, SLA levels are overwritten unconditionally.
		slaAlertLevels.put(dvgName, level);
	}
	
	/**
	 * Returns the highest alert level for a selection of DVGs presented as input parameter.
	 * The lowest non-"0" alert level value is taken as the highest alert.
	 * @param dvgs Selection of DVGs; null, empty or containing null means all DVGs
	 * @return the highest (lowest alphabetical and numeric) alert level of a given selection of DVGs
	 */
	public String getAlert(List<String> dvgs) {
		return getAlert(dvgs, alertLevels);
	}

	/**
	 * Gets the highest alert level for a selection of DVGs given.
	 * @param dvgs Selection of DVGs or all DVGs
	 * @return the highest alert level for the selected or all DVGs depending on what is present
	 */
	public String getSlaAlert(List<String> dvgs) {
		return getAlert(dvgs, slaAlertLevels);
	}
	
	private String getAlert(List<String> dvgs, Map<String, String> alertLevelsToCheck) {
		String value = null;
		
		for (String dvg : alertLevelsToCheck.keySet()) {
			// A null or empty selection, or one containing null, selects every DVG that has a
			// level.
			if (dvgs == null || dvgs.isEmpty() || dvgs.contains(null) || dvgs.contains(dvg)) {
				String dvgAlert = alertLevelsToCheck.get(dvg);
				
				// Takes the lowest non-"0" level among the selected DVGs. A "0" is kept only until
				// a real level appears. For example, levels {"3", "0", "2"} give "2", and {"0",
				// "0"} gives "0".
				if (value == null || value.equals("0") || (dvgAlert != null && dvgAlert.compareTo(value) < 0 && !"0".equals(dvgAlert))) {
					value = dvgAlert;
				}
			}
		}
		
		return value;
	}
	
	public String getID() {
		return id;
	}
	
	public void setDvg(List<String> newDvgNames) {
		// Adds to the names already held and never removes any; duplicates collapse in the set.
		dvgNames.addAll(newDvgNames);
	}
	
	public List<String> getDvgs() {
		List<String> returnData = new ArrayList<String>(dvgNames);
		
		return returnData;
	}
	
	public void setMarkedForRemoval(boolean markedForRemoval) {
		this.markedForRemoval = markedForRemoval;
	}
	
	public boolean isMarkedForRemoval() {
		return markedForRemoval;
	}
	
	public String toString() {
		return id + "  DVGs=" + Arrays.toString(getDvgs().toArray()) + "  Alerts: " + alertLevels + "  SLAs: " + slaAlertLevels + "  Marked for Removal: " + isMarkedForRemoval();
	}
}
