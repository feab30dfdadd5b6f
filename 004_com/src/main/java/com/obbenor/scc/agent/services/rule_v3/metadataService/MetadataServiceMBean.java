package com.obbenor.scc.agent.services.rule_v3.metadataService;

import com.obbenor.component.common.EventNotification;
import com.obbenor.scc.agent.services.rule_v3.CommonRuleService;
import com.obbenor.scc.common.Metadata;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.List;

/**
 * The local field map carries four user titles and the server field map carries ten.
 */
public interface MetadataServiceMBean extends CommonRuleService, IBasicService {

	public void processNotification(EventNotification msg) throws RuleException;

	public List lookupActions(EventNotification msg) throws RuleException;

	public Metadata lookupMetadata(EventNotification msg) throws RuleException;

	/**
	 * Updates the local metadata field map with xml passed in
	 */
	public void updateMetadataFieldMap(String fieldMapXml) throws RuleException;

	
	/**
	 * Updates the server metadata field map with xml passed in
	 */
	public void updateServerMetadataFieldMap(String fieldMapXml) throws RuleException;
	
	/**
	 * Returns the server metadata field map as xml
	 * 
	 * @return fieldMapXml
	 * @throws RuleException
	 */
	public String getServerMetadataFieldMap() throws RuleException;
	
	/**
	 * Gets the local metadata field map as xml string
	 */
	public String getMetadataFieldMap() throws RuleException;

	/**
	 * Gets the local metadata field map object
	 */
	public MetadataFieldMap getMetadataFieldMapObject() throws RuleException;
	
	
	/**
	 * Object form of getServerMetadataFieldMap, for callers that need typed titles rather than an
	 * XML string.
	 */
	public ServerMetadataFieldMap getServerMetadataFieldMapObject() throws RuleException;

	/**
	 * Returns all of the defined rules and actions as a string.
	 */
	public String printRulesAndActions();

	/**
	 * Determines if the scheduleId passed in is referenced by currently defined
	 * rules
	 */
	public boolean isScheduleReferenced(String scheduleId);

	/**
	 * Returns the rule based on the ruleId passed in
	 */
	@Override
	public String getRule(String ruleId);

	/**
	 * Returns the action based on the actionId passed in
	 */
	@Override
	public String getAction(String actionId);

	

}
