/*
 * Translates rules between the SDK Rule form (an ID, criteria parameters, an action ID, schedule
 * and server names) and persisted com.ibm.cc.model.Rule entities, and runs upkeep jobs on the
 * stored rules. Each public method wraps its database work in Tenx.setUp() and Tenx.tearDown()
 * inside try/finally, and findByNameInternal opens its own bracket so it can be called on its own
 * or from inside another method's bracket. create becomes update when a rule with the same name
 * already exists. Both rebuild the criteria elements and translate each operator through
 * getTenxOperator, which reads the operator maps that the constructor fills. Reads serialize
 * entities with toXML, and findAll parses that XML back into SDK rules through RuleBuilder.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ActionGroup;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.RuleCriteriaElement;
import com.ibm.cc.model.Schedule;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerGroup;
import com.ibm.cc.ui.rule.editor.RuleCriteriaData;
import com.ibm.cc.ui.rule.editor.criteria.CriteriaLabelListCategory;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.scc.agent.services.rule_v3.RuleBuilder;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.sdk.ccapi.ApiUtils;
import com.obbenor.scc.sdk.ccapi.IntOperator;
import com.obbenor.scc.sdk.ccapi.Parm;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.scc.sdk.ccapi.RuleCriteria;
import com.obbenor.scc.sdk.ccapi.StringOperator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * The first type argument is the SDK rule that callers pass in and the second is the persisted
 * model rule that this adapter reads and writes.
 */
public class RuleTableAdapter extends AbstractEntityTableAdapter<Rule, com.ibm.cc.model.Rule> {
	static Logger logger = Logger.getLogger(RuleTableAdapter.class.getName());
	/**
	 * Created lazily by getInstance and shared by every caller after that.
	 */
	public static RuleTableAdapter instance = null;
	private ActionGroupTableAdapter actionGroupAdapter;
	private DataVisibilityGroupTableAdapter DvgAdapter;
	private ServerGroupTableAdapter serverGroupAdapter;
	private RuleSchedTableAdapter ruleSchedAdapter;
	/**
	 * Keys are model operator codes and values are engine string forms.
	 */
	private Map<String, String> tenxToEngineMap = new HashMap<String, String>();
	/**
	 * The reverse of tenxToEngineMap. getTenxOperator looks up every operator here except equals
	 * and matches.
	 */
	private Map<Object, String> engineToTenxMap = new HashMap<Object, String>();

	/**
	 * Gets the collaborating adapter singletons once, and fills the operator maps before
	 * getTenxOperator can be reached.
	 */
	public RuleTableAdapter() {
		actionGroupAdapter = ActionGroupTableAdapter.getInstance();
		DvgAdapter = DataVisibilityGroupTableAdapter.getInstance();
		serverGroupAdapter = ServerGroupTableAdapter.getInstance();
		ruleSchedAdapter = RuleSchedTableAdapter.getInstance();

		populateOperatorMap();
	}

	/**
	 * The first call builds the adapter and later calls return that same object.
	 */
	public static RuleTableAdapter getInstance() {
		if (instance == null) {
			instance = new RuleTableAdapter();
		}
		return instance;
	}

	/**
	 * Returns null when no rule has this name. Otherwise it returns the entity's XML from toXML.
	 */
	public String getEntityXML(String ruleName) {
		Tenx.setUp();
		try {
			com.ibm.cc.model.Rule adapterRule = this.findByNameInternal(ruleName);
			if (adapterRule == null) {
				return null;
			}
			return toXML(adapterRule);
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Reads every rule entity without filtering on action group, unlike findAllXml, and rebuilds
	 * each one as an SDK rule by going through its XML. A rule whose XML fails with RuleException
	 * is logged and skipped, so the result can be shorter than the number of stored rules.
	 */
	@Override
	public List<Rule> findAll() {
		List<Rule> res = new ArrayList<Rule>();
		List<com.ibm.cc.model.Rule> entities = new ArrayList<com.ibm.cc.model.Rule>();
		Tenx.setUp();
		try {
			entities = com.ibm.cc.model.Rule.select().execute();
			for (com.ibm.cc.model.Rule entity : entities) {
				String xml = toXML(entity);
				try {
					SCCRule sccRule = RuleBuilder.build(xml);
					RuleCriteria criteria = new RuleCriteria();
					ApiUtils.setMatchParameters(criteria, sccRule);

					// Only the ID, the copied match criteria and the action ID go into the
					// returned rule.
					Rule rule = new Rule(sccRule.getID(), criteria, sccRule.getActionID());
					res.add(rule);
				} catch (RuleException e) {
					logger.error("Cannot convert xml to rule " + xml);
				}
			}
			return res;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Renumbers priorities in each visibility bucket that contains duplicates. The rules keep the
	 * order from getRulesInOrder and get 1000, 2000, 3000 and so on. For example, priorities 5, 5,
	 * 9 become 1000, 2000, 3000. Buckets without duplicates are left unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void mergeDuplicatePriority() {
		List<DataVisibilityGroup> dvgs = DataVisibilityGroupTableAdapter.getInstance().selectAll();
		List<DataVisibilityGroup> allDvgs = new ArrayList<DataVisibilityGroup>();

		Tenx.setUp();
		try {
			// The leading null makes the rules that have no DVG a bucket of their own, because
			// hasDuplicatedPriorityRule maps null to a DVG is-null test.
			allDvgs.add(null);
			allDvgs.addAll(dvgs);
			// For each dvg (and the null one)
			for (DataVisibilityGroup dvg : allDvgs) {
				// Has duplicated Priority rules?
				if (hasDuplicatedPriorityRule(dvg)) {
					List<com.ibm.cc.model.Rule> rules = com.ibm.cc.model.Rule.getRulesInOrder(dvg);
					// Steps of 1000 leave 999 unused values between neighbouring rules.
					int priority = 1000;
					for (com.ibm.cc.model.Rule rule : rules) {
						rule.setPriority(priority);
						priority += 1000;
						PersistenceSession.currentSession().saveOrUpdate(rule);
					}
					// Each renumbered bucket is committed once, after all of its rules are saved.
					PersistenceSession.currentSession().commit();
				}
			}
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Counts how often each priority occurs among the rules that have an action group in the given
	 * DVG, where null means no DVG. It returns true as soon as any count is above one. For
	 * example, priorities 10, 20, 10 give {10:2, 20:1}, so the result is true. An empty selection
	 * gives false.
	 */
	public boolean hasDuplicatedPriorityRule(DataVisibilityGroup ruleDvg) {
		List<com.ibm.cc.model.Rule> entities = new ArrayList<com.ibm.cc.model.Rule>();
		Expression dvgExp;

		Tenx.setUp();
		try {
			// A null group needs isNull(), because an equality test cannot match rows whose DVG is
			// empty.
			dvgExp = (ruleDvg != null) ? com.ibm.cc.model.Rule.DVG.isEqualTo(ruleDvg) : com.ibm.cc.model.Rule.DVG.isNull();
			entities = com.ibm.cc.model.Rule.select().where(com.ibm.cc.model.Rule.ACTION_GROUP.isNotNull().and(dvgExp)).execute();

			Map<Integer, AtomicInteger> count = new HashMap<Integer, AtomicInteger>();
			for (com.ibm.cc.model.Rule entity : entities) {
				if (count.containsKey(entity.getPriority())) {
					AtomicInteger c = count.get(entity.getPriority());
					c.incrementAndGet();
				} else {
					count.put(entity.getPriority(), new AtomicInteger(1));
				}
			}
			for (AtomicInteger c : count.values()) {
				if (c.get() > 1) {
					return true;
				}
			}
			return false;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Returns the XML of each rule that has an action group and is not already invalid. A rule
	 * whose serialization throws is logged, flagged invalid and left out, so later calls skip it.
	 */
	public List<String> findAllXml() {
		List<String> res = new ArrayList<String>();
		List<com.ibm.cc.model.Rule> entities = new ArrayList<com.ibm.cc.model.Rule>();
		String xml = null;
		Tenx.setUp();
		try {
			entities = com.ibm.cc.model.Rule.select().where(com.ibm.cc.model.Rule.ACTION_GROUP.isNotNull()).execute();
			for (com.ibm.cc.model.Rule entity : entities) {
				if (!entity.isStatusInvalid()) {
					try {
						xml = toXML(entity);
						res.add(xml);
					} catch (Exception e) {
						logger.error("Cannot get xml from Rule:" + entity.getName());
						// The invalid state is recorded in two places: a load-invalid entry
						// through the adapter's markInvalid, and then the entity's own invalid
						// status.
						markInvalid(entity, AbstractEntityTableAdapter.INVALID_TYPE.LOAD_INVALID, entity.getName(), "Cannot get xml from Rule:"
								+ entity.getName() + "\n" + e, true);
						entity.markInvalid();
					}
				}
			}
			return res;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * A simple-SLC rule counts as an orphan when its SLC reference is null.
	 */
	public List<com.ibm.cc.model.Rule> findSLCOrphanRules() {
		Tenx.setUp();
		try {
			List<com.ibm.cc.model.Rule> rules = com.ibm.cc.model.Rule.select().where(com.ibm.cc.model.Rule.SIMPLE_SLC.isTrue()).execute();
			List<com.ibm.cc.model.Rule> orphans = new ArrayList<com.ibm.cc.model.Rule>();

			for (int i = 0; i < rules.size(); i++) {
				if (rules.get(i).getSlc() == null) {
					orphans.add(rules.get(i));
				}
			}
			return orphans;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Public entry point that opens a session bracket around the lookup by name.
	 */
	@Override
	public com.ibm.cc.model.Rule findByName(String ruleName) {
		Tenx.setUp();
		try {
			return findByNameInternal(ruleName);
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Works as an upsert. An existing name goes to update, and any other name builds and commits a
	 * new entity with status VALID.
	 */
	@Override
	public com.ibm.cc.model.Rule create(Rule ccRule) throws SCCException {
		// Runs before setUp because findByName opens and closes its own bracket.
		com.ibm.cc.model.Rule existingRule = findByName(ccRule.getID());
		if (existingRule != null) {
			return update(ccRule);
		} else {
			Tenx.setUp();
			try {
				com.ibm.cc.model.Rule newRule = com.ibm.cc.model.Rule.newInstance();
				newRule.setName(ccRule.getID());
				ActionGroup action = actionGroupAdapter.findByName(ccRule.getActionID());
				newRule.setActionGroup(action);
				newRule.setDescription(ccRule.getDescription());
				newRule.setEnabled(ccRule.isEnabled());
				newRule.setLinkedRuleEnabled(ccRule.isLinkedRuleEnabled());
				// The linked action groups, the timeout and the linked criteria are set only when
				// linked rules are enabled. The linked criteria object is created only when there
				// is at least one parameter, and its operators are resolved against the linked
				// criteria list.
				if(ccRule.isLinkedRuleEnabled()) {
					ActionGroup resolutionAction = actionGroupAdapter.findByName(ccRule.getResolutionActionID());
					newRule.setResolutionActionGroup(resolutionAction);
					ActionGroup nonResolutionAction = actionGroupAdapter.findByName(ccRule.getNonResolutionActionID());
					newRule.setNonResolutionActionGroup(nonResolutionAction);
					newRule.setLinkedRuleTimeout(ccRule.getTimeoutMinutes());
					if(ccRule.getLinkedRuleCriteria() != null) {
						List<Parm> params = ccRule.getLinkedRuleCriteria().getParameters();
						if (params != null && params.size() > 0) {
							com.ibm.cc.model.RuleCriteria linkedCriteria = com.ibm.cc.model.RuleCriteria.newInstance();
							for (Parm param : params) {
								RuleCriteriaElement element = RuleCriteriaElement.newInstance();
								element.setParameter(param.getKey());
								element.setOperator(getTenxOperator(param.getKey(), param.getOperator(), true));
								element.setValue(param.getValue());
								linkedCriteria.addToElements(element);
							}
							newRule.setLinkedRuleCriteria(linkedCriteria);
						}					
					}
				}
				
				// The main criteria object is always created, even with no parameters. The
				// parameter list is iterated without a null check, so it must not be null.
				com.ibm.cc.model.RuleCriteria criteria = com.ibm.cc.model.RuleCriteria.newInstance();
				List<Parm> parameters = ccRule.getCriteria().getParameters();
				for (Parm parameter : parameters) {
					RuleCriteriaElement element = RuleCriteriaElement.newInstance();
					element.setParameter(parameter.getKey());
					element.setOperator(getTenxOperator(parameter.getKey(), parameter.getOperator(), false));
					element.setValue(parameter.getValue());
					criteria.addToElements(element);
				}
				newRule.setCriteria(criteria);
				
				// If the login user cannot be found, the exception goes to the catch below and the
				// rule is not created, unlike update, which ignores that failure.
				newRule.setCreatedBy(getLoginUser());
				newRule.setCreationDate(new Date());

				List<String> ccSchedules = ccRule.getRuleSchedules();
				if (ccSchedules != null) {
					for (String ccSchedule : ccSchedules) {
						// Each schedule name is added exactly as the lookup returns it. Server and
						// server group names with no match are skipped quietly.
						Schedule schedule = ruleSchedAdapter.findByName(ccSchedule);
						newRule.addToSchedules(schedule);
					}
				}

				List<String> ccServers = ccRule.getCriteria().getServers();
				if (ccServers != null) {
					for (String ccServer : ccServers) {
						Server server = _findServerByName(ccServer);
						if (server != null) {
							newRule.addToServers(server);
						}
					}
				}

				List<String> ccServerGroups = ccRule.getCriteria().getServerGroups();
				if (ccServerGroups != null) {
					for (String ccServerGroup : ccServerGroups) {
						ServerGroup servergroup = serverGroupAdapter.findByName(ccServerGroup);
						if (servergroup != null) {
							newRule.addToServerGroups(servergroup);
						}
					}
				}

				// The visibility group is looked up by name, and the priority is stored exactly as
				// the caller gave it.
				DataVisibilityGroup dvg = DvgAdapter.findByName(ccRule.getDvg());
				newRule.setDvg(dvg);
				newRule.setPriority(ccRule.getPriority());
				newRule.setSimpleSLC(ccRule.isSimpleSLC());
				newRule.setStatus(com.ibm.cc.model.generated.Rule.Status.VALID);
				newRule.commit();
				return newRule;
			} catch (Exception e) {
				String ruleID = "";
				if (ccRule != null) {
					ruleID = ccRule.getID();
				}
				logger.error("Cannot create Rule in DB : " + ruleID, e);
				e.printStackTrace();
				if (e instanceof SCCException) {
					throw (SCCException) e;
				}
				throw new RuntimeException(e);
			} finally {
				Tenx.tearDown();
			}
		}
	}

	/**
	 * Treats engine equals and matches as one pair: the parameter's type in the chosen criteria
	 * list decides the stored code. For example, equals on a non-integer parameter is stored as
	 * MATCHES, and matches on an integer parameter is stored as EQUALS. Any other operator is
	 * looked up in engineToTenxMap, and an operator that is not there gives null.
	 */
	private String getTenxOperator(String paramName, String sccOperator, boolean isLinkedRule) {
		CriteriaLabelListCategory list = isLinkedRule ?
				RuleCriteriaData.getInstance().getLinkedRuleCriteriaList() : RuleCriteriaData.getInstance().getRuleCriteriaList();

		if (IntOperator.EQUALS.getStringForm().equals(sccOperator) || StringOperator.MATCHES.getStringForm().equals(sccOperator)) {
			if (list.isIntParam(paramName)) {
				return com.ibm.cc.model.generated.RuleCriteriaElement.Operator.EQUALS.getCode();
			} else {
				return com.ibm.cc.model.generated.RuleCriteriaElement.Operator.MATCHES.getCode();
			}
		} else {
			return engineToTenxMap.get(sccOperator);
		}
	}

	/**
	 * An unknown name does nothing. The criteria elements are deleted one at a time, then the
	 * criteria, then the linked criteria in the same way. Schedules, server groups and servers are
	 * cleared before the rule itself is deleted, and one commit follows. Exceptions are logged and
	 * not rethrown, so the caller cannot tell whether the delete failed.
	 */
	@Override
	public void delete(String ruleId) {
		Tenx.setUp();
		try {
			com.ibm.cc.model.Rule rule = findByNameInternal(ruleId);
			if (rule != null) {
				com.ibm.cc.model.RuleCriteria criteria = rule.getCriteria();
				if (criteria != null) {
					Set<RuleCriteriaElement> criteriaElements = criteria.getElements();
					if (criteriaElements != null) {
						for (RuleCriteriaElement criteriaElement : criteriaElements) {
							criteriaElement.delete();
						}
					}
					criteria.removeAllElements();
					criteria.delete();
				}

				com.ibm.cc.model.RuleCriteria linkedCriteria = rule.getLinkedRuleCriteria();
				if(linkedCriteria != null) {
					Set<RuleCriteriaElement> linkedElements = linkedCriteria.getElements();
					if (linkedElements != null) {
						for (RuleCriteriaElement linkedElement : linkedElements) {
							linkedElement.delete();
						}
					}
					linkedCriteria.removeAllElements();
					linkedCriteria.delete();
				}
				
				rule.removeAllSchedules();
				rule.removeAllServerGroups();
				rule.removeAllServers();
				rule.delete();
				PersistenceSession.currentSession().commit();
			}
		} catch (Exception e) {
			logger.error(e);
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Returns the first rule whose NAME matches exactly, or null when none does.
	 */
	private com.ibm.cc.model.Rule findByNameInternal(String ruleName) {
		Tenx.setUp();
		try {
			List<com.ibm.cc.model.Rule> groups = com.ibm.cc.model.Rule.select().where(com.ibm.cc.model.Rule.NAME.isEqualTo(ruleName)).execute();
			if (groups != null && groups.size() > 0) {
				return groups.get(0);
			}
			return null;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Expects the named rule to exist. The main criteria, schedules, server groups and servers are
	 * all removed and rebuilt from ccRule. The linked fields are replaced only while linked rules
	 * are enabled. When they are disabled, the stored linked action groups and criteria are kept.
	 */
	@Override
	public com.ibm.cc.model.Rule update(Rule ccRule) throws SCCException {
		Tenx.setUp();
		try {
			com.ibm.cc.model.Rule updateRule = findByNameInternal(ccRule.getID());
			ActionGroup action = actionGroupAdapter.findByName(ccRule.getActionID());
			updateRule.setActionGroup(action);
			updateRule.setDescription(ccRule.getDescription());
			updateRule.setEnabled(ccRule.isEnabled());
			updateRule.setLinkedRuleEnabled(ccRule.isLinkedRuleEnabled());
			if(ccRule.isLinkedRuleEnabled()) {
				ActionGroup resolutionAction = actionGroupAdapter.findByName(ccRule.getResolutionActionID());
				updateRule.setResolutionActionGroup(resolutionAction);
				ActionGroup nonResolutionAction = actionGroupAdapter.findByName(ccRule.getNonResolutionActionID());
				updateRule.setNonResolutionActionGroup(nonResolutionAction);
				updateRule.setLinkedRuleTimeout(ccRule.getTimeoutMinutes());
				// The old linked criteria are detached before new ones are built. If the incoming
				// list is empty, the rule ends up with no linked criteria.
				com.ibm.cc.model.RuleCriteria deletecriteria = updateRule.getLinkedRuleCriteria();
				if (deletecriteria != null) {
					deletecriteria.removeAllElements();
					deletecriteria.delete();
					updateRule.setLinkedRuleCriteria(null);
				}
				if(ccRule.getLinkedRuleCriteria() != null) {
					List<Parm> params = ccRule.getLinkedRuleCriteria().getParameters();
					if (params != null && params.size() > 0) {
						com.ibm.cc.model.RuleCriteria linkedCriteria = com.ibm.cc.model.RuleCriteria.newInstance();
						for (Parm param : params) {
							RuleCriteriaElement element = RuleCriteriaElement.newInstance();
							element.setParameter(param.getKey());
							element.setOperator(getTenxOperator(param.getKey(), param.getOperator(), true));
							element.setValue(param.getValue());
							linkedCriteria.addToElements(element);
						}
						updateRule.setLinkedRuleCriteria(linkedCriteria);
					}
				}
			}
			
			// A failure to get the login user is ignored. modifiedBy keeps its previous value, but
			// the modification date is still updated.
			ControlCenterUser user = null;
			try {
				user = getLoginUser();
				updateRule.setModifiedBy(user);
			} catch (Exception e) {
			}
			updateRule.setModificationDate(new Date());

			DataVisibilityGroup dvg = DvgAdapter.findByName(ccRule.getDvg());
			updateRule.setDvg(dvg);
			updateRule.setPriority(ccRule.getPriority());

			// The old elements are deleted one at a time before their criteria, and a new criteria
			// object then replaces it.
			com.ibm.cc.model.RuleCriteria deletecriteria = updateRule.getCriteria();
			if (deletecriteria != null) {

				Set<RuleCriteriaElement> criteriaElements = deletecriteria.getElements();
				if (criteriaElements != null) {
					for (RuleCriteriaElement criteriaElement : criteriaElements) {
						criteriaElement.delete();
					}
				}
				deletecriteria.removeAllElements();
				deletecriteria.delete();
			}
			com.ibm.cc.model.RuleCriteria criteria = com.ibm.cc.model.RuleCriteria.newInstance();
			List<Parm> parameters = ccRule.getCriteria().getParameters();
			for (Parm parameter : parameters) {
				RuleCriteriaElement element = RuleCriteriaElement.newInstance();
				element.setParameter(parameter.getKey());
				element.setOperator(getTenxOperator(parameter.getKey(), parameter.getOperator(), false));
				element.setValue(parameter.getValue());
				criteria.addToElements(element);
			}
			updateRule.setCriteria(criteria);

			// Each association is cleared before it is refilled, so the stored lists match ccRule
			// rather than growing on every update.
			updateRule.removeAllSchedules();
			List<String> ccSchedules = ccRule.getRuleSchedules();
			if (ccSchedules != null) {
				for (String ccSchedule : ccSchedules) {
					Schedule schedule = ruleSchedAdapter.findByName(ccSchedule);
					updateRule.addToSchedules(schedule);
				}
			}
			updateRule.removeAllServerGroups();
			List<String> ccServerGroups = ccRule.getCriteria().getServerGroups();
			if (ccServerGroups != null) {
				for (String ccServerGroup : ccServerGroups) {
					ServerGroup servergroup = serverGroupAdapter.findByName(ccServerGroup);
					if (servergroup != null) {
						updateRule.addToServerGroups(servergroup);
					}
				}
			}

			updateRule.removeAllServers();
			List<String> ccServers = ccRule.getCriteria().getServers();
			if (ccServers != null) {
				for (String ccServer : ccServers) {
					Server server = _findServerByName(ccServer);
					if (server != null) {
						updateRule.addToServers(server);
					}
				}
			}
			updateRule.setSimpleSLC(ccRule.isSimpleSLC());

			updateRule.commit();
			return updateRule;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Delegates the change to the entity's own updatePriority. An SCCException is rethrown as it
	 * is and any other exception is wrapped.
	 */
	public void updatePriority(String ruleID, int newPriority) throws SCCException {
		Tenx.setUp();
		try {
			com.ibm.cc.model.Rule updateRule = findByNameInternal(ruleID);
			updateRule.updatePriority(newPriority);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SCCException) {
				throw (SCCException) e;
			}
			throw new RuntimeException(e);
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Returns the name of the rule with the lowest priority, or null when there are no rules. The
	 * -1 value means no rule has been seen yet. On a tie the first rule read wins: priorities
	 * 3000, 1000, 1000 give the first rule with 1000.
	 */
	public String getFirstPrioRule() throws SCCException {
		List<com.ibm.cc.model.Rule> entities = new ArrayList<com.ibm.cc.model.Rule>();
		String ruleWithFirstPrio = null;
		int firstPrio = -1;
		Tenx.setUp();
		try {
			entities = com.ibm.cc.model.Rule.select().execute();
			for (com.ibm.cc.model.Rule entity : entities) {
				if (entity.getPriority() < firstPrio || firstPrio == -1) {
					ruleWithFirstPrio = entity.getName();
					firstPrio = entity.getPriority();
				}
			}
		} finally {
			Tenx.tearDown();
		}
		return ruleWithFirstPrio;
	}

	/**
	 * Sets simpleSLC to false on each rule where it is null and commits that rule on its own.
	 * Rules that already have a value are not touched.
	 */
	public void updateAllSimpleSlcIndicator() {
		List<com.ibm.cc.model.Rule> rules = new ArrayList<com.ibm.cc.model.Rule>();
		Tenx.setUp();
		try {
			rules = com.ibm.cc.model.Rule.select().execute();
			for (com.ibm.cc.model.Rule rule : rules) {
				if (rule.isSimpleSLC() == null) {
					rule.setSimpleSLC(Boolean.valueOf(false));
					rule.commit();
				}
			}
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Returns the first server with this exact name, or null. Both callers skip a null result.
	 */
	private Server _findServerByName(String serverName) {
		Tenx.setUp();
		try {
			List<Server> servers = Server.select().where(Server.NAME.isEqualTo(serverName)).execute();
			if (servers != null && servers.size() > 0) {
				return servers.get(0);
			}
			return null;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Pairs each model operator code with its engine string form, once in each direction.
	 */
	private void populateOperatorMap() {
		tenxToEngineMap.put(com.ibm.cc.model.generated.RuleCriteriaElement.Operator.CONTAINS.getCode(), StringOperator.CONTAINS.getStringForm());
		tenxToEngineMap.put(com.ibm.cc.model.generated.RuleCriteriaElement.Operator.DOESNT_MATCH.getCode(), StringOperator.DOES_NOT_MATCH.getStringForm());
		tenxToEngineMap.put(com.ibm.cc.model.generated.RuleCriteriaElement.Operator.EQUALS.getCode(), IntOperator.EQUALS.getStringForm());
		tenxToEngineMap.put(com.ibm.cc.model.generated.RuleCriteriaElement.Operator.IS_GREATER_THAN.getCode(), IntOperator.GREATER_THAN.getStringForm());
		tenxToEngineMap.put(com.ibm.cc.model.generated.RuleCriteriaElement.Operator.IS_GREATER_THAN_OR_EQUAL_TO.getCode(), IntOperator.GREATER_THAN_OR_EQUAL
				.getStringForm());
		tenxToEngineMap.put(com.ibm.cc.model.generated.RuleCriteriaElement.Operator.IS_LESS_THAN.getCode(), IntOperator.LESS_THAN.getStringForm());
		tenxToEngineMap
				.put(com.ibm.cc.model.generated.RuleCriteriaElement.Operator.IS_LESS_THAN_OR_EQUAL_TO.getCode(), IntOperator.LESS_THAN_OR_EQUAL.getStringForm());
		tenxToEngineMap.put(com.ibm.cc.model.generated.RuleCriteriaElement.Operator.MATCHES.getCode(), StringOperator.MATCHES.getStringForm());
		tenxToEngineMap.put(com.ibm.cc.model.generated.RuleCriteriaElement.Operator.NOT_EQUAL_TO.getCode(), IntOperator.NOT_EQUAL_TO.getStringForm());
		tenxToEngineMap.put(com.ibm.cc.model.generated.RuleCriteriaElement.Operator.REG_EX.getCode(), StringOperator.REG_EX.getStringForm());
		tenxToEngineMap.put(com.ibm.cc.model.generated.RuleCriteriaElement.Operator.WILDCARD.getCode(), StringOperator.WILD_CARD.getStringForm());

		engineToTenxMap.put(StringOperator.CONTAINS.getStringForm(), com.ibm.cc.model.generated.RuleCriteriaElement.Operator.CONTAINS.getCode());
		engineToTenxMap.put(StringOperator.DOES_NOT_MATCH.getStringForm(), com.ibm.cc.model.generated.RuleCriteriaElement.Operator.DOESNT_MATCH.getCode());
		engineToTenxMap.put(IntOperator.EQUALS.getStringForm(), com.ibm.cc.model.generated.RuleCriteriaElement.Operator.EQUALS.getCode());
		engineToTenxMap.put(IntOperator.GREATER_THAN.getStringForm(), com.ibm.cc.model.generated.RuleCriteriaElement.Operator.IS_GREATER_THAN.getCode());
		engineToTenxMap.put(IntOperator.GREATER_THAN_OR_EQUAL.getStringForm(), com.ibm.cc.model.generated.RuleCriteriaElement.Operator.IS_GREATER_THAN_OR_EQUAL_TO
				.getCode());
		engineToTenxMap.put(IntOperator.LESS_THAN.getStringForm(), com.ibm.cc.model.generated.RuleCriteriaElement.Operator.IS_LESS_THAN.getCode());
		engineToTenxMap.put(IntOperator.LESS_THAN_OR_EQUAL.getStringForm(), com.ibm.cc.model.generated.RuleCriteriaElement.Operator.IS_LESS_THAN_OR_EQUAL_TO
				.getCode());
		engineToTenxMap.put(StringOperator.MATCHES, com.ibm.cc.model.generated.RuleCriteriaElement.Operator.MATCHES.getCode());
		engineToTenxMap.put(IntOperator.NOT_EQUAL_TO.getStringForm(), com.ibm.cc.model.generated.RuleCriteriaElement.Operator.NOT_EQUAL_TO.getCode());
		engineToTenxMap.put(StringOperator.REG_EX.getStringForm(), com.ibm.cc.model.generated.RuleCriteriaElement.Operator.REG_EX.getCode());
		engineToTenxMap.put(StringOperator.WILD_CARD.getStringForm(), com.ibm.cc.model.generated.RuleCriteriaElement.Operator.WILDCARD.getCode());
	}

	/**
	 * Sets the entity's invalid status inside a session bracket.
	 */
	@Override
	public void markInvalid(com.ibm.cc.model.Rule rule) {

		Tenx.setUp();
		try {
			rule.markInvalid();
		} finally {
			Tenx.tearDown();
		}

	}

	/**
	 * Does nothing when the rule is missing or already valid. Only an invalid rule is switched
	 * back to valid.
	 */
	public void markValid(String ruleName) {
		Tenx.setUp();
		try {
			com.ibm.cc.model.Rule rule = this.findByNameInternal(ruleName);
			if (rule != null && rule.isStatusInvalid()) {
				rule.markValid();
			}
		} finally {
			Tenx.tearDown();
		}

	}

}
