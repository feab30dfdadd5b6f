/*
 * Turns a metadata action XML string into a MetadataAction. Blank input is rejected first; the
 * text is then parsed into a DOM document, and the id, description, role list and four user-data
 * values are read by XPath under the metadataAction root. Only the id is required. The user data
 * is packed into a Metadata object, and the original XML string is passed into the action along
 * with it.
 */
package com.obbenor.scc.agent.services.rule_v3.metadataService;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.scc.agent.services.rule_v3.ActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.MetadataAction;
import com.obbenor.scc.common.Metadata;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.List;

import org.w3c.dom.Document;

//-----------------------------------------------------------------------------
class MetadataActionBuilder
	extends ActionBuilder
{
	/**
	 * The leading and trailing slashes let a child name be appended directly, for example "id"
	 * gives "/metadataAction/id".
	 */
	protected static final String ACTION_PREFIX =
		"/" + MetadataActionConstants.METADATA_ACTION + "/";
	
	//-------------------------------------------------------------------------
	/**
	 * build a SCC action / rule
	 * @param actionDefXml String
	 * @return Action constructed object
	 * @throws RuleException
	 */
	@Override
	public Action build(String actionDefXml) throws RuleException
	{
		this.validateActionDef(actionDefXml);
		try
		{
			Document actionDefDoc = XMLUtil.getDocument(actionDefXml);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(actionDefDoc);
			
			// get required values
			String actionId =	xpathHelper.getStringVal(
				ACTION_PREFIX + "id");
			// The RuleException for a missing id is thrown inside the try, so the catch below
			// rewraps it as CACT005E with the original as its cause.
			if (actionId == null)
			{
				throw new RuleException(
					new EngineMessage("CACT001E", "id", "NA"));
			}
			
			// get optional values
			String description = xpathHelper.getStringVal(
				ACTION_PREFIX + MetadataActionConstants.DESC);
			// Collects one string for each role element nested in the roles element.
			List roles = xpathHelper.getListStringValues(
				ACTION_PREFIX + "roles/role");
			String data1 = xpathHelper.getStringVal(
			ACTION_PREFIX + MetadataActionConstants.USER_DATA1);
			String data2 = xpathHelper.getStringVal(
			ACTION_PREFIX + MetadataActionConstants.USER_DATA2);
			String data3 = xpathHelper.getStringVal(
			ACTION_PREFIX + MetadataActionConstants.USER_DATA3);
			String data4 = xpathHelper.getStringVal(
			ACTION_PREFIX + MetadataActionConstants.USER_DATA4);

			Metadata metadata = new Metadata();
			metadata.setData1(data1);
			metadata.setData2(data2);
			metadata.setData3(data3);
			metadata.setData4(data4);
			
			// create the action
			Action action =
				new MetadataAction(actionId, description, roles, metadata, actionDefXml);
			return action;
		}
		catch(Exception ioe)
		{
			throw new RuleException(
				new EngineMessage("CACT005E", actionDefXml), ioe);
		}
	}
	
	/**
	 * Validates that the action definition is valid
	 * @param actionDefXml The action definition to validate
	 * @throws RuleException
	 */
	@Override
	protected void validateActionDef(String actionDefXml) throws RuleException {
		// trim() makes whitespace-only input such as "   " fail here with CMDR002E before any
		// parsing is attempted.
		if (actionDefXml == null || actionDefXml.trim().length() == 0) {
			throw new RuleException(new EngineMessage("CMDR002E"));
		}
	}
}
