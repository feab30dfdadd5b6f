/*
 * Holds one data visibility group: its ID, description, definition XML and a map from criteria ID
 * to criteria rule. It looks up each criterion's match expression, servers, server groups, rule ID
 * and event types through that map. The constructor validates the ID.
 */
package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.common.VisibilityException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.List;
import java.util.Map;

public class DataVisibilityGroupImpl implements DataVisibilityGroup {

	/**
	 * Only the constructor validates, so the definition quoted in any validation message is the
	 * one passed at construction, even if setDef replaces it later.
	 */
	private String dataVisibilityGroupDef;

	private String dvgID;

	private String dvgDesc;

	/**
	 * Stored by reference, so getCriteria returns the caller's own map and changes on either side
	 * are shared.
	 */
	private Map<String, SCCRule> criteriaMap;

	public DataVisibilityGroupImpl(String def, String id, String desc, Map<String, SCCRule> criteriaMap)
			throws VisibilityException {
		this.dataVisibilityGroupDef = def;
		this.dvgID = id;
		this.dvgDesc = desc;
		this.criteriaMap = criteriaMap;
		// Runs last because it reads getId() and quotes the definition, both assigned above.
		validateDvgId();
	}

	public Map<String, SCCRule> getCriteria() {
		return this.criteriaMap;
	}

	/**
	 * @param criteriaId
	 * @return the criteria rule with the given id, or null if there is none
	 */
	public SCCRule getCritieraByID(String criteriaId) {
		return getCriteriaRule(criteriaId);
	}

	public String getDesc() {
		return dvgDesc;
	}

	public String getDef() {
		return this.dataVisibilityGroupDef;
	}

	public String getId() {
		return this.dvgID;
	}

	/**
	 * The criteria ID must be a key in the map; getCriteriaRule returns null for any other ID, and
	 * these accessors call a method on that result.
	 */
	public String getMatchExpressionByCriteriaId(String criteriaId) {
		SCCRule cRule = getCriteriaRule(criteriaId);
		return cRule.getMatchExpression();
	}

	public List getServerGroupListByCriteriaId(String criteriaId) {
		SCCRule cRule = getCriteriaRule(criteriaId);
		return cRule.getServerGroupList();
	}

	public List getServerListByCriteriaId(String criteriaId) {
		SCCRule cRule = getCriteriaRule(criteriaId);
		return cRule.getServerList();
	}

	public String getRuleIdByCriteriaId(String criteriaId) {
		SCCRule cRule = getCriteriaRule(criteriaId);
		return cRule.getRuleID();
	}

	public List<String> getEventTypesByCriteriaId(String criteriaId) {
		SCCRule cRule = getCriteriaRule(criteriaId);
		return cRule.getEventTypes();
	}

	private SCCRule getCriteriaRule(String criteriaId) {
		if (criteriaMap.containsKey(criteriaId)) {
			return (SCCRule) criteriaMap.get(criteriaId);
		} else {
			return null;
		}
	}

	/**
	 * Checks run in the order null, empty, invalid characters, so an ID of "" fails with CVIS010E
	 * and never reaches FileUtil.getInvalidChars.
	 */
	protected void validateDvgId() throws VisibilityException {
		// dvgID cannot be null
		if (null == getId()) {
			/* @MLS_start */
			throw new VisibilityException(new EngineMessage("CVIS009E", "id", dataVisibilityGroupDef));
			/* @MLS_end */
		}
		// dvgID cannot be empty
		if (0 == getId().length()) {
			/* @MLS_start */
			throw new VisibilityException(new EngineMessage("CVIS010E", "id", dataVisibilityGroupDef));
			/* @MLS_end */
		}
		// Make sure the dvgID does not have invalid characters
		String invalidChars = FileUtil.getInvalidChars(getId());
		// A non-empty result holds the offending characters, which are quoted in the CVIS011E
		// message.
		if (invalidChars.length() > 0) {
			/* @MLS_start */
			throw new VisibilityException(new EngineMessage("CVIS011E", "id", invalidChars, dataVisibilityGroupDef));
			/* @MLS_end */
		}
	}

	/**
	 * DataVisibilityGroupBuilder calls this with the re-serialized document after writing
	 * effectiveMatch elements into it.
	 */
	public void setDef(String xml) {
		this.dataVisibilityGroupDef = xml;
	}

}
