package com.ibm.cc.model;

import com.ibm.saas.core.xml.Element;
import com.ibm.tenx.db.OrderBy;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.sdk.ccapi.ApiUtils;
import com.obbenor.scc.sdk.ccapi.LinkedCriteria;
import com.obbenor.scc.sdk.ccapi.LinkedRuleCriteria;
import com.obbenor.scc.sdk.ccapi.RuleCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A rule that matches events and runs action groups. */
public class Rule extends com.ibm.cc.model.generated.Rule {

	/** The name that the rule service gives the rules it builds in (RuleDBControllerImpl.createBuiltInRules). */
	private static final String BUILT_IN_PREFIX = "SCC Built-In ";

	public Rule() {
	}

	/** The rules of a data visibility group by priority. */
	public static List<Rule> getRulesInOrder(DataVisibilityGroup dvg) {
		return select().where(DVG.isEqualTo(dvg)).orderBy(PRIORITY, OrderBy.Direction.ASCENDING).execute();
	}

	/** Sets the priority and saves it. */
	public void updatePriority(int priority) {
		setPriority(priority);
		commit();
	}

	/** The engine's form of each stored criteria operator (RuleTableAdapter stores the reverse). */
	private static final Map<String, String> OPERATORS = new HashMap<String, String>();

	static {
		for (String[] pair : new String[][] {{"contains", "contains"}, {"doesntmatch", "!="}, {"equals", "="}, {"matches", "="},
				{"isgreaterthan", ">"}, {"isgreaterthanorequalto", ">="}, {"islessthan", "<"}, {"islessthanorequalto", "<="},
				{"notequalto", "!="}, {"regex", "regex"}, {"wildcard", "wildcard"}}) {
			OPERATORS.put(pair[0], pair[1]);
		}
	}

	/**
	 * The rule in the form that the rule service's RuleBuilder reads (the form sdk.ccapi.Rule writes): its name
	 * as id, whether it is built in (by that name), the action group's name, its criteria as the match expression, its servers, server groups,
	 * schedules and data visibility group by name, and the linked rule when it is enabled.
	 */
	@Override
	public Element toXML() {
		Element rule = new Element("rule");
		ControlCenterUser.add(rule, "id", getName());
		ControlCenterUser.add(rule, "desc", getDescription());
		ControlCenterUser.add(rule, "actionId", getActionGroup() == null ? null : getActionGroup().getName());
		rule.addChild("enabled", String.valueOf(Boolean.TRUE.equals(getEnabled())));
		rule.addChild("builtIn", String.valueOf(getName() != null && getName().startsWith(BUILT_IN_PREFIX)));
		RuleCriteria criteria = new RuleCriteria();
		addParameters(getCriteria(), criteria);
		if (criteria.getParameters().stream().anyMatch(p -> "eventType".equals(p.getKey()))) {
			Element eventTypes = rule.addChild("eventTypes");
			criteria.getParameters().stream().filter(p -> "eventType".equals(p.getKey())).forEach(p -> eventTypes.addChild("eventType", p.getValue()));
		}
		if (getDvg() != null) {
			rule.addChild("visibilityGroups").addChild("visibilityGroup", getDvg().getName());
		}
		ControlCenterUser.add(rule, "priority", getPriority() == null ? null : getPriority().toString());
		rule.addChild("match", match(criteria));
		addNames(rule, "ruleSchedules", "ruleSchedule", getSchedules());
		addNames(rule, "serverGroups", "serverGroup", getServerGroups());
		addNames(rule, "nodes", "node", getServers());
		if (Boolean.TRUE.equals(isLinkedRuleEnabled())) {
			Element linked = rule.addChild("linkedRule");
			ActionGroup resolution = (ActionGroup) getValue(RESOLUTION_ACTION_GROUP);
			ActionGroup nonResolution = (ActionGroup) getValue(NON_RESOLUTION_ACTION_GROUP);
			ControlCenterUser.add(linked, "resolutionActionId", resolution == null ? null : resolution.getName());
			ControlCenterUser.add(linked, "nonResolutionActionId", nonResolution == null ? null : nonResolution.getName());
			linked.addChild("enabled", "true");
			LinkedRuleCriteria linkedCriteria = new LinkedRuleCriteria();
			addParameters(getLinkedRuleCriteria(), linkedCriteria);
			linked.addChild("match", match(linkedCriteria));
			Object timeout = getValue(LINKED_RULE_TIMEOUT);
			ControlCenterUser.add(linked, "resolutionTimeout", timeout == null ? null : timeout.toString());
		}
		return rule;
	}

	/** Adds the stored criteria elements, in the order they were stored, as parameters in the engine's operator forms. */
	private static void addParameters(com.ibm.cc.model.RuleCriteria stored, LinkedCriteria criteria) {
		if (stored == null) {
			return;
		}
		Map<Long, RuleCriteriaElement> ordered = new TreeMap<Long, RuleCriteriaElement>();
		for (RuleCriteriaElement element : stored.getElements()) {
			ordered.put(element.getId(), element);
		}
		for (RuleCriteriaElement element : ordered.values()) {
			String operator = OPERATORS.get(element.getOperator());
			criteria.addParm(element.getParameter(), operator == null ? element.getOperator() : operator, element.getValue());
		}
	}

	/** The text of the match element that ApiUtils writes for these parameters. */
	private static String match(LinkedCriteria criteria) {
		String match = ApiUtils.getMatchString(criteria.getParameters());
		return Util.decodeXML(match.substring(match.indexOf('>') + 1, match.lastIndexOf('<')));
	}

	private static void addNames(Element parent, String listName, String itemName, java.util.Set<? extends com.ibm.tenx.db.Entity> entities) {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		Element list = parent.addChild(listName);
		for (com.ibm.tenx.db.Entity entity : entities) {
			list.addChild(itemName, (String) entity.getValue("NAME"));
		}
	}
}
